/*
 * Downloads one file named by the start intent's extras on a worker thread and shows its progress
 * in an ongoing notification. onStartCommand hands the intent to init, which posts the
 * notification and starts the thread that runs downFile. downFile reports only through messages to
 * handler, which updates or cancels the notification; on success it opens the saved file as an
 * Android package through updateProgram. fileName and fileSize are written on the worker thread
 * and read later by handler, so downFile must set fileName before it posts END.
 */
package com.dortatix.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.dortatix.ui.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownLoadService extends Service {
	protected static final int DOWN = 0;
	protected static final int END = 1;
	private static final int ERR = 2;
	private static final int ERR_CONNECT = 3;
	/**
	 * Content length from the connection. The download stops before any file is opened when this
	 * is zero or below.
	 */
	private int fileSize;
	/**
	 * Every notify and cancel uses the same id, so each progress update replaces the one
	 * notification instead of adding another.
	 */
	private int NF_ID = 106;
	private NotificationManager nm;
	private Notification nf;
	String path;// 下载路径
	private String fileName;// 文件名

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A sticky restart after the process was killed brings no intent and nothing to download.
		if (intent == null) {
			stopSelf();
			return START_NOT_STICKY;
		}
		init(intent);
		return super.onStartCommand(intent, flags, startId);
	}

	private void init(Intent intent) {
		nf = new Notification(R.drawable.ic_launcher, getResources().getString(
				R.string.app_name), System.currentTimeMillis());
		// Ongoing and no-clear keep the user from swiping the progress notification away during
		// the download.
		nf.flags = Notification.FLAG_ONGOING_EVENT;
		nf.flags |= Notification.FLAG_NO_CLEAR;
		nf.icon = R.drawable.ic_launcher;
		nf.contentView = new RemoteViews(getPackageName(),
				R.layout.download_notification_layout);
		nf.contentView.setProgressBar(R.id.progress, 100, 0, false);
		nf.contentIntent = PendingIntent.getActivity(this, 0, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT);
		nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		nm.notify(NF_ID, nf);
		 String  url = intent.getStringExtra("url");
		path = intent.getStringExtra("path");
		 String  fileName = intent.getStringExtra("fileName");
		// 启线程下载
		new Thread() {
			public void run() {
				try {
					downFile(url,DownLoadService.this.path,fileName);
				} catch (IOException e) {
					/* 如果有异常，取消通知，退出程序 */
					handler.sendEmptyMessage(ERR);
					e.printStackTrace();
				}
			};
		}.start();
	}
	public  void downFile(String url,String path,String fileName) throws IOException{
	    if(!TextUtils.isEmpty(url)){
		   if(fileName ==null ||fileName.length() == 0 ){
			  // With no fileName extra, the name is the text after the last slash: a url ending in
			  // /dl/app.apk gives app.apk.
			  this.fileName=url.substring(url.lastIndexOf("/")+1);
		   }else{
			   this.fileName = fileName;
		   }
		   File file = new File(path+File.separator+this.fileName);
 		   // Only the directory is created here. The file itself is created or truncated later by
 		   // the FileOutputStream, which is opened with append false.
 		   if(!file.exists()){
		   		File fileDir= new File(path);
			   if(!fileDir.exists()){
			   		fileDir.mkdirs();
		   		}
		   }
		   URL c_url = new URL(url);
		   URLConnection conn = c_url.openConnection();
		   conn.connect();
		   
		   InputStream is = conn.getInputStream();
		   // getContentLength returns -1 when the length is unknown. Any value of zero or below is
		   // posted as a connection error, since the percentage below divides by it.
		   fileSize =conn.getContentLength();
		   //判读文件大小
		   if(fileSize<=0){
			   handler.sendEmptyMessage(ERR_CONNECT);
			   is.close();
		   	   return;
		   }
		   if(is ==null){
			   handler.sendEmptyMessage(ERR);
		   	   return;
		   }
		   FileOutputStream fos = new FileOutputStream(file,false);
		   byte[] buf = new byte[512];
		   int len=0;
		   int downLoadFilePosition =0;
		   int i=0;
		   //循环从输入流读取buf字节
		   try {
			   while ((len=is.read(buf))!=-1) {
				   fos.write(buf, 0, len);
				   downLoadFilePosition +=len;
				   //刷新通知
				   int progress = (int) ((downLoadFilePosition / (float) fileSize) * 100);
				   // The percent is bytes so far over fileSize, and i is kept one above the last
				   // percent posted. A DOWN message therefore goes out only when the percent is at
				   // least two above the last one. With fileSize 1000, 512 bytes gives 51, which
				   // is posted, and i becomes 52. A later 52 is skipped and 53 is posted.
				   if (progress > i) {
						i = progress;
						i++;
						Message msgMessage = handler.obtainMessage();
						msgMessage.what = DOWN;
						msgMessage.obj = progress;
						handler.sendMessage(msgMessage);
					}
			   }
		   } finally {
			   is.close();
			   fos.close();
		   }
		   handler.sendEmptyMessage(END);
	   }
	}
	/**
	 * The service is constructed on the main thread, so this handler uses the main looper. The
	 * notification, toast and stopSelf calls below run there rather than on the download thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWN:
				int progress = (Integer) msg.obj;
				nf.contentView.setProgressBar(R.id.progress, 100, progress,
						false);

				nf.contentView.setTextViewText(R.id.rate, progress + "%");
				nm.notify(NF_ID, nf);
				break;
			case END:
				/* 这步必须要有，否则不会出现安装界面 */
				updateProgram(path);
				nf.contentView.setProgressBar(R.id.progress, 100, 100, false);
				nf.contentView.setTextViewText(R.id.rate, 100 + "%");
				nm.notify(NF_ID, nf);
				nm.cancel(NF_ID);
				// 取消通知
				stopSelf();// 停掉服务自身
				break;

			case ERR:
				Toast.makeText(DownLoadService.this,
						"", Toast.LENGTH_SHORT).show();
				nm.cancel(NF_ID);// 取消通知
				stopSelf();// 停掉服务自身
				break;
			case ERR_CONNECT:
				Toast.makeText(DownLoadService.this,
						"", Toast.LENGTH_SHORT)
						.show();
				nm.cancel(NF_ID);// 取消通知
				stopSelf();// 停掉服务自身
				break;
			}
		}

	};

	/**
	 * Points a view intent at the directory passed in plus the fileName field, typed as an Android
	 * package so the installer opens it. NEW_TASK is required because a service has no task to
	 * start an activity in.
	 */
	public void updateProgram(String path) {
		File file = new File(path,fileName);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
}

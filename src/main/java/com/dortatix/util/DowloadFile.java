/*
 * Downloads files over HTTP onto storage, downloads and decodes images, saves bitmaps as JPEG and
 * opens a downloaded APK in the installer. The three-argument downFile and downFileNew record the
 * file name they chose in the fileName field, which updateProgram later reads. So updateProgram
 * needs a preceding download or setFileName on the same object. Both of those downloads skip the
 * network when the target file exists, and delete a partly written file when reading or writing
 * fails.
 */
package com.dortatix.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

//下载文件
public class DowloadFile {

	private String fileName;
	/**
	 * Content length from the last three-argument downFile or downFileNew call; -1 when the server
	 * sends none.
	 */
	private int fileSize;
	private static final String Down_ERROR = null;
	
	public void downFile(String Url,String fileName)throws IOException{
		URL url = new URL(Url);
		HttpURLConnection conn = (HttpURLConnection)url.openConnection();
		// Only the connect phase has a 6000 ms limit; no read timeout is set here.
		conn.setConnectTimeout(6000);
		// Any status other than 200 ends with a RuntimeException, not an IOException.
		if(conn.getResponseCode()!=HttpURLConnection.HTTP_OK)
			throw new RuntimeException("RequiredUrlFalseException");
		InputStream is = conn.getInputStream();
		long File_length = conn.getContentLength();
		FileOutputStream fos = null;
		try {
			if(is!=null){
				// Always written under the external storage root, replacing an existing file of
				// that name.
				File file = new File(Environment.getExternalStorageDirectory(), fileName);
				fos = new FileOutputStream(file);
				byte[] buf = new byte[1024];
				int ch = -1;
				int count = 0;
				while((ch=is.read(buf))!=-1){
					fos.write(buf,0,ch);
					count+=ch;
				}
			}
			fos.flush();
			if(fos!=null)
				fos.close();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			throw e;
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		}finally{
			is.close();
			if(fos!=null)
				fos.close();
		}
	}
	/**
	 * 自动更新
	 * @param context
	 * @param savePath
	 */
    public void updateProgram(Context context ,String savePath){
        // Uses the name chosen by the last download on this object or set by setFileName.
        File file = new File(savePath,fileName);  
        Intent intent = new Intent(Intent.ACTION_VIEW);  
        intent.setDataAndType(Uri.fromFile(file),"application/vnd.android.package-archive");  
        // Needed to start an activity from a context that may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
	/**
	 * 根据URl地址下载文件
	 * @param Url    下载地址
	 * @param savePath   存放地址  
	 * @param fileName   命名文件(*.***)
	 */
    public void downFile(String Url,String savePath,String fileName)throws IOException{
    	if(TextUtils.isEmpty(Url)){
    		return;
    	}
		if(fileName!=null && !fileName.equals(""))
    	this.fileName = fileName;
		else
    	this.fileName = Url.substring(Url.lastIndexOf("/")+1);
    	File file = new File(savePath+File.separator+this.fileName);
    	// An existing file is taken as complete and nothing is downloaded.
    	if(!file.exists()){
	    	//先判断目录是否存在，不存在就创建；
	    	File fileDir = new File(savePath+File.separator);
	    	if(!fileDir.exists())  
	    		fileDir.mkdirs(); 
	    	
	            // The directory is created before connecting, so it stays even if the download
	            // fails.
	            URL url = new URL(Url);  
	            URLConnection connection = url.openConnection(); 
	            connection.connect(); 
                // 获取文件大小
                InputStream is = connection.getInputStream();  
                fileSize = connection.getContentLength();
                
                // A length of 0, or -1 when the server sends no Content-Length, aborts before the
                // file is created.
                if (fileSize <= 0) {
                    is.close();
                    throw new RuntimeException("无法获取文件大小");  
                }
                if (is == null)  
                    throw new RuntimeException("无法获取文件");  
                OutputStream fos = new FileOutputStream(savePath+File.separator+this.fileName);  
                //写文件  
                byte[] buf = new byte[1024];  
                int numread;  
                try {
                    while ((numread = is.read(buf)) != -1)  
                    {  
                        fos.write(buf, 0, numread);  
                    }  
                } catch (IOException e) {
                    // A cut-off file would pass for a cached copy on the next call.
                    is.close();
                    fos.close();
                    file.delete();
                    throw e;
                }
                
	       is.close();    
	       fos.close();  
	    }
    }
    //下载文件并统计已下载的字节数
    public void downFileNew(String Url,String savePath,String fileName)throws IOException{
    	if(fileName!=null && !fileName.equals(""))
    		this.fileName = fileName;
    	else
    		this.fileName = Url.substring(Url.lastIndexOf("/")+1);
    	// savePath is joined to the name without a separator, so it must end with one; the
    	// directory is not created here.
    	File file = new File(savePath+this.fileName);
    	Log.i("tag","path + this.fileName--"+savePath+this.fileName);
    			if(!file.exists()){
    		    	int downLoadFilePosition=0;
    		            URL url = new URL(Url);  
    		            URLConnection connection = url.openConnection(); 
    		            connection.connect(); 
                        // 获取文件大小
                        InputStream is = connection.getInputStream();  
                        fileSize = connection.getContentLength();
                        
                        // Same length check as downFile: an unknown or zero size ends with a
                        // RuntimeException.
                        if (fileSize <= 0) {
                            is.close();
                            throw new RuntimeException("\u93c3\u72b3\u7876\u947e\u98ce\u7161\u93c2\u56e6\u6b22\u6fb6\u0443\u76ac");  
                        }
                        if (is == null)  
                            throw new RuntimeException("\u93c3\u72b3\u7876\u947e\u5cf0\u5f47\u93c2\u56e6\u6b22");  
                        FileOutputStream fos = new FileOutputStream(savePath+this.fileName);  
                        //写文件  
                        byte[] buf = new byte[1024];  
                        int numread;  
                        try {
                            while ((numread = is.read(buf)) != -1)  
                            {  
                                fos.write(buf, 0, numread);  
                                downLoadFilePosition += numread;  
                            }  
                        } catch (IOException e) {
                            is.close();
                            fos.close();
                            file.delete();
                            throw e;
                        }
                        
        	       is.close();    
        	       fos.close();  
        		
    	    }
            }  
    //下载图片
	public Bitmap downImage(String imageUrl) {  
        /* 创建下载网址的GET请求 */  
        HttpGet httpRequest = new HttpGet(imageUrl);  
        // A new client per call; its connection manager is shut down in finally, even after a
        // successful decode.
        HttpClient httpclient = new DefaultHttpClient();  
        try {  
            /* 获取连接下载网址后反映出来的内容 */  
            HttpResponse httpResponse = httpclient.execute(httpRequest);  
            /* 如果响应为成功则进行下列操作 */  
            if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {  
                HttpEntity httpEntity = httpResponse.getEntity();  
                InputStream is = httpEntity.getContent();  
                // Returns null if the body cannot be decoded as an image.
                Bitmap bitmap = BitmapFactory.decodeStream(is);  
                is.close();  
                return bitmap;  
            }  
        } catch (ClientProtocolException e) {  
            e.printStackTrace();  
        } catch (IOException e) {  
            e.printStackTrace();  
        } finally {
            httpclient.getConnectionManager().shutdown();
        }
        return null;  
    }  
  
    /**
     * 保存图片
     * @param path    保存地址
     * @param bm      图片
     * @param fileName         名字
     * @throws IOException
     */
    public void saveImageFile(String path,Bitmap bm,String fileName)throws IOException{
    	// mkdirs creates every missing directory level. path is joined straight to fileName, so it
    	// must end with a separator.
    	File dirFile=new File(path);
    	if(!dirFile.exists()){
    		dirFile.mkdirs();
    	}
    	File file=new File(path+fileName);
    	BufferedOutputStream bos=new BufferedOutputStream(new FileOutputStream(file));
    	try {
    		// Writes JPEG at quality 80 whatever the file name's extension; the stream is closed
    		// even if compress throws.
    		bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
    		bos.flush();
    	} finally {
    		bos.close();
    	}
    }
  
    public String getFileName() {  
        return fileName;  
    }  
  
    public void setFileName(String fileName) {  
        this.fileName = fileName;  
    }   
}

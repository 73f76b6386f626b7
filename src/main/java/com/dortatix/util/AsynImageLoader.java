/*
 * Loads images into ImageViews off the UI thread. Each view is tagged with its url and queued for
 * one lazily started worker thread. The worker downloads the url into the cache directory, decodes
 * a downsampled bitmap, keeps it in a soft-reference memory cache and posts it to the view through
 * the Handler. The view's tag links caller and worker, and the worker sleeps on its own monitor
 * while the queue is empty until loadImage wakes it.
 */
package com.dortatix.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;

import com.dortatix.ui.R;

import java.io.File;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedDeque;

/**
 * 异步加载图片的方法
 */
public final class AsynImageLoader {
	/**
	 * Keyed by url. SoftReference lets the GC reclaim a decoded image under memory pressure, so an
	 * entry may hold null and has to be checked on every read. The worker thread writes it while
	 * the UI thread reads it, so it is a concurrent map.
	 */
	private ConcurrentHashMap<String, SoftReference<Bitmap>> mBitmapCache;
	/**
	 * Shown while a download is pending, and returned when the download fails with an IOException.
	 */
	private Bitmap mDefaultBitmap;
	private LoadImageThread mImageThread;//加载图片的线程
	/**
	 * Worker results are posted through it, so they run on the thread whose Looper it was built
	 * on.
	 */
	private Handler mHandler;

	public static final String cache="DortaTix/Cache";
	public static final String rootDir=Environment.getExternalStorageDirectory().getAbsolutePath()+File.separator;
	public static final String dataDir="/data/data/com.brightpay.ui"+File.separator;
	/**
	 * Static, so setCachePath on any instance changes the download directory for every loader.
	 */
	public static String  CachePath=rootDir+cache;
	public static final int SD_CORD=1;
	public static final int PACKAGE_DIR=2;
	private static AsynImageLoader instance;
	static Bitmap defaultBitmap;

	public AsynImageLoader(Handler h, Bitmap defBitmap) {
		this.mDefaultBitmap = defBitmap;
		this.mHandler = h;
		this.mBitmapCache = new ConcurrentHashMap<String, SoftReference<Bitmap>>();
		// Without mounted external storage, downloads go under the package data directory instead.
		boolean flag=Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		if(!flag){
			setCachePath(PACKAGE_DIR);
		}
	}

	public static void setImage(Context ctx,ImageView img, String url) {
		if(defaultBitmap==null){
			defaultBitmap=HandleBitmap.getBitMap(ctx, R.drawable.feel_user_default_head);
		}
		if(TextUtils.isEmpty(url)){
			img.setImageBitmap(defaultBitmap);
			return;
		}
		AsynImageLoader.getInstance(defaultBitmap).loadBitmap(img,url);
	}

	public void setCachePath(int path){
		// Any value other than SD_CORD or PACKAGE_DIR leaves the path unchanged.
		switch (path){
			case SD_CORD:
				CachePath=rootDir+  cache;
				break;
			case PACKAGE_DIR:
				CachePath=dataDir+ cache;
				break;
		}
	}
	public void loadBitmap(ImageView iv, String url) {
		iv.setTag(url);
		// The first call starts the worker with this view already queued. Later calls go through
		// loadImage, which checks the memory cache first.
		if (this.mImageThread == null) {
			this.mImageThread = new LoadImageThread(iv);
			this.mImageThread.start();
		} else {
			this.mImageThread.loadImage(iv);
		}
	}

	/**
	 * 通过Url下载图片到缓存目录后读取，下载失败时返回默认的图片Bitmap
	 * 
	 */
	public Bitmap getBitmapFromUrl(String url) {
		Bitmap bitmap = null;
		String name=HandleBitmap.getNameFromUrl(url);
		try {
			// downFile skips the network when the file already exists, so the directory also works
			// as a disk cache.
			new DowloadFile().downFile(url, CachePath, name);
		} catch (IOException e) {
			return mDefaultBitmap;
		}
		bitmap=HandleBitmap.getBitmapNoCache(CachePath+File.separator+name);
		return bitmap;
	}

	/**
	 * 因为利用SoftReference引用，这里纯属做工作而已
	 * 建议在使用该类的地方适当的时候调一次
	 */
	public void releaseBitmapCache() {
		if (this.mBitmapCache == null) {
			return;
		}
		Iterator<Map.Entry<String, SoftReference<Bitmap>>> it = this.mBitmapCache
				.entrySet().iterator();
		while (it.hasNext()) {
			SoftReference<Bitmap> bitmapRef = it.next().getValue();
			Bitmap bitmap = bitmapRef.get();
			if (bitmap != null) {
				bitmap.recycle();
			}
		}
		this.mBitmapCache.clear();
	}

	private class LoadImageThread extends Thread {
		/**
		 * Read and written only under this thread's monitor; it tells loadImage whether run is
		 * parked in wait.
		 */
		private boolean isWaiting = false;
		/**
		 * 用来保存每一个ImageView,是为了不再为每个ImageView设一个标记量. The UI thread adds while the
		 * worker removes, so it is a concurrent deque.
		 */
		private ConcurrentLinkedDeque<ImageView> mQuue = new ConcurrentLinkedDeque<ImageView>();

		public LoadImageThread(ImageView iv) {
			iv.setImageBitmap(mDefaultBitmap);
			this.mQuue.add(iv);
		}

		public void loadImage(ImageView iv) {
			String url = (String) iv.getTag();

			//从缓存中获取
			SoftReference<Bitmap> bitmapRef = AsynImageLoader.this.mBitmapCache
					.get(url);
			if (bitmapRef != null) {
				Bitmap bitmap = bitmapRef.get();
				if (bitmap != null) {
					iv.setImageBitmap(bitmap);
					return;
				}
				// The GC has cleared this entry, so it is dropped and the image is fetched again.
				AsynImageLoader.this.mBitmapCache.remove(url);
			}

			iv.setImageBitmap(mDefaultBitmap);

			// Removing first keeps each view in the queue only once, moved to the end with its
			// latest url.
			this.mQuue.remove(iv);
			this.mQuue.add(iv);
			while (true) {
				synchronized (this) {
					if (this.isWaiting) {
						notify();
					}

					return;
				}
			}
		}

		public void run() {
			while (this.mQuue.size() > 0) {
				final ImageView iv = this.mQuue.removeFirst();
				String url = (String) iv.getTag();

				// A null result is cached too; its empty reference is removed on the next lookup
				// in loadImage.
				final Bitmap bitmap = AsynImageLoader.this
						.getBitmapFromUrl(url);
				//利用软引用
				AsynImageLoader.this.mBitmapCache.put(url,
						new SoftReference<Bitmap>(bitmap));
				// Re-read after the slow download, so a view retagged in the meantime is not
				// overwritten, though the bitmap is still cached under the old url.
				String tag = (String) iv.getTag();

				if (url == tag) {
					AsynImageLoader.this.mHandler.post(new Runnable() {
						public void run() {
							iv.setImageBitmap(bitmap);
						}
					});
				}
				// More views are queued, so the next one is taken without locking.
				if (this.mQuue.size() != 0)
					continue;
				try {
					synchronized (this) {
						this.isWaiting = true;
						// A view queued since the check above is taken at once; loadImage's
						// notify needs this lock, so it cannot come between this check and wait.
						if (this.mQuue.isEmpty()) {
							wait();
						}
						this.isWaiting = false;
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Creates the Handler on the calling thread, so the first call must come from a thread with a
	 * Looper, normally the UI thread.
	 */
	public static AsynImageLoader getInstance(Bitmap _defaultBitmap){
		if(instance==null)
			instance=new AsynImageLoader(new Handler(),_defaultBitmap);
		return instance;
	}
}

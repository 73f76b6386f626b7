/*
 * Decodes bitmaps from files and resources, shrinking file images toward a 100 by 100 pixel
 * target. It keeps a static cache in two parallel lists: listPath holds each key (a file path, or
 * a resource id as text) at the same index as its bitmap in listBitmap. recyclyBitmap frees the
 * cached bitmaps except those whose key was registered with addNotRecycly, then drops the cache so
 * later calls rebuild it.
 */
package com.dortatix.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Bitmap 处理，避免OOM
 *
 */
public class HandleBitmap {
	private static List<Bitmap> listBitmap;
	private static List<String> listPath;
	private static List<String> listPath_notRecycly;//不释放的Bitmap地址
	/**
	 * Target size in pixels for the sample ratio; a float so the division keeps its fraction.
	 */
	static float imagew = 100f;
	static float imageh = 100f;

	/**
	 * 按采样比读取图片，不缓存
	 *
	 * @param path
	 * @return
	 */
	public static Bitmap getBitmapNoCache(String path) {
		if (TextUtils.isEmpty(path)) {
			return null;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		// With inJustDecodeBounds only outWidth and outHeight are filled in, and no pixels are
		// allocated.
		BitmapFactory.decodeFile(path, opts);
		Bitmap bitmap = null;
		int h = (int) Math.ceil(opts.outHeight / imageh);// 计算图片尺寸位图与目标尺寸的比率，宽或高最大的比率
		int w = (int) Math.ceil(opts.outWidth / imagew);
		// The larger ratio wins: a 450x300 image gives h = ceil(3.0) = 3 and w = ceil(4.5) = 5, so
		// inSampleSize is 5. An image within 100x100 keeps the default of 1.
		if (h > 1 || w > 1) {
			if (h > w) {
				opts.inSampleSize = h;

			} else {
				opts.inSampleSize = w;
			}
		}
		opts.inJustDecodeBounds = false;
		bitmap = BitmapFactory.decodeFile(path, opts);
		return bitmap;
	}

	/**
	 * 根据地址获取bitmap；重新设置采样比，避免OOM
	 * 注意不要把获取的Bitmap进行recycle()
	 * @param path
	 * @return
	 */
	public static Bitmap getBitmap(String path) {
		if (listPath == null) {
			listPath = new ArrayList<String>();
		}
		if (listBitmap == null) {
			listBitmap = new ArrayList<Bitmap>();
		}
		Bitmap bitmap = null;
		for (int i=0;i<listPath.size();i++) {
			if (path.equals(listPath.get(i))) {
				// Guards against a key whose bitmap slot is missing; the search then goes on and
				// the image is decoded again.
				if(listBitmap.size()>i){
					bitmap=listBitmap.get(i);
					return bitmap;
				}
			}
		}

		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);


		//计算采样比例
		int h = (int) Math.ceil(opts.outHeight / imageh);// 计算图片尺寸位图与目标尺寸的比率，宽或高最大的比率
		int w = (int) Math.ceil(opts.outWidth / imagew);
		if (h > 1 || w > 1) {
			if (h > w) {
				opts.inSampleSize = h;

			} else {
				opts.inSampleSize = w;
			}
		}

		opts.inJustDecodeBounds = false;
		// A file that cannot be decoded yields null, and that null is cached under the path too.
		bitmap = BitmapFactory.decodeFile(path, opts);// 由于前面限定了图片尺寸，所以生成的缩略图将符合条件
		listBitmap.add(bitmap);// 保持Bitmap
		listPath.add(path);// 保持地址
		return bitmap;
	}

	/**
	 * 根据资源id获取Bitmap并缓存
	 * @param context
	 * @param id  Resource id
	 * @return 返回Bitmap
	 */
	public static Bitmap getBitMap(Context context, int id) {
		if(listPath==null){
			listPath=new ArrayList<String>();
		}
		if(listBitmap==null){
			listBitmap=new ArrayList<Bitmap>();
		}
		Bitmap bitmap=null;
		for(int i=0;i<listPath.size();i++){
			// Resource ids are keyed as decimal text in the same list as file paths.
			if(Integer.toString(id).equals(listPath.get(i))){
				bitmap=listBitmap.get(i);
				return bitmap;
			}
		}
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// Resource images are decoded at full size, unlike file images.
		opt.inPurgeable = true;// 内存不足时可释放掉
		opt.inInputShareable = true;
		try (InputStream is = context.getResources().openRawResource(id)) {
			bitmap = BitmapFactory.decodeStream(is, null, opt);
		} catch (IOException e) {
			e.printStackTrace();
		}
		listBitmap.add(bitmap);
		listPath.add(Integer.toString(id));
		return bitmap;
	}
	//不要缓存，也不需释放
	public static Bitmap readBitMap(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		try {
			// Set by reflection, so it only takes effect where the field exists; any failure is
			// printed and decoding goes on.
			BitmapFactory.Options.class.getField("inNativeAlloc").setBoolean(
					opt, true);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}
		Bitmap bitmap = null;
		try (InputStream is = context.getResources().openRawResource(resId)) {
			bitmap = BitmapFactory.decodeStream(is, null, opt);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * 添加不释放的Bitmap
	 *
	 * @param path
	 */
	public static void addNotRecycly(String path) {
		if (listPath_notRecycly == null) {
			listPath_notRecycly = new ArrayList<String>();
		}
		for (int i = 0; i < listPath_notRecycly.size(); i++) {
			if (listPath_notRecycly.get(i).equals(path)) {
				return;// 将不释放的Bitmap地址存入，该Bitmap就不要recycle()了
			}
		}
		// Each path is kept only once.
		listPath_notRecycly.add(path);
	}

	/**
	 * 释放图片
	 */

	public static void recyclyBitmap() {
		if (listBitmap != null && listPath != null) {
			for (int i = 0; i < listBitmap.size() && i < listPath.size(); i++) {
				boolean isDelete = true;
				if (listBitmap.get(i) != null&& !listBitmap.get(i).isRecycled()) {
					for (int j = 0; listPath_notRecycly != null&& j < listPath_notRecycly.size(); j++) {
						if (listPath_notRecycly.get(j).equals(listPath.get(i))) {
							isDelete = false;
							break;
						}
					}
					if (isDelete) {
						// Pinned bitmaps are skipped here, yet the lists below are dropped, so
						// they leave the cache without being recycled.
						listBitmap.get(i).recycle();
					}
				}
			}
		}
		listBitmap = null;
		listPath = null;
		System.gc();
	}
	public static String getNameFromUrl(String url) {
		if(TextUtils.isEmpty(url)){
			return "";
		}
		// Everything after the last slash, or the whole string when there is none.
		String name=url.substring(url.lastIndexOf("/")+1);
		return name;
	}
	public static String getNameByUrl(String path){
		String pathName= getNameFromUrl(path);
		// Drops the extension: "a/b.png" gives "b"; a name without a dot makes substring throw.
		return pathName.substring(0,pathName.lastIndexOf("."));
	}

}

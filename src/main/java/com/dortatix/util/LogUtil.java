/*
 * Wraps android.util.Log so that only the DEVELOP stage prints; TEST and ONLINE drop every
 * message, and the one-argument versions log under fixed tags.
 */
package com.dortatix.util;

import android.util.Log;

/**
 * 控制日志的打印
 *
 */
public class LogUtil {

	/**
	 * Stage values compared against currentStage, which is set in the source to choose the build's
	 * logging.
	 */
	private static final int DEVELOP=0;
	private static final int TEST=1;
	private static final int ONLINE=2;
	
	//填写当前的环境
	private static int currentStage=DEVELOP;
	
	public static void i(String tag,String msg){
		switch (currentStage) {
		case DEVELOP:
			Log.i(tag, msg);//在开发时打印日志
			break;
		case TEST:
			break;
		case ONLINE://当上线后
			break;
		}
	}
	public static void e(String tag,String msg){
		switch (currentStage) {
		case DEVELOP:
			Log.e(tag, msg);//在开发时打印日志
			break;
		case TEST:
			break;
		case ONLINE://当上线后
			break;
		}
	}
	
	public static void i(String msg){
		LogUtil.i("test", msg);
	}
	public static void e(String msg){
		LogUtil.e("err", msg);
	}
	
	
	
}

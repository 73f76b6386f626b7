package com.dortatix.util;

import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 处理handler 的结果
 * 
 */
public class HandlerResult{
	
	/**
	 * 返回一个结果集对象
	 * 
	 * @param res
	 * @param handler
	 * @param msg
	 * @param data
	 *            返回的对象
	 */
	public static Object handleObjectResult(String res,Handler handler, Message msg, int what,Object data) {
		// what is set first so that all three outcomes reach the handler with the same what.
		msg.what = what;
		if (res == null) {
			// 连接超时
			msg.obj = "网络连接超时！";
			handler.sendMessage(msg);
			return msg.obj;
		}
		Gson gson = new Gson();
		Type type = new TypeToken<List<Object>>() {
		}.getType();
		// res must be a JSON array. Only its size is inspected; the caller's data is what gets
		// sent.
		List<Object> resultList = gson.fromJson(res, type);
		
		if(resultList == null){
			msg.obj = "数据获取失败！";
			handler.sendMessage(msg);
			return msg.obj;
		}
		if (resultList.size() < 1) {
			msg.obj = "无数据！";
		}else
			msg.obj = data;
		handler.sendMessage(msg);
		return msg.obj;
	}

	/**
	 * 把结果分割成字符串数组
	 */
	public static void handleResult(String res, String regext, Handler handler,
			Message msg, int what) {

		if (res == null) {
			// 连接超时
			msg.obj = new String[] { "网络连接超时" };
			msg.what=what;
			handler.sendMessage(msg);
			return;
		}
		
		// regext goes inside a character class, so each of its characters is a separator: "|,"
		// splits on '|' or ','.
		String result[] = res.split("[" + regext + "]");
		// The reply starts with a separator, so the empty first piece is dropped and the rest fill
		// the array in order; a reply of separators only gives an empty array.
		String text[] = new String[Math.max(result.length - 1, 0)];
		for (int i = 1; i < result.length; i++) {
			text[i - 1] = result[i];
		}
		msg.what=what;
		msg.obj=text;
		handler.sendMessage(msg);
	}
	
	

}

/*
 * Wraps three calls to the Common web service: a version check, saving feedback text, and fetching
 * a verification-code image address. Each method fills a map of named parameters, hands it with
 * the method name to Network.GetWebService, logs the raw reply, and either returns it or turns it
 * into a CommonVo. The user id comes from UserInfoSPUtil at construction.
 */
package com.dortatix.network;

import android.content.Context;
import android.text.TextUtils;

import com.dortatix.datamodle.AppConstants;
import com.dortatix.datamodle.CommonVo;
import com.dortatix.db.UserInfoSPUtil;
import com.dortatix.util.DES;
import com.dortatix.util.LogUtil;
import com.dortatix.util.Network;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Common {

	String serviceURLName = "https://store.example/MobileStore/Common.asmx";
	String response = null;

	Map<String, String> inputMap;

	UserInfoSPUtil uSp;
	String userId;
	String key;

	private Context context;

	/**
	 * Leaves uSp and userId null; checkVersion and GetSemacCodeImage use no user state, but
	 * saveSuggest needs the Context constructor.
	 */
	public Common() {

	}

	public Common(Context context) {
		super();
		this.context = context;
		uSp = new UserInfoSPUtil(context);
		// Read once here, so a user id stored later is not picked up by this instance.
		userId = TextUtils.isEmpty(uSp.getUserId()) ? "" : uSp.getUserId();
	}

	/**
	 * Null, empty and "0" replies yield null; any other reply must be a JSON array of CommonVo,
	 * and only its first element is kept, so an empty array makes get(0) throw
	 * IndexOutOfBoundsException.
	 */
	private CommonVo parseJsonToCommonVo(String json) {
		CommonVo cVo = null;
		if (!TextUtils.isEmpty(json)&&!"".equals(json)&&!"0".equals(json)) {
			List<CommonVo> cList = new ArrayList<CommonVo>(1);
			Gson gson = new Gson();
			Type type = new TypeToken<List<CommonVo>>() {
			}.getType();
			cList = gson.fromJson(json, type);
			cVo = cList.get(0);
		}
		return cVo;
	}

	/**
	 * @param _resourceVer
	 *            ，验证版本
	 * @param _SystemType
	 *            ，手机系统类型 android、IOS
	 * @param _ProductID
	 *            ,产品ID
	 * @return
	 */
	public CommonVo checkVersion(String _resourceVer, String _SystemType,
			String _ProductID) {
		Map<String, String> inputPropertyMap = new HashMap<String, String>();
		inputPropertyMap.put("_resourceVer", _resourceVer);
		inputPropertyMap.put("_SystemType", _SystemType);
		inputPropertyMap.put("_ProductID", _ProductID);
		response = new Network().GetWebService(
				"http://tempuri.org/", serviceURLName,
				"CheckVersion", inputPropertyMap, null);
		LogUtil.i("CheckVersion result ==" + response);
		// A "0" reply gives an empty CommonVo instead of null, so callers can tell it apart from
		// an empty or missing reply, which parseJsonToCommonVo maps to null.
		if ("0".equals(response)) {
			return new CommonVo();
		}
		return parseJsonToCommonVo(response);

	}

	/**
	 * 保存意见反馈
	 * 
	 * @param _Content
	 *            反馈内容
	 * @return
	 */
	public String saveSuggest(String _Content) {

		// The key is userId encrypted with the app-wide key; if encryption throws, the key field
		// keeps its value from the previous call, or null on the first call.
		try {
			key = DES.encryptDES(userId, AppConstants.ENCRYPTKEY);
		} catch (Exception e) {
			e.printStackTrace();
		}

		Map<String, String> inputPropertyMap = new HashMap<String, String>();
		inputPropertyMap.put("_UserID", userId);
		inputPropertyMap.put("_Content", _Content);
		inputPropertyMap.put("_Type", "2");
		inputPropertyMap.put("_Key", key);
		response = new Network().GetWebService(
				"http://tempuri.org/", serviceURLName,
				"SaveSuggest", inputPropertyMap, null);
		LogUtil.i("SaveSuggest result ==" + response);

		return response;

	}

	/**
	 * 获取验证码图片地址
	 * 
	 * @param _ResourceVer
	 *            数据版本号
	 * @param _ProductID
	 *            产品ID
	 * @return
	 */
	public String GetSemacCodeImage(String _ResourceVer, String _ProductID) {
		inputMap = new HashMap<String, String>();
		inputMap.put("_ResourceVer", _ResourceVer);
		// The system type is fixed here, whereas checkVersion takes it from the caller.
		inputMap.put("_SystemType", "Android");
		inputMap.put("_ProductID", _ProductID);

		response = new Network().GetWebService(
				"http://tempuri.org/", serviceURLName,
				"GetSemacCodeImage", inputMap, null);
		LogUtil.i("GetSemacCodeImage result ==" + response);
		return response;
	}

}

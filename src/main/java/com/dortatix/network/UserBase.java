/*
 * Wraps a SOAP-style web service for login, delivery addresses, feedback and followed products.
 * Each call DES-encrypts an identifying value with AppConstants.ENCRYPTKEY and sends it as the key
 * parameter, alongside plain name/value parameters passed to Network.GetWebService under an
 * operation name. Calls return either the raw reply string or a list parsed from JSON by Gson. The
 * user id is read once in the Context constructor, so the no-argument constructor leaves userId
 * null for the user-scoped calls. The fields result, key and inputMap are shared across calls and
 * overwritten by each one.
 */
package com.dortatix.network;

import android.content.Context;
import android.text.TextUtils;

import com.dortatix.datamodle.AppConstants;
import com.dortatix.datamodle.ProductVo;
import com.dortatix.datamodle.ReceiverUserInfoVo;
import com.dortatix.datamodle.UserInfoVo;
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

public class UserBase {

	/**
	 * Endpoint for every call except saveSuggest, which declares its own local URL.
	 */
	String serviceURLName = "https://service.store.example/MobileStore/UserBase.asmx";

	/**
	 * Holds the raw reply of the most recent call; each request overwrites it.
	 */
	String result;
	Map<String, String> inputMap;
	private Context context;
	UserInfoSPUtil uSp;
	/**
	 * key holds the most recently encrypted value, and userId is fixed at construction.
	 */
	String key, userId;

	public UserBase() {
	}

	public UserBase(Context context) {
		this.context = context;
		uSp = new UserInfoSPUtil(context);

		// TextUtils.isEmpty is true for null as well as "", so a missing stored id becomes ""
		// rather than null.
		userId = (TextUtils.isEmpty(uSp.getUserId()))? "" : uSp.getUserId();
	}


	public List<UserInfoVo> login(String userName, String passWord) {
		//加密后的userName
		try {
			// _Key is the DES encryption of the same userName that is also sent in plain text
			// under _UserName.
			key = DES.encryptDES(userName, AppConstants.ENCRYPTKEY);
		} catch (Exception e) {
			e.printStackTrace();
		}

		Map<String, String> inputPropertyMap = new HashMap<String, String>();
		inputPropertyMap.put("_UserName", userName);
		inputPropertyMap.put("_PassWord", passWord);
		inputPropertyMap.put("_Token", "0");//通知Id
		inputPropertyMap.put("_ProductID", "4"); //产品ID
		inputPropertyMap.put("_SystemType", "Android");//系统类型
		inputPropertyMap.put("_Key", key);

		result = new Network().GetWebService("http://tempuri.org/",
				serviceURLName, "Login", inputPropertyMap, null);

		LogUtil.i("login result ==" + result);
		// 返回0时返回空列表
		if ("0".equals(result)) {
			return new ArrayList<UserInfoVo>();
		} else {
			return pareseJson(result);
		}
	}

	// 获取收货地址信息
	public List<ReceiverUserInfoVo> getReceiverInfo(String _id) {
		//加密后的userId
		try {
			// The key is built from the stored userId, not from the _id argument.
			key = DES.encryptDES(userId, AppConstants.ENCRYPTKEY);
		} catch (Exception e) {
			e.printStackTrace();
		}

		Map<String, String> inputPropertyMap = new HashMap<String, String>();
		inputPropertyMap.put("_UserID", userId);
		inputPropertyMap.put("_ID", _id);
		inputPropertyMap.put("_Key", key);

		result = new Network().GetWebService("http://tempuri.org/",
				serviceURLName, "GetReceiverInfo", inputPropertyMap, null);

		LogUtil.i("GetReceiverInfo result ==" + result);
		// 返回0时返回空列表
		if (result != null && "0".equals(result)) {
			return new ArrayList<ReceiverUserInfoVo>();
		} else {
			// A null reply reaches the parser, and the parser returns null for it.
			return parseJsonToReceiverUserInfo(result);
		}
	}

	// 解析返回的ReceiverUserInfoVo json
	public List<ReceiverUserInfoVo> parseJsonToReceiverUserInfo(String json) {
		List<ReceiverUserInfoVo> list = null;
		if (json != null) {
			Gson gson = new Gson();

			Type type = new TypeToken<List<ReceiverUserInfoVo>>() {
			}.getType();
			list = gson.fromJson(json, type);
		}
		return list;
	}

	// 解析返回的UserInfoVo json
	public List<UserInfoVo> pareseJson(String json) {
		List<UserInfoVo> list = null;
		if (json != null) {
			Gson gson = new Gson();

			Type type = new TypeToken<List<UserInfoVo>>() {
			}.getType();
			list = gson.fromJson(json, type);
		}
		return list;
	}

	/**
	 * Sends feedback text tied to the stored userId and returns the raw reply unchanged.
	 */
	public String saveSuggest(String suggestContent) {
		inputMap = new HashMap<String, String>();
		
		try {
			key = DES.encryptDES(userId, AppConstants.ENCRYPTKEY);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		inputMap.put("_UserID", userId);
		inputMap.put("_Content",suggestContent);
		// The key is sent under the lowercase name _key here.
		inputMap.put("_key",key);
		
		// This local variable shadows the field, so only this call goes to the Feel service.
		String serviceURLName = "https://service.store.example/MobileStore/Feel.asmx";
		
		result = new Network().GetWebService("http://tempuri.org/",
				serviceURLName, "SaveSuggest", inputMap, null);

		return result;
	}

	/**
	 * Returns the raw reply string. A null reply is returned as null.
	 */
	public String submitReceiverInfo(String _ID, String _Name, String _City,
			String _Address, String _Phone, String _PostCode,
			String _IsDefaultAddress) {

		try {
			key = DES.encryptDES(userId, AppConstants.ENCRYPTKEY);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 输入参数赋值
		Map<String, String> inputPropertyMap = new HashMap<String, String>();
		inputPropertyMap.put("_UserID", userId);
		inputPropertyMap.put("_ID", _ID);
		inputPropertyMap.put("_Name", _Name); //姓名
		inputPropertyMap.put("_City", _City); //地区
		inputPropertyMap.put("_Address", _Address); //地址
		inputPropertyMap.put("_Phone", _Phone);  //电话
		inputPropertyMap.put("_PostCode", _PostCode); //邮编
		inputPropertyMap.put("_IsDefaultAddress", _IsDefaultAddress);//是否默认地址
		inputPropertyMap.put("_Key", key);

		result = new Network().GetWebService("http://tempuri.org/",
				serviceURLName, "SubmitReceiverInfo", inputPropertyMap, null);

		LogUtil.i("SubmitReceiverInfo result ==" + result);

		if (result != null) {
			return result;
		} else {
			return null;
		}
	}

	public String deleteReceiverInfo(String _ID) {

		try {
			// The key is derived from the address id alone, and no user id is sent with this
			// request.
			key = DES.encryptDES(_ID, AppConstants.ENCRYPTKEY);
		} catch (Exception e) {
			e.printStackTrace();
		}

		Map<String, String> inputPropertyMap = new HashMap<String, String>();
		inputPropertyMap.put("_ID", _ID);
		inputPropertyMap.put("_Key", key);

		result = new Network().GetWebService("http://tempuri.org/",
				serviceURLName, "DeleteReceiverInfo", inputPropertyMap, null);

		LogUtil.i("DeleteReceiverInfo result ==" + result);

		if (result != null) {
			return result;
		} else {
			return null;
		}
	}
	
	/**
	 * 添加关注
	 */
	public String setAttention(String _ProductID){
		try {
			// The key encrypts the user id and product id joined by a pipe. For example, userId
			// "12" and product "7" encrypt the string "12|7".
			key = DES.encryptDES( userId+ "|" + _ProductID, AppConstants.ENCRYPTKEY);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		inputMap = new HashMap<String, String>();
		inputMap.put("_UserID", userId); // 用户ID
		inputMap.put("_ProductID", _ProductID); // 产品ID
		inputMap.put("_Key", key); // 加密后的userID|productID

		LogUtil.i("SetAttention parameter ==" + "_UserID" + userId
				+ "_ProductID" + _ProductID + "_Key" + key);
		
		result = new Network().GetWebService("http://tempuri.org/",
				serviceURLName, "SetAttention", inputMap, null);
		
		LogUtil.i("SetAttention result ==" + result);

		return result;
	}
	
	/**
	 * 删除已关注
	 */
	public String deleteAttention(String AttentionID){
		try {
			// The key is derived from the attention id only.
			key = DES.encryptDES(AttentionID, AppConstants.ENCRYPTKEY);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		inputMap = new HashMap<String, String>();
		inputMap.put("_AttentionID", AttentionID); 
		inputMap.put("_Key", key);
		
		result = new Network().GetWebService("http://tempuri.org/",
				serviceURLName, "DeleteAttention", inputMap, null);
		
		LogUtil.i("DeleteAttention result ==" + result);
		return result;
	}
	
	/**
	 * 获取我关注的产品列表
	 */
	public List<ProductVo> getMyAttentionList(String AttentionID,String _PageSize){
		try {
			// The key comes from userId, while AttentionID and _PageSize are sent as plain
			// parameters.
			key = DES.encryptDES(userId, AppConstants.ENCRYPTKEY);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		inputMap = new HashMap<String, String>();
		inputMap.put("_UserID", userId); 
		inputMap.put("_AttentionID",AttentionID); 
		inputMap.put("_PageSize", _PageSize);
		inputMap.put("_Key", key);
		
		result = new Network().GetWebService("http://tempuri.org/",
				serviceURLName, "GetMyAttentionList", inputMap, null);
		
		LogUtil.i("GetMyAttentionList result ==" + result);
		// 返回0时返回空列表
		if ("0".equals(result)) {
			return new ArrayList<ProductVo>();
		} else {
			return parseJsonToProductList(result);
		}	
	}
	
	// 解析返回的ProductVo json
	public List<ProductVo> parseJsonToProductList(String json) {
		List<ProductVo> list = null;
		if (json != null) {
			Gson gson = new Gson();

			Type type = new TypeToken<List<ProductVo>>() {
			}.getType();
			list = gson.fromJson(json, type);
		}
		return list;
	}
}

/*
 * Client for the Trade web service: fetching trade data for the products in _ProductItems,
 * submitting an order, paging the user's orders, cancelling or confirming an order, and fetching
 * order details. Each method encrypts the stored user id, the order id, or both joined by a bar
 * into _Key, sends its parameters through Network.GetWebService and stores the reply in the result
 * field. The list methods turn "0" into an empty list and parse anything else with Gson; the
 * cancel, confirm and detail calls return the raw reply.
 */
package com.dortatix.network;

import android.content.Context;
import android.text.TextUtils;

import com.dortatix.datamodle.AppConstants;
import com.dortatix.datamodle.ProductVo;
import com.dortatix.datamodle.TradeVo;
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

public class Trade {
	 
	String serviceURLName = "https://store.example/MobileStore/Trade.asmx";
	String response = null; 
	String key;
	String result;
	
	Map<String, String> inputMap;
	
	UserInfoSPUtil uSp;
	String userId;
	private Context context;
	
	
	public Trade(Context context) {
		super();
		this.context = context;
		uSp = new UserInfoSPUtil(context);
		// Read once, so a later change to the stored user id needs a new Trade instance.
		userId = TextUtils.isEmpty(uSp.getUserId())?"":uSp.getUserId();
	}
	/**
	 * 获取产品交易列表
	 * @param _ProductItems 产品标识
	 * @return
	 */
	public List<ProductVo> GetProductTradeList(String _ProductItems){
		try {
			// The key covers only the user id, so _ProductItems can change without the key
			// changing.
			key = DES.encryptDES(userId, AppConstants.ENCRYPTKEY);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		Map<String, String> inputPropertyMap = new HashMap<String, String>();		
		inputPropertyMap.put("_UserID", userId);
		inputPropertyMap.put("_ProductItems", _ProductItems);
		inputPropertyMap.put("_Key", key);	
		LogUtil.i("GetProductTradeList parameter _UserID=="+userId+"  _ProductItems=="+_ProductItems);
		result = new Network().GetWebService(
				"http://tempuri.org/",serviceURLName,
				"GetProductTradeList", inputPropertyMap, null);
		LogUtil.i("GetProductTradeList result =="+result);
		// A "0" reply returns an empty list before parsing; an empty or null reply reaches the
		// parser and comes back as null.
		if ("0".equals(result)) {
			return new ArrayList<ProductVo>();
		}
		return parseJsonToProductTradeList(result);
	}
	
	/**
	 * 提交产品订单
	 * @param _UserIP 终端IP地址
	 * @param _ProductItems 订单中产品信息
	 * @param _ID 收货人地址ID
	 * @param _PayMethod 支付方式
	 * @return
	 */
	public List<TradeVo> submitProductOrder(String _UserIP,String _ProductItems,String _ID,String _PayMethod){
		try {
			// The key is the user id alone; the address id _ID, the pay method, the IP and the
			// item list are sent but not encrypted into it.
			key = DES.encryptDES(userId, AppConstants.ENCRYPTKEY);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		Map<String, String> inputPropertyMap = new HashMap<String, String>();
		inputPropertyMap.put("_UserID", userId);
		inputPropertyMap.put("_UserIP", _UserIP);
		inputPropertyMap.put("_ProductItems", _ProductItems);
		inputPropertyMap.put("_ID", _ID);
		inputPropertyMap.put("_PayMethod", _PayMethod);
		inputPropertyMap.put("_Key", key);
		result = new Network().GetWebService(
				"http://tempuri.org/",serviceURLName,
				"SubmitProductOrder", inputPropertyMap, null);
		LogUtil.i("SubmitProductOrder result =="+result);
		// Orders come back as TradeVo, parsed with the same helper getMyOrderList uses.
		if ("0".equals(result)) {
			return new ArrayList<TradeVo>();
		}
		return parseJsonToProductOrderList(result);
	}
	/**
	 * 获取我的订单信息
	 * @param _ID 分页标识
	 * @param _PageSize 每页大小
	 * @param _State 订单状态
	 * @return
	 */
	 public List<TradeVo> getMyOrderList(String _ID,String _PageSize,String _State){
		 try {
				// Same user-id key as submitProductOrder; the paging and state values do not enter
				// it.
				key = DES.encryptDES(userId, AppConstants.ENCRYPTKEY);
			} catch (Exception e) {
				e.printStackTrace();
			}
		 
		 Map<String, String> inputPropertyMap = new HashMap<String, String>();
		 inputPropertyMap.put("_UserID", userId);
		 inputPropertyMap.put("_ID", _ID);
		 inputPropertyMap.put("_PageSize", _PageSize);
		 inputPropertyMap.put("_State", _State);
		 inputPropertyMap.put("_Key", key);
		 result = new Network().GetWebService(
					"http://tempuri.org/",serviceURLName,
					"GetMyOrderList", inputPropertyMap, null);
		 LogUtil.i("GetMyOrderList result =="+result);
		 if ("0".equals(result)) {
				return new ArrayList<TradeVo>();
			}
		 return parseJsonToProductOrderList(result);
		 
	 }
	 
	 /**
	  * 取消订单
	  * @param _OrderID
	  * @return
	  */
	 public String cancelOrderInfo(String _OrderID){
		 try {
				// Cancel and confirm key on the order id alone, without the user id, and return
				// the raw reply unparsed.
				key = DES.encryptDES(_OrderID, AppConstants.ENCRYPTKEY);
			} catch (Exception e) {
				e.printStackTrace();
			}
		 Map<String, String> inputPropertyMap = new HashMap<String, String>();
		 inputPropertyMap.put("_OrderID", _OrderID);
		 inputPropertyMap.put("_Key", key);
		 result = new Network().GetWebService(
					"http://tempuri.org/",serviceURLName,
					"CancelOrderInfo", inputPropertyMap, null);
		LogUtil.i("CancelOrderInfo result =="+result);
		return result;
	 }
	 
	 /**
	  * 确认用户已收货
	  * @param _OrderID 用户订单标识
	  * @return
	  */
	 public String confirmOrderInfo(String _OrderID){
		 try {
				key = DES.encryptDES(_OrderID, AppConstants.ENCRYPTKEY);
			} catch (Exception e) {
				e.printStackTrace();
			}
		 Map<String, String> inputPropertyMap = new HashMap<String, String>();
		 inputPropertyMap.put("_OrderID", _OrderID);
		 inputPropertyMap.put("_Key", key);
		 result = new Network().GetWebService(
					"http://tempuri.org/",serviceURLName,
					"ConfirmOrderInfo", inputPropertyMap, null);
		 LogUtil.i("ConfirmOrderInfo result =="+result);
		return result;
	 }
	 
	 /**
	  * 通过用户ID获取订单详情信息
	  * @param _OrderID
	  * @return
	  */
	 public String GetOrderDetailInfo(String _OrderID){
		try {
			// The key joins the user id and the order id, e.g. "u1|o7", and the reply is returned
			// as a raw string rather than parsed.
			key = DES.encryptDES(userId+"|"+_OrderID, AppConstants.ENCRYPTKEY);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Map<String, String> inputPropertyMap = new HashMap<String, String>();
		inputPropertyMap.put("_UserID", userId);
		inputPropertyMap.put("_OrderID", _OrderID);
		inputPropertyMap.put("_Key", key);
		 result = new Network().GetWebService(
					"http://tempuri.org/",serviceURLName,
					"GetOrderDetailInfo", inputPropertyMap, null);
		 LogUtil.i("GetOrderDetailInfo result =="+result);
		return result;
	 }
	 
	/**
	 * Null, empty and "0" give null rather than an empty list; any other text must be a JSON array
	 * of ProductVo or Gson throws JsonSyntaxException.
	 */
	public List<ProductVo> parseJsonToProductTradeList(String json) {
		List<ProductVo> pTVoList = null;
		if (!TextUtils.isEmpty(json)&&!"".equals(json)&&!"0".equals(json)) {
			Gson gson = new Gson();
			Type type = new TypeToken<List<ProductVo>>() {
			}.getType();
			pTVoList = gson.fromJson(json, type);
		}
		return pTVoList;
	}

	 /**
	  * Same rule as parseJsonToProductTradeList, with elements bound to TradeVo; callers check for
	  * "0" first, so null here means an empty or missing reply.
	  */
	 public List<TradeVo> parseJsonToProductOrderList(String json){
		 List<TradeVo> pTVoList = null;
		if (!TextUtils.isEmpty(json)&&!"".equals(json)&&!"0".equals(json)) {
			 Gson gson = new Gson();
			 Type type = new TypeToken<List<TradeVo>>() {
			 }.getType();
			 pTVoList = gson.fromJson(json, type);
		 }
		return pTVoList;
		  
	  }
}

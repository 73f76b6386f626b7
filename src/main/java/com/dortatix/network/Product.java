/*
 * Client for the Product web service: category and paged product lists, product description and
 * details, home page products and adverts, discounted products for an advert, and posting and
 * paging comments. Each request method builds a _Key by passing one or two of its arguments to
 * DES.encryptDES with AppConstants.ENCRYPTKEY, stores the parameters in inputMap, calls
 * Network.GetWebService and maps the reply. Most list methods turn a "0" reply into an empty list
 * and parse any other reply with Gson as a JSON array through one of the three parse helpers. The
 * fields key, inputMap and response are overwritten by every call, so they hold only the latest
 * request.
 */
package com.dortatix.network;

import android.content.Context;
import android.text.TextUtils;

import com.dortatix.datamodle.AppConstants;
import com.dortatix.datamodle.CommentVO;
import com.dortatix.datamodle.HomeVo;
import com.dortatix.datamodle.ProductVo;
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

public class Product {

	String serviceURLName = "https://store.example/MobileStore/Product.asmx";

	String response = null;
	String key;
	UserInfoSPUtil uSp;
	String userId;

	Map<String, String> inputMap;
	private Context context;

	public Product(Context context) {
		super();
		this.context = context;
		uSp = new UserInfoSPUtil(context);
		userId = TextUtils.isEmpty(uSp.getUserId()) ? "" : uSp.getUserId();
	}

	/**
	 * Returns null only for a null reply; otherwise the empty list made first is replaced by
	 * Gson's result, and a reply that is not a JSON array of ProductVo makes fromJson throw
	 * JsonSyntaxException.
	 */
	public List<ProductVo> pareseJson(String json) {
		List<ProductVo> pVo = null;
		if (json == null) {
			return pVo = null;
		} else {
			pVo = new ArrayList<ProductVo>();
			Gson gson = new Gson();
			Type type = new TypeToken<List<ProductVo>>() {
			}.getType();
			pVo = gson.fromJson(json, type);
		}
		return pVo;
	}

	/**
	 * Same steps as pareseJson, with the array elements bound to HomeVo.
	 */
	public List<HomeVo> pareseJsonToHomeVo(String json) {
		List<HomeVo> hVo = null;
		if (json == null) {
			return hVo = null;
		} else {
			hVo = new ArrayList<HomeVo>();
			Gson gson = new Gson();
			Type type = new TypeToken<List<HomeVo>>() {
			}.getType();
			hVo = gson.fromJson(json, type);
		}
		return hVo;
	}

	/**
	 * 产品一级分类
	 * 
	 * @param _CategoryID
	 *            产品类别ID
	 * @param pageSize
	 *            每页大小
	 * @param time
	 * @return
	 */
	public List<ProductVo> getProductCategory(String _CategoryID,
			String pageSize, String time) {

		try {
			// The key covers the category and the page size joined by a bar, e.g. category "12"
			// and size "20" encrypt "12|20"; the _Time value is sent but is not part of the key.
			key = DES.encryptDES(_CategoryID + "|" + pageSize,
					AppConstants.ENCRYPTKEY);
		} catch (Exception e) {
			e.printStackTrace();
		}
		inputMap = new HashMap<String, String>();
		inputMap.put("_CategoryID", _CategoryID);
		inputMap.put("_PageSize", pageSize);
		inputMap.put("_Time", time);
		inputMap.put("_Key", key);
		LogUtil.i("GetProductCategory _Time ==" + time);
		response = new Network().GetWebService(
				"http://tempuri.org/", serviceURLName,
				"GetProductCategory", inputMap, null);
		LogUtil.i("GetProductCategory result ==" + response);
		// Both sentinels are matched before parsing: "0" gives an empty list and "-1" a one-item
		// list whose ProductVo is built from "-1", so callers can detect that reply by checking
		// the first element.
		if ("0".equals(response)) {
			return new ArrayList<ProductVo>(1);
		}
		if ("-1".equals(response)) {
			ProductVo productVo = new ProductVo("-1");
			List<ProductVo> pList = new ArrayList<ProductVo>(1);
			pList.add(productVo);
			return pList;
		}
		return pareseJson(response);
	}

	/**
	 * 根据类别ID和页码，加载产品列表
	 * 
	 * @param _CategoryID
	 *            产品类别ID
	 * @param pageSize
	 *            每页大小
	 * @param pageFlag
	 *            页码
	 * @return
	 */
	public List<ProductVo> getProductList(String _CategoryID, String pageSize,
			String pageFlag) {
		try {
			// Same key as getProductCategory; the page flag _Flag is sent but does not enter the
			// key, and no "-1" check is made here.
			key = DES.encryptDES(_CategoryID + "|" + pageSize,
					AppConstants.ENCRYPTKEY);
		} catch (Exception e) {
			e.printStackTrace();
		}
		inputMap = new HashMap<String, String>();
		inputMap.put("_CategoryID", _CategoryID);
		inputMap.put("_PageSize", pageSize);
		inputMap.put("_Flag", pageFlag);
		inputMap.put("_Key", key);
		response = new Network().GetWebService(
				"http://tempuri.org/", serviceURLName,
				"GetProductList", inputMap, null);
		if ("0".equals(response)) {
			return new ArrayList<ProductVo>(1);
		}
		return pareseJson(response);
	}

	/**
	 * 获取产品介绍
	 * 
	 * @param _ProdectID
	 * @return
	 */
	public String getProductDesc(String _ProdectID) {

		try {
			// The key is the product id alone; the raw reply, including "0", is returned without
			// parsing.
			key = DES.encryptDES(_ProdectID, AppConstants.ENCRYPTKEY);
		} catch (Exception e) {
			e.printStackTrace();
		}
		inputMap = new HashMap<String, String>();
		inputMap.put("_ProdectID", _ProdectID);
		inputMap.put("_Key", key);
		response = new Network().GetWebService(
				"http://tempuri.org/", serviceURLName,
				"GetProductDesc", inputMap, null);
		return response;
	}

	/**
	 * 获取产品详情信息
	 * 
	 * @param _ProductID
	 * @return
	 */
	public List<ProductVo> getProductInfo(String _ProductID) {
		try {
			key = DES.encryptDES(_ProductID, AppConstants.ENCRYPTKEY);
		} catch (Exception e) {
			e.printStackTrace();
		}
		inputMap = new HashMap<String, String>();
		inputMap.put("_ProductID", _ProductID);
		inputMap.put("_Key", key);
		response = new Network().GetWebService(
				"http://tempuri.org/", serviceURLName,
				"GetProductInfo", inputMap, null);
		LogUtil.i("getProductInfo result ==" + response);
		if ("0".equals(response)) {
			return new ArrayList<ProductVo>(1);
		}
		return pareseJson(response);
	}

	/**
	 * 首页产品信息
	 * 
	 * @param userId
	 * @return
	 */
	public List<ProductVo> getHomeProductList(String userId) {
		// The userId parameter shadows the field, so this call uses the caller's id for both
		// _UserID and the key, not the id read at construction.
		try {
			key = DES.encryptDES(userId, AppConstants.ENCRYPTKEY);
		} catch (Exception e) {
			e.printStackTrace();
		}
		inputMap = new HashMap<String, String>();
		inputMap.put("_UserID", userId);
		inputMap.put("_Key", key);
		response = new Network().GetWebService(
				"http://tempuri.org/", serviceURLName,
				"GetHomeProductList", inputMap, null);
		LogUtil.i("getHomeProductList result ==" + response);
		if ("0".equals(response)) {
			return new ArrayList<ProductVo>(1);
		}
		return pareseJson(response);
	}

	/**
	 * 首页广告列表
	 * 
	 * @param userId
	 * @return
	 */
	public List<HomeVo> getHomeAdvertisingList(String userId) {
		// Like getHomeProductList, this uses the passed userId, and its reply goes to
		// pareseJsonToHomeVo.
		try {
			key = DES.encryptDES(userId, AppConstants.ENCRYPTKEY);
		} catch (Exception e) {
			e.printStackTrace();
		}
		inputMap = new HashMap<String, String>();
		inputMap.put("_UserID", userId);
		inputMap.put("_Key", key);
		response = new Network().GetWebService(
				"http://tempuri.org/", serviceURLName,
				"GetHomeAdvertisingList", inputMap, null);
		LogUtil.i("GetHomeAdvertisingList result ==" + response);
		if ("0".equals(response)) {
			return new ArrayList<HomeVo>(1);
		}
		return pareseJsonToHomeVo(response);
	}

	/**
	 * 首页广告展示的打折产品列表
	 * 
	 * @param _AdID
	 *            广告ID
	 * @return
	 */
	public List<ProductVo> getSaleProductList(String _AdID) {
		try {
			// Only the advert id is encrypted into the key; a "0" reply gives an empty list.
			key = DES.encryptDES(_AdID, AppConstants.ENCRYPTKEY);
		} catch (Exception e) {
			e.printStackTrace();
		}
		inputMap = new HashMap<String, String>();
		inputMap.put("_AdID", _AdID);
		inputMap.put("_Key", key);
		response = new Network().GetWebService(
				"http://tempuri.org/", serviceURLName,
				"GetSaleProductList", inputMap, null);
		LogUtil.i("GetSaleProductList result ==" + response);
		if ("0".equals(response)) {
			return new ArrayList<ProductVo>(1);
		}
		return pareseJson(response);
	}

	/**
	 * 提交产品评论
	 * 
	 * @param _ProductID
	 * @param _UserIP
	 *            终端IP地址
	 * @param _Title
	 *            主题
	 * @param _Content
	 *            评论内容
	 * @param _Rating
	 *            评级
	 * @return
	 */
	public String SaveComment(String _ProductID, String _UserIP, String _Title,
			String _Content, String _Rating) {

		try {
			// The key joins the stored user id and the product id, e.g. "u1" and "p9" give
			// "u1|p9"; the IP, title, content and rating are sent but are not part of the key.
			key = DES.encryptDES(userId + "|" + _ProductID,
					AppConstants.ENCRYPTKEY);
		} catch (Exception e) {
			e.printStackTrace();
		}

		inputMap = new HashMap<String, String>();
		inputMap.put("_UserID", userId);
		inputMap.put("_ProductID", _ProductID);
		inputMap.put("_UserIP", _UserIP);
		inputMap.put("_Title", _Title);
		inputMap.put("_Content", _Content);
		inputMap.put("_Rating", _Rating);
		inputMap.put("_Key", key);
		response = new Network().GetWebService(
				"http://tempuri.org/", serviceURLName,
				"SaveComment", inputMap, null);
		LogUtil.i("SaveComment result ==" + response);
		// Returns the service's raw reply without checking it.
		return response;
	}

	/**
	 * 根据产品ID和分页加载评论列表
	 * 
	 * @param _ProductID
	 * @param _PageSize
	 * @param _Flag
	 * @return
	 */

	public List<CommentVO> GetCommentList(String _ProductID, String _PageSize,
			String _Flag) {
		try {
			// Same key as SaveComment even though this call only reads; _PageSize and _Flag page
			// through the comments and are not part of the key.
			key = DES.encryptDES(userId + "|" + _ProductID,
					AppConstants.ENCRYPTKEY);
		} catch (Exception e) {
			e.printStackTrace();
		}
		inputMap = new HashMap<String, String>();
		inputMap.put("_UserID", userId);
		inputMap.put("_ProductID", _ProductID);
		inputMap.put("_PageSize", _PageSize);
		inputMap.put("_Flag", _Flag);
		inputMap.put("_Key", key);
		response = new Network().GetWebService(
				"http://tempuri.org/", serviceURLName,
				"GetCommentList", inputMap, null);
		LogUtil.i("GetCommentList result ==" + response);
		if ("0".equals(response)) {
			return new ArrayList<CommentVO>(1);
		}
		return pareseJsonToCommentList(response);
	}

	/**
	 * Same null rule and Gson steps as pareseJson, with elements bound to CommentVO.
	 */
	public List<CommentVO> pareseJsonToCommentList(String json) {
		List<CommentVO> cVo = null;
		if (json == null) {
			return cVo = null;
		} else {
			cVo = new ArrayList<CommentVO>();
			Gson gson = new Gson();
			Type type = new TypeToken<List<CommentVO>>() {
			}.getType();
			cVo = gson.fromJson(json, type);
		}
		return cVo;
	}

}

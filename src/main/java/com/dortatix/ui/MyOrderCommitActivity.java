/*
 * Order-filling screen: it takes the cart products passed in the intent, loads a receiver address
 * and a server-priced product list on background threads, and submits the order. Each worker
 * thread posts a Message, and the handler switches on its what code to update views on the main
 * thread. The address layout's tag holds the chosen address id, or is empty, and this gates
 * submission. Results from MyAddressActivity trigger a reload of the address by the returned id. A
 * successful submit deletes the products from the local table and opens the success screen with
 * the first returned trade.
 */
package com.dortatix.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dortatix.ui.R;
import com.dortatix.datamodle.ProductVo;
import com.dortatix.datamodle.ReceiverUserInfoVo;
import com.dortatix.datamodle.TradeVo;
import com.dortatix.db.ProductDBUtil;
import com.dortatix.network.Trade;
import com.dortatix.network.UserBase;
import com.dortatix.ui.adapter.MyOrderCommitingAdapter;
import com.dortatix.util.SetViewHeight;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.List;

/*
 * 填写订单页面
 */
public class MyOrderCommitActivity extends Activity implements
		View.OnClickListener {

	TextView textView_order_userName;
	TextView textView_order_phone;
	TextView textView_order_address;
	TextView textView_order_postCode;

	TextView textView_order_allPrice_plan;
	TextView textView_order_allPirce_result;
	TextView textView_order_allCount;
	TextView textView_order_title_allPirce;

	Button btn_saveOrder;

	ProgressDialog pd;
	ListView listView_product_list;
	/**
	 * Products passed in by the caller under "product_list". The id|count items sent when pricing
	 * and when submitting are built from this list, and so are the rows deleted locally after a
	 * successful submit.
	 */
	List<ProductVo> productVo_list;
	/**
	 * Written by the product-list worker thread and read later on the main thread, in the
	 * submit-success case, to build the product name string.
	 */
	List<ProductVo> productVo_list_fromServer;
	MyOrderCommitingAdapter adapter;
	Button btn_to_addUserInfo;
	LinearLayout layout_commit_order;
	LinearLayout layout_commit_order_nobody;
	String result;
	
	UserBase userBase;
	/**
	 * Request codes for MyAddressActivity; onActivityResult treats both the same way, refetching
	 * the address by the id it returns.
	 */
	private static final int REQUESTCODE_ADD = 0;
	private static final int REQUESTCODE_UPDATE =1;
	/**
	 * What codes for handler messages; submit failure and success use the literal codes 4 and 5 in
	 * commitOrder and the handler instead of constants.
	 */
	public static final int REQUEST_USERINFO_SUCCESS = 1;// 收货人信息请求成功
	public static final int REQUEST_ERROR = -1;// 请求数据异常

	// 获取所有商品列表信息
	public static final int REQUEST_GETPRODUCT_FAILED = 2;// 请求数据异常
	public static final int REQUEST_GETPRODUCT_SUCCESS = 3;// 商品列表请求成功

	Trade trade;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_order_commt_layout);
		
		// Both helpers are built before any request starts, since the worker threads call them.
		userBase=new UserBase(this);
		trade=new Trade(this);
		titleManage();
		initView();
		
		// Read before getPoductList, whose thread formats this list into items; a missing extra
		// leaves it null and the items string empty.
		productVo_list = getIntent().getParcelableArrayListExtra("product_list");
		// 请求收货地址（默认）
		getAddressFromServer("0");

		// 请求商品列表信息

		getPoductList();
		initEvent();
	}

	/**
	 * 事件监听
	 */
	private void initEvent() {
        // The submit button's listener is set in titleManage; all three views share onClick, which
        // dispatches on view id.
        btn_to_addUserInfo.setOnClickListener(this);
        layout_commit_order.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	/**
	 * 查找控件
	 */
	private void initView() {
		listView_product_list = (ListView) findViewById(R.id.listView_myorder_commiting);
		textView_order_userName = (TextView) findViewById(R.id.textView_commiting_order_name);
		textView_order_phone = (TextView) findViewById(R.id.textView_commiting_order_phone);
		textView_order_address= (TextView) findViewById(R.id.textView_commiting_order_address);
		textView_order_postCode = (TextView) findViewById(R.id.textView_commiting_order_postcode);
		
		textView_order_allCount=(TextView)findViewById(R.id.textView_goods_allCount);
		textView_order_allPrice_plan=(TextView)findViewById(R.id.textView_goods_allPrice_plan);
		textView_order_allPirce_result=(TextView)findViewById(R.id.textView_goods_allPrice_result);
		textView_order_title_allPirce=(TextView)findViewById(R.id.textView_goods_title_allPrice);
		// Its tag carries the selected address id that onClick reads for editing and submitting.
		layout_commit_order =(LinearLayout) findViewById(R.id.linearlayout_commiting_order);
		layout_commit_order_nobody =(LinearLayout) findViewById(R.id.linearlayout_commiting_order_nobody);
		
		btn_to_addUserInfo=(Button)findViewById(R.id.button_commiting_order_nobody);

	}

	/**
	 * 获取商品信息
	 */
	private void getPoductList() {
		// Shares the single dialog with the address request also started in onCreate; the handler
		// dismisses it on the first message it handles, whichever request replies first.
		showingDialog();
		new Thread() {

			@Override
			public void run() {
				// Items come from the intent list, e.g. products 7 (count 2) and 9 (count 1) give
				// "7|2,9|1"; the server's reply is what gets displayed.
				String items=getPorductItems(productVo_list);
				productVo_list_fromServer = trade
						.GetProductTradeList(items);
				Message msg = Message.obtain();

				// Null and empty replies both map to the failure code, which only shows a toast
				// and leaves the product views untouched.
				if (productVo_list_fromServer == null||productVo_list_fromServer.size()==0) {

					msg.what = REQUEST_GETPRODUCT_FAILED;
					handler.sendMessage(msg);

				} else {
					msg.what = REQUEST_GETPRODUCT_SUCCESS;
					msg.obj = productVo_list_fromServer;
					handler.sendMessage(msg);
				}

			}
		}.start();

	}

	/**收货人信息
	 * @param id
	 */
	private void getAddressFromServer(final String id) {
		showingDialog();
		new Thread() {

			@Override
			public void run() {
				List<ReceiverUserInfoVo> list = userBase
						.getReceiverInfo(id);
				Message msg = Message.obtain();

				// Only null counts as an error; an empty list is a success that the handler shows
				// as the no-address layout.
				if (list == null) {

					msg.what = REQUEST_ERROR;
					handler.sendMessage(msg);

				} else {
					msg.what = REQUEST_USERINFO_SUCCESS;
					msg.obj = list;
					handler.sendMessage(msg);
				}

			}
		}.start();

	}

	/**
	 * Created while the activity is constructed on the main thread, so it runs on the main looper
	 * and may touch views; after every case the shared dialog is dismissed.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 获取收货地址
			case REQUEST_USERINFO_SUCCESS:
				
				
				List<ReceiverUserInfoVo> list = (List<ReceiverUserInfoVo>) msg.obj;
				// No address: show the prompt layout and set the tag to an empty string, which
				// blocks submission in onClick.
				if (list.size() == 0) {
					layout_commit_order_nobody.setVisibility(View.VISIBLE);
					layout_commit_order.setVisibility(View.GONE);
					layout_commit_order.setTag("");
				} else {
					// Only the first receiver is used; its id goes into the layout tag so submit
					// and edit know which address is selected.
					ReceiverUserInfoVo vo=list.get(0);
					layout_commit_order_nobody.setVisibility(View.GONE);
					layout_commit_order.setVisibility(View.VISIBLE);
				
					layout_commit_order.setTag(vo.getID());
					textView_order_userName.setText(vo.getUserName());
					textView_order_phone.setText(vo.getPhone());
					textView_order_address.setText(vo.getAddress());
					textView_order_postCode.setText(vo.getPostCode());
					
				}
               
				
				break;
				
			case REQUEST_ERROR:
				Toast.makeText(MyOrderCommitActivity.this,
						"收货地址数据请求失败！", Toast.LENGTH_SHORT).show();
				layout_commit_order_nobody.setVisibility(View.VISIBLE);
				layout_commit_order.setVisibility(View.GONE);
				// Clearing the tag on error also blocks submit until an address is loaded again.
				layout_commit_order.setTag("");
				break;

			case REQUEST_GETPRODUCT_FAILED:
				Toast.makeText(MyOrderCommitActivity.this,
						"商品列表信息请求失败！", Toast.LENGTH_SHORT).show();
				break;
			case REQUEST_GETPRODUCT_SUCCESS:
				List<ProductVo> productList=(List<ProductVo>) msg.obj;
				adapter=new MyOrderCommitingAdapter(MyOrderCommitActivity.this,productList);
				listView_product_list.setAdapter(adapter);
				SetViewHeight.setListViewHeightBasedOnChildren(listView_product_list);
				
				// The last entry of the server list carries the order totals (count and price);
				// this relies on getPoductList letting only non-empty lists reach this case.
				textView_order_allCount.setText(productList.get(productList.size()-1).getCount());
				textView_order_allPrice_plan.setText(productList.get(productList.size()-1).getPrice());
				textView_order_allPirce_result.setText(productList.get(productList.size()-1).getPrice());
				textView_order_title_allPirce.setText(productList.get(productList.size()-1).getPrice());
				
				break;
				
			// 提交订单失败
			case 4:
				Toast.makeText(MyOrderCommitActivity.this,
						"订单提交失败！", Toast.LENGTH_SHORT).show();
				break;
			// 提交订单成功
			case 5:
				//则删除商品表该商品的信息
				ProductDBUtil productDBUtil=new ProductDBUtil(MyOrderCommitActivity.this);
				// Deletes by the intent's product list, the same entries the submitted items were
				// built from.
				productDBUtil.deleteProductById(productVo_list);
				
				List<TradeVo> tradeVoList=(List<TradeVo>) msg.obj;
				Toast.makeText(MyOrderCommitActivity.this, "订单提交成功！",
						Toast.LENGTH_SHORT).show();
				Intent intent=new Intent(MyOrderCommitActivity.this,MyOrderCommitSuccessActivityV1.class);
				// Only the first TradeVo is forwarded; commitOrder sends code 5 only with a
				// non-empty list.
				TradeVo tradeVo=tradeVoList.get(0);
				StringBuffer sb=new StringBuffer();
				// Every server entry's name is appended followed by two spaces, e.g. A and B give
				// "A  B  "; the loop covers the whole list, including its last, totals entry.
				for(int i=0;productVo_list_fromServer!=null&&i<productVo_list_fromServer.size();i++){
					sb.append(productVo_list_fromServer.get(i).getProductName()).append(" ").append(" ");
				}
				tradeVo.setProductName(sb.toString());
				intent.putExtra("tradeVo", tradeVo);
		                startActivity(intent);
		                // finish removes this screen, so going back from the success screen does
		                // not return to the submitted order.
		                finish();
				break;
			}
			cancelLoadingDialog();
		}

	};

	

	/**
	 * 设置标题栏
	 */
	private void titleManage() {
		Button btn_back = (Button) findViewById(R.id.btn_title_back);
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		TextView tv_title = (TextView) findViewById(R.id.tv_title_content);
		tv_title.setText("填写订单");

		btn_saveOrder= (Button) findViewById(R.id.btn_title_menu);
		// The title bar's menu button serves as the submit button and is handled by the
		// btn_title_menu case in onClick.
		btn_saveOrder.setText("提交订单");
		btn_saveOrder.setVisibility(View.VISIBLE);
		btn_saveOrder.setOnClickListener(this);

	}

	
	/**
	 * 显示数据加载
	 */
	public void showingDialog() {
		// The dialog is created once and shown again on each later call.
		if (pd == null) {
			pd = new ProgressDialog(this);
			pd.setMessage("请稍后……");
			// Cancelable, so the user can dismiss it with back while a request is still running;
			// the reply is handled anyway.
			pd.setCancelable(true);
		}
		pd.show();
	}

	/**
	 * 取消数据加载
	 */
	public void cancelLoadingDialog() {
		// Guarded so a call with no dialog, or an already dismissed one, does nothing, as when the
		// second of two concurrent replies arrives.
		if (pd != null && pd.isShowing()) {
			pd.dismiss();
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_commiting_order_nobody:
			Intent intent=new Intent(MyOrderCommitActivity.this, MyAddressActivity.class);
			intent.putExtra("showSelect", true);
			startActivityForResult(intent,REQUESTCODE_ADD);
			break;
		case R.id.linearlayout_commiting_order:
			Intent intent2=new Intent(MyOrderCommitActivity.this, MyAddressActivity.class);
			intent2.putExtra("showSelect", true);
			// The tag is "" or the id set by the address handler; it is passed so the address
			// screen knows the current selection.
			String addressId=(String)layout_commit_order.getTag();
			intent2.putExtra("addressId",addressId );
			startActivityForResult(intent2,REQUESTCODE_UPDATE);
			break;
		case R.id.btn_title_menu:
			String id=(String)layout_commit_order.getTag();
			// isEmpty covers both the empty tag and null, the value before any address reply has
			// arrived.
			if(TextUtils.isEmpty(id)){
				Toast.makeText(MyOrderCommitActivity.this, "请选择收货地址。", Toast.LENGTH_SHORT).show();
			}else{
				//去提交订单
				//组装item
				String items=getPorductItems(productVo_list);
				String  ip=getLocalIpAddress();
				// The pay channel is fixed to "1"; ip may be null when no non-loopback address is
				// found.
				commitOrder(ip,items,id,"1");
			}
			break;
		}
	
	}
	
	
	/**
	 * Walks interfaces and their addresses in enumeration order and returns the first non-loopback
	 * one, which may be IPv4 or IPv6; returns null when none exists or listing interfaces fails.
	 */
	public static String  getLocalIpAddress() {    
	    try {    
	        for (Enumeration<NetworkInterface> en = NetworkInterface .getNetworkInterfaces(); en.hasMoreElements();) {    
	                NetworkInterface intf = en.nextElement();    
	            for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {    
	                InetAddress inetAddress = enumIpAddr.nextElement();    
	                if(!inetAddress.isLoopbackAddress()){    
	                    return inetAddress.getHostAddress().toString();     
	                }    
	            }    
	        }   
	    } catch (SocketException e) {    
	        Log.e("出错啦", e.toString());    
	    }    
	    return null ;    
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Cancelled or failed returns leave the current address display as it is.
		if(resultCode==Activity.RESULT_OK){
			switch (requestCode) {
			case REQUESTCODE_ADD:
				// The id returned by MyAddressActivity is fetched again, and the reply repaints
				// the address views through the handler.
				if (data != null) {
					// 添加后从服务器查询地址
					String addressId = data.getStringExtra("addressId");
					getAddressFromServer(addressId);
				}

				break;
			case REQUESTCODE_UPDATE:
				if (data != null) {
					// 编辑从服务器查询
					String addressId = data.getStringExtra("addressId");
					getAddressFromServer(addressId);
				}
				break;

			default:
				break;
			}
		}
	}
	/**
	 * @param userIP 用户ip
	 * @param items 商品项，格式为“id|数量”，用“,”隔开
	 * @param userAddressID 收货人Id
	 * @param payChannel 支付方式
	 */
	private void commitOrder(final String userIP,final String items,final String userAddressID,final String payChannel){
		showingDialog();
		new Thread(){
			public void run(){
				// Runs off the main thread; a null or empty trade list maps to code 4, anything
				// else to 5 with the list attached.
				List<TradeVo> list=trade.submitProductOrder(userIP, items, userAddressID, payChannel);
				Message msg=Message.obtain();
				if(list==null||list.size()==0){
                   msg.what=4;
				}else{
				   msg.what=5;
				   msg.obj=list;
				}
				handler.sendMessage(msg);
				
			}
		}.start();
	}

	/**获取购物车订单格式
	 * @param list
	 * @return
	 */
	public String getPorductItems(List<ProductVo> list) {
		// Null yields an empty string; a non-null list must hold at least one entry, since the
		// else branch reads index size()-1.
		String items = null;
		if (list == null) {
			items = "";
		} else if (list.size() == 1) {

			items = list.get(0).getProductID() + "|"
					+ list.get(0).getCount();
		} else {
			StringBuffer sb = new StringBuffer();
			// All but the last entry get a trailing comma, so products 1, 2, 3 with counts 4, 5, 6
			// give "1|4,2|5,3|6" with no comma at the end.
			for (int i = 0; i < list.size() - 1; i++) {
				sb.append(list.get(i).getProductID()).append("|")
						.append(list.get(i).getCount()).append(",");
			}
			
			sb.append(list.get(list.size()-1).getProductID()).append("|")
			.append(list.get(list.size()-1).getCount());
			items = sb.toString();
		}
		return items;

	}
}

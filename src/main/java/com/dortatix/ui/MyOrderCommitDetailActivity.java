/*
 * Shows one order's details: the order ID comes from the TradeVo passed in, and the receiver and
 * product list are fetched on a worker thread that posts the parsed result to the handler, so the
 * views are filled on the main thread. The same handler also takes cancel results from cancel()
 * and Alipay results (what -99) from pay(), and it dismisses the progress dialog after each
 * message. The state text and the pay button's visibility come from the intent's flag extra in
 * onResume. A static instance reference lets pay() reach the running activity.
 */
package com.dortatix.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dortatix.datamodle.ProductVo;
import com.dortatix.datamodle.ReceiverUserInfoVo;
import com.dortatix.datamodle.TradeVo;
import com.dortatix.network.Product;
import com.dortatix.network.Trade;
import com.dortatix.network.UserBase;
import com.dortatix.ui.adapter.MyOrderDetailAdapter;
import com.dortatix.ui.view.MessageDialog;
import com.dortatix.util.LogUtil;
import com.dortatix.util.Network;
import com.dortatix.util.SetViewHeight;
import com.dortatix.util.alipay.Alipay;
import com.dortatix.util.alipay.BaseHelper;
import com.dortatix.util.alipay.ResultChecker;

import java.util.List;

public class MyOrderCommitDetailActivity extends Activity implements OnClickListener {

	public static final int REQUEST_SUCCESS = 1;
	public static final int REQUEST_FAILED = 0;
	public static final int REQUEST_ERROR = -1;

	/**
	 * Set in onCreate and not cleared in this class, so getInstance() and pay() see the most
	 * recently created activity.
	 */
	public static MyOrderCommitDetailActivity instance;

	ListView listView_product_list;

	String result;

	TradeVo tradeVo;

	UserBase userBase;

	Trade trade;

	ReceiverUserInfoVo receiverUserInfo;

	TextView textView_order_userName, textView_order_phone,
			textView_order_address, textView_order_postCode, textView_order_ID,
			textView_order_price, textView_order_state;

	LinearLayout layout_order_cance;

	List<ProductVo> productVo_list;

	MyOrderDetailAdapter adapter;

	private Button btn_payNow;

	ProgressDialog pd;

	String flag;

	/**
	 * Runs on the thread that created the activity, so worker threads hand results over here
	 * instead of touching views; msg.what picks the case and msg.obj carries the payload.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case REQUEST_SUCCESS:
				Toast.makeText(MyOrderCommitDetailActivity.this, "请求成功！",
						Toast.LENGTH_SHORT).show();
				if (receiverUserInfo != null) {
					textView_order_userName.setText(receiverUserInfo
							.getUserName());
					textView_order_phone.setText(receiverUserInfo.getPhone());
					textView_order_address
							.setText(receiverUserInfo.getAddress());
					textView_order_postCode.setText(receiverUserInfo
							.getPostCode());
				}
				// The list must hold at least one product, because the order total is read from
				// the first product's total price.
				List<ProductVo> list = (List<ProductVo>) msg.obj;
				textView_order_price.setText(list.get(0).getTotalPrice());
				adapter = new MyOrderDetailAdapter(
						MyOrderCommitDetailActivity.this, list);
				listView_product_list.setAdapter(adapter);
				// Sizes the list from its children, so it has to run after setAdapter has attached
				// the new adapter.
				SetViewHeight
						.setListViewHeightBasedOnChildren(listView_product_list);
				break;
			case REQUEST_FAILED:
				Toast.makeText(MyOrderCommitDetailActivity.this, "请求失败！",
						Toast.LENGTH_SHORT).show();
				break;

			case REQUEST_ERROR:
				Toast.makeText(MyOrderCommitDetailActivity.this,
						"无网络或请求异常！", Toast.LENGTH_SHORT).show();
				break;
			// 3 is the cancel-success code sent by cancel(); the cancelled TradeVo goes back to
			// the caller under "tradeVo" with RESULT_OK before the screen closes.
			case 3:
				TradeVo vo = (TradeVo) msg.obj;
				Toast.makeText(MyOrderCommitDetailActivity.this, "取消成功！",
						Toast.LENGTH_SHORT).show();
				Intent intent = new Intent();
				intent.putExtra("tradeVo", vo);
				setResult(Activity.RESULT_OK, intent);
				finish();
				break;
			case -99:
				// result string delivered by the Alipay client
				String strRet = (String) msg.obj;
				Alipay.closeProgress();
				LogUtil.i("alipay result == " + strRet);
				try {
					ResultChecker resultChecker = new ResultChecker(strRet);
					// A return of 1 equals MyOrderCommitSuccessActivity.RESULT_CHECK_SIGN_FAILED,
					// so a failed signature check shows the error dialog without reading the
					// status.
					int retVal = resultChecker.checkSign();
					if (retVal == 1) {
						BaseHelper
								.showDialog(
										MyOrderCommitDetailActivity.this,
										"提示",
										MyOrderCommitDetailActivity.this
												.getResources()
												.getString(
														R.string.check_sign_failed),
										android.R.drawable.ic_dialog_alert);
					} else {
						// Takes the code between the braces: for "resultStatus={9000};memo={}" the
						// start is 0 plus the 14 characters of "resultStatus={", so 14, and the
						// end is the index of "};memo=", giving "9000"; if either marker is
						// missing, substring throws and the catch shows the raw string.
						String tradeStatus = "resultStatus={";
						int imemoStart = strRet
								.indexOf("resultStatus=");
						imemoStart += tradeStatus.length();
						int imemoEnd = strRet.indexOf("};memo=");
						tradeStatus = strRet.substring(imemoStart, imemoEnd);
						// 9000 with a verified signature counts as paid; 9000 without
						// RESULT_CHECK_SIGN_SUCCEED is reported as a signature failure, and any
						// other code is shown as a payment failure together with that code.
						if (tradeStatus.equals("9000")
								&& retVal == MyOrderCommitSuccessActivity.RESULT_CHECK_SIGN_SUCCEED) {
							showMessageDialog("提示", "支付成功。");
						} else if (tradeStatus.equals("9000")) {
							BaseHelper
									.showDialog(
											MyOrderCommitDetailActivity.this,
											"提示",
											MyOrderCommitDetailActivity.this
													.getResources()
													.getString(
															R.string.check_sign_failed),
											android.R.drawable.ic_dialog_alert);
						} else {
							BaseHelper.showDialog(MyOrderCommitDetailActivity.this,
									"提示", "支付失败。交易状态码:" + tradeStatus,
									R.drawable.infoicon);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					BaseHelper.showDialog(MyOrderCommitDetailActivity.this, "提示",
							strRet, R.drawable.infoicon);
				}
				break;
			}
			// Runs after every case, unknown codes included, so a dialog opened by showingDialog()
			// is closed whenever any message arrives.
			cancelLoadingDialog();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_order_commt_detail_layout);
		instance = this;
		userBase = new UserBase(this);
		trade = new Trade(this);
		// Read under the key "tradeVO" before initView(), which reads its ID at once; the detail
		// request uses the same object.
		tradeVo = getIntent().getParcelableExtra("tradeVO");
		titleManage();
		initView();
		// Started last so the views the handler fills are already bound when the reply comes back.
		getDetailInfoByOrder();
	}

	@Override
	protected void onResume() {

		// Re-read on each resume; a null or unrecognised flag leaves the state text and the pay
		// button as the layout set them.
		flag = this.getIntent().getStringExtra("flag");
		if (flag != null && "paying".equals(flag)) {
			btn_payNow.setVisibility(View.VISIBLE);
			textView_order_state.setText("预付款");
		} else if (flag != null && "handle".equals(flag)) {
			textView_order_state.setText("处理中");
			btn_payNow.setVisibility(View.INVISIBLE);
		} else if (flag != null && "commited".equals(flag)) {
			textView_order_state.setText("已完成");
			btn_payNow.setVisibility(View.INVISIBLE);
		} else if (flag != null && "cancel".equals(flag)) {
			textView_order_state.setText("已取消");
			btn_payNow.setVisibility(View.INVISIBLE);
		}
		super.onResume();
	}

	public static MyOrderCommitDetailActivity getInstance() {
		return instance;
	}

	private void initView() {
		btn_payNow = (Button) findViewById(R.id.button_order_detail_paynow);
		btn_payNow.setOnClickListener(this);
		listView_product_list = (ListView) findViewById(R.id.listView_order_detail);
		listView_product_list.setFooterDividersEnabled(false);
		textView_order_userName = (TextView) findViewById(R.id.textView_order_detail_name);
		textView_order_phone = (TextView) findViewById(R.id.textView_order_detail_phone);
		textView_order_address = (TextView) findViewById(R.id.textView_order_detail_address);
		textView_order_postCode = (TextView) findViewById(R.id.textView_order_detail_postcode);
		textView_order_ID = (TextView) findViewById(R.id.textView_order_detail_orderID);
		// The ID shows at once; the receiver, price and products arrive later through the handler.
		textView_order_ID.setText(tradeVo.getID());
		textView_order_price = (TextView) findViewById(R.id.textView_order_detail_price);
		textView_order_state = (TextView) findViewById(R.id.textView_order_detail_state);
		textView_order_state.setTextColor(getResources().getColor(
				R.color.order_item_paying_info_textcolor));
		layout_order_cance = (LinearLayout) findViewById(R.id.linearLayout_orderDetail_cancel);
		layout_order_cance.setOnClickListener(this);
	}

	/**
	 * Fetches details for tradeVo's ID off the main thread and reports through the handler:
	 * REQUEST_ERROR for a null, empty or "0" reply, REQUEST_FAILED when the reply has fewer than
	 * two '|'-separated parts, otherwise REQUEST_SUCCESS with the product list.
	 */
	private void getDetailInfoByOrder() {
		new Thread() {
			@Override
			public void run() {
				String result = trade.GetOrderDetailInfo(tradeVo.getID());
				Message msg = Message.obtain();
				if (result != null && !TextUtils.isEmpty(result)
						&& !"0".equals(result)) {
					// receiver info and product list are separated by '|'
					String[] jsons = result.split("[|]");
					// Only the first two parts are used; any further parts are ignored.
					if (jsons != null && jsons.length >= 2) {
						List<ReceiverUserInfoVo> receiverUserInfos = new UserBase(
								MyOrderCommitDetailActivity.this).parseJsonToReceiverUserInfo(jsons[0]);
						if (receiverUserInfos != null) {
							// Written on this worker thread and read by the handler after
							// sendMessage; if parsing returns null the previous value stays, and
							// when that is null the handler skips the receiver fields.
							receiverUserInfo = receiverUserInfos.get(0);
						}
						List<ProductVo> list = new Product(
								MyOrderCommitDetailActivity.this)
								.pareseJson(jsons[1]);
						msg.what = REQUEST_SUCCESS;
						msg.obj = list;
						handler.sendMessage(msg);
					} else {
						msg.what = REQUEST_FAILED;
						handler.sendMessage(msg);
					}
				} else {
					msg.what = REQUEST_ERROR;
					handler.sendMessage(msg);
				}
			}
		}.start();
	}
	
	/**
	 * Alipay posts its result to handler with what -99, handled above; the static instance, not
	 * this, is passed as the context.
	 */
	public void pay(TradeVo tradeVo) {
		Alipay alipay = new Alipay(MyOrderCommitDetailActivity.getInstance(), tradeVo, handler);
		alipay.pay();
	}
	
	/**
	 * Only the OK button is shown and it finishes the activity, so confirming the dialog also
	 * closes this screen.
	 */
	public void showMessageDialog(String title, String message) {

		final MessageDialog mMessageDialog = new MessageDialog(
				MyOrderCommitDetailActivity.this);
		mMessageDialog.setMessage(message);
		mMessageDialog.setTitle(title);
		mMessageDialog.getCancelButton().setVisibility(View.GONE);
		mMessageDialog.getOkButton().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mMessageDialog.show();
	}

	private void titleManage() {
		Button btn_back = (Button) findViewById(R.id.btn_title_back);
		btn_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView tvTitle = (TextView) findViewById(R.id.tv_title_content);
		tvTitle.setText("订单详情");
		Button btn_menu = (Button) findViewById(R.id.btn_title_menu);
		btn_menu.setVisibility(View.INVISIBLE);
	}

	/**
	 * Creates the dialog once and reuses it; it is cancelable, so the user can dismiss it while a
	 * request is still running.
	 */
	public void showingDialog() {
		if (pd == null) {
			pd = new ProgressDialog(this);
			pd.setMessage("请稍后……");
			pd.setCancelable(true);
		}
		pd.show();
	}

	public void cancelLoadingDialog() {
		if (pd != null && pd.isShowing()) {
			pd.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Payment runs in MyOrderCommitSuccessActivityV1, started through MyOrderActivity's
		// instance with this order under "tradeVo"; this screen stays open.
		case R.id.button_order_detail_paynow:
			Intent intent = new Intent(MyOrderCommitDetailActivity.this,
					MyOrderCommitSuccessActivityV1.class);
			intent.putExtra("tradeVo", tradeVo);
			MyOrderActivity.getInstance().startActivity(intent);
			break;
		case R.id.linearLayout_orderDetail_cancel:
			AlertDialog.Builder builder = new AlertDialog.Builder(
					MyOrderCommitDetailActivity.this);
			builder.setMessage("您确定取消该订单么？");
			// The negative button has no listener, so it only closes the dialog; cancel() runs
			// only after the positive button.
			builder.setNegativeButton("返回", null);
			builder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							cancel(tradeVo);
						}
					});
			builder.create().show();
			break;
		}
	}

	/**
	 * Checks the network first, then shows progress and calls cancelOrderInfo on a worker thread;
	 * a null reply sends REQUEST_ERROR, "0" sends REQUEST_FAILED and "1" sends message 3 with the
	 * order, while any other reply sends nothing, so the progress dialog stays until the user
	 * dismisses it.
	 */
	public void cancel(final TradeVo tradeVo) {
		if (!Network
				.isNetworkAvailable(MyOrderCommitDetailActivity.this)) {
			Toast.makeText(MyOrderCommitDetailActivity.this,
					"当前没有网络，请检查网络设置", Toast.LENGTH_LONG).show();
		} else {
			showingDialog();
			new Thread() {
				@Override
				public void run() {
					Trade trade = new Trade(MyOrderCommitDetailActivity.this);
					String result = trade.cancelOrderInfo(tradeVo.getID());
					if (result == null) {
						handler.sendEmptyMessage(REQUEST_ERROR);
					} else if ("0".equals(result.trim())) {
						handler.sendEmptyMessage(REQUEST_FAILED);
					} else if ("1".equals(result.trim())) {
						Message msg = Message.obtain();
						msg.what = 3;
						msg.obj = tradeVo;
						handler.sendMessage(msg);
					}
				}
			}.start();
		}
	}
}

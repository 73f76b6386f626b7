/*
 * Shows a committed order's id and price from a TradeVo passed in the launching Intent, lets the
 * user mark one of two payment-method rows, and starts an Alipay payment from the pay button. The
 * Alipay object is given mHandler. A message with what -99 carries the result string. The handler
 * checks its signature with ResultChecker, then cuts out the resultStatus value to choose between
 * a success dialog that closes the screen and a failure dialog.
 */
package com.dortatix.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dortatix.datamodle.TradeVo;
import com.dortatix.ui.view.MessageDialog;
import com.dortatix.util.LogUtil;
import com.dortatix.util.alipay.Alipay;
import com.dortatix.util.alipay.BaseHelper;
import com.dortatix.util.alipay.ResultChecker;
import com.dortatix.util.alipay.Rsa;

public class MyOrderCommitSuccessActivityV1 extends Activity implements
		View.OnClickListener {
	/**
	 * Never null after initView, which falls back to an empty TradeVo when the Intent carries
	 * none.
	 */
	private TradeVo tradeVo;

	View rl_weixin;
	View rl_alipay;
	View bt_recharge;
	ImageView iv_weixin_s;
	ImageView iv_alipay_s;

	/**
	 * Codes compared with ResultChecker.checkSign(). Only RESULT_CHECK_SIGN_FAILED is tested; any
	 * other value goes on to status parsing.
	 */
	public static final int RESULT_INVALID_PARAM = 0;
	public static final int RESULT_CHECK_SIGN_FAILED = 1;
	public static final int RESULT_CHECK_SIGN_SUCCEED = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_order_commit_success_layout_v1);
		this.titleManager();
		initView();
		initV1View();
	}

	private void initV1View() {
		rl_weixin = findViewById(R.id.rl_weixin);
		rl_alipay = findViewById(R.id.rl_alipay);
		bt_recharge = findViewById(R.id.bt_recharge);

		iv_weixin_s = (ImageView) findViewById(R.id.iv_weixin_s);
		iv_alipay_s = (ImageView) findViewById(R.id.iv_alipay_s);
		rl_weixin.setOnClickListener(this);
		rl_alipay.setOnClickListener(this);
		bt_recharge.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_recharge:
			// The recharge button only shows a notice.
			Toast.makeText(this, "支付暂未开放，敬请期待!", Toast.LENGTH_LONG).show();
			break;
		// The chosen method is shown only by swapping the two indicator images; no field records
		// it.
		case R.id.rl_weixin:
			iv_weixin_s.setImageResource(R.drawable.recharge_way_select_pre);
			iv_alipay_s.setImageResource(R.drawable.recharge_way_unselect);
			break;
		case R.id.rl_alipay:
			iv_alipay_s.setImageResource(R.drawable.recharge_way_select_pre);
			iv_weixin_s.setImageResource(R.drawable.recharge_way_unselect);
			break;
		case R.id.button_order_pay:
			// A fresh Alipay is built per click and reports back through mHandler.
			new Alipay(this, tradeVo, mHandler).pay();
			break;
		}
	}

	private void initView() {
		Button btn = (Button) findViewById(R.id.button_order_pay);
		btn.setOnClickListener(this);
		// The extra key must be "tradeVo". If it is missing, an empty TradeVo stands in so the
		// getters below have an object to call.
		tradeVo = getIntent().getParcelableExtra("tradeVo");
		if (tradeVo == null) {
			tradeVo = new TradeVo();
		}
		TextView tv_orderId = (TextView) findViewById(R.id.textView_myordercommitsuccess_orderid);
		TextView tv_price = (TextView) findViewById(R.id.textView_myordercommitsuccess_price);
		tv_orderId.setText(tradeVo.getID());
		tv_price.setText(tradeVo.getPrice());
	}

	private void titleManager() {
		Button btn_back = (Button) findViewById(R.id.btn_title_back);
		// The back button ends up visible; both it and the "完成" menu button simply finish the
		// activity.
		btn_back.setVisibility(View.INVISIBLE);
		btn_back = (Button) findViewById(R.id.btn_title_back);
		btn_back.setVisibility(View.VISIBLE);
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView tv_title = (TextView) findViewById(R.id.tv_title_content);
		tv_title.setText("立即支付");
		Button btn_menu = (Button) findViewById(R.id.btn_title_menu);
		btn_menu.setVisibility(View.VISIBLE);
		btn_menu.setText("完成");
		btn_menu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	// 显示消息对话框
	public void showMessageDialog(String title, String message) {
		// The dialog has only an OK button, and OK finishes the activity; it is used for a
		// successful payment.
		MessageDialog mMessageDialog = new MessageDialog(this);
		mMessageDialog.setMessage(message);
		mMessageDialog.setTitle(title);
		mMessageDialog.getCancelButton().setVisibility(View.GONE);
		mMessageDialog.getOkButton().setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		mMessageDialog.show();
	}

	String mContent;

	private ProgressDialog mProgress = null;
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				// A non-String obj throws ClassCastException here, which the outer catch swallows.
				String strRet = (String) msg.obj;
				LogUtil.e(strRet);
				switch (msg.what) {
				case -99:
					// Both this activity's progress dialog and Alipay's own are closed before any
					// result dialog appears.
					closeProgress();
					Alipay.closeProgress();
					LogUtil.i(strRet);
					try {

						// 获取交易状态码，具体状态代码请参看文档
						String tradeStatus = "resultStatus={";
						// 先验签通知
						ResultChecker resultChecker = new ResultChecker(strRet);
						int retVal = resultChecker.checkSign();
						// 验签失败
						if (retVal == RESULT_CHECK_SIGN_FAILED) {
							BaseHelper.showDialog(
									MyOrderCommitSuccessActivityV1.this,
									"提示",
									getResources().getString(
											R.string.check_sign_failed),
									android.R.drawable.ic_dialog_alert);
						} else {

							// 验签成功。验签成功后再判断交易状态码
							tradeStatus = strRet.substring(strRet
									.indexOf("resultStatus=")
									+ tradeStatus.length(),
									strRet.indexOf("};memo="));

							// Only status "9000" counts as success; every other value is shown in
							// the failure text.
							if (tradeStatus.equals("9000")) {
								showMessageDialog("提示", "支付成功。");
							} else {
								BaseHelper.showDialog(
										MyOrderCommitSuccessActivityV1.this,
										"提示",
										"支付失败。交易状态码:" + tradeStatus,
										R.drawable.infoicon);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						BaseHelper.showDialog(
								MyOrderCommitSuccessActivityV1.this, "提示",
								strRet, R.drawable.infoicon);
					}
					break;
				default:
					break;
				}

				super.handleMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		};
	};

	/**
	 * sign the order info. 对订单信息进行签名
	 * 
	 * @param signType
	 *            签名方式
	 * @param content
	 *            待签名订单信息
	 */
	String sign(String signType, String content) {
		// signType plays no part; only content reaches Rsa.sign.
		return Rsa.sign(content, "YOUR_RSA_PRIVATE_KEY");
	}

	/**
	 * close the progress bar
	 * 
	 * 关闭进度框
	 */
	void closeProgress() {
		// Nulling the field after dismiss makes repeated calls do nothing. Exceptions from dismiss
		// are printed and dropped.
		try {
			if (mProgress != null) {
				mProgress.dismiss();
				mProgress = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

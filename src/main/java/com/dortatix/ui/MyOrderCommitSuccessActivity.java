/*
 * Shows the ID and price of a just-submitted order and starts an Alipay payment when the pay
 * button is pressed. Alipay reports back through mHandler with what -99. The handler checks the
 * result's signature, extracts the resultStatus code and shows a success, signature-failure or
 * failure dialog, and the success dialog's OK button finishes the activity. The class also defines
 * the signature-check codes that the detail screen compares against.
 */
package com.dortatix.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.dortatix.datamodle.TradeVo;
import com.dortatix.ui.view.MessageDialog;
import com.dortatix.util.LogUtil;
import com.dortatix.util.alipay.Alipay;
import com.dortatix.util.alipay.BaseHelper;
import com.dortatix.util.alipay.ResultChecker;
import com.dortatix.util.alipay.Rsa;

public class MyOrderCommitSuccessActivity extends Activity implements OnClickListener {

	String mContent;
	
	private ProgressDialog mProgress = null;

	private TradeVo tradeVo;

	/**
	 * Only what -99 is handled; the outer try catches anything thrown, such as a cast failure when
	 * msg.obj is not a String, so a bad message is logged and no crash follows.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				String strRet = (String) msg.obj;
				LogUtil.e(strRet);
				switch (msg.what) {
				case -99:
					// result string delivered by the Alipay client
					closeProgress();
					String strRet1 = (String) msg.obj;
					Alipay.closeProgress();
					LogUtil.i(strRet1);
					try {
						ResultChecker resultChecker = new ResultChecker(strRet1);
						int retVal = resultChecker.checkSign();
						if (retVal == RESULT_CHECK_SIGN_FAILED) {
							BaseHelper
									.showDialog(
											MyOrderCommitSuccessActivity.this,
											"提示",
											MyOrderCommitSuccessActivity.this
													.getResources()
													.getString(
															R.string.check_sign_failed),
											android.R.drawable.ic_dialog_alert);
						} else {
							String tradeStatus = "resultStatus={";
							int imemoStart = strRet1
									.indexOf("resultStatus=");
							imemoStart += tradeStatus.length();
							int imemoEnd = strRet1.indexOf("};memo=");
							// Parses as the detail screen does: the text between "resultStatus={"
							// and "};memo=", for example "9000"; a missing marker throws, and the
							// catch shows the raw string.
							tradeStatus = strRet1.substring(imemoStart, imemoEnd);
							// 9000 plus RESULT_CHECK_SIGN_SUCCEED is success; 9000 with any other
							// code that is not a failed check is still reported as a signature
							// failure.
							if (tradeStatus.equals("9000")
									&& retVal == RESULT_CHECK_SIGN_SUCCEED) {
								showMessageDialog("提示", "支付成功。");
							} else if (tradeStatus.equals("9000")) {
								BaseHelper
										.showDialog(
												MyOrderCommitSuccessActivity.this,
												"提示",
												MyOrderCommitSuccessActivity.this
														.getResources()
														.getString(
																R.string.check_sign_failed),
												android.R.drawable.ic_dialog_alert);
							} else {
								BaseHelper.showDialog(MyOrderCommitSuccessActivity.this,
										"提示", "支付失败。交易状态码:" + tradeStatus,
										R.drawable.infoicon);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						BaseHelper.showDialog(MyOrderCommitSuccessActivity.this, "提示",
								strRet1, R.drawable.infoicon);
					}
					break;
				}
				super.handleMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_order_commit_success_layout);
		titleManager();
		initView();
	}

	private void initView() {
		Button btn = (Button) findViewById(R.id.button_order_pay);
		btn.setOnClickListener(this);
		tradeVo = getIntent().getParcelableExtra("tradeVo");
		// Falls back to an empty TradeVo so the getters below and the pay button have an object to
		// work on even without the extra.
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
		// Back is hidden; the menu button is relabelled and finishes the activity in its place.
		btn_back.setVisibility(View.INVISIBLE);
		TextView tvTitle = (TextView) findViewById(R.id.tv_title_content);
		tvTitle.setText("提交成功");
		Button btn_menu = (Button) findViewById(R.id.btn_title_menu);
		btn_menu.setVisibility(View.VISIBLE);
		btn_menu.setText("完成");
		btn_menu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_order_pay:
			// A new Alipay is built on each press and bound to mHandler, which receives its
			// result.
			Alipay alipay = new Alipay(this, tradeVo, mHandler);
			alipay.pay();
			break;
		}
	}
	
	public void showMessageDialog(String title, String message) {
		final MessageDialog mMessageDialog = new MessageDialog(
				MyOrderCommitSuccessActivity.this);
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

	/**
	 * Codes that ResultChecker.checkSign() is compared against here; MyOrderCommitDetailActivity
	 * also compares against RESULT_CHECK_SIGN_SUCCEED.
	 */
	public static final int RESULT_INVALID_PARAM = 0;
	
	// 验签失败
	public static final int RESULT_CHECK_SIGN_FAILED = 1;

	// 验签成功
	public static final int RESULT_CHECK_SIGN_SUCCEED = 2;
	
	/**
	 * Signs the content with the app's RSA private key.
	 */
	String sign(String sign_type, String content) {
		return Rsa.sign(
				content,
						"YOUR_RSA_PRIVATE_KEY");
	}
	
	/**
	 * Dismisses and clears mProgress only when it is set, so a second call does nothing;
	 * exceptions from dismiss are printed, not thrown.
	 */
	void closeProgress() {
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

package com.dortatix.util.alipay;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;

import com.dortatix.datamodle.TradeVo;
import com.dortatix.stubs.billing.PaymentService;

/**
 * Pays one order: builds and signs the order info, calls the payment service on a worker thread
 * and posts its result string to the handler with what = -99.
 */
public class Alipay {

	private static final int RQF_PAY = -99;

	// merchant account and RSA private key (PKCS#8, Base64)
	private static final String PARTNER = "YOUR_PARTNER_ID";
	private static final String SELLER = "YOUR_SELLER_ID";
	private static final String RSA_PRIVATE = "YOUR_RSA_PRIVATE_KEY";

	private static ProgressDialog mProgress = null;

	private Activity activity;
	private TradeVo tradeVo;
	private Handler handler;

	public Alipay(Activity activity, TradeVo tradeVo, Handler handler) {
		this.activity = activity;
		this.tradeVo = tradeVo;
		this.handler = handler;
	}

	public void pay() {
		String orderInfo = "partner=\"" + PARTNER + "\"&seller=\"" + SELLER
				+ "\"&out_trade_no=\"" + tradeVo.getID()
				+ "\"&subject=\"" + tradeVo.getProductName()
				+ "\"&body=\"" + tradeVo.getProductName()
				+ "\"&total_fee=\"" + tradeVo.getPrice() + "\"";
		String sign = Rsa.sign(orderInfo, RSA_PRIVATE);
		final String info = orderInfo + "&sign_type=\"RSA\"&sign=\"" + (sign == null ? "" : sign) + "\"";
		closeProgress();
		mProgress = ProgressDialog.show(activity, null, "正在支付", false, true);
		new Thread() {
			public void run() {
				String result = PaymentService.pay(info);
				handler.sendMessage(handler.obtainMessage(RQF_PAY, result));
			}
		}.start();
	}

	public static void closeProgress() {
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

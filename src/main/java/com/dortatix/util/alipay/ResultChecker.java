package com.dortatix.util.alipay;

/**
 * Checks the sign inside a payment result of the form
 * resultStatus={…};memo={…};result={content&sign_type="RSA"&sign="…"}.
 */
public class ResultChecker {

	private static final int RESULT_INVALID_PARAM = 0;
	// 验签失败
	private static final int RESULT_CHECK_SIGN_FAILED = 1;
	// 验签成功
	private static final int RESULT_CHECK_SIGN_SUCCEED = 2;

	// the payment service's RSA public key (X.509, Base64)
	private static final String RSA_ALIPAY_PUBLIC = "YOUR_ALIPAY_RSA_PUBLIC_KEY";

	private String mContent;

	public ResultChecker(String content) {
		this.mContent = content;
	}

	/**
	 * @return RESULT_INVALID_PARAM when the result holds no signed content or no sign,
	 *         else RESULT_CHECK_SIGN_SUCCEED or RESULT_CHECK_SIGN_FAILED
	 */
	public int checkSign() {
		int start = mContent == null ? -1 : mContent.indexOf(";result={");
		if (start < 0 || !mContent.endsWith("}")) {
			return RESULT_INVALID_PARAM;
		}
		String result = mContent.substring(start + ";result={".length(), mContent.length() - 1);
		int contentEnd = result.indexOf("&sign_type=");
		int signStart = result.indexOf("&sign=\"");
		if (contentEnd <= 0 || signStart < 0) {
			return RESULT_INVALID_PARAM;
		}
		String sign = result.substring(signStart + "&sign=\"".length());
		sign = sign.substring(0, Math.max(sign.indexOf('"'), 0));
		if (sign.length() == 0) {
			return RESULT_INVALID_PARAM;
		}
		return Rsa.doCheck(result.substring(0, contentEnd), sign, RSA_ALIPAY_PUBLIC)
				? RESULT_CHECK_SIGN_SUCCEED : RESULT_CHECK_SIGN_FAILED;
	}
}

package com.dortatix.util;

/**
 * Checks of the address form's phone number and post code.
 */
public class NumMatches {

	/**
	 * Mainland mobile number: 11 digits starting with 1.
	 */
	public static boolean isPhoneNum(String num) {
		return num != null && num.matches("1\\d{10}");
	}

	/**
	 * Post code: 6 digits.
	 */
	public static boolean isPostCode(String code) {
		return code != null && code.matches("\\d{6}");
	}
}

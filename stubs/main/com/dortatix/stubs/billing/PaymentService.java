/*
 * Stand-in for the payment (billing) service. It moves no money and uses no network:
 * every order is answered "not paid" (resultStatus 6001) with the order info echoed,
 * unless a test sets another answer with setAnswerForTests.
 */
package com.dortatix.stubs.billing;

public class PaymentService {

	private static volatile String answerForTests = null;

	/**
	 * For tests only: the answer every following pay() returns; null restores the unpaid answer.
	 */
	public static void setAnswerForTests(String answer) {
		answerForTests = answer;
	}

	/**
	 * Answers the order as resultStatus={…};memo={…};result={…}.
	 */
	public static String pay(String orderInfo) {
		String answer = answerForTests;
		if (answer != null) {
			return answer;
		}
		return "resultStatus={6001};memo={payment not completed};result={" + orderInfo + "}";
	}
}

/*
 * Holds a single static server URL constant and nothing else.
 */
package com.dortatix.datamodle;

public class Constant {
	// url
	public static final String server_url = "https://msp.alipay.com/x.htm";


}

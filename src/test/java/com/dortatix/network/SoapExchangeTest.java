package com.dortatix.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dortatix.ShopTestSupport;
import com.dortatix.datamodle.AppConstants;
import com.dortatix.datamodle.ProductVo;
import com.dortatix.datamodle.UserInfoVo;
import com.dortatix.util.DES;
import com.dortatix.util.Network;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SoapExchangeTest extends ShopTestSupport {

	private final Context context = RuntimeEnvironment.getApplication();

	private static Map<String, String> loginParams(String key) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("_UserName", "alice");
		params.put("_PassWord", "secret1");
		params.put("_Token", "0");
		params.put("_ProductID", "4");
		params.put("_SystemType", "Android");
		params.put("_Key", key);
		return params;
	}

	private static String call(Map<String, String> params) {
		return new Network().GetWebService("http://tempuri.org/",
				"http://store.example/MobileStore/UserBase.asmx", "Login", params, null);
	}

	@Test
	public void parametersArriveAndTheResultStringComesBack() {
		List<UserInfoVo> users = new UserBase(context).login("alice", "secret1");
		assertEquals(1, users.size());
		assertEquals("Alice", users.get(0).getName());
		assertEquals("1", users.get(0).getUserID());
		assertTrue(new UserBase(context).login("alice", "wrong").isEmpty());
	}

	@Test
	public void refusedKeyAndServerDownGiveNull() throws Exception {
		assertTrue(call(loginParams(DES.encryptDES("alice", AppConstants.ENCRYPTKEY))).contains("Alice"));
		assertNull(call(loginParams(DES.encryptDES("bob", AppConstants.ENCRYPTKEY))));
		stub.stop();
		assertNull(call(loginParams(DES.encryptDES("alice", AppConstants.ENCRYPTKEY))));
		assertNull(new UserBase(context).login("alice", "secret1"));
	}

	@Test
	public void categoryAnswerIsMinusOneWhenTheClientsTimeIsCurrent() {
		Product product = new Product(context);
		List<ProductVo> all = product.getProductCategory("0", "0", "");
		assertTrue(all.size() > 3);
		List<ProductVo> unchanged = product.getProductCategory("0", "0", all.get(0).getTime());
		assertEquals(1, unchanged.size());
		assertEquals("-1", unchanged.get(0).getCategoryID());
	}
}

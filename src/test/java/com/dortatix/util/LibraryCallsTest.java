/*
 * Exercises the network and utility helpers against the stub server or a local socket: the version
 * check, the image loader with its file cache, a download cut off midway, HandlerResult's messages
 * and LoadingDialog. Each test stands alone and uses only the temporary folder rule and the stub's
 * base URL.
 */
package com.dortatix.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortatix.ShopTestSupport;
import com.dortatix.datamodle.CommonVo;
import com.dortatix.network.Common;
import com.dortatix.ui.R;
import com.dortatix.ui.view.LoadingDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LibraryCallsTest extends ShopTestSupport {

	/**
	 * JUnit creates a new folder per test and deletes it afterwards.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void checkVersionReturnsTheStubsNewerVersionRecordElseAnEmptyOne() {
		// A client on "1.0" gets the stub's "2.0" record with its download path; asking as "2.0"
		// returns a record whose version code is null.
		CommonVo newer = new Common(app).checkVersion("1.0", "Android", "1");
		assertEquals("2.0", newer.getVersionCode());
		assertEquals(stub.baseUrl() + "files/shop-2.0.apk", newer.getPath());
		assertNull(new Common(app).checkVersion("2.0", "Android", "1").getVersionCode());
	}

	@Test
	public void imageLandsInCacheAndViewAndASecondRequestIsServedFromTheCache() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// CachePath is static, so this value stays in place for any later test in the same JVM.
		AsynImageLoader.CachePath = tmp.newFolder("cache").getPath();
		// The nanoTime suffix gives a fresh URL, so no file cached by an earlier run can answer
		// it.
		String url = stub.baseUrl() + "images/cache" + System.nanoTime() + ".png";
		ImageView first = new ImageView(app);
		AsynImageLoader.setImage(app, first, url);
		// Whatever the view shows straight away, possibly null, stands as the placeholder; the
		// wait compares by identity.
		Bitmap placeholder = shown(first);
		waitUntil(() -> shown(first) != placeholder);
		assertTrue(new File(AsynImageLoader.CachePath, HandleBitmap.getNameFromUrl(url)).length() > 0);
		assertEquals(48, shown(first).getWidth());

		// Served at once from the cache: no download thread and no main-looper turn in between.
		ImageView second = new ImageView(app);
		AsynImageLoader.setImage(app, second, url);
		assertSame(shown(first), shown(second));
		assertNotSame(placeholder, shown(second));
	}

	private static Bitmap shown(ImageView iv) {
		// Returns null when the view has no drawable; any drawable present is treated as a
		// BitmapDrawable.
		return iv.getDrawable() == null ? null : ((BitmapDrawable) iv.getDrawable()).getBitmap();
	}

	@Test
	public void aDownloadCutOffMidwayFailsAndLeavesNoCachedFile() throws Exception {
		File dir = tmp.newFolder("cut");
		// Port 0 takes any free port, with a backlog of 2 on the loopback address.
		try (ServerSocket server = new ServerSocket(0, 2, InetAddress.getLoopbackAddress())) {
			// Serves exactly two connections, one for each `downFile` overload tried below.
			Thread cutter = new Thread(() -> {
				for (int i = 0; i < 2; i++) {
					try (Socket s = server.accept()) {
						BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
						// Reads the request headers up to the blank line that ends them.
						while (!in.readLine().isEmpty()) {
						}
						// Promises 4096 bytes but sends 100. Linger 0 then makes the close reset
						// the connection, so the client sees the body cut short.
						s.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 4096\r\n\r\n".getBytes());
						s.getOutputStream().write(new byte[100]);
						s.getOutputStream().flush();
						Thread.sleep(300);
						s.setSoLinger(true, 0);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			cutter.start();
			String url = "http://127.0.0.1:" + server.getLocalPort() + "/files/cut.png";
			// Tries the two-argument overload first and the three-argument one second, and both
			// must throw IOException.
			for (int args = 2; args <= 3; args++) {
				try {
					if (args == 2) {
						new DowloadFile().downFile(url, "cut.png");
					} else {
						new DowloadFile().downFile(url, dir.getPath(), "cut.png");
					}
					fail("no IOException with " + args + " arguments");
				} catch (IOException expected) {
				}
			}
			// Waits for the server thread to finish both connections before the server socket
			// closes.
			cutter.join();
		}
		// The three-argument call wrote into `dir`, and no partial file may remain there.
		assertFalse(new File(dir, "cut.png").exists());
	}

	@Test
	public void handlerResultSendsTimeoutNoDataOrTheCallersData() {
		List<String> got = new ArrayList<String>();
		// Records each message as "what:obj" once the main looper delivers it.
		Handler h = new Handler(Looper.getMainLooper(), m -> got.add(m.what + ":" + m.obj));
		// A null reply gives the timeout text, "[]" gives the no-data text, and any other reply
		// passes the caller's object through, with `what` 7 kept each time.
		HandlerResult.handleObjectResult(null, h, Message.obtain(), 7, "data");
		HandlerResult.handleObjectResult("[]", h, Message.obtain(), 7, "data");
		HandlerResult.handleObjectResult("[{\"a\":1}]", h, Message.obtain(), 7, "data");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of("7:网络连接超时！", "7:无数据！", "7:data"), got);

		List<Object> split = new ArrayList<Object>();
		Handler h2 = new Handler(Looper.getMainLooper(), m -> split.add(m.obj));
		// "|a|b" arrives as {"a", "b"}, and "||" arrives as an empty array, so empty pieces are
		// dropped.
		HandlerResult.handleResult("|a|b", "|", h2, Message.obtain(), 8);
		HandlerResult.handleResult("||", "|", h2, Message.obtain(), 8);
		shadowOf(Looper.getMainLooper()).idle();
		assertArrayEquals(new String[] { "a", "b" }, (String[]) split.get(0));
		assertEquals(0, ((String[]) split.get(1)).length);
	}

	@Test
	public void loadingDialogShowsWithItsText() {
		LoadingDialog loading = LoadingDialog.getInstance(Robolectric.setupActivity(Activity.class));
		loading.setTextContent("Loading");
		loading.show();
		// The latest dialog shown is the one the loading dialog put up.
		Dialog shown = ShadowDialog.getLatestDialog();
		assertTrue(shown.isShowing());
		assertEquals("Loading", ((TextView) shown.findViewById(R.id.textview_loadText)).getText().toString());
	}
}

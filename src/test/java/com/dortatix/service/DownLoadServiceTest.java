/*
 * Tests DownLoadService against files served by ShopStub. start() builds the service with url,
 * path and fileName extras, calls onStartCommand directly, checks that notice 106 uses the
 * download layout, and waits until the service stops itself. A full download writes the bytes to
 * path/fileName, starts the package installer on that file and cancels the notice; a second run
 * overwrites the file. A response without Content-Length stops with one toast, no file, no
 * installer and no uncaught exception. A sticky restart with a null intent stops at once.
 */
package com.dortatix.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.dortatix.ShopTestSupport;
import com.dortatix.ui.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DownLoadServiceTest extends ShopTestSupport {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final Application app = RuntimeEnvironment.getApplication();
	private final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

	private DownLoadService start(String url, File dir) {
		Intent intent = new Intent(app, DownLoadService.class).putExtra("url", url)
				.putExtra("path", dir.getPath()).putExtra("fileName", "shop.apk");
		// Started by hand: the controller's startCommand idles the looper, where a quick failure could already cancel.
		DownLoadService service = Robolectric.buildService(DownLoadService.class, intent).create().get();
		// The notice is checked straight after the call, since a finished or failed download
		// cancels notice 106.
		service.onStartCommand(intent, 0, 1);
		assertEquals(R.layout.download_notification_layout, shadowOf(nm).getNotification(106).contentView.getLayoutId());
		waitUntil(() -> shadowOf(service).isStoppedBySelf());
		return service;
	}

	@Test
	public void downloadsTheFileIntoThePathThenOpensTheInstallerAndASecondDownloadOverwritesIt() throws Exception {
		File dir = new File(tmp.getRoot(), "apk");
		start(stub.baseUrl() + "files/shop-2.0.apk", dir);
		// Same target twice; appending would double the length, so the byte check below proves the
		// second run overwrites the file.
		start(stub.baseUrl() + "files/shop-2.0.apk", dir);
		File saved = new File(dir, "shop.apk");
		// The served file: 4096 bytes counting 0 to 250 and wrapping, e.g. byte 251 is 0 and byte
		// 252 is 1.
		byte[] expected = new byte[4096];
		for (int i = 0; i < expected.length; i++) {
			expected[i] = (byte) (i % 251);
		}
		assertArrayEquals(expected, Files.readAllBytes(saved.toPath()));
		// ACTION_VIEW with the APK MIME type on the saved file's URI is the install request.
		Intent installer = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals(Uri.fromFile(saved), installer.getData());
		assertEquals("application/vnd.android.package-archive", installer.getType());
		assertEquals(0, shadowOf(nm).size());
	}

	@Test
	public void aFileWithoutContentLengthCancelsTheNotificationAndStops() throws Exception {
		List<Throwable> uncaught = new ArrayList<Throwable>();
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		// Collects exceptions thrown on any thread, which would otherwise not fail the test.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> uncaught.add(e));
		try {
			File dir = tmp.getRoot();
			start(stub.baseUrl() + "stream/manual.pdf", dir);
			assertFalse(new File(dir, "shop.apk").exists());
			assertNull(shadowOf(app).getNextStartedActivity());
			assertEquals(1, ShadowToast.shownToastCount());
			assertEquals(0, shadowOf(nm).size());
			// Gives a late failure on the download thread time to reach the handler before the old
			// handler is restored.
			Thread.sleep(200);
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
		assertTrue(uncaught.isEmpty());
	}

	@Test
	public void aStickyRestartWithoutAnIntentStops() {
		DownLoadService service = Robolectric.buildService(DownLoadService.class).create().get();
		// A null intent, which is what a sticky service gets on a restart; the service must stop
		// itself without throwing.
		service.onStartCommand(null, 0, 1);
		assertTrue(shadowOf(service).isStoppedBySelf());
	}
}

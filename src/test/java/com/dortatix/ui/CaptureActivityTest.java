/*
 * Tests the QR scanner starting from the home tab. The setup grants the camera permission,
 * registers the beep sound with the media player shadow and records each player created. It taps
 * the home scan button and builds the CaptureActivity requested with START_CAPTURE. It then fires
 * the preview surface's callbacks so the camera starts, and keeps the camera's shadow and preview
 * size. frame() turns a ZXing bit matrix into an NV21 frame fed to the preview callback. A QR
 * frame shows its text, beeps, releases the camera and returns the text on back; a blank frame
 * keeps scanning and back cancels.
 */
package com.dortatix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.widget.TextView;

import com.dortatix.ShopTestSupport;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest extends ShopTestSupport {

	private CaptureActivity scanner;
	private ShadowCamera camera;
	private Camera.Size size;
	private final List<ShadowMediaPlayer> players = new ArrayList<>();

	/** Taps the home screen's scan button, starts the scanner it asks for and lets the camera run. */
	@Before
	public void scanFromHome() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		// Registers media info for the beep resource so the shadow player can load it: 300 ms
		// long, no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://"
				+ RuntimeEnvironment.getApplication().getPackageName() + "/" + R.raw.beep),
				new ShadowMediaPlayer.MediaInfo(300, 0));
		// Keeps the shadow of each player created, so the test can see that the beep started.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
		Activity home = main.getLocalActivityManager().getActivity("home");
		home.findViewById(R.id.imageButton_erweima).performClick();
		// The scan request goes out through MainActivity, the parent of the home tab, so its
		// shadow holds the started intent.
		ShadowActivity.IntentForResult started = shadowOf((Activity) main).getNextStartedActivityForResult();
		assertEquals(CaptureActivity.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(HomeActivityV1.START_CAPTURE, started.requestCode);
		scanner = Robolectric.buildActivity(CaptureActivity.class, started.intent).setup().get();
		// The fake holder calls no callbacks on its own; calling surfaceCreated is what opens the
		// camera and starts the preview, as the assertion below shows.
		ShadowSurfaceView.FakeSurfaceHolder holder =
				((ShadowSurfaceView) Shadow.extract(scanner.findViewById(R.id.preview_view))).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		// The activity's private camera field, read by reflection to reach its shadow.
		Camera device = ReflectionHelpers.getField(scanner, "camera");
		camera = shadowOf(device);
		assertTrue(camera.isPreviewing());
		// Frames are built at the preview size so that each luminance byte lines up with one
		// pixel.
		size = device.getParameters().getPreviewSize();
	}

	@Test
	public void frameWithQrCodeBeepsShowsItsTextAndBackReturnsIt() throws Exception {
		// The non-ASCII text checks that the UTF-8 character set survives encoding and decoding.
		String text = "dortatix:product/101 紫砂壶";
		// The code is drawn over the whole preview size.
		camera.invokePreviewCallback(frame(new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.width, size.height,
				Map.of(EncodeHintType.CHARACTER_SET, "UTF-8"))));
		assertFalse(scanner.isFinishing());
		assertEquals(text, ((TextView) scanner.findViewById(R.id.textView_result)).getText().toString());
		assertEquals(R.raw.beep, players.get(0).getSourceResId());
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
		// A decoded code stops scanning and releases the camera.
		assertTrue(camera.isReleased());
		scanner.onBackPressed();
		assertTrue(scanner.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
		assertEquals(text, shadowOf(scanner).getResultIntent().getStringExtra(CaptureActivity.RESULT));
	}

	@Test
	public void blankFrameKeepsScanningAndBackCancels() {
		// An all-white frame in which no code is found.
		camera.invokePreviewCallback(frame(null));
		assertFalse(scanner.isFinishing());
		assertTrue(camera.isPreviewing());
		assertEquals("", ((TextView) scanner.findViewById(R.id.textView_result)).getText().toString());
		scanner.onBackPressed();
		assertTrue(scanner.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(scanner).getResultCode());
	}

	/** An NV21 preview frame: luminance (black on the code's modules, else white), then neutral chroma. */
	private byte[] frame(BitMatrix code) {
		// NV21 is a width×height luminance plane followed by half as many chroma bytes, so 3/2
		// bytes per pixel; e.g. 640×480 gives 460800 bytes.
		byte[] nv21 = new byte[size.width * size.height * 3 / 2];
		// 128 as chroma means no colour; the loop below overwrites the luminance bytes.
		Arrays.fill(nv21, (byte) 128);
		for (int y = 0; y < size.height; y++) {
			for (int x = 0; x < size.width; x++) {
				// A set module becomes 0 (black) and every other pixel 255 (white, -1 as a byte).
				nv21[y * size.width + x] = (byte) (code != null && code.get(x, y) ? 0 : 255);
			}
		}
		return nv21;
	}
}

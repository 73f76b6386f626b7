package com.dortatix.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * 二维码扫描
 * Decodes camera preview frames until one holds a QR code, then beeps, shows its text and stays
 * open; back then returns the text with RESULT_OK in the extra RESULT. Back before a decode leaves
 * with the default RESULT_CANCELED.
 */
@SuppressWarnings("deprecation")
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback
{
	/**
	 * Extra that carries the decoded text back to the caller.
	 */
	public static final String RESULT = "SCAN_RESULT";

	private final QRCodeReader reader = new QRCodeReader();

	private Camera camera;
	private SurfaceHolder holder;
	private boolean hasSurface;
	private boolean decoded;
	private TextView tv_result;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qrcode_layout);
		tv_result = (TextView) findViewById(R.id.textView_result);
		holder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
		holder.addCallback(this);
		// From Android 6 the camera needs a runtime grant; once given, the next onResume opens it.
		if (Build.VERSION.SDK_INT >= 23
				&& checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
		{
			requestPermissions(new String[] { Manifest.permission.CAMERA }, 0);
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// On the first resume the surface does not exist yet; surfaceCreated opens the camera.
		if (hasSurface)
		{
			openCamera();
		}
	}

	@Override
	protected void onPause()
	{
		releaseCamera();
		super.onPause();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder)
	{
		hasSurface = true;
		openCamera();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder)
	{
		hasSurface = false;
		releaseCamera();
	}

	private void openCamera()
	{
		if (camera != null || decoded)
		{
			return;
		}
		try
		{
			camera = Camera.open();
			camera.setPreviewDisplay(holder);
			camera.setPreviewCallback(this);
			camera.startPreview();
		}
		catch (Exception e)
		{
			// No camera, or it is held by another app.
			Log.e("CaptureActivity", "open camera failed", e);
			releaseCamera();
		}
	}

	private void releaseCamera()
	{
		if (camera != null)
		{
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	/**
	 * Frames come as NV21; its first width * height bytes are the luminance plane zxing reads.
	 */
	@Override
	public void onPreviewFrame(byte[] data, Camera camera)
	{
		if (decoded || data == null)
		{
			return;
		}
		Camera.Size size = camera.getParameters().getPreviewSize();
		try
		{
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0,
					size.width, size.height, false);
			String text = reader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
			onDecoded(text);
		}
		catch (ReaderException e)
		{
			// No code in this frame: keep scanning.
		}
		finally
		{
			reader.reset();
		}
	}

	private void onDecoded(String text)
	{
		decoded = true;
		releaseCamera();
		playBeep();
		tv_result.setText(text);
		Intent intent = new Intent();
		intent.putExtra(RESULT, text);
		setResult(RESULT_OK, intent);
	}

	private void playBeep()
	{
		MediaPlayer player = MediaPlayer.create(this, R.raw.beep);
		if (player == null)
		{
			return;
		}
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
		{
			@Override
			public void onCompletion(MediaPlayer mp)
			{
				mp.release();
			}
		});
		player.start();
	}
}

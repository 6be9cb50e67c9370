/*
 * Starts the camera once the preview surface exists and feeds each preview frame to decodeFrame
 * until one yields a 24-character code. mDecoded and releaseCamera stop any further frames after
 * that. What happens next depends on the caller, as worked out by isResultRead: either the serial
 * is returned, or ACBindDeviceActivity is opened and its result is forwarded. Manual input follows
 * the same split but carries no serial.
 */
package com.syvovio.aircontrol.activitys;

import android.content.ComponentName;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.syvovio.aircontrol.R;
import com.syvovio.aircontrol.tools.Logger;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

/**
 * 扫描设备序列号条码：相机预览帧（NV21）交给 zxing 解码（一维码与二维码），得到 24 位序列号后
 * 以 scan_result_sn 返回。设备管理页打开本页但不读结果，此时直接进入 ACBindDeviceActivity
 * 继续添加设备，并把它的结果转交回去。没有相机时提示后走手动输入。
 */
public class ACCaptureAcsnActivity extends ACActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	public static final String SCAN_RESULT_SN = "scan_result_sn";
	private static final int REQUEST_BIND = 1;

	/**
	 * One reader is reused for every frame; decode resets it after each attempt.
	 */
	private final MultiFormatReader mReader = new MultiFormatReader();
	private Camera mCamera;
	/**
	 * Set on the first successful decode so that frames still queued are ignored.
	 */
	private boolean mDecoded = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qr_scan);
		findViewById(R.id.capture_manual_input).setOnClickListener(this);
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		// Limits decoding to these one- and two-dimensional formats.
		hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.CODE_128, BarcodeFormat.CODE_39,
				BarcodeFormat.CODE_93, BarcodeFormat.EAN_13, BarcodeFormat.ITF, BarcodeFormat.QR_CODE,
				BarcodeFormat.DATA_MATRIX));
		mReader.setHints(hints);
		// With no camera, the page goes straight to manual input and none of the preview setup
		// below runs.
		if (Camera.getNumberOfCameras() == 0) {
			// 没有相机：提示后改为手动输入
			Toast.makeText(this, "没有可用的相机，请手动输入序列号", Toast.LENGTH_SHORT).show();
			manualInput();
			return;
		}
		((SurfaceView) findViewById(R.id.capture_preview)).getHolder().addCallback(this);
		// The scan line slides from the top to 98% of the parent's height every 2 seconds and
		// repeats without end.
		TranslateAnimation scan = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0,
				Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0.98f);
		scan.setDuration(2000);
		scan.setRepeatCount(Animation.INFINITE);
		findViewById(R.id.capture_scan_line).startAnimation(scan);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.capture_manual_input) {
			manualInput();
		}
	}

	/** 调用者自己读取结果（如 DetectDeviceActivity、ACBindDeviceActivity）时返回 true。 */
	private boolean isResultRead() {
		ComponentName caller = getCallingActivity();
		// A caller that did not ask for a result gives null and counts as not reading, the same as
		// ACDeviceManageActivity; both go on to ACBindDeviceActivity.
		return caller != null && !caller.getClassName().equals(ACDeviceManageActivity.class.getName());
	}

	private void manualInput() {
		if (isResultRead()) {
			finish();
		} else {
			openBind(null);
		}
	}

	private void openBind(String sn) {
		Intent intent = new Intent(this, ACBindDeviceActivity.class);
		if (sn != null) {
			intent.putExtra("acsn", sn);
		}
		startActivityForResult(intent, REQUEST_BIND);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_BIND) {
			// Forwards the bind screen's result code and data unchanged to whoever opened the
			// scanner.
			setResult(resultCode, data);
			finish();
		}
	}

	/** 扫到序列号：返回给调用者，或继续添加流程。 */
	private void onSnScanned(String sn) {
		// The flag is set before the camera is released so that onPreviewFrame stops at once.
		mDecoded = true;
		releaseCamera();
		if (isResultRead()) {
			setResult(RESULT_OK, new Intent().putExtra(SCAN_RESULT_SN, sn));
			finish();
		} else {
			openBind(sn);
		}
	}

	/**
	 * 解码一帧 NV21 预览数据（只用亮度平面），先按原方向，再转 90 度（竖屏时条码在帧里是竖的）。
	 * 解出 24 位序列号时返回它，否则返回 null。
	 */
	public String decodeFrame(byte[] nv21, int width, int height) {
		String sn = decode(nv21, width, height);
		if (sn == null) {
			// Rotates the luminance plane by 90 degrees. Pixel (x, y) goes to row x, column
			// height-1-y; for example, with a width of 4 and a height of 2, pixel (0,0) lands at
			// index 1 and pixel (0,1) at index 0.
			byte[] rotated = new byte[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					rotated[x * height + height - 1 - y] = nv21[y * width + x];
				}
			}
			// After rotation, width and height are swapped.
			sn = decode(rotated, height, width);
		}
		return sn;
	}

	private String decode(byte[] luminance, int width, int height) {
		// Reads only the first width*height bytes, which hold the NV21 luminance plane; the colour
		// bytes after them are ignored.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(luminance, width, height, 0, 0, width, height, false);
		try {
			String text = mReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source))).getText().trim();
			Logger.d("ACCaptureAcsnActivity decoded:" + text);
			// Trimmed text that is not exactly 24 characters is rejected, and scanning goes on
			// with the next frame.
			return text.length() == 24 ? text : null;
		} catch (ReaderException e) {
			return null;
		} finally {
			// Runs whether decoding succeeds or fails, so no state carries over to the next frame.
			mReader.reset();
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		if (mDecoded || data == null) {
			return;
		}
		// The preview size is read on each frame and gives the dimensions of the data buffer.
		Camera.Size size = camera.getParameters().getPreviewSize();
		String sn = decodeFrame(data, size.width, size.height);
		if (sn != null) {
			onSnScanned(sn);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			mCamera = Camera.open();
			// Rotates only the on-screen preview; callback frames keep the sensor orientation,
			// which is why decodeFrame also tries a rotated copy.
			mCamera.setDisplayOrientation(90);
			mCamera.setPreviewDisplay(holder);
			mCamera.setPreviewCallback(this);
			mCamera.startPreview();
		} catch (Exception e) {
			e.printStackTrace();
			// On failure the camera is released and a toast is shown, and the manual-input button
			// remains available.
			releaseCamera();
			Toast.makeText(this, getString(R.string.bar_code_failed), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// releaseCamera does nothing once mCamera is null, so calls from here, onSnScanned and
		// onDestroy do not clash.
		releaseCamera();
	}

	private void releaseCamera() {
		if (mCamera != null) {
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	@Override
	protected void onDestroy() {
		releaseCamera();
		super.onDestroy();
	}
}

/*
 * Frames are decoded one at a time in a loop. initCamera starts the preview and asks for a single
 * frame, onPreviewFrame forwards its bytes to the decode thread, and decode posts the outcome back
 * to the UI handler: a failure requests the next frame, while a success stops the loop until the
 * result text is tapped. A separate loop repeats autofocus every 1.5 seconds. The camera opens
 * only once the activity is resumed and the surface exists, and onPause releases it.
 */
package com.zxing;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.android.MobileHelper.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;

/**
 * 二维码扫描：相机预览帧在解码线程里交给 zxing core 解码，成功后响铃、振动并显示结果；
 * 点结果重新扫描。消息号用 R.id 里的 decode / decode_succeeded / decode_failed /
 * restart_preview / auto_focus / quit。
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback {
	private Camera camera;
	/**
	 * Set by the surface callbacks, so onResume can open the camera at once when the surface
	 * survived a pause, instead of waiting for surfaceCreated.
	 */
	private boolean hasSurface = false;
	/**
	 * True only between a successful startPreview and onPause; late messages check it, so they do
	 * nothing once the camera is released.
	 */
	private boolean previewing = false;
	private ViewfinderView viewfinderView;
	private TextView txtResult;
	private HandlerThread decodeThread;
	private Handler decodeHandler;
	/**
	 * Used only on the decode thread, one frame at a time, and reset after every frame.
	 */
	private final MultiFormatReader multiFormatReader = new MultiFormatReader();

	/** UI线程：解码结果、重新取帧、自动对焦 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == R.id.decode_succeeded) {
				handleDecode((Result) msg.obj);
			} else if (msg.what == R.id.decode_failed || msg.what == R.id.restart_preview) {
				requestPreviewFrame();
			} else if (msg.what == R.id.auto_focus) {
				if (camera != null && previewing) {
					camera.autoFocus(autoFocusCallback);
				}
			}
		}
	};

	private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
		public void onPreviewFrame(byte[] data, Camera camera) {
			Camera.Size size = camera.getParameters().getPreviewSize();
			// Width and height travel in arg1 and arg2 and the frame in obj, so the decoder needs
			// no camera access from its own thread.
			decodeHandler.obtainMessage(R.id.decode, size.width, size.height, data).sendToTarget();
		}
	};

	private final Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
		public void onAutoFocus(boolean success, Camera camera) {
			// Whether focusing succeeded or not, focus again 1.5 s later through the UI handler,
			// which skips this once previewing is false.
			handler.sendEmptyMessageDelayed(R.id.auto_focus, 1500);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.zxing);
		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
		txtResult = (TextView) findViewById(R.id.txtResult);
		txtResult.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (viewfinderView.isFound()) {
					viewfinderView.setFound(false);
					txtResult.setText("将二维码放入框内，即可自动扫描");
					handler.sendEmptyMessage(R.id.restart_preview);
				}
			}
		});

		decodeThread = new HandlerThread("decode");
		decodeThread.start();
		decodeHandler = new Handler(decodeThread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == R.id.decode) {
					decode((byte[]) msg.obj, msg.arg1, msg.arg2);
				} else if (msg.what == R.id.quit) {
					// Messages are handled in queue order, so frames queued before quit are still
					// decoded and anything queued after it is dropped.
					getLooper().quit();
				}
			}
		};
	}

	@Override
	protected void onResume() {
		super.onResume();
		SurfaceHolder surfaceHolder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
		if (hasSurface) {
			initCamera(surfaceHolder);
		} else {
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pending autofocus repeats are removed so that none of them fires on the released camera.
		handler.removeMessages(R.id.auto_focus);
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
			previewing = false;
		}
	}

	@Override
	protected void onDestroy() {
		decodeHandler.sendEmptyMessage(R.id.quit);
		super.onDestroy();
	}

	private void initCamera(SurfaceHolder surfaceHolder) {
		try {
			camera = Camera.open();
			camera.setPreviewDisplay(surfaceHolder);
			camera.startPreview();
			previewing = true;
			camera.autoFocus(autoFocusCallback);
			// When a result was already shown before a pause, it stays on screen, and no frames
			// are requested until the text is tapped.
			if (!viewfinderView.isFound()) {
				requestPreviewFrame();
			}
		} catch (IOException e) {
			txtResult.setText("无法打开相机");
		} catch (RuntimeException e) {
			// This also covers Camera.open failing because another app holds the camera; a camera
			// opened before a later failure is still released in onPause.
			txtResult.setText("无法打开相机");
		}
	}

	private void requestPreviewFrame() {
		if (camera != null && previewing) {
			// A one-shot callback delivers exactly one frame per request, so a new frame is
			// fetched only after the previous one has been decoded.
			camera.setOneShotPreviewCallback(previewCallback);
		}
	}

	/** 解码线程：一帧 YUV 的亮度平面交给 zxing */
	private void decode(byte[] data, int width, int height) {
		Result rawResult = null;
		// The crop is the whole frame; with the default NV21 preview format, the first
		// width*height bytes are the luminance plane read here, so a 640x480 frame uses bytes 0 to
		// 307199.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0,
				width, height, false);
		try {
			rawResult = multiFormatReader.decode(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (ReaderException re) {
			// 这一帧没有码
		} finally {
			multiFormatReader.reset();
		}
		if (rawResult != null) {
			Message.obtain(handler, R.id.decode_succeeded, rawResult).sendToTarget();
		} else {
			Message.obtain(handler, R.id.decode_failed).sendToTarget();
		}
	}

	private void handleDecode(Result result) {
		viewfinderView.setFound(true);
		playBeepSoundAndVibrate();
		txtResult.setText(result.getText());
	}

	private void playBeepSoundAndVibrate() {
		try {
			MediaPlayer mediaPlayer = MediaPlayer.create(this, R.raw.beep);
			if (mediaPlayer != null) {
				mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					public void onCompletion(MediaPlayer mp) {
						mp.release();
					}
				});
				mediaPlayer.start();
			}
		} catch (RuntimeException e) {
			// 没有声音
		}
		Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.vibrate(200L);
	}

	public void surfaceCreated(SurfaceHolder holder) {
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}
}

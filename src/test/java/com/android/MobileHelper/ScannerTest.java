/*
 * Feeds a synthetic QR image into the scanner screen's camera preview and waits for the decoded
 * text to appear. The surface callbacks are called by hand so the screen opens its camera. The
 * camera is then read from the activity's private camera field, and one frame built by frame is
 * passed to the shadow camera's preview callback.
 */
package com.android.MobileHelper;

import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import apptest.Phone;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zxing.CaptureActivity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ScannerTest {

    /** QR scanner: the camera's preview frame holds a QR code; the screen shows what it says. */
    @Test
    public void decodesAPreviewFrame() throws Exception {
        Phone phone = new Phone();
        CaptureActivity screen = phone.launch(CaptureActivity.class);
        SurfaceView preview = (SurfaceView) screen.findViewById(R.id.preview_view);
        // Robolectric's fake holder does not create the surface by itself, so each registered
        // callback gets surfaceCreated before the camera field is read.
        for (SurfaceHolder.Callback cb : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            cb.surfaceCreated(preview.getHolder());
        }
        Camera camera = ReflectionHelpers.getField(screen, "camera");
        // The frame is sized from the camera's reported preview size, so its byte layout matches
        // the width and height of the preview.
        Camera.Size size = camera.getParameters().getPreviewSize();
        shadowOf(camera).invokePreviewCallback(frame("http://wap.ha.10086.cn/", size.width, size.height));

        TextView result = (TextView) screen.findViewById(R.id.txtResult);
        phone.until(() -> result.getText().toString().equals("http://wap.ha.10086.cn/"));
    }

    /** A YUV420SP preview frame: the code drawn dark on light in the luminance plane. */
    private static byte[] frame(String text, int w, int h) throws Exception {
        // The code's side is half the shorter frame side. For a 640 by 480 preview that is 240 by
        // 240 pixels, which leaves a light margin around it.
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, Math.min(w, h) / 2, Math.min(w, h) / 2);
        // YUV420SP holds a full-size luminance plane followed by chroma at half that size, so it
        // needs w*h*3/2 bytes. For 640 by 480 that is 460800 bytes.
        byte[] yuv = new byte[w * h * 3 / 2];
        // Every byte starts light, and the chroma bytes keep this value.
        Arrays.fill(yuv, (byte) 0xE0);
        int left = (w - m.getWidth()) / 2, top = (h - m.getHeight()) / 2;
        for (int y = 0; y < m.getHeight(); y++) {
            for (int x = 0; x < m.getWidth(); x++) {
                if (m.get(x, y)) {
                    // Only the luminance plane, the first w*h bytes, is written. Dark modules get
                    // a low value and are placed centred by the left and top offsets.
                    yuv[(top + y) * w + left + x] = 0x10;
                }
            }
        }
        return yuv;
    }
}

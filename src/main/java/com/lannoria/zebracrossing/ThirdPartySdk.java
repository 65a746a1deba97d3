/*
 * A singleton with two independent paths. scan fires an Intent at an installed scanner app and
 * returns at once; the result arrives later in the calling activity's onActivityResult. generate
 * runs synchronously and returns a bitmap, or null on failure.
 */
package com.lannoria.zebracrossing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zengamelib.log.ZGLog;

import java.util.HashMap;
import java.util.Map;

/**
 * The QR-code SDK ThirdSdkScanCrossing reaches as "ZEBRA_CROSSING": scan starts the device's ZXing
 * scanner for a result (the text comes back as its SCAN_RESULT extra); generate encodes the game's
 * text with ZXing into a black-on-white bitmap.
 */
public class ThirdPartySdk {
    private static final String TAG = "ZebraCrossing";
    /**
     * The requested width and height of the code in pixels.
     */
    private static final int SIZE = 400;
    private static ThirdPartySdk sInstance;

    public static synchronized ThirdPartySdk getInstance() {
        if (sInstance == null) {
            sInstance = new ThirdPartySdk();
        }
        return sInstance;
    }

    public void scan(Context context, int requestCode) {
        // The context is cast to Activity, so it must be one; requestCode lets onActivityResult
        // tell this result apart from others.
        Intent intent = new Intent("com.google.zxing.client.android.SCAN").putExtra("SCAN_MODE", "QR_CODE_MODE");
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    public Bitmap generate(Context context, String content) {
        Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
        // UTF-8 lets non-ASCII text encode correctly, and the margin leaves a quiet zone of one
        // module around the code.
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, 1);
        try {
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, SIZE, SIZE, hints);
            // The loop uses the matrix's own dimensions rather than SIZE.
            int w = matrix.getWidth(), h = matrix.getHeight();
            int[] pixels = new int[w * h];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    // Pixels are stored row by row: at width 400, x=3 and y=2 land at index
                    // 2*400+3 = 803.
                    pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
        } catch (WriterException | IllegalArgumentException e) {
            // Encoding failures are logged and turned into a null bitmap.
            ZGLog.e(TAG, "generate: " + e);
            return null;
        }
    }
}

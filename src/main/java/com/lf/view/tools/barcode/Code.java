package com.lf.view.tools.barcode;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;

/**
 * QR codes as bitmaps, optionally with a logo in the middle (then with the highest error
 * correction, so the code still reads). Null when the content can't be encoded.
 */
public class Code {

    public static Bitmap create2DCode(String content, int sizePx) {
        return encode(content, sizePx, ErrorCorrectionLevel.M);
    }

    public static Bitmap create2DCode(String content, Bitmap logo, int sizePx, int logoSizePx) {
        Bitmap code = encode(content, sizePx, ErrorCorrectionLevel.H);
        if (code == null || logo == null) {
            return code;
        }
        Canvas canvas = new Canvas(code);
        int left = (sizePx - logoSizePx) / 2;
        int top = (sizePx - logoSizePx) / 2;
        canvas.drawBitmap(logo, null, new Rect(left, top, left + logoSizePx, top + logoSizePx), null);
        return code;
    }

    private static Bitmap encode(String content, int sizePx, ErrorCorrectionLevel level) {
        if (content == null || content.isEmpty() || sizePx <= 0) {
            return null;
        }
        HashMap<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.ERROR_CORRECTION, level);
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, sizePx, sizePx, hints);
        } catch (WriterException | IllegalArgumentException e) {
            return null;
        }
        int[] pixels = new int[sizePx * sizePx];
        for (int y = 0; y < sizePx; y++) {
            for (int x = 0; x < sizePx; x++) {
                pixels[y * sizePx + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(sizePx, sizePx, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, sizePx, 0, 0, sizePx, sizePx);
        return bitmap;
    }
}

// Stand-in for OnBarcode's commercial Code 128 renderer (com.onbarcode.barcode.android.Code128), which no
// registry serves: the members BarcodeUtil calls, under the names it calls them by. The encoding is handed
// on to zxing's Code128Writer; the bars are drawn black into the given rectangle.
package com.onbarcode.barcode.android;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;

import java.util.EnumMap;
import java.util.Map;

public class Code128 {
    private int codeSet = 2;
    private String data = "";
    private int barcodeWidth;
    private int barcodeHeight;

    /** Code set: 2 = B (any printable ASCII), 3 = C (digit pairs). */
    public void l(int codeSet) {
        this.codeSet = codeSet;
    }

    /** The data to encode. */
    public void i(String data) {
        this.data = data;
    }

    /** Tilde processing: the data here never holds escapes, so it changes nothing. */
    public void f(boolean processTilde) {
    }

    public void h(int width) {
        barcodeWidth = width;
    }

    public void g(int height) {
        barcodeHeight = height;
    }

    /** Human-readable text under the bars: this renderer draws the bars only. */
    public void k(boolean showText) {
    }

    /** Resolution in dpi: the bars are scaled to the rectangle drawn into, so it changes nothing. */
    public void j(int resolution) {
    }

    /** Draws the bars into rect, scaled to its width, with the quiet zone the writer adds. */
    public void e(Canvas canvas, RectF rect) throws Exception {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        // Set C needs an even number of digits; the writer chooses itself otherwise.
        if (codeSet == 3 && data.length() % 2 == 0) {
            hints.put(EncodeHintType.FORCE_CODE_SET, "C");
        } else if (codeSet == 2) {
            hints.put(EncodeHintType.FORCE_CODE_SET, "B");
        }
        int width = barcodeWidth > 0 ? barcodeWidth : (int) rect.width();
        int height = barcodeHeight > 0 ? barcodeHeight : (int) rect.height();
        BitMatrix bars = new Code128Writer().encode(data, BarcodeFormat.CODE_128, width, 1, hints);
        Paint paint = new Paint();
        paint.setColor(0xFF000000);
        float module = rect.width() / bars.getWidth();
        float bottom = rect.top + Math.min(height, rect.height());
        for (int x = 0; x < bars.getWidth(); x++) {
            if (bars.get(x, 0)) {
                float left = rect.left + x * module;
                canvas.drawRect(left, rect.top, left + module, bottom, paint);
            }
        }
    }
}

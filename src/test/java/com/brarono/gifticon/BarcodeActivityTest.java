/*
 * Robolectric test that opens the barcode screen for one voucher. It checks the shown number and
 * product name, and that the image decodes back to the voucher number with zxing's Code 128
 * reader. Native graphics mode makes Bitmap and Canvas hold real pixels, which the reader needs.
 */
package com.brarono.gifticon;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarono.gifticon.dto.BarcodeDto;
import com.brarono.gifticon.util.BarcodeUtil;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.oned.Code128Reader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BarcodeActivityTest {
    private static String decode(Bitmap bars) throws Exception {
        // The bars are drawn on a transparent bitmap: read them on white, as the screen shows them.
        Bitmap shown = Bitmap.createBitmap(bars.getWidth(), bars.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(shown);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(bars, 0, 0, null);
        // Pixels come out as packed ARGB ints, row by row, which is the layout RGBLuminanceSource
        // takes.
        int[] pixels = new int[shown.getWidth() * shown.getHeight()];
        shown.getPixels(pixels, 0, shown.getWidth(), 0, 0, shown.getWidth(), shown.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(shown.getWidth(), shown.getHeight(), pixels);
        // HybridBinarizer turns luminance into black and white. decode throws if no Code 128
        // symbol is found, which fails the test.
        return new Code128Reader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }

    @Test
    public void showsTheVoucherWithABarcodeThatScansBackToItsNumber() throws Exception {
        BarcodeDto barcode = new BarcodeDto();
        barcode.barcodeNo = "912345678901";
        barcode.prodNm = "아메리카노 T";
        barcode.brandNm = "카페";
        barcode.prodImgUrl = "/img/prod/1.png";
        // The voucher travels to the activity as the barcode extra of the intent.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BarcodeActivity.class).putExtra("barcode", barcode);
        BarcodeActivity activity = Robolectric.buildActivity(BarcodeActivity.class, intent).setup().get();

        // Twelve digits are shown in groups of four: 912345678901 reads 9123 4567 8901.
        assertEquals("9123 4567 8901", ((TextView) activity.findViewById(R.id.barcode_no)).getText().toString());
        assertEquals("아메리카노 T", ((TextView) activity.findViewById(R.id.prod_nm)).getText().toString());
        // The displayed bitmap is copied as an immutable ARGB_8888 bitmap before rotating, so
        // rotateBitmap works on the copy.
        Bitmap shown = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.barcode_area)).getDrawable()).getBitmap();
        // The screen shows the bars turned by 90 degrees: turn them back to read them.
        assertEquals("912345678901", decode(BarcodeUtil.rotateBitmap(shown.copy(Bitmap.Config.ARGB_8888, false), -90)));
    }
}

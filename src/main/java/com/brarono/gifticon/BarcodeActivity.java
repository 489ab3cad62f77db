/*
 * Shows one barcode passed as the serializable extra "barcode": its number in groups of four, the
 * product and brand names, the product image, and a barcode bitmap turned 90 degrees. If the extra
 * is missing, the activity finishes before anything is drawn. While the screen is in front,
 * onResume saves the current screen brightness and forces full brightness, and onPause writes the
 * saved value back.
 */
package com.brarono.gifticon;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarono.gifticon.dto.BarcodeDto;
import com.brarono.gifticon.util.BarcodeUtil;
import com.brarono.gifticon.util.ImageUtils;
import com.brarono.gifticon.util.PhoneUtils;
import com.brarono.gifticon.util.StringUtils;
import com.brarono.gifticon.util.UrlUtil;
import com.brarono.gifticon.widget.RotatingRoundImageView;

import app.log.DebugLog;

public class BarcodeActivity extends BaseActivity {

    private static final String TAG = "BarcodeActivity";
    /**
     * Saved in onResume before brightness is forced to 1.0. onPause divides it by 255, so it is
     * treated as a 0 to 255 value. For example, 128 restores to about 0.502.
     */
    private int originalBrightness;

    /**
     * 101 by 130 are the same dimensions passed to requestImageResized for the product image.
     */
    private ImageUtils.ScaleToFitListener imageSize = new ImageUtils.ScaleToFitListener(101, 130);

    public void showBarcode(BarcodeDto barcode){

        ImageView barcodeImage = findViewById(R.id.barcode_area);
        TextView barcodeNoView = findViewById(R.id.barcode_no);
        TextView prodNmView = findViewById(R.id.prod_nm);
        TextView brandNmView = findViewById(R.id.brand_nm);

        // The grouped number is trimmed before it is shown.
        barcodeNoView.setText(StringUtils.groupByFour(barcode.barcodeNo).trim());
        prodNmView.setText(barcode.prodNm);
        String brandNm = barcode.brandNm;
        // A null brand leaves the text the layout already has.
        if(brandNm != null)
            brandNmView.setText(barcode.brandNm);

        try {
            int width, height;
            RotatingRoundImageView prodImage = findViewById(R.id.product_image);
            ImageUtils.requestImageListener(UrlUtil.addGifticonUrlPrefix(barcode.prodImgUrl), prodImage);
            ImageUtils.requestImageResized(UrlUtil.addGifticonUrlPrefix(barcode.prodImgUrl), 101, 130, prodImage);
            // Numbers shorter than 13 characters get a 306.5dp-wide image, and longer ones get
            // 311dp. Both are 85dp high, and dpToPx turns these into pixels for the device
            // density.
            if (barcode.barcodeNo.length() < 13) {
                height = ImageUtils.dpToPx(this, 85);
                width = ImageUtils.dpToPx(this, 306.5f);
            } else {
                height = ImageUtils.dpToPx(this, 85);
                width = ImageUtils.dpToPx(this, 311);
            }

            Bitmap bitmap = BarcodeUtil.createBarcodeFile(this, barcode.barcodeNo, width, height, barcode.barcodeNo);
            // 90도 변경
            bitmap = BarcodeUtil.rotateBitmap(bitmap, 90);
            barcodeImage.setImageBitmap(bitmap);
            // Runs only after the bitmap has been set on the view.
            BarcodeUtil.deleteBarcodeFiles(this);
        } catch (Exception e) {
            DebugLog.logDebug(TAG+" "+e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.barcode_detail_activity);

        BarcodeDto barcode = (BarcodeDto) getIntent().getSerializableExtra("barcode");

        // No barcode means nothing to show, so the activity closes before any view is touched.
        if (barcode == null) {
            finish();
            return;
        }

        showBarcode(barcode);

        View closeButton = findViewById(R.id.closeButton);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onPause() {
        // 원래 화면 밝기로 되돌린다.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // Restores the value saved in onResume by turning the 0 to 255 reading into the 0 to 1
        // window scale.
        layoutParams.screenBrightness = (float) (originalBrightness / 255.0);
        getWindow().setAttributes(layoutParams);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The current brightness must be read before the override below, or onPause would restore
        // full brightness.
        originalBrightness = PhoneUtils.getScreenBrightness(getApplicationContext());
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.screenBrightness = 1.0f;
        getWindow().setAttributes(layoutParams);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}

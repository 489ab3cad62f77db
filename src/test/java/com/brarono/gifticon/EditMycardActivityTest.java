package com.brarono.gifticon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.CookieManager;

import com.brarono.gifticon.util.UrlUtil;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;

import javax.imageio.ImageIO;

import standin.GifticonServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditMycardActivityTest {
    private static final int PHOTO = Color.rgb(30, 140, 60);

    @Test
    public void photoIsCroppedToTheFrameAndUploaded() throws Exception {
        GifticonServer.ensureStarted().reset();
        CookieManager.getInstance().setCookie(UrlUtil.getInstance().getBaseUrl(), "gifticonck=CK-HONG-1001");
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        Bitmap bitmap = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(PHOTO);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditMycardActivity.class)
                .putExtra("imageUri", Uri.fromFile(photo));
        EditMycardActivity activity = Robolectric.buildActivity(EditMycardActivity.class, intent).setup().get();

        // the stamp thumbnails of 3022
        ViewGroup thumbs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.list_sample_image)).getChildAt(0);
        MainActivityTest.waitUntil(() -> thumbs.getChildCount() == 3);
        activity.findViewById(R.id.tb_confirm_button).performClick();
        MainActivityTest.idle();
        activity.findViewById(R.id.btn_confirm).performClick();
        MainActivityTest.waitUntil(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        JsonObject result = JsonParser.parseString(shadowOf(activity).getResultIntent().getStringExtra("mycardResult")).getAsJsonObject();
        assertTrue(result.get("success").getAsBoolean());
        String imagePath = result.get("imagePath").getAsString();
        BufferedImage uploaded = ImageIO.read(new URL(UrlUtil.addGifticonUrlPrefix(imagePath)));
        // the 9:5 frame, filled with the photo
        assertEquals(9 / 5f, uploaded.getWidth() / (float) uploaded.getHeight(), 0.05f);
        assertEquals(PHOTO & 0xFFFFFF, uploaded.getRGB(uploaded.getWidth() / 2, uploaded.getHeight() / 2) & 0xFFFFFF);
    }
}

/*
 * Draws a radio button as three stacked drawables plus an optional text label to their right,
 * animated through keyframe tables. Type 0 is always drawn at full opacity. When checked, types 1
 * and 2 are scaled about their centers through CHECKED_SCALE and UNCHECKED_SCALE, and the label is
 * stretched through TEXT_SCALE. When unchecked, types 1 and 2 fade out during the first half of a
 * run. setTypeDrawable centers every drawable in a maxWidth by maxHeight box shifted by half the
 * padding, and the intrinsic size adds the padding and the text width.
 */
package com.skplanet.beanstalk.visualidentity;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.skplanet.beanstalk.R;
import com.skplanet.beanstalk.motionidentity.MICompoundButtonStateDrawable;

public class VIRadioButtonDrawable extends MICompoundButtonStateDrawable {

    /**
     * These tables are sampled evenly over the animated value by interpolate(), and each ends at
     * 1, so the drawables come to rest at their natural size.
     */
    private static final float[] CHECKED_SCALE = { 0.1f, 0.35f, 0.55f, 0.8f, 1.f, 1.1f, 1.2f, 1.1f, 0.95f, 0.9f, 0.95f, 0.98f, 1.f };
    private static final float[] UNCHECKED_SCALE = { 0.1f, 0.35f, 0.55f, 0.8f, 1.f, 0.8f, 0.7f, 0.8f, 1.f, 1.f, 1.f, 1.f, 1.f };
    private static final float[] TEXT_SCALE = { 0.98f, 0.96f, 0.94f, 0.93f, 0.92f, 0.91f, 0.92f, 0.93f, 0.95f, 0.98f, 1.f, 1.03f, 1.01f, 1.f };

    private String text;
    private Paint textPaint;
    private int textWidth;
    private int padding;

    public VIRadioButtonDrawable(Context context) {
        this(context, null);
    }

    public VIRadioButtonDrawable(Context context, String text) {
        super();

        interpolator = new LinearInterpolator();
        // Padding (10 dp) is computed before the drawables are registered, because setTypeDrawable
        // uses it to place them.
        padding = (int) (10 * context.getResources().getDisplayMetrics().density);

        Resources resources = context.getResources();
        Drawable offDrawable = resources.getDrawable(R.drawable.radiobtn_bg_nor);
        Drawable onDrawable = resources.getDrawable(R.drawable.radiobtn_bg_sel);
        Drawable selectedDrawable = resources.getDrawable(R.drawable.radiobtn_dot);
        setTypeDrawable(0, offDrawable);
        setTypeDrawable(1, onDrawable);
        setTypeDrawable(2, selectedDrawable);

        Paint tmpTextPaint = new Paint();
        tmpTextPaint.setColor(Color.BLACK);
        tmpTextPaint.setAntiAlias(true);
        // The text size is set after the three drawables are registered, as 80% of maxHeight.
        tmpTextPaint.setTextSize(maxHeight * 0.8f);
        textPaint = tmpTextPaint;

        setText(text);
    }

    /**
     * Linear interpolation between evenly spaced keyframes; timeInterpolated must lie in 0..1 or
     * the index leaves the array. With 13 keys, 0.55 gives keyframeTime 6.6, so CHECKED_SCALE
     * yields 1.2 + (1.1 - 1.2) × 0.6 = 1.14; at 1 both indices clamp to the last key.
     */
    private static float interpolate(float timeInterpolated, float[] interpolated, int length) {
        float keyframeTime = timeInterpolated * (length - 1);

        int previousKeyframeIndex = (int) keyframeTime;
        int nextKeyframeIndex = Math.min(length - 1, previousKeyframeIndex + 1);

        float previousValue = interpolated[previousKeyframeIndex];
        float nextValue = interpolated[nextKeyframeIndex];

        float timeRemaining = keyframeTime - previousKeyframeIndex;

        return previousValue + (nextValue - previousValue) * timeRemaining;
    }

    private void updateTextWidth() {
        if (text != null) {
            // The 1.2 factor leaves room beyond the measured text, and the host view is asked to
            // lay out again because the intrinsic width changes.
            textWidth = (int) (1.2f * textPaint.measureText(text));

            //requestLayout
            Callback callback = getCallback();
            View cb = callback instanceof View ? (View) callback : null;
            if (cb != null) {
                cb.requestLayout();
            }
        } else {
            textWidth = 0;
        }

    }

    @Override
    public void setTypeDrawable(int type, Drawable drawable) {
        setTypeDrawable(type, drawable, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
    }

    @Override
    public void setTypeDrawable(int type, Drawable drawable, int intrinsicWidth, int intrinsicHeight) {
        super.setTypeDrawable(type, drawable, intrinsicWidth, intrinsicHeight);

        // Re-centers every drawable, not only the new one: the new type uses the given size, and
        // the others keep the size of their current bounds.
        int subType = 0;
        for (int length = getDrawableArraySize(); subType < length; subType++) {
            Drawable subDrawable = getDrawableForType(subType);
            if (subDrawable != null) {
                int dWidth, dHeight;
                if (type == subType) {
                    dWidth = intrinsicWidth;
                    dHeight = intrinsicHeight;
                } else {
                    dWidth = subDrawable.getBounds().right - subDrawable.getBounds().left;
                    dHeight = subDrawable.getBounds().bottom - subDrawable.getBounds().top;
                }

                // Shift binds looser than minus, so this is half the free space plus half the
                // padding: maxWidth 40, dWidth 20 and padding 10 give x = 15.
                int tempX = (maxWidth - dWidth >> 1) + (padding >> 1);
                int tempY = (maxHeight - dHeight >> 1) + (padding >> 1);

                subDrawable.setBounds(tempX, tempY, tempX + dWidth, tempY + dHeight);
            }
        }
    }

    @Override
    public int getIntrinsicHeight() {
        return maxHeight + padding;
    }

    @Override
    public int getIntrinsicWidth() {
        return maxWidth + padding + textWidth;
    }

    /**
     * Drawable positions are fixed by setTypeDrawable, so bounds set from outside do not move
     * them.
     */
    @Override
    protected void onBoundsChange(Rect rect) {
        //Do nothing
    }

    @Override
    public void onMakeDrawableMotion(Canvas canvas, float value) {
        boolean flag = isChecked();
        BitmapDrawable bitmapDrawable;

        canvas.save();

        bitmapDrawable = ((BitmapDrawable) getDrawableForType(0));
        bitmapDrawable.setAlpha(255);
        bitmapDrawable.draw(canvas);

        canvas.restore();

        float f1;
        float dx;
        float dy;
        float px;
        float py;
        float scale;

        if (flag) {

            canvas.save();

            bitmapDrawable = ((BitmapDrawable) getDrawableForType(1));
            // Alpha is set back to 255 because the unchecked path leaves a reduced alpha on these
            // same drawables.
            bitmapDrawable.setAlpha(255);

            f1 = interpolate(value, CHECKED_SCALE, CHECKED_SCALE.length);

            dx = bitmapDrawable.getBounds().left + bitmapDrawable.getBounds().right >> 1;
            dy = bitmapDrawable.getBounds().top + bitmapDrawable.getBounds().bottom >> 1;

            px = dx;
            py = dy;

            scale = f1;

            canvas.scale(scale, scale, px, py);
            bitmapDrawable.draw(canvas);

            canvas.restore();

            canvas.save();

            bitmapDrawable = ((BitmapDrawable) getDrawableForType(2));
            bitmapDrawable.setAlpha(255);

            // Type 2 dips to 0.7 before settling, while type 1 overshoots to 1.2.
            f1 = interpolate(value, UNCHECKED_SCALE, UNCHECKED_SCALE.length);

            dx = bitmapDrawable.getBounds().left + bitmapDrawable.getBounds().right >> 1;
            dy = bitmapDrawable.getBounds().top + bitmapDrawable.getBounds().bottom >> 1;

            px = dx;
            py = dy;

            scale = f1;

            canvas.scale(scale, scale, px, py);
            bitmapDrawable.draw(canvas);

            canvas.restore();

        } else {

            // Fades from 1 to 0 over the first half: v = 0.25 gives 0.5 (alpha 127), and from v =
            // 0.5 on the value is clamped at 0.
            float tvalue = 1.0f - (value - 0.0f) * (1.0f / (0.5f - 0.0f));

            tvalue = Math.max(0.0f, tvalue);

            // Drawn only while animating, so at rest an unchecked button shows type 0 alone.
            if (!flag && isRunning()) {

                canvas.save();

                bitmapDrawable = ((BitmapDrawable) getDrawableForType(1));

                f1 = tvalue;

                bitmapDrawable.setAlpha((int) (255.0f * f1));
                bitmapDrawable.draw(canvas);

                canvas.restore();

                canvas.save();

                bitmapDrawable = ((BitmapDrawable) getDrawableForType(2));

                f1 = tvalue;

                bitmapDrawable.setAlpha((int) (255.0f * f1));
                bitmapDrawable.draw(canvas);

                canvas.restore();
            }
        }

        if (text != null) {

            canvas.save();

            int tX = maxWidth + padding;
            // The baseline is placed so that the text's ascent-to-descent box is centered on the
            // canvas height.
            int tY = (int) (canvas.getHeight() / 2.0f - (textPaint.descent() + textPaint.ascent()) / 2.0f);

            if (flag) {
                // Scales horizontally only, about the text's left edge, so the label squeezes to
                // 0.91 and stretches to 1.03 without moving its start.
                canvas.scale(interpolate(value, TEXT_SCALE, TEXT_SCALE.length), 1.0f, tX, 0.0f);
            }

            canvas.drawText(text, tX, tY, textPaint);

            canvas.restore();
        }

    }

    @Override
    public void onPreStart() {
        //Do nothing
    }

    public void setPadding(int padding) {
        // Changes only the intrinsic size and the text offset; drawables keep bounds computed with
        // the old padding until setTypeDrawable runs again.
        this.padding = padding;
    }

    public void setText(String text) {
        this.text = text;
        updateTextWidth();
    }

    public void setTextSize(float textSize) {
        if (textPaint != null) {
            // Zero or a negative size restores the default of 80% of maxHeight.
            textPaint.setTextSize(textSize <= 0.0f ? maxHeight * 0.8f : textSize);
            updateTextWidth();
        }
    }
}

/*
 * Draws a speech bubble holding one line of centred text above the smile and pops it in with an
 * overshooting scale. setBubbleDrawables sets the body and tails, setText measures and lays out
 * the text and sizes the body, and setBubbleTailType picks the tail. The owner fills mSmileInfo
 * with the smile's rectangle before start. The text is rendered once into a cached bitmap, which
 * setText and purge free.
 */
package com.skplanet.beanstalk.support.musicmate;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.DynamicLayout;
import android.text.Layout;
import android.text.TextPaint;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.skplanet.beanstalk.motionidentity.MIDrawable;

public class TextBubbleDrawable extends MIDrawable {
    private Layout textLayout;
    private TextPaint textPaint;
    private Bitmap textBitmap;
    private String text;
    private int tailType;
    private Drawable bubbleBody;
    private Drawable rightTail;
    private Drawable leftTail;
    private Drawable centerTail;
    private Drawable activeTail;
    private float textSize;
    private float bubblePadding;
    private float textWidth;
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float overshootTension;
    /**
     * The text width plus padding on both sides; the owner reads it to choose the tail side.
     */
    public int mBubbleWidth;
    /**
     * The smile's rectangle in view coordinates, filled by the owner; the bubble is anchored to
     * its top edge.
     */
    public RectF mSmileInfo = new RectF();

    public TextBubbleDrawable(float d) {
        this.interpolator = new LinearInterpolator();
        this.overshootTension = 2.0f;
        this.setDuration(300);
        // 12dp text and 6dp padding, converted to pixels with the density passed in.
        textSize = 12.0f * d;
        bubblePadding = 6 * d;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
    }

    @Override
    public Interpolator getInterpolator() {
        return interpolator;
    }

    @Override
    public void onMakeDrawableMotion(Canvas canvas, float t) {
        Drawable body = bubbleBody;
        Drawable tail = activeTail;
        Layout layout = textLayout;
        Paint paint = bitmapPaint;

        // Nothing is drawn until both the body drawable and a text layout exist, that is, before
        // setText.
        if (body != null && layout != null) {
            int bodyWidth = body.getBounds().width();
            int bodyHeight = body.getBounds().height();
            int tailWidth = tail.getBounds().width();
            int tailHeight = tail.getBounds().height();
            int layoutWidth = textLayout.getWidth();
            int layoutHeight = textLayout.getHeight();

            int smileX = (int) mSmileInfo.left;
            int smileY = (int) mSmileInfo.top;
            int smileWidth = (int) mSmileInfo.width();

            t -= 1;
            final float c = overshootTension;
            // tr squeezes the overshoot curve toward 1: it starts at half size, reaches 1.0625 at
            // t 0.5 and settles at 1.
            final float tr = (t * t * ((c + 1) * t + c) + 1) * 0.5f + 0.5f;

            int saveCount = canvas.save();

            // if tailType != BUBBLE_TAIL_LEFT, align the bubble's right edge with the smile's right edge
            // else , align the bubble's left edge with the smile's left edge
            int dx;
            if (tailType != BUBBLE_TAIL_LEFT) {
                dx = smileX + smileWidth - bodyWidth;
            } else {
                dx = smileX;
            }

            // The bubble's bottom edge, including the tail, rests on the smile's top edge.
            // Example: smile top 180, body 40 and tail 10 give y 130.
            canvas.translate(dx, smileY - bodyHeight - tailHeight);
            canvas.scale(tr, tr, bodyWidth * 0.5f, bodyHeight * 0.5f);

            // draw bubbleBody
            body.draw(canvas);

            // draw activeTail
            canvas.save();
            if (tailType != BUBBLE_TAIL_LEFT) {
                // The tail hangs below the body on the same side the bubble is aligned to.
                dx = bodyWidth - tailWidth;
            } else {
                dx = 0;
            }
            canvas.translate(dx, bodyHeight);
            tail.draw(canvas);
            canvas.restore();

            // draw text
            canvas.save();
            dx = 0;
            // Text is centred vertically in the body; the layout width equals the body width, so
            // ALIGN_CENTER centres it horizontally.
            int dy = (bodyHeight - layoutHeight) >> 1;
            canvas.translate(dx, dy);

            // Rendered only on the first draw after setText; later frames reuse the bitmap.
            if (textBitmap == null) {
                textBitmap = Bitmap.createBitmap(layoutWidth, layoutHeight, Bitmap.Config.ARGB_8888);
                final Canvas c1 = new Canvas(textBitmap);
                layout.draw(c1);
                c1.drawBitmap(textBitmap, 0, 0, null);
            }
            canvas.drawBitmap(textBitmap, 0, 0, paint);
            canvas.restore();

            canvas.restoreToCount(saveCount);
        }
    }

    private static void recycleBitmap(Bitmap bmp) {
        // Null and already recycled bitmaps are skipped, so setText and purge can call this
        // repeatedly.
        if (bmp != null && !bmp.isRecycled()) {
            bmp.recycle();
        }
    }

    public void setBubbleDrawables(Drawable body, Drawable tailLeft, Drawable tailRight,
                                   Drawable tailCenter) {
        bubbleBody = body;
        leftTail = tailLeft;
        rightTail = tailRight;
        centerTail = tailCenter;

        // Sizes the body in case text was set before the drawables; it does nothing while text is
        // null.
        getNormalizedTime();

        // Tails are drawn at their intrinsic size; a null tail is skipped here.
        if (tailLeft != null) {
            tailLeft.setBounds(0, 0, tailLeft.getIntrinsicWidth(),
                    tailLeft.getIntrinsicHeight());
        }
        if (tailRight != null) {
            tailRight.setBounds(0, 0, tailRight.getIntrinsicWidth(),
                    tailRight.getIntrinsicHeight());
        }
        if (tailCenter != null) {
            tailCenter.setBounds(0, 0, tailCenter.getIntrinsicWidth(),
                    tailCenter.getIntrinsicHeight());
        }
    }

    // 말풍선 몸체의 bounds를 텍스트에 맞춘 폭으로 지정한다.
    private void getNormalizedTime() {
        if (text != null && bubbleBody != null) {
            // mBubbleWidth comes from setText, so the body width follows the last text while its
            // height stays intrinsic.
            bubbleBody.setBounds(0, 0, mBubbleWidth, bubbleBody.getIntrinsicHeight());
        }
    }

    public static final int BUBBLE_TAIL_LEFT = 0; // normal state ==> draw to left direction
    public static final int BUBBLE_TAIL_CENTER = 1;
    public static final int BUBBLE_TAIL_RIGHT = 2; // reverse state ==> draw to right direction

    public void setBubbleTailType(int value) {
        tailType = value;

        Drawable tail;

        // Unknown values fall back to the right tail.
        switch (value) {
            case BUBBLE_TAIL_LEFT:
                tail = leftTail;
                break;
            case BUBBLE_TAIL_CENTER:
                tail = centerTail;
                break;
            case BUBBLE_TAIL_RIGHT:
            default:
                tail = rightTail;
                break;
        }

        activeTail = tail;
    }

    public void setText(String s) {
        text = s;

        // The paint is created once and reused for every later text.
        if (textPaint == null) {
            TextPaint tp = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            int color = 0x317F7B;
            int r = Color.red(color);
            int g = Color.green(color);
            int b = Color.blue(color);
            tp.setColor(Color.rgb(r, g, b));
            tp.setTextSize(textSize);
            tp.setTypeface(Typeface.create("Droid Sans", Typeface.BOLD));
            textPaint = tp;
        }

        textWidth = textPaint.measureText(text);
        // Example: 100px of text with 6px padding gives a bubble 112px wide.
        mBubbleWidth = (int) (textWidth + (bubblePadding * 2.0f));

        getNormalizedTime();

        Layout.Alignment align = Layout.Alignment.ALIGN_CENTER;

        DynamicLayout layout = new DynamicLayout(text, textPaint, mBubbleWidth, align, 1.0f, 0.0f, true);

        textLayout = layout;

        // The old bitmap holds the previous text, so it is freed and redrawn on the next frame.
        recycleBitmap(textBitmap);
        textBitmap = null;
    }

    /**
     * Frees the cached text bitmap; the next draw rebuilds it from the current layout.
     */
    public void purge() {
        recycleBitmap(textBitmap);
        textBitmap = null;
    }
}

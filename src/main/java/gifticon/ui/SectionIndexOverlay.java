package gifticon.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

/**
 * Fast-scroll index drawn over a ListView's right edge, with a large label for the touched
 * section. The host view must forward drawing, size changes and touches.
 */
public class SectionIndexOverlay {
    /** Pixel density unit */
    private float density, scaledDensity;

    /** Track (scrolling area) width */
    private float trackWidth;

    /** Inner padding of the overlay dialog */
    private float padding;

    /** Corner radius for the overlay dialog */
    private float cornerRadius;

    /** Size of the current view */
    private int viewWidth, viewHeight;

    /** State */
    private int state = 0;
    /**
     * Opacity from 0 to 1. It scales the track and index text. The centre label uses a fixed
     * alpha.
     */
    private float alpha;

    /** Overlay area dimension (track + padding) */
    private RectF overlayRect;

    /** Currently touched section index */
    private int currentSection = -1;

    /** Whether the current section overlay is being touched */
    private boolean dragging = false;

    /** ListView the overlay is associated with */
    private ListView listView = null;

    /** Indexer of sections contained in the target ListView */
    private SectionIndexer sectionIndexer = null;

    /** String array of Section labels */
    private String sections[] = null;

    // Creates a Handler object.
    private Handler animationHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // States: 0 hidden, 1 fading in, 2 visible, 3 fading out.
            switch (state) {
                case 1:
                    // State FADE_IN: Get more opaque
                    alpha += (1 - alpha) * .2;
                    if (alpha > .9) {
                        alpha = 1;
                        setState(2);
                    }

                    // The ListView must redraw for the new alpha to appear through drawOverlay.
                    listView.invalidate();
                    scheduleAnimation(10);
                    break;

                case 2:
                    // State VISIBLE: Start fading out after the delay
                    setState(3);
                    break;
                case 3:
                    // State FADE_OUT: Get more transparent
                    alpha -= alpha * .2;
                    if (alpha < .1) {
                        alpha = 0;
                        setState(0);
                    }

                    listView.invalidate();
                    // In state 0 this extra message matches no case, so the loop stops there.
                    scheduleAnimation(10);
                    break;
            }
        }
    };

    /**
     * Constructs an SectionIndexOverlay object for a ListView. The ListView must have a SectionIndexer adapter.
     * @param context
     * @param lv
     */
    public SectionIndexOverlay(Context context, ListView lv) {
        density = context.getResources().getDisplayMetrics().density;
        scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        listView = lv;
        setAdapter(listView.getAdapter());

        // Sizes are in dp. At density 2 the track is 40 px wide, with 20 px padding.
        trackWidth = 20 * density;
        padding = 10 * density;
        cornerRadius = 5 * density;
    }

    /**
     * Tests whether the specified point is inside the overlay area.
     * @param x
     * @param y
     * @return true if (x, y) is inside the track overlay, otherwise false
     */
    private boolean isInsideTrack(float x, float y) {
        // Only the left edge limits x, so the padding right of the track also counts. overlayRect
        // must already be set by onSizeChanged.
        if (x >= overlayRect.left && y >= overlayRect.top && y <= overlayRect.top + overlayRect.height()) {
            return true;
        }

        return false;
    }

    /**
     * Schedules the next animation step after the specified delay.
     */
    private void scheduleAnimation(long delay) {
        // Message 0 is the only step message. Removing it first keeps at most one step pending.
        animationHandler.removeMessages(0);
        animationHandler.sendEmptyMessageAtTime(0, SystemClock.uptimeMillis() + delay);
    }

    /**
     * Calculates the section index for the specified y position.
     * @param y
     * @return
     */
    private int getSectionForY(float y) {
        // Touches above or below the padded band clamp to the first or last section. Example:
        // height 420, padding 10 and 4 sections give 100 px each, so y = top + 10 + 250 gives
        // section 2.
        if (sections == null || sections.length == 0)   return 0;

        if (y < overlayRect.top + padding)  return 0;
        if (y >= overlayRect.top + overlayRect.height() - padding)  return sections.length - 1;

        return (int) ((y - overlayRect.top - padding) / ((overlayRect.height() - 2 * padding) / sections.length));
    }

    /**
     * Sets the state of the overlay and starts animation if necessary.
     * @param state
     */
    private void setState(int state) {
        // Values outside 0 to 3 are ignored.
        if (state < 0 || state > 3) return;

        this.state = state;

        switch (state) {
            case 0: animationHandler.removeMessages(0); break;
            // Fade-in starts fully transparent and at once. Fade-out starts fully opaque after a
            // 3000 ms wait.
            case 1: alpha = 0; scheduleAnimation(0); break;
            case 2: animationHandler.removeMessages(0); break;
            case 3: alpha = 1; scheduleAnimation(3000); break;
        }
    }

    /**
     * Draws the index track and current section indicator. If the user is dragging this index, also draw the current
     * section indicator ("Label").
     * @param canvas
     */
    public void drawOverlay(Canvas canvas) {
        // Nothing is drawn while hidden.
        if (state == 0) return;

        // Background rectangle
        Paint rectPaint = new Paint();
        rectPaint.setColor(0xFF000000);
        // At full opacity the background reaches alpha 64 of 255.
        rectPaint.setAlpha((int) (alpha * 64));
        rectPaint.setAntiAlias(true);
        canvas.drawRoundRect(overlayRect, 5 * density, 5 * density, rectPaint);

        // With no sections only the background is drawn.
        if (sections == null || sections.length <= 0)   return;

        if (currentSection >= 0) {
            // "Current section" popup square
            Paint currentPaint = new Paint();
            currentPaint.setColor(0xFF000000);
            // The label box uses a fixed alpha of 96 and does not follow the fade.
            currentPaint.setAlpha(96);
            currentPaint.setAntiAlias(true);
            currentPaint.setShadowLayer(3, 0, 0, Color.argb(64, 0, 0, 0));

            Paint previewTextPaint = new Paint();
            previewTextPaint.setColor(0xFFFFFFFF);
            previewTextPaint.setAntiAlias(true);
            previewTextPaint.setTextSize(50 * scaledDensity);

            float previewTextWidth = previewTextPaint.measureText(sections[currentSection]);
            // The label square's side is the text height plus two corner radii. It is centred in
            // the view.
            float previewSize = 2 * cornerRadius + previewTextPaint.descent() - previewTextPaint.ascent();
            RectF rect = new RectF((viewWidth - previewSize) / 2, (viewHeight - previewSize) / 2, (viewWidth - previewSize) / 2
                    + previewSize, (viewHeight - previewSize) / 2 + previewSize);

            canvas.drawRoundRect(rect, 5 * density, 5 * density, currentPaint);
            canvas.drawText(sections[currentSection], rect.left + (previewSize - previewTextWidth) / 2 - 1, rect.top + cornerRadius
                    - previewTextPaint.ascent() + 1, previewTextPaint);
        }

        // Draw Section index
        Paint textPaint = new Paint();
        textPaint.setColor(0xFFFFFFFF);
        textPaint.setAlpha((int) (alpha * 255));
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(12 * scaledDensity);

        // Each section gets an equal slice of the padded track, e.g. 400 px / 4 = 100 px.
        float singleIndexHeight = (overlayRect.height() - 2 * padding) / sections.length;
        // Centres the text in its slice. drawText takes a baseline, so the negative ascent is
        // subtracted.
        float topY = (singleIndexHeight - (textPaint.descent() - textPaint.ascent())) / 2;
        for (int i = 0; i < sections.length; i++) {
            float paddingLeft = (trackWidth - textPaint.measureText(sections[i])) / 2;
            canvas.drawText(sections[i], overlayRect.left + paddingLeft, overlayRect.top + padding + i * singleIndexHeight
                    + topY - textPaint.ascent(), textPaint);
        }
    }

    /**
     * Hides the overlay after scheduled delay (3 secs)
     */
    public void hideAfterDelay() {
        // Restarts the 3 s wait only from the visible state.
        if (state == 2) setState(3);
    }

    /**
     * Notify the view size changes
     * @param w
     * @param h
     * @param oldw
     * @param oldh
     */
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        viewWidth = w;
        viewHeight = h;
        // The track hugs the right edge, inset by padding on all sides.
        overlayRect = new RectF(viewWidth - padding - trackWidth, padding, viewWidth - padding, viewHeight - padding);
    }

    /**
     * Determines if the user's touch is on the overlay.
     * It handles true only if the current overlay is VISIBLE, intended for listeners to decide whether any further
     * event (scroll, etc.) should be processed or not.
     * @param ev
     * @return
     */
    public boolean onTouchEvent(MotionEvent ev) {
        // Returns true only for a down or move the track consumes. ACTION_UP is never consumed.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    dragging = false;
                    currentSection = -1;
                }
                if (state == 2) setState(3);
                return false;

            case MotionEvent.ACTION_DOWN:
                // A touch grabs the track in any state but hidden.
                if (state != 0 && isInsideTrack(ev.getX(), ev.getY())) {
                    // Switching to visible cancels any pending fade while dragging.
                    setState(2);
                    dragging = true;
                    currentSection = getSectionForY(ev.getY());
                    // Jumps the list to the first item of the touched section.
                    listView.setSelection(sectionIndexer.getPositionForSection(currentSection));
                    return true;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    if (isInsideTrack(ev.getX(), ev.getY())) {
                        currentSection = getSectionForY(ev.getY());
                        listView.setSelection(sectionIndexer.getPositionForSection(currentSection));
                    }

                    // Once dragging, moves outside the track are still consumed but leave the
                    // section unchanged.
                    return true;
                }
                break;
        }

        return false;
    }

    /**
     * Sets the specified adapter to be used with the overlay index. If the adapter is a {@link SectionIndexer},
     * fetches the section list from it.
     * @param adapter adapter implementing the {@link SectionIndexer} interface.
     * @see ListView#setAdapter
     */
    public void setAdapter(Adapter adapter) {
        // A non-indexer adapter leaves the previous indexer and sections in place.
        if (adapter instanceof SectionIndexer) {
            sectionIndexer = (SectionIndexer) adapter;
            // getSections must return a String[]. Any other array type makes this cast throw
            // ClassCastException.
            sections = (String[]) sectionIndexer.getSections();
        }
    }

    /**
     * Shows the overlay on the track.
     */
    public void show() {
        // From hidden this starts the fade-in. During fade-out it returns to full opacity and
        // restarts the 3 s wait. In the other states it does nothing.
        if (state == 0) setState(1);
        else if (state == 3) setState(3);
    }
}

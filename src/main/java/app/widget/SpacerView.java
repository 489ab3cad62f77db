/*
 * An empty view that only takes up layout space. Both shorter constructors chain to the
 * three-argument one, which hides a VISIBLE view, and draw does nothing. onMeasure sizes each axis
 * from the suggested minimum, limited by the parent's measure spec.
 */
package app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

public class SpacerView extends View {


    public SpacerView(Context context) {
        this(context, null);
    }

    public SpacerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpacerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Only VISIBLE is changed, so a view set to GONE by its attributes stays GONE and takes no
        // space, while INVISIBLE still keeps its space.
        if (getVisibility() == VISIBLE) {
            setVisibility(INVISIBLE);
        }
    }

    // We don't want to draw anything
    @Override
    public void draw(Canvas canvas) {

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(
                measureDimension(getSuggestedMinimumWidth(), widthMeasureSpec),
                measureDimension(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    private static int measureDimension(int size, int measureSpec) {
        final int result;
        final int specMode = MeasureSpec.getMode(measureSpec);
        final int specSize = MeasureSpec.getSize(measureSpec);
        switch (specMode) {
            // AT_MOST caps the minimum at the space offered, e.g. a minimum of 50 with a spec size
            // of 30 gives 30.
            case MeasureSpec.AT_MOST:
                result = Math.min(size, specSize);
                break;
            case MeasureSpec.EXACTLY:
                result = specSize;
                break;
            // UNSPECIFIED and any other mode fall back to the suggested minimum size.
            case MeasureSpec.UNSPECIFIED:
            default:
                result = size;
                break;
        }
        return result;
    }

}

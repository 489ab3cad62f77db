package filters;

import android.text.InputFilter;
import android.text.Spanned;

import app.view.RangeCallback;

/**
 * 숫자 범위 필터
 */
public class RangeInputFilter implements InputFilter {
    private RangeCallback listener;
    private final int zeroValue = 0;
    private final int oneValue = 1;
    /**
     * 숫자 범위
     */
    private int min, max;

    /**
     * 생성자
     *
     * @param min 최소값
     * @param max 최대값
     */
    public RangeInputFilter(int min, int max) {
        this.min = min;
        this.max = max;
    }

    // 1 미만이면 0, 그 외에는 1
    private int classify(int value){
        if(oneValue > value){
            return zeroValue;
        }else{
            return oneValue;
        }
    }

    /**
     * 범위에 포함되는지 여부
     */
    private boolean isInRange(int a, int b, int c) {
        // Bounds may come in either order: with a=10, b=1, the value 5 is in range.
        return b > a ? c >= a && c <= b : c >= b && c <= a;
    }

    /**
     * Set callback
     */
    public void setListener(RangeCallback listener) {
        this.listener = listener;
    }

    /**
     * Override {@link InputFilter#filter(CharSequence, int, int, Spanned, int, int)}
     */
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        try {
            // Existing text with the new characters put in place of the edited span, e.g. "12" with
            // "3" appended parses as 123; an emptied field passes, non-digit text throws.
            String text = dest.subSequence(0, dstart).toString()
                    + source.subSequence(start, end).toString()
                    + dest.subSequence(dend, dest.length()).toString();
            if (text.length() == 0) {
                return null;
            }
            int input = Integer.parseInt(text);
            if (input > 999) {
                return "";
            }
            if (isInRange(min, max, input)) {
                return null;
            }
            // Out of range with a listener set: report 0 or 1 and keep the input anyway. Without a
            // listener, fall through and drop it.
            if (listener != null) {
                listener.onResult(classify(input));
                return null;
            }
        } catch (NumberFormatException e) {
            if (listener != null) {
                listener.onError();
            }
        }

        return "";
    }
}

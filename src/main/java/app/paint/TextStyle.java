/*
 * Holds a font family, Typeface style flags and a text size, and writes them into a Paint. The
 * size goes in as pixels, and the typeface is built from family and style.
 */
package app.paint;

import android.graphics.Paint;
import android.graphics.Typeface;

public class TextStyle {

    private String family;
    private int style;
    private int size;

    public TextStyle(String family, int style, int size) {
        this.family = family;
        this.style = style;
        this.size = size;
    }

    public void applyTo(Paint paint) {
        paint.setTextSize(size);
        paint.setTypeface(Typeface.create(family, style));
    }

    @Override
    public String toString() {
        return "name: " + family + "; size: " + size + "; style: " + style;
    }
}

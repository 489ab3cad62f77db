/*
 * Wraps one packed ARGB color value and applies it to Android Paint objects. A set of shared
 * instances provides named colors, built either from full ARGB literals or from opaque RGB
 * components.
 */
package app.paint;

import android.graphics.Color;
import android.graphics.Paint;

/**
 * 그리기 색상
 */
public class PaintColor {
    /**
     * These constants are given as 0xAARRGGBB literals with alpha FF, so they are fully opaque.
     */
    public static PaintColor BLACK = new PaintColor(0xFF000000);
    public static PaintColor GRAY = new PaintColor(0xFF888888);
    public static PaintColor LIGHT_GRAY = new PaintColor(0xFFCCCCCC);
    public static PaintColor DARK_GRAY = new PaintColor(0xFF444444);
    public static PaintColor WHITE = new PaintColor(0xFFFFFFFF);
    public static PaintColor BLUE = new PaintColor(0xFF0000FF);
    public static PaintColor YELLOW = new PaintColor(0xFFFFFF00);
    public static PaintColor GREEN = new PaintColor(0xFF00FF00);
    /**
     * Three-argument constructors go through Color.rgb, which fixes alpha at 255, so PALE_RED_TINT
     * holds 0xFFFFAFAF.
     */
    public static PaintColor PALE_RED_TINT = new PaintColor(255, 175, 175);
    public static PaintColor RED = new PaintColor(0xFFFF0000);
    public static PaintColor AMBER = new PaintColor(255, 200, 0);

    public static final PaintColor MAROON = new PaintColor(128, 0, 0);
    public static final PaintColor DARK_RED = new PaintColor(192, 0, 0);
    public static final PaintColor LIGHT_RED = new PaintColor(255, 64, 64);
    public static final PaintColor PALE_RED = new PaintColor(255, 128, 128);

    public static final PaintColor OLIVE = new PaintColor(128, 128, 0);
    public static final PaintColor DARK_YELLOW = new PaintColor(192, 192, 0);
    public static final PaintColor LIGHT_YELLOW = new PaintColor(255, 255, 64);
    public static final PaintColor PALE_YELLOW = new PaintColor(255, 255, 128);

    public static final PaintColor DARK_GREEN = new PaintColor(0, 128, 0);
    public static final PaintColor MID_GREEN= new PaintColor(0, 192, 0);
    public static final PaintColor LIGHT_GREEN = new PaintColor(64, 255, 64);
    public static final PaintColor PALE_GREEN = new PaintColor(128, 255, 128);

    public static final PaintColor TEAL = new PaintColor(0, 128, 128);
    public static final PaintColor DARK_CYAN = new PaintColor(0, 192, 192);
    public static final PaintColor LIGHT_CYAN = new PaintColor(64, 255, 255);
    public static final PaintColor PALE_CYAN = new PaintColor(128, 255, 255);

    public static final PaintColor NAVY = new PaintColor(0, 0, 128);
    public static final PaintColor DARK_BLUE = new PaintColor(0, 0, 192);
    public static final PaintColor LIGHT_BLUE = new PaintColor(64, 64, 255);
    public static final PaintColor PALE_BLUE = new PaintColor(128, 128, 255);

    public static final PaintColor PURPLE = new PaintColor(128, 0, 128);
    public static final PaintColor DARK_MAGENTA = new PaintColor(192, 0, 192);
    public static final PaintColor LIGHT_MAGENTA = new PaintColor(255, 64, 255);
    public static final PaintColor PALE_MAGENTA = new PaintColor(255, 128, 255);

    /**
     * Packed with alpha in the top byte, then red, green and blue; the Color channel helpers read
     * each part back out.
     */
    private int argb;

    /**
     * Stored as given, so a literal without the top byte set, such as 0x00FF0000, is fully
     * transparent.
     */
    public PaintColor(int argb) {
        this.argb = argb;
    }

    public PaintColor(int r, int g, int b) {
        this.argb = Color.rgb(r, g, b);
    }


    public static void applyColor(PaintColor color, Paint paint) {
        // A null color leaves the paint untouched instead of failing.
        if (color == null) return;
        color.applyToPaint(paint);
    }

    public int alpha() {
        return Color.alpha(argb);
    }

    public void applyToPaint(Paint paint) {
        // The shader is cleared first because a paint with a shader draws the shader rather than
        // the flat color. This changes the caller's paint in place.
        paint.setShader(null);
        paint.setColor(argb);
    }

    @Override
    public String toString() {
        // Alpha is printed last; RED prints "r: 255, g: 0, b:0, alpha:255".
        return "AndroidColor color: r: " +  Color.red(argb) +", g: " + Color.green(argb) +", b:" + Color.blue(argb) + ", alpha:" + alpha();
    }
}

/*
 * RangeInputFilter calls onResult with 0 or 1, and onError when the text does not parse.
 */
package app.view;

public interface RangeCallback {
    void onResult(int value);
    void onError();
}

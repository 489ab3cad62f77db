package filters;

import static org.junit.Assert.assertEquals;

import android.text.InputFilter;
import android.widget.EditText;

import app.view.RangeCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RangeInputFilterTest {

    private final List<String> reports = new ArrayList<String>();

    /** The order-quantity box as WebContentFragment sets it up: "1", then the filter from 1 to max. */
    private EditText quantityBox(int max, boolean listening) {
        EditText box = new EditText(RuntimeEnvironment.getApplication());
        box.setText("1");
        RangeInputFilter filter = new RangeInputFilter(1, max);
        if (listening) {
            filter.setListener(new RangeCallback() {
                public void onResult(int value) { reports.add("range " + value); }
                public void onError() { reports.add("error"); }
            });
        }
        box.setFilters(new InputFilter[] { filter });
        return box;
    }

    @Test
    public void withoutListenerOnlyNumbersInRangeAreTyped() {
        EditText box = quantityBox(20, false);
        box.append("5");
        box.append("0");
        box.append("x");
        assertEquals("15", box.getText().toString());
    }

    @Test
    public void withListenerOutOfRangeIsReportedAndKeptButNonNumbersAndFourDigitsAreDropped() {
        EditText box = quantityBox(5, true);
        box.append("2");
        box.append("34");
        box.append("x");
        assertEquals("12", box.getText().toString());
        box.setText("0");
        assertEquals("0", box.getText().toString());
        assertEquals("[range 1, error, range 0]", reports.toString());
    }
}

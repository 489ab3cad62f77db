/*
 * Runs a phone-number lookup against a test contacts provider: PhoneBook is registered under the
 * contacts authority, two numbers are passed with a main-looper handler, and the test waits for a
 * posted message before checking its arg1 and the contacts it carries.
 */
package thread.pool;

import static org.junit.Assert.assertEquals;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.ContactsContract;

import com.brarono.gifticon.ContactListActivityTest;
import com.brarono.gifticon.MainActivityTest;
import com.brarono.gifticon.util.BooleanUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TaskRunnerTest {

    @Test
    public void contactLookupRunsOnThePoolAndPostsTheFriendsFound() throws Exception {
        Robolectric.setupContentProvider(ContactListActivityTest.PhoneBook.class, ContactsContract.AUTHORITY);
        final List<Message> posted = new ArrayList<Message>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            // The looper recycles a message once handleMessage returns, so a copy is kept instead
            // of the original.
            public void handleMessage(Message msg) { posted.add(Message.obtain(msg)); }
        };

        BooleanUtil.findFriendNamesByPhoneNo(RuntimeEnvironment.getApplication(),
                Arrays.asList("01098765432", "01055554444"), handler);
        // The assertions read posted.get(0), so they must wait until the handler has stored at
        // least one message.
        MainActivityTest.waitUntil(() -> !posted.isEmpty());

        assertEquals(9001, posted.get(0).arg1);
        // The expected list holds only the first number's contact, so the second number must match
        // nothing.
        assertEquals("[ContactItemDto [contactId=1, birthday=0, name=김철수, phoneNo=01098765432]]", posted.get(0).obj.toString());
    }
}

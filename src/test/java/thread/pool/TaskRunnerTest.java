package thread.pool;

import static org.junit.Assert.assertEquals;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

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

    /** The phone's contacts: two people, one of them twice. */
    public static class Contacts extends ContentProvider {
        public boolean onCreate() { return true; }
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[] { Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.NUMBER });
            c.addRow(new Object[] { 1L, "김철수", "010-9876-5432" });
            c.addRow(new Object[] { 1L, "김철수", "01098765432" });
            c.addRow(new Object[] { 2L, "이영희", "010-5555-4444" });
            return c;
        }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void contactLookupRunsOnThePoolAndPostsTheFriendsFound() throws Exception {
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        final List<Message> posted = new ArrayList<Message>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message msg) { posted.add(Message.obtain(msg)); }
        };

        BooleanUtil.findFriendNamesByPhoneNo2(RuntimeEnvironment.getApplication(),
                Arrays.asList("01098765432", "01011112222"), handler);
        MainActivityTest.waitUntil(() -> !posted.isEmpty());

        assertEquals(9001, posted.get(0).arg1);
        assertEquals("[ContactItemDto [contactId=1, birthday=0, name=김철수, phoneNo=01098765432]]", posted.get(0).obj.toString());
    }
}

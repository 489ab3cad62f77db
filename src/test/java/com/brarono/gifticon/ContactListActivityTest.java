/*
 * Robolectric tests of the contact picker. A PhoneBook provider registered under the contacts
 * authority feeds the phone tab, and GifticonServer feeds the recent tab. Each test finds a tab's
 * list fragment, chooses rows by position and reads the checkedItems string returned by the
 * register button. The expected results show that a contact's repeated number is listed once with
 * digits only, that a search clears earlier choices, that quotes come back escaped, and that
 * choice mode 1 keeps every choice while mode 0 keeps only the last.
 */
package com.brarono.gifticon;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.webkit.CookieManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;

import androidx.fragment.app.Fragment;

import com.brarono.gifticon.dto.ContactItemDto;
import com.brarono.gifticon.util.UrlUtil;
import com.brarono.gifticon.widget.AbstractPhoneBookFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

import standin.GifticonServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ContactListActivityTest.RealTabHost.class, ContactListActivityTest.RealTabSpec.class})
public class ContactListActivityTest {

    /** Robolectric's own TabHost and TabSpec shadows add no tab views: the real ones run instead. */
    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    /**
     * The phone book: answers the Phone query with the test's entries, 김철수's number twice in two spellings, and the
     * test's other contact when it has one.
     */
    public static class PhoneBook extends ContentProvider {
        /**
         * Null leaves the fourth contact out; open sets it on the registered instance before the
         * activity queries.
         */
        String otherName;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Any other URI gets no cursor, so only the Phone query has rows.
            if (!ContactsContract.CommonDataKinds.Phone.CONTENT_URI.equals(uri)) return null;
            MatrixCursor cursor = new MatrixCursor(new String[]{"contact_id", "display_name", "data1"});
            // Rows 1 and 2 share contact_id 1 and the same digits, 010-9876-5432 and 01098765432,
            // and the list is expected to show them as one entry.
            cursor.addRow(new Object[]{1L, "김철수", "010-9876-5432"});
            cursor.addRow(new Object[]{1L, "김철수", "01098765432"});
            cursor.addRow(new Object[]{2L, "박영수", "010 1111 2222"});
            cursor.addRow(new Object[]{3L, "회사", "02-123-4567"});
            if (otherName != null) cursor.addRow(new Object[]{4L, otherName, "010-3333-4444"});
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] selectionArgs) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) { return 0; }
    }

    private static ContactListActivity open(int choiceMode) {
        return open(choiceMode, null);
    }

    private static ContactListActivity open(int choiceMode, String otherName) {
        // setupContentProvider creates and registers the provider and returns it, so otherName is
        // set before the activity exists and queries it.
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY).otherName = otherName;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContactListActivity.class).putExtra("choice_mode", choiceMode);
        return Robolectric.buildActivity(ContactListActivity.class, intent).setup().get();
    }

    /** The list of the current tab, once its contacts have arrived. */
    private static ListView list(ContactListActivity activity, String tab, String name) {
        // A one-element array lets the polling lambda hand the fragment out, since a lambda can
        // only capture effectively final locals.
        AbstractPhoneBookFragment[] list = new AbstractPhoneBookFragment[1];
        MainActivityTest.waitUntil(() -> {
            Fragment tabFragment = activity.getSupportFragmentManager().findFragmentByTag(tab);
            // Either lookup can be null until the tab and its child fragment are attached, hence
            // the null checks inside the poll.
            list[0] = tabFragment == null ? null : (AbstractPhoneBookFragment) tabFragment.getChildFragmentManager().findFragmentByTag(name);
            return list[0] != null && list[0].getListAdapter() != null;
        });
        return list[0].getListView();
    }

    private static void choose(ListView list, int position) {
        // The row view is built fresh from the adapter, and the position also serves as the row
        // id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private static String register(Activity activity) {
        activity.findViewById(R.id.btnRegister).performClick();
        // Any result code other than RESULT_OK fails the test here, before the extra is read.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return shadowOf(activity).getResultIntent().getStringExtra("checkedItems");
    }

    @Test
    public void chosungSearchThenChoiceReturnsTheChosenNumber() throws Exception {
        ContactListActivity activity = open(1);
        ListView list = list(activity, "tab1", "phoneBook");
        // 02-... is no mobile number
        assertEquals(2, list.getAdapter().getCount());

        ((EditText) activity.findViewById(R.id.search_text)).setText("ㅂㅇ");
        // ㅂㅇ matches by initial consonants: of the two listed names, only one starts its first two
        // syllables with ㅂ and ㅇ.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("박영수", ((ContactItemDto) list.getAdapter().getItem(0)).receiverName);
        choose(list, 0);

        // The number 010 1111 2222 comes back with its spaces removed.
        assertEquals("[{'name':'박영수', 'mdn':'01011112222'}]", register(activity));
    }

    @Test
    public void aSearchDropsTheChoiceMadeBeforeIt() throws Exception {
        ContactListActivity activity = open(1);
        ListView list = list(activity, "tab1", "phoneBook");
        choose(list, 0);

        ((EditText) activity.findViewById(R.id.search_text)).setText("ㅂㅇ");
        assertEquals("박영수", ((ContactItemDto) list.getAdapter().getItem(0)).receiverName);

        // The choice made before the search is gone, so an empty list is returned.
        assertEquals("[]", register(activity));
    }

    @Test
    public void aSearchFindsTheNameAfterAFalseStartAndItComesBackEscaped() throws Exception {
        ContactListActivity activity = open(1, "Anna O'Neil");
        ListView list = list(activity, "tab1", "phoneBook");

        ((EditText) activity.findViewById(R.id.search_text)).setText("na");
        // In Anna, na starts only at index 2; the n at index 1 is followed by another n, so a
        // match must restart there rather than give up.
        assertEquals(1, list.getAdapter().getCount());
        choose(list, 0);

        // The apostrophe comes back preceded by a backslash, because the result wraps each value
        // in single quotes.
        assertEquals("[{'name':'Anna O\\'Neil', 'mdn':'01033334444'}]", register(activity));
    }

    @Test
    public void multipleChoiceReturnsAllAndSingleChoiceTheLast() throws Exception {
        ContactListActivity activity = open(1);
        ListView list = list(activity, "tab1", "phoneBook");
        choose(list, 0);
        choose(list, 1);
        // Mode 1 returns both chosen rows in list order.
        assertEquals("[{'name':'김철수', 'mdn':'01098765432'}, {'name':'박영수', 'mdn':'01011112222'}]", register(activity));

        activity = open(0);
        list = list(activity, "tab1", "phoneBook");
        choose(list, 0);
        choose(list, 1);
        // Mode 0 keeps only the later of the two choices.
        assertEquals("[{'name':'박영수', 'mdn':'01011112222'}]", register(activity));
    }

    @Test
    public void recentTabListsTheReceiversDecodedFromTheServer() throws Exception {
        GifticonServer.ensureStarted().reset();
        // The cookie is set for the base URL the app itself uses, so the recent tab's request
        // carries it.
        CookieManager.getInstance().setCookie(UrlUtil.getInstance().getBaseUrl(), "gifticonck=CK-HONG-1001");
        ContactListActivity activity = open(1);
        ((TabHost) activity.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        // Tab index 1 is the tab tagged tab2, whose list fragment is recentReceiver.
        ListView list = list(activity, "tab2", "recentReceiver");

        assertEquals(2, list.getAdapter().getCount());
        assertEquals("김철수", ((ContactItemDto) list.getAdapter().getItem(0)).receiverName);
        // Row 1 returns the server's second receiver, with its number in digits only.
        choose(list, 1);
        assertEquals("[{'name':'이영희', 'mdn':'01055554444'}]", register(activity));
    }
}

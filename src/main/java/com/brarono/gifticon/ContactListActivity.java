/*
 * Contact picker with two tabs in a FragmentTabHost. Both tabs are registered as
 * ContactListTabFragment, which asks createTabFragment for its content: the phone book on the
 * first tab and recent receivers on the other. Both use the choice_mode extra. The content
 * fragments report back through PhoneBookCallbacks. updateCount forwards counts to the current
 * tab, onContactsSelected returns the selection as a JSON array string with RESULT_OK, and onDone
 * or the close button cancels. Tab colors are set once at start and again on every tab change,
 * which also hides the keyboard.
 */
package com.brarono.gifticon;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTabHost;

import com.brarono.gifticon.dto.ContactItemDto;
import com.brarono.gifticon.util.BooleanUtil;
import com.brarono.gifticon.widget.AbstractPhoneBookFragment;
import com.brarono.gifticon.widget.ContactListTabFragment;
import com.brarono.gifticon.widget.PhoneBookFragment;
import com.brarono.gifticon.widget.RecentReceiverFragment;

import java.util.List;

public class ContactListActivity extends BaseActivity implements ContactListTabFragment.TabFragmentProvider, AbstractPhoneBookFragment.PhoneBookCallbacks {

    private FragmentTabHost tabHost;
    /**
     * Taken from the "choice_mode" extra in onCreate. It stays 1 when there is no intent or no
     * extra, and is passed to every content fragment.
     */
    private int choiceMode = 1;

    private ContactListTabFragment getCurrentListFragment(){
        // FragmentTabHost tags each tab's fragment with the tab's tag, so this finds the fragment
        // of the selected tab.
        return (ContactListTabFragment) getSupportFragmentManager().findFragmentByTag(tabHost.getCurrentTabTag());
    }

    @Override
    public void updateCount(int count, int limit) {
        getCurrentListFragment().setCountText(count, limit);
    }

    @Override
    public void onDone() {
        // Cancels but still returns the launching intent unchanged.
        setResult(RESULT_CANCELED, getIntent());
        finish();
    }

    /**
     * Each contact's toJsonString is joined with ", " inside brackets. For example, two contacts
     * give "[a, b]", and an empty list gives "[]".
     */
    private StringBuffer buildCheckedItemsJson(List<ContactItemDto> contactItemDtos){
        StringBuffer abList = new StringBuffer();
        abList.append("[");
        if (contactItemDtos.size() > 0){
            abList.append(contactItemDtos.get(0).toJsonString());
        }
        for (int i=1;i<contactItemDtos.size();i++){
            abList.append(", " + contactItemDtos.get(i).toJsonString());
        }
        abList.append("]");
        return abList;
    }

    @Override
    public void onContactsSelected(List<ContactItemDto> checkedItems) {
        StringBuffer abList = buildCheckedItemsJson(checkedItems);
        // The JSON goes into the launching intent, so any extras the caller sent come back with
        // it.
        Intent intent = getIntent();
        intent.putExtra("checkedItems",abList.toString());
        setResult(RESULT_OK, intent);
        finish();
    }

    private void styleTabs(){
        TabWidget tabWidget = tabHost.getTabWidget();
        for (int i=0;i<tabWidget.getChildCount();i++){
            View tab = tabWidget.getChildAt(i);
            TextView tabTextView = tab.findViewById(android.R.id.title);
            // Tabs without a standard title view are left unstyled.
            if (tabTextView == null){
                continue;
            }
            tabTextView.setTextSize(18);
            tabTextView.setTypeface(null, Typeface.BOLD);
            tab.setBackgroundResource(R.drawable.contact_list_tab_background);
        }
    }

    private void setupHeader() {
        TextView headerText = findViewById(R.id.header_text);
        ImageView closeBtn = findViewById(R.id.header_close_button);

        headerText.setText(R.string.receiver_select);

        closeBtn.setVisibility(View.VISIBLE);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDone();
            }
        });
    }

    /**
     * Only tab indexes 0 and 1 are read. The tab whose id matches is shown in #f45156 and the
     * other in #222222.
     */
    private void updateTabColors(String tabId) {
        TabWidget tabWidget = tabHost.getTabWidget();

        TextView firstTabTitle = tabWidget.getChildAt(0).findViewById(android.R.id.title);
        TextView secondTabTitle = tabWidget.getChildAt(1).findViewById(android.R.id.title);

        firstTabTitle.setTextColor("tab1".equals(tabId) ? Color.parseColor("#f45156") : Color.parseColor("#222222"));
        secondTabTitle.setTextColor("tab2".equals(tabId) ? Color.parseColor("#f45156") : Color.parseColor("#222222"));

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);

        setContentView(R.layout.activity_contact_list);
        BooleanUtil.setEdgeToEdge(this, findViewById(R.id.root_content_view));
        Intent intent = getIntent();
        if (intent != null){
            choiceMode = intent.getIntExtra("choice_mode", 1);
        }

        setupHeader();

        tabHost = (FragmentTabHost)findViewById(android.R.id.tabhost);
        tabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);

        tabHost.addTab(tabHost.newTabSpec("tab1").setIndicator(getString(R.string.tab1)),
                ContactListTabFragment.class, null);
        tabHost.addTab(tabHost.newTabSpec("tab2").setIndicator(getString(R.string.rear_order_tab)),
                ContactListTabFragment.class, null);

        styleTabs();
        // The change listener is attached afterwards, so the first tab's colors are set here
        // directly.
        updateTabColors("tab1");

        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                updateTabColors(tabId);

                // Hides the soft keyboard when switching tabs, so input from one tab does not stay
                // open over the other.
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(tabHost.getApplicationWindowToken(), 0);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public Fragment createTabFragment() {
        Bundle args = new Bundle();

        AbstractPhoneBookFragment fragment = null;

        if (tabHost.getCurrentTab() == 0){
            fragment = new PhoneBookFragment();
            fragment.setChoiceMode(choiceMode);
            args.putString("name", "phoneBook");
        } else {
            fragment = new RecentReceiverFragment();
            fragment.setChoiceMode(choiceMode);
            args.putString("name", "recentReceiver");
        }

        fragment.setArguments(args);

        return fragment;
    }
}

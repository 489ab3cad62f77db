/*
 * Hosts a search box, a count line and one child list fragment that the host activity creates
 * through TabFragmentProvider. The child's tag comes from its own arguments and is kept in the
 * saved state, so after recreation the existing child is found again instead of a second one being
 * added. Each edit of the search box is forwarded to the child's filterContacts.
 */
package com.brarono.gifticon.widget;

import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.brarono.gifticon.R;

import app.log.DebugLog;

public class ContactListTabFragment extends Fragment {
    private static final String TAG = ContactListTabFragment.class.getSimpleName();
    private static final String STATE_FRAGMENT_TAG = "fragment_tag";
    private EditText searchInput;
    private TextView countText;
    private String fragmentTag;

    public void setCountText(int countValue, int countTotal) {
        // Only valid after onCreateView has set countText; the string resource is formatted with
        // the two counts and then read as HTML.
        countText.setText(Html.fromHtml(getString(2131624007, countValue, countTotal)));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A tag already held in the field takes precedence over the saved one.
        if (fragmentTag == null && savedInstanceState != null) {
            fragmentTag = savedInstanceState.getString(STATE_FRAGMENT_TAG);
        }
        FragmentManager fm = getChildFragmentManager();
        Fragment abstractPhoneBook = null;
        // A new child is added only when no tag is known or no fragment exists under it. Its tag
        // is read from the child's "name" argument, so the provider must supply arguments.
        if (fragmentTag == null || fm.findFragmentByTag(fragmentTag) == null) {
            abstractPhoneBook = ((TabFragmentProvider) getActivity()).createTabFragment();
            fragmentTag = abstractPhoneBook.getArguments().getString("name");
            fm.beginTransaction().add(R.id.tab_list_frame, abstractPhoneBook, fragmentTag).commit();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(STATE_FRAGMENT_TAG, fragmentTag);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View resultView = inflater.inflate(2131492927, container, false);
        searchInput = (EditText) resultView.findViewById(R.id.search_text);
        countText = (TextView) resultView.findViewById(R.id.count_layout);
        searchInput.clearFocus();
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                DebugLog.logVerbose(TAG + " afterTextChanged()");
                String condition = searchInput.getText().toString();
                // The child is looked up on every edit and cast to AbstractPhoneBookFragment;
                // edits made before it is added are ignored.
                AbstractPhoneBookFragment absFragment = (AbstractPhoneBookFragment) getChildFragmentManager().findFragmentByTag(fragmentTag);
                if (absFragment == null) {
                    return;
                }
                absFragment.filterContacts(condition);
            }
        });
        return resultView;
    }

    public interface TabFragmentProvider {
        Fragment createTabFragment();
    }
}//end of class ContactListTabFragment.

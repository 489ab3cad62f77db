/*
 * Contact-picker list fragment fed by one of two sources: a server call for recent receivers,
 * whose numbers and names are decrypted, or a loader whose result a subclass converts through
 * extractContacts. The first data to arrive builds the single ContactAdapter, which keeps the full
 * list plus a copy narrowed by initial-consonant search. After each load, click and filter, the
 * host activity, cast to PhoneBookCallbacks, receives checked and total counts; it also receives
 * the done and register button actions.
 */
package com.brarono.gifticon.widget;

import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.fragment.app.ListFragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import app.log.DebugLog;

import com.brarono.gifticon.R;
import com.brarono.gifticon.dto.ContactItemDto;
import com.brarono.gifticon.network.response.BaseRes;
import com.brarono.gifticon.network.response.RecentReceiversRes;
import com.brarono.gifticon.util.AesCrypto;
import com.brarono.gifticon.util.SendRequestUtil;
import com.brarono.gifticon.util.HangulUtils;
import com.brarono.gifticon.util.ImageUtils;
import com.brarono.gifticon.util.StringUtils;
import com.brarono.gifticon.util.UrlUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public abstract class AbstractPhoneBookFragment<T> extends ListFragment
        implements LoaderManager.LoaderCallbacks<T> {

    /**
     * Implemented by the host activity; getActivity() is cast to this type unchecked, so any other
     * host throws ClassCastException.
     */
    public interface PhoneBookCallbacks {
        void updateCount(int countChecked, int countTotal);

        void onDone();

        void onContactsSelected(List<ContactItemDto> selectedContacts);
    }

    /**
     * 0 selects single choice, any other value multiple choice; it is read in onActivityCreated,
     * so setChoiceMode must be called before then.
     */
    protected int choiceMode;
    private ViewGroup buttonContainer;

    /**
     * Done forwards straight to the activity; register passes the checked rows of the currently
     * filtered list.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View view) {
            PhoneBookCallbacks callbacks = (PhoneBookCallbacks) getActivity();
            switch (view.getId()) {
                case R.id.btnDone:
                    callbacks.onDone();
                    break;

                case R.id.btnRegister:
                    callbacks.onContactsSelected(getSelectedContacts());
                    break;
            }
        }
    };

    /**
     * Null until the first data arrives and never replaced afterwards; list clicks and selection
     * lookups dereference it without a null check.
     */
    protected ContactAdapter adapter;

    public static int countChecked(ListView listView) {
        return listView.getCheckedItemCount();
    }

    private void loadRecentReceivers() {
        String url = UrlUtil.addGifticonUrlPrefixSsl("mygifticon/present/recentReceiverList.do");
        SendRequestUtil.getInstance().requestData(getActivity(), url, null, RecentReceiversRes.class,
                new SendRequestUtil.IResponseListener() {
                    @Override
                    public void onResponse(BaseRes result) {
                        RecentReceiversRes res = (RecentReceiversRes) result;
                        for (ContactItemDto item : res.items) {
                            try {
                                // The number and then the name are replaced in place by decoded
                                // values; a failure is only printed, leaving fields not yet
                                // replaced as received, and the item stays listed.
                                item.receiverMdn = AesCrypto.transformWithBuildKey(getContext(), "DECODE", item.receiverMdn);
                                item.receiverName = AesCrypto.transformWithBuildKey(getContext(), "DECODE", item.receiverName);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Built only while attached, since the activity supplies the Context, and
                        // only once.
                        if(adapter == null && getActivity() != null) {
                            adapter = new ContactAdapter(getActivity(), res.items);
                            setListAdapter(adapter);
                        }
                        updateSelectionCount();
                    }
                });
    }

    private void updateSelectionCount() {
        // Skipped while detached or without a list view, when there is nothing to count or notify.
        if (getActivity() == null || getView() == null) return;

        PhoneBookCallbacks callbacks = (PhoneBookCallbacks) getActivity();
        callbacks.updateCount(countChecked(getListView())
                , adapter.getCount());
    }

    /**
     * A reload after the adapter exists only refreshes the count; the new data is not shown.
     */
    @Override
    public void onLoadFinished(Loader<T> loader, T data) {
        DebugLog.logVerbose("AbstractPhoneBookFragment onLoadFinished():" + data);
        if (adapter == null) {
            adapter = new ContactAdapter(getActivity(), extractContacts(data));
            setListAdapter(adapter);
        }
        updateSelectionCount();
    }

    @Override
    public void onLoaderReset(Loader<T> loader) {

    }

    /**
     * Converts the loader result into the ContactItemDto list handed to ContactAdapter; the raw
     * List goes unchecked into its typed constructor.
     */
    protected abstract List extractContacts(T data);

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = v.findViewById(R.id.check);
            item.setVisibility(l.isItemChecked(i) ? View.VISIBLE : View.GONE);
        }
        // Rebinding the visible rows lets getView set each check mark from the list's checked
        // state.
        adapter.notifyDataSetChanged();
        updateSelectionCount();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        DebugLog.logVerbose("AbstractPhoneBookFragment onActivityCreated()");
        super.onActivityCreated(savedInstanceState);
        // The layout's list view must be an IndexableListView, or this cast throws.
        IndexableListView listView = (IndexableListView) getListView();
        listView.setFastScrollEnabled(true);
        if (choiceMode == 0) {
            listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        } else {
            listView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
        }

        // init load data
        if(isRecentReceiverMode()) {
            loadRecentReceivers();
        } else {
            // Loader id 0 with this fragment as callbacks; onCreateLoader is not defined here, so
            // each subclass supplies it.
            getLoaderManager().initLoader(0, null, this);
        }
    }

    /**
     * The inflated layout must hold requestButtons containing btnDone and btnRegister; both share
     * clickListener.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_phone_list_layout, container, false);
        buttonContainer = (ViewGroup) v.findViewById(R.id.requestButtons);
        buttonContainer.findViewById(R.id.btnDone).setOnClickListener(clickListener);
        buttonContainer.findViewById(R.id.btnRegister).setOnClickListener(clickListener);
        return v;
    }

    // get selected items in listview
    public List getSelectedContacts() {
        // Positions index the filtered list, so this returns the checked contacts among those
        // shown; a missing position array yields an empty list.
        List checkedItems = new ArrayList();
        SparseBooleanArray checkedPositions = getListView().getCheckedItemPositions();
        if (checkedPositions == null) {
            return checkedItems;
        }

        for (int i = 0; i < adapter.getCount(); i++) {
            if (checkedPositions.get(i)) {
                checkedItems.add((ContactItemDto) adapter.getItem(i));
            }
        }

        return checkedItems;
    }

    /**
     * True only when the arguments carry "name" equal to "recentReceiver"; missing arguments count
     * as false.
     */
    public boolean isRecentReceiverMode() {
        String name = "";
        Bundle bundle = getArguments();
        if(bundle != null) {
            name = bundle.getString("name", "");
        }
        return name.equals("recentReceiver") ? true : false;
    }

    /**
     * Does nothing before the adapter exists; filtering clears all choices, so the reported
     * checked count drops to 0.
     */
    public void filterContacts(String keyword) {
        if(adapter != null) {
            adapter.filter(keyword);
            updateSelectionCount();
        }
    }

    public void setChoiceMode(int choiceMode) {
        this.choiceMode = choiceMode;
    }

    /**
     * Every position, count and item lookup refers to the filtered copy, not the full list; as
     * SectionIndexer it lets fast scroll jump by leading character.
     */
    protected class ContactAdapter extends BaseAdapter implements SectionIndexer {
        private LayoutInflater inflater;
        private List<ContactItemDto> items;
        private List<ContactItemDto> filteredItems;
        private Context context;

        /**
         * items is kept as passed, while filteredItems starts as a full copy so filtering never
         * alters items.
         */
        public ContactAdapter(Context context, List<ContactItemDto> items) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.items = items;
            this.filteredItems = new ArrayList<>(items);
        }

        // contactId 를 이용해 상대방 사진을 읽어온다.
        private Bitmap loadContactPhoto(long contactId) {
            // Runs on a PhotoLoadTask background thread; a contact without a photo gives a null
            // stream and a null result, and close errors are only printed.
            Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
            InputStream input = ContactsContract.Contacts
                    .openContactPhotoInputStream(context.getContentResolver(), uri);
            if (input != null) {
                try {
                    return BitmapFactory.decodeStream(input);
                } finally {
                    try {
                        input.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return null;
        }

        /**
         * Choices are cleared first because checked state is kept by position, and positions point
         * at different contacts once the filtered list changes; an empty or null keyword restores
         * everything.
         */
        public void filter(String keyword) {
            filteredItems.clear();
            getListView().clearChoices();

            if(StringUtils.isEmpty(keyword)) {
                filteredItems.addAll(items);
                notifyDataSetChanged();
                return;
            }

            for(int i=0;i < items.size();i++) {
                // The keyword may occur anywhere in the name, each character matching exactly or
                // by a syllable's initial consonant.
                if (HangulUtils.matchesChosung(items.get(i).receiverName, keyword)) {
                    filteredItems.add(items.get(i));
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return filteredItems.size();
        }

        @Override
        public Object getItem(int position) {
            return filteredItems.get(position);
        }

        /**
         * Ids are positions, so the same contact gets a different id whenever the filter changes.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        private class ViewHolder {
            public ImageView photoView;
            public ImageView checkBox;
            public TextView nameView;
            public TextView numberView;
        }

        /**
         * Rows are recycled through a ViewHolder kept in the view's tag, so findViewById runs only
         * on first inflation.
         */
        @Override
        public View getView(int position, View contentView, ViewGroup parent) {
            View v = contentView;
            ViewHolder holder;
            if (v == null) {
                holder = new ViewHolder();
                v = inflater.inflate(R.layout.list_receiver_item, parent, false);
                holder.photoView = (ImageView) v.findViewById(R.id.receiverImg);
                holder.checkBox = (ImageView) v.findViewById(R.id.check);
                holder.nameView = (TextView) v.findViewById(R.id.receiverName);
                holder.numberView = (TextView) v.findViewById(R.id.mdn);
                v.setTag(holder);
            } else {
                holder = (ViewHolder) v.getTag();
            }
            holder.nameView.setText(filteredItems.get(position).receiverName);
            holder.numberView.setText(PhoneNumberUtils.formatNumber(filteredItems.get(position).receiverMdn));

            holder.checkBox.setVisibility(getListView().isItemChecked(position) ? View.VISIBLE : View.GONE);

            // The tag records which position this view now shows; PhotoLoadTask compares it before
            // applying its photo.
            holder.photoView.setTag(position);
            // A new task starts on every bind, including rebinds from notifyDataSetChanged.
            new PhotoLoadTask(position, holder.photoView).execute(filteredItems.get(position).contactId);

            return v;
        }

        /**
         * Section 0 ('#') finds the first name starting with a digit; any other section finds the
         * first name whose first character equals its letter or has it as initial consonant.
         * Without a match it steps back a section at a time, e.g. an empty 'ㄷ' jumps to the first
         * 'ㄴ' name, finally returning 0. Names must be non-empty.
         */
        @Override
        public int getPositionForSection(int sectionIndex) {
            while(sectionIndex>=0) {
                for (int i = 0; i < getCount(); i++) {
                    if(sectionIndex == 0){
                        for (int j = 0; j <= 9; j++) {
                            if (HangulUtils.matchesChosung(String.valueOf(filteredItems.get(i).receiverName
                                    .charAt(0)), String.valueOf(j))) {
                                return i;
                            }
                        }
                    } else {
                        if (HangulUtils.matchesChosung(String.valueOf(filteredItems.get(i).receiverName
                                    .charAt(0)), String.valueOf(sectionLetters.charAt(sectionIndex)))) {
                            return i;
                        }
                    }
                }
                sectionIndex--;
            }
            return 0;
        }

        @Override
        public int getSectionForPosition(int position) {
            return 0;
        }

        /**
         * Index 0 is the digit section; this order fixes the section indices used by getSections
         * and getPositionForSection.
         */
        private String sectionLetters = "#ㄱㄴㄷㄹㅁㅂㅅㅇㅈㅊㅋㅌㅍㅎAFJOSZ";


        @Override
        public Object[] getSections() {
            String[] sections = new String[sectionLetters.length()];
            for (int i = 0; i < sectionLetters.length(); i++)
                sections[i] = String.valueOf(sectionLetters.charAt(i));
            return sections;
        }


        /**
         * Loads the contact photo off the UI thread, turns it into a circular drawable, and
         * applies it to the row's ImageView on the UI thread.
         */
        public class PhotoLoadTask extends AsyncTask<Long, Integer, Drawable> {
            private int position;
            private ImageView photoView;


            public PhotoLoadTask(int position, ImageView photoView) {
                this.position = position;
                this.photoView = photoView;
            }

            protected void onPreExecute () {
            }

            protected Drawable doInBackground(Long... params) {
                return loadPhoto(params);
            }

            protected void onPostExecute(Drawable result) {
                setPhoto(result);
            }

            protected Drawable loadPhoto(Long... params) {
                return ImageUtils.toCircleDrawable(loadContactPhoto(params[0]));
            }

            /**
             * A null result sets the placeholder without checking the tag; a photo is applied only
             * if the view still shows this task's position, e.g. a view recycled from position 3
             * to 12 ignores the task started for 3.
             */
            protected void setPhoto(Drawable photoDrawable) {
                if (photoDrawable == null) {
                    photoView.setImageResource(R.drawable.icon_noimage);
                } else {
                    int pos = (int) photoView.getTag();
                    if (pos == position) {
                        photoView.setImageDrawable(photoDrawable);
                    }
                }
            }
        }// end of task

    }
}

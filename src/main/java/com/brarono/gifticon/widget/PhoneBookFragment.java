/*
 * Supplies AbstractPhoneBookFragment with the device's phone-number rows from a CursorLoader,
 * sorted by display name. extractContacts turns the loaded cursor into a deduplicated list of
 * entries holding a contact id, a name and a digit-only number.
 */
package com.brarono.gifticon.widget;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import app.log.DebugLog;
import com.brarono.gifticon.dto.ContactItemDto;
import com.brarono.gifticon.util.PhoneUtils;
import com.brarono.gifticon.util.StringUtils;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.List;

/**
 * 전화번호부 처리부
 */
public class PhoneBookFragment extends AbstractPhoneBookFragment<Cursor> {

    /**
     * 전화번호부 정보 가져오기
     */
    @Override
    public Loader onCreateLoader(int loaderId, Bundle params) {
        // Phone rows give one row per number, so a contact with two numbers yields two rows. The
        // null projection returns every column, and LOCALIZED collation sorts names by the device
        // locale.
        Uri contentUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
        String orderBy = "display_name COLLATE LOCALIZED ASC";
        return new CursorLoader(this.getActivity(), contentUri, null, null, null, orderBy);
    }

    /**
     * 뷰정보 드로잉
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Phone Contact
     */
    @Override
    protected List extractContacts(Cursor cursor) {
        // Duplicates are decided by PhoneContactSet's contains and ContactItemDto equality.
        AbstractCollection result = new ContactItemDto.PhoneContactSet();
        int count = cursor.getCount();
        DebugLog.logVerbose("PhoneBookFragment indexNumber = " + Integer.toString(count));
        // An empty cursor gives an empty list without moving the cursor.
        if (count <= 0) {
            return new ArrayList(result);
        } else {
            cursor.moveToFirst();

            do {
                ContactItemDto bean = new ContactItemDto();
                // "data1" holds the phone number on phone rows.
                String numberIndex = cursor.getString(cursor.getColumnIndex("data1"));
                DebugLog.logDebug("PhoneBookFragment number = " + numberIndex);
                if (!StringUtils.isEmpty(numberIndex)) {
                    // Every non-digit is stripped before validation, e.g. "+1 (555) 010" becomes
                    // "1555010".
                    numberIndex = numberIndex.replaceAll("[^0-9]", "");
                    if (PhoneUtils.isValidPhoneNumber(numberIndex)) {
                        bean.contactId = cursor.getLong(cursor.getColumnIndex("contact_id"));
                        bean.receiverName = cursor.getString(cursor.getColumnIndex("display_name"));
                        DebugLog.logDebug("PhoneBookFragment bean.name = " + bean.receiverName);
                        bean.receiverMdn = numberIndex;
                        // An entry equal to one already collected is skipped.
                        if (!result.contains(bean)) {
                            result.add(bean);
                        }
                    }
                }
            } while (cursor.moveToNext());

            // Copied into an ArrayList in the set's iteration order.
            return new ArrayList(result);
        }
    }
}

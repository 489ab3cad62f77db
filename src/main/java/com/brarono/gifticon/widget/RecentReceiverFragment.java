/*
 * Phone-book fragment whose contact list comes from a RecentReceiversLoader and is handed to the
 * base class through extractContacts.
 */
package com.brarono.gifticon.widget;

import android.os.Bundle;

import androidx.loader.content.Loader;

import com.brarono.gifticon.dto.ContactItemDto;
import com.brarono.gifticon.network.loader.RecentReceiversLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 최근 받은 사람 탭: 목록은 서버(recentReceiverList.do)에서 받는다.
 */
public class RecentReceiverFragment extends AbstractPhoneBookFragment<List<ContactItemDto>> {

    @Override
    public Loader<List<ContactItemDto>> onCreateLoader(int loaderId, Bundle params) {
        // The loader id and params are ignored; every load builds the same loader.
        return new RecentReceiversLoader(getActivity());
    }

    @Override
    protected List extractContacts(List<ContactItemDto> data) {
        // A null load result becomes an empty list, so the base class always gets a list.
        return data == null ? new ArrayList<ContactItemDto>() : data;
    }
}

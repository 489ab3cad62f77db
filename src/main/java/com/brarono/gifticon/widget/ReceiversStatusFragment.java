/*
 * Shows the receivers' status screen. The fragment inflates its layout, binds its views and fills
 * the status text from a ReceiversStatusDto that the host activity holds, not the fragment. The
 * refresh button clears the host's DTO and asks the host to reload. The host can call showDispText
 * again once new data has arrived.
 */
package com.brarono.gifticon.widget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brarono.gifticon.R;
import com.brarono.gifticon.dto.ReceiversStatusDto;

public class ReceiversStatusFragment extends Fragment {

    private ViewGroup backRow;
    private ImageView giftImage;
    private TextView statusText;
    private ImageButton refreshButton;

    /**
     * The host activity must implement ReceiversStatusHost, or this cast throws
     * ClassCastException.
     */
    private ReceiversStatusHost getStatusHost() {
        return (ReceiversStatusHost) getActivity();
    }

    private void bindClickListeners() {
        backRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity();
            }
        });

        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() == null) {
                    return;
                }

                // Clearing before reloading means that a showDispText call made during the reload
                // finds null and leaves the current text as it is.
                getStatusHost().setStatusDto(null);
                getStatusHost().reloadStatus();
            }
        });
    }

    private void bindViews(View rootView) {
        backRow = (ViewGroup) rootView.findViewById(R.id.btn_row);
        giftImage = (ImageView) rootView.findViewById(R.id.gift_image);
        statusText = (TextView) rootView.findViewById(R.id.status_text);
        refreshButton = (ImageButton) rootView.findViewById(R.id.refresh_button);
    }

    /**
     * Appends a fixed suffix to dispText, so dispText "3 friends" gives "3 friends 선물 고르는 중". A
     * null DTO or a detached fragment leaves the text unchanged.
     */
    public void showDispText() {
        if (getActivity() == null) {
            return;
        }

        ReceiversStatusDto statusDto = getStatusHost().getStatusDto();
        if (statusDto != null) {
            statusText.setText(statusDto.dispText + " 선물 고르는 중");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_receivers_status, container, false);
        // Views must be bound before listeners are set and the text is shown, because both of
        // those steps use the fields filled here.
        bindViews(rootView);
        bindClickListeners();
        showDispText();
        return rootView;
    }

    /**
     * Implemented by the host activity, which owns the status DTO and performs the reload.
     */
    public interface ReceiversStatusHost {
        ReceiversStatusDto getStatusDto();

        void setStatusDto(ReceiversStatusDto statusDto);

        void reloadStatus();
    }
}

/*
 * Shows one tappable area that asks the host activity, through AuthRequestCallback, to start
 * authentication.
 */
package com.brarono.gifticon.widget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.brarono.gifticon.R;

public class AuthRequestFragment extends Fragment {
    private ViewGroup requestArea;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View resultView = inflater.inflate(2131492921, container, false);
        requestArea = (ViewGroup)resultView.findViewById(R.id.request_area);
        requestArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps after detachment are ignored; the host activity must implement
                // AuthRequestCallback, or the cast throws.
                if(getActivity() == null) {
                    return;
                }
                ((AuthRequestCallback) getActivity()).onAuthRequested();
            }
        });
        return resultView;
    }

    public interface AuthRequestCallback {
        void onAuthRequested();
    }
}//end of class AuthRequestFragment

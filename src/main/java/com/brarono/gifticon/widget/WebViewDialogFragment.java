/*
 * Dialog that loads its url argument in a JavaScript-enabled WebView and offers two buttons. Each
 * button calls back into the hosting MainActivity and then dismisses the dialog. Build it with
 * newInstance, because onCreateView reads the url from the arguments. The host must be a
 * MainActivity for the casts in the click handlers.
 */
package com.brarono.gifticon.widget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.DialogFragment;

import com.brarono.gifticon.MainActivity;
import com.brarono.gifticon.R;

/**
 * 약관 페이지(url)를 보여주는 다이얼로그.
 * 동의하면 카메라 권한을 확인해 사진 선택으로 넘어가고, 취소하면 호출한 쪽의 로딩 표시를 닫는다.
 */
public class WebViewDialogFragment extends DialogFragment {

    public static WebViewDialogFragment newInstance(String url) {
        WebViewDialogFragment fragment = new WebViewDialogFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        // Arguments are restored with the fragment when it is recreated, so the url survives
        // recreation.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_web_view, container, false);

        WebView webView = view.findViewById(R.id.dialog_web_view);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        // getArguments is null for an instance not made by newInstance.
        webView.loadUrl(getArguments().getString("url"));

        view.findViewById(R.id.dialog_agree_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).requestCameraPermission();
                // Agreeing moves on to the camera permission request before the dialog closes.
                dismiss();
            }
        });

        view.findViewById(R.id.dialog_cancel_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).clearDialogCallback();
                // Cancelling clears the host's pending dialog callback instead.
                dismiss();
            }
        });

        return view;
    }
}

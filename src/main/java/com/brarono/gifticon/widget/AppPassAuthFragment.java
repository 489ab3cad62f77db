/*
 * Shows a four-digit PIN keypad, tracks the digits typed, and sends the finished PIN to a server
 * for checking, then passes the result to the hosting activity. Digit clicks append to inputPin up
 * to four characters, and updatePinDots redraws three rows of indicator images to match. On the
 * fourth digit the PIN is copied to confirmedPin, and requestAuth encrypts it together with the
 * current date and posts it with the handler as reply target. handleMessage reads the reply and
 * either reports the PIN through PassAuthCallback or clears the entry and shows an alert. Every
 * callback casts getActivity() to PassAuthCallback, so the host activity must implement it.
 */
package com.brarono.gifticon.widget;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.brarono.gifticon.R;
import com.brarono.gifticon.network.response.AppVeriRes;
import com.brarono.gifticon.util.AesCrypto;
import com.brarono.gifticon.util.AlertUtil;
import com.brarono.gifticon.util.SendRequestUtil;
import com.brarono.gifticon.util.WeakHandler;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.log.DebugLog;

/**
 * Network replies and delayed redraws both arrive through the handler field, which calls back into
 * handleMessage via WeakHandler.WeakMessageCallback.
 */
public class AppPassAuthFragment extends Fragment implements WeakHandler.WeakMessageCallback
{
    private static final String TAG = "AppPassAuthFragment";

    /**
     * Passed as the reply target in requestAuth and used to post resetPinRunnable; releaseViews
     * removes pending posts of that runnable from it.
     */
    private final WeakHandler handler = new WeakHandler(this);

    /**
     * Three rows of four indicators: for an entry of length n, the first n empty images are hidden
     * and the first n filled and lower images are shown.
     */
    private ImageView pinEmpty1 = null, pinEmpty2 = null, pinEmpty3 = null, pinEmpty4 = null;
    private ImageView pinFilled1 = null, pinFilled2 = null, pinFilled3 = null, pinFilled4 = null;
    private ImageView pinLower1 = null, pinLower2 = null, pinLower3 = null, pinLower4 = null;
    private ImageButton digitButton0 = null, digitButton1 = null, digitButton2 = null, digitButton3 = null, digitButton4 = null,
            digitButton5 = null, digitButton6 = null, digitButton7 = null, digitButton8 = null, digitButton9 = null,
            deleteButton = null, closeButton = null;
    private ImageView closeIcon = null;
    private TextView subtitleText = null;

    /**
     * Redraws the dots after inputPin has been cleared; it is posted 200 ms later, so after the
     * fourth digit all four filled dots stay on screen that long before the row empties.
     */
    private Runnable resetPinRunnable = new Runnable() {
        @Override
        public void run()
        {
            updatePinDots();
        }
    };

    protected TextView titleText = null;

    /**
     * Holds zero to four digit characters, and it is the only input updatePinDots reads.
     */
    protected String inputPin = "";
    /**
     * Set only when four digits are complete; requestAuth encrypts it and notifyPasswordEntered
     * reports it, so it must outlive the clearing of inputPin.
     */
    protected String confirmedPin = "";
    /**
     * The date string sent, encrypted, as the token parameter of the latest request.
     */
    protected String requestDate = "";

    private View.OnClickListener keypadListener = new View.OnClickListener() {
        @Override
        public void onClick(View v)
        {
            // Matches the clicked view against each digit button; the length guard drops a fifth
            // digit, and a view that matches none only triggers the redraw below.
            if (v.equals(digitButton0)) {
                if (inputPin.length() < 4) inputPin += "0";
            } else if (v.equals(digitButton1) ) {
                if (inputPin.length() < 4) inputPin +=  "1";
            } else if (v.equals(digitButton2)) {
                if (inputPin.length() < 4) inputPin +=  "2";
            } else if (v.equals(digitButton3)) {
                if (inputPin.length() < 4) inputPin +=  "3";
            } else if (v.equals(digitButton4)) {
                if (inputPin.length() < 4) inputPin +=  "4";
            } else if (v.equals(digitButton5)) {
                if (inputPin.length() < 4) inputPin +=  "5";
            } else if (v.equals(digitButton6)) {
                if (inputPin.length() < 4) inputPin +=  "6";
            } else if (v.equals(digitButton7)) {
                if (inputPin.length() < 4) inputPin +=  "7";
            } else if (v.equals(digitButton8)) {
                if (inputPin.length() < 4) inputPin +=  "8";
            } else if (v.equals(digitButton9)) {
                if (inputPin.length() < 4) inputPin +=  "9";
            }

            updatePinDots();

            // Only a complete entry goes on to a request; for example, after typing "123" the
            // method returns with the three dots filled.
            if (inputPin.length() != 4) return;

            // The PIN is copied before requestAuth because requestAuth encrypts confirmedPin, and
            // inputPin is wiped right after this block.
            try {
                confirmedPin = inputPin;
                requestAuth();
            } catch (Exception e) {
                // A failure while building or sending the request is only logged; the entry is
                // still cleared below.
                DebugLog.logDebug(TAG + " " + e);
            }

            // Cleared whatever the request outcome so the next digit starts a new entry, while the
            // visible dots only reset when the delayed runnable runs.
            inputPin = "";
            handler.postDelayed(resetPinRunnable, 200);
        }
    };

    // 이 클래스를 사용하는 액티비티는 PIN 인증 후 처리가 필요한 로직을 구현해야 한다.
    public interface PassAuthCallback
    {
        // 닫기가 요청되었을 때 호출된다.
        void onCloseRequested2();

        // PIN 인증이 성공했을 때 호출된다.
        void onPasswordVerified(String password);

        // PIN 인증 후 확인 팝업에서 버튼을 선택하여 지정된 URL을 호출해야 할 때 호출된다.
        void openUrl(String url);
    }

    /**
     * Looks up every view by id and wires the listeners; results are used without null checks, so
     * the pin_input_kbd layout must contain all these ids, and this must run before setupHeader,
     * which uses titleText.
     */
    private void bindViews(@NonNull View view)
    {
        pinEmpty1 = view.findViewById(R.id.pin_input_1);
        pinEmpty2 = view.findViewById(R.id.pin_input_2);
        pinEmpty3 = view.findViewById(R.id.pin_input_3);
        pinEmpty4 = view.findViewById(R.id.pin_input_4);

        pinFilled1 = view.findViewById(R.id.pin_input_filled_1);
        pinFilled2 = view.findViewById(R.id.pin_input_filled_2);
        pinFilled3 = view.findViewById(R.id.pin_input_filled_3);
        pinFilled4 = view.findViewById(R.id.pin_input_filled_4);

        pinLower1 = view.findViewById(R.id.pin_input_lower_1);
        pinLower2 = view.findViewById(R.id.pin_input_lower_2);
        pinLower3 = view.findViewById(R.id.pin_input_lower_3);
        pinLower4 = view.findViewById(R.id.pin_input_lower_4);

        digitButton0 = view.findViewById(R.id.digit0);
        digitButton1 = view.findViewById(R.id.digit1);
        digitButton2 = view.findViewById(R.id.digit2);
        digitButton3 = view.findViewById(R.id.digit3);
        digitButton4 = view.findViewById(R.id.digit4);
        digitButton5 = view.findViewById(R.id.digit5);
        digitButton6 = view.findViewById(R.id.digit6);
        digitButton7 = view.findViewById(R.id.digit7);
        digitButton8 = view.findViewById(R.id.digit8);
        digitButton9 = view.findViewById(R.id.digit9);
        closeButton = view.findViewById(R.id.close_button);
        deleteButton = view.findViewById(R.id.delete_button);

        titleText = view.findViewById(R.id.tv_banner_title);

        digitButton0.setOnClickListener(keypadListener);
        digitButton1.setOnClickListener(keypadListener);
        digitButton2.setOnClickListener(keypadListener);
        digitButton3.setOnClickListener(keypadListener);
        digitButton4.setOnClickListener(keypadListener);
        digitButton5.setOnClickListener(keypadListener);
        digitButton6.setOnClickListener(keypadListener);
        digitButton7.setOnClickListener(keypadListener);
        digitButton8.setOnClickListener(keypadListener);
        digitButton9.setOnClickListener(keypadListener);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // The null check keeps a click that arrives after detach from casting a missing
                // activity.
                if (getActivity() != null) ((PassAuthCallback)getActivity()).onCloseRequested2();
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // Removes only the last digit, so "123" becomes "12"; on an empty entry the click
                // does nothing.
                if (inputPin.length() > 0) {
                    inputPin = inputPin.substring(0, inputPin.length() - 1);
                    updatePinDots();
                }
            }
        });
    }

    /**
     * Reads the "settingauth" boolean extra of the host activity's intent, giving false when there
     * is no intent or no extra. getActivity() is dereferenced without a check, so this must only
     * run while attached, as handleMessage ensures.
     */
    private boolean isSettingAuth()
    {
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            return intent.getBooleanExtra("settingauth", false);
        }

        return false;
    }

    /**
     * Encrypts confirmedPin and a new date string with AesCrypto in "ENCODE" mode and posts them
     * as appPasswd and token under request code 3010. handleMessage processes only messages whose
     * arg1 equals that same 3010.
     */
    private void requestAuth()
    {
        List<Pair<String, String>> paramList = new ArrayList<Pair<String, String>>();

        String encodeAppPwd = null;

        try {
            // If encoding throws, only the stack trace is printed and the parameter is sent as
            // null.
            encodeAppPwd = AesCrypto.transformWithBuildKey(getActivity().getApplicationContext(), "ENCODE", confirmedPin);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Produced anew on each attempt, so every request carries a different token.
        requestDate = new Date().toString();

        String encodeReqDate = null;

        try {
            encodeReqDate = AesCrypto.transformWithBuildKey(getActivity().getApplicationContext(), "ENCODE", requestDate);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Raw Pair types are used here, and the list keeps the appPasswd then token order.
        paramList.add(new Pair("appPasswd", encodeAppPwd));
        paramList.add(new Pair("token", encodeReqDate));

        SendRequestUtil.getInstance().requestDataPost(getActivity(), 3010, 0, handler, paramList, AppVeriRes.class);
    }

    /**
      * PIN 인증이 실패했을 경우 경고 메시지를 출력하고 현재 액티비티를 종료한다.
      * PIN 설정 모드일 경우에만 실행된다.
      */
    private void showAuthFailDialog()
    {
        // Shows the generic program-error text rather than the server message; on acknowledgement
        // the host is asked to close and the activity is then finished.
        AlertUtil.showAlert(getActivity(), R.string.alert_msg_program_error, new AlertUtil.AlertCallback() {
            @Override
            public void onAction()
            {
                ((PassAuthCallback)getActivity()).onCloseRequested2();
                getActivity().finish();
            }
        });
    }

    /**
     * Called from onDestroyView to drop view references and PIN state together.
     */
    private void releaseViews()
    {
        // Pending resets are removed before the runnable is nulled; otherwise a queued post could
        // still run updatePinDots against the view fields nulled below.
        handler.removeCallbacks(resetPinRunnable);
        resetPinRunnable = null;

        pinEmpty1 = null;
        pinEmpty2 = null;
        pinEmpty3 = null;
        pinEmpty4 = null;

        pinFilled1 = null;
        pinFilled2 = null;
        pinFilled3 = null;
        pinFilled4 = null;

        pinLower1 = null;
        pinLower2 = null;
        pinLower3 = null;
        pinLower4 = null;

        digitButton0 = null;
        digitButton1 = null;
        digitButton2 = null;
        digitButton3 = null;
        digitButton4 = null;
        digitButton5 = null;
        digitButton6 = null;
        digitButton7 = null;
        digitButton8 = null;
        digitButton9 = null;
        deleteButton = null;
        closeButton = null;

        keypadListener = null;

        closeIcon = null;
        titleText = null;
        subtitleText = null;

        // PIN state goes back to empty strings so a recreated view starts with no digits and no
        // stale token.
        inputPin = "";
        confirmedPin = "";
        requestDate = "";
    }

    /**
     * 인증에 성공한 PIN을 상위 액티비티에 전달한다.
     */
    protected void notifyPasswordEntered()
    {
        // Returns silently when detached, so a reply that arrives late reports nothing.
        if (getActivity() == null) return;
        ((PassAuthCallback)getActivity()).onPasswordVerified(confirmedPin);
    }

    /**
     * PIN 입력화면의 타이틀을 설정하고 닫기 아이콘을 클릭했을 때 수행할 작업을 설정한다.
     *
     * @param rootView 타이틀 및 닫기 아이콘이 삽입된 루트 뷰
     */
    protected void setupHeader(@NonNull View rootView)
    {
        // titleText comes from bindViews, which is why onCreateView calls bindViews first.
        titleText.setText(R.string.app_auth_title);
        subtitleText = rootView.findViewById(R.id.tv_banner_desc);
        subtitleText.setText(R.string.app_auth_desc);

        // The header close icon is made visible and triggers the same close request as the keypad
        // close button.
        closeIcon = rootView.findViewById(R.id.close_icon);
        closeIcon.setVisibility(View.VISIBLE);
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                if (getActivity() != null) ((PassAuthCallback)getActivity()).onCloseRequested2();
            }
        });
    }

    /**
     * 비밀번호 입력상태가 바뀔 때마다 입력 표시 상태를 바꿔준다.
     */
    protected void updatePinDots()
    {
        // Chooses one of five fixed states by entry length; for length 2, empty indicators 3 and 4
        // are visible while filled and lower indicators 1 and 2 are visible. A length outside 0 to
        // 4 leaves every view unchanged.
        if (inputPin.length() == 0) {
            pinEmpty1.setVisibility(View.VISIBLE);
            pinEmpty2.setVisibility(View.VISIBLE);
            pinEmpty3.setVisibility(View.VISIBLE);
            pinEmpty4.setVisibility(View.VISIBLE);

            pinFilled1.setVisibility(View.GONE);
            pinFilled2.setVisibility(View.GONE);
            pinFilled3.setVisibility(View.GONE);
            pinFilled4.setVisibility(View.GONE);

            pinLower1.setVisibility(View.GONE);
            pinLower2.setVisibility(View.GONE);
            pinLower3.setVisibility(View.GONE);
            pinLower4.setVisibility(View.GONE);
        } else if (inputPin.length() == 1) {
            pinEmpty1.setVisibility(View.GONE);
            pinEmpty2.setVisibility(View.VISIBLE);
            pinEmpty3.setVisibility(View.VISIBLE);
            pinEmpty4.setVisibility(View.VISIBLE);

            pinFilled1.setVisibility(View.VISIBLE);
            pinFilled2.setVisibility(View.GONE);
            pinFilled3.setVisibility(View.GONE);
            pinFilled4.setVisibility(View.GONE);

            pinLower1.setVisibility(View.VISIBLE);
            pinLower2.setVisibility(View.GONE);
            pinLower3.setVisibility(View.GONE);
            pinLower4.setVisibility(View.GONE);
        } else if (inputPin.length() == 2) {
            pinEmpty1.setVisibility(View.GONE);
            pinEmpty2.setVisibility(View.GONE);
            pinEmpty3.setVisibility(View.VISIBLE);
            pinEmpty4.setVisibility(View.VISIBLE);

            pinFilled1.setVisibility(View.VISIBLE);
            pinFilled2.setVisibility(View.VISIBLE);
            pinFilled3.setVisibility(View.GONE);
            pinFilled4.setVisibility(View.GONE);

            pinLower1.setVisibility(View.VISIBLE);
            pinLower2.setVisibility(View.VISIBLE);
            pinLower3.setVisibility(View.GONE);
            pinLower4.setVisibility(View.GONE);
        } else if (inputPin.length() == 3) {
            pinEmpty1.setVisibility(View.GONE);
            pinEmpty2.setVisibility(View.GONE);
            pinEmpty3.setVisibility(View.GONE);
            pinEmpty4.setVisibility(View.VISIBLE);

            pinFilled1.setVisibility(View.VISIBLE);
            pinFilled2.setVisibility(View.VISIBLE);
            pinFilled3.setVisibility(View.VISIBLE);
            pinFilled4.setVisibility(View.GONE);

            pinLower1.setVisibility(View.VISIBLE);
            pinLower2.setVisibility(View.VISIBLE);
            pinLower3.setVisibility(View.VISIBLE);
            pinLower4.setVisibility(View.GONE);
        } else if (inputPin.length() == 4) {
            pinEmpty1.setVisibility(View.GONE);
            pinEmpty2.setVisibility(View.GONE);
            pinEmpty3.setVisibility(View.GONE);
            pinEmpty4.setVisibility(View.GONE);

            pinFilled1.setVisibility(View.VISIBLE);
            pinFilled2.setVisibility(View.VISIBLE);
            pinFilled3.setVisibility(View.VISIBLE);
            pinFilled4.setVisibility(View.VISIBLE);

            pinLower1.setVisibility(View.VISIBLE);
            pinLower2.setVisibility(View.VISIBLE);
            pinLower3.setVisibility(View.VISIBLE);
            pinLower4.setVisibility(View.VISIBLE);
        }
    }

    /**
     * PIN 인증 요청에 따른 응답결과를 받아 성공한 경우 상위 액티비티의 콜백메소드를 실행하고,
     * 그 외의 경우 입력상태를 초기화하고 오류 팝업을 출력한다.
     *
     * @param msg 응답결과
     */
    @Override
    public void handleMessage(Message msg)
    {
        DebugLog.logVerbose(TAG + " handleMessage():" + msg.toString());

        // Every branch below uses the activity, so replies arriving while detached are dropped.
        if (getActivity() == null) return;

        // Messages with what equal to 10001 are ignored before the request code is even checked.
        if (msg.what == 10001) return;

        // Messages carrying any other request code are ignored.
        if (msg.arg1 == 3010) {
            // Cast once up front; the failure branches read resultMsg and item from it, while the
            // success branch does not use it.
            final AppVeriRes appVeriRes = (AppVeriRes)msg.obj;

            // A what of 0 is the only path that reports the PIN to the host.
            if (msg.what == 0) {
                notifyPasswordEntered();
            } else {
                // All PIN state is wiped on failure so the next attempt starts empty and no stale
                // PIN can be reported.
                inputPin = "";
                confirmedPin = "";
                requestDate = "";

                // 입력상태를 초기화한다.
                handler.postDelayed(resetPinRunnable, 200);

                // In setting mode every failure except what 2 goes to the finishing dialog instead
                // of the switch; for example, with settingauth true and what 3 the activity is
                // finished rather than showing the server message.
                if (msg.what != 2 && isSettingAuth()) {
                    showAuthFailDialog();
                } else {
                    switch (msg.what) {
                        case 1:
                            // 응답값에 포함된 메시지만 출력한다.
                            AlertUtil.showAlertMessage(getActivity(), appVeriRes.resultMsg, null);
                            break;

                        case 2:
                            // Only the exact string "1" picks the two-button dialog; one callback
                            // opens confirmUrl through the host, the other asks the host to close.
                            if (appVeriRes.item.alertConfirmType.equals("1")) {
                                // 응답값에 포함된 컨펌팝업을 통해 사용자의 선택을 유도한다.
                                AlertUtil.showConfirmMessage(getActivity(), appVeriRes.resultMsg, new AlertUtil.AlertCallback() {
                                    @Override
                                    public void onAction()
                                    {
                                        ((PassAuthCallback)getActivity()).openUrl(appVeriRes.item.confirmUrl);
                                    }
                                }, new AlertUtil.AlertCallback() {
                                    @Override
                                    public void onAction()
                                    {
                                        ((PassAuthCallback)getActivity()).onCloseRequested2();
                                    }
                                });
                            } else {
                                // 응답값에 포함된 메시지만 출력한다.
                                AlertUtil.showAlertMessage(getActivity(), appVeriRes.resultMsg, null);
                            }

                            break;

                        case 3:
                            // 응답값에 포함된 메시지를 팝업으로 출력하고
                            // 사용자가 확인했을 때 상위 액티비티에 닫기를 요청한다.
                            AlertUtil.showAlertMessage(getActivity(), appVeriRes.resultMsg, new AlertUtil.AlertCallback() {
                                @Override
                                public void onAction()
                                {
                                    ((PassAuthCallback)getActivity()).onCloseRequested2();
                                }
                            });

                            break;

                        // Any other failure code shows the generic program-error text, ignoring
                        // resultMsg.
                        default:
                            // 알 수 없는 오류에 따른 팝업을 보여준다.
                            AlertUtil.showAlert(getActivity(), R.string.alert_msg_program_error, null);
                            break;
                    }
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflated with attachToRoot false because the fragment manager attaches the returned
        // view; bindViews must run before setupHeader.
        View view = inflater.inflate(R.layout.pin_input_kbd, container, false);
        bindViews(view);
        setupHeader(view);

        return view;
    }

    @Override
    public void onDestroyView()
    {
        // The superclass runs first, then releaseViews drops the references to the destroyed view.
        super.onDestroyView();
        releaseViews();
        DebugLog.logDebug(TAG + " onDestroyView is called");
    }

    @Override
    public void onDetach()
    {
        // Only logs; all cleanup is done in onDestroyView.
        super.onDetach();
        DebugLog.logDebug(TAG + " onDetach is called");
    }
}

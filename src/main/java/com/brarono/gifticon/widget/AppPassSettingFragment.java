/*
 * Runs a two-pass, four-digit PIN setup screen. Each key press appends a digit to inputPin, and
 * updateDots mirrors its length in the dot images. A completed entry is checked against the repeat
 * and sequence rules on the first pass, or compared with the stored first entry on the second.
 * When both passes match, the PIN is encrypted and posted through SendRequestUtil, and
 * handleMessage, the callback of passHandler, either hands the accepted PIN to the host activity
 * or resets everything to the first pass. inputPin, firstPin, pinConfirmStage and pendingPin are
 * the shared state that the click listeners, the handler and releaseViews read and reset.
 */
package com.brarono.gifticon.widget;

import android.os.Bundle;
import android.os.Message;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brarono.gifticon.R;
import com.brarono.gifticon.network.response.AppAuthKeyRes;
import com.brarono.gifticon.util.AesCrypto;
import com.brarono.gifticon.util.AlertUtil;
import com.brarono.gifticon.util.SendRequestUtil;
import com.brarono.gifticon.util.WeakHandler;

import java.util.ArrayList;
import java.util.List;

import app.log.DebugLog;

public class AppPassSettingFragment extends Fragment implements WeakHandler.WeakMessageCallback {
    private static final String TAG = AppPassSettingFragment.class.getSimpleName();

    /**
     * Holds this fragment as its message callback; it runs the delayed dot refresh and is also
     * passed to the PIN request.
     */
    private final WeakHandler passHandler = new WeakHandler(this);
    private ImageView blankDot1 = null;
    private ImageView blankDot2 = null;
    private ImageView blankDot3 = null;
    private ImageView blankDot4 = null;
    /**
     * Each position has two filled dots: updateDots shows filledDotN together with filledDot(N+4),
     * so filledDot1 and filledDot5 both belong to the first digit.
     */
    private ImageView filledDot1 = null;
    private ImageView filledDot2 = null;
    private ImageView filledDot3 = null;
    private ImageView filledDot4 = null;
    private ImageView filledDot5 = null;
    private ImageView filledDot6 = null;
    private ImageView filledDot7 = null;
    private ImageView filledDot8 = null;
    private ImageButton digit0Button = null;
    private ImageButton digit1Button = null;
    private ImageButton digit2Button = null;
    private ImageButton digit3Button = null;
    private ImageButton digit4Button = null;
    private ImageButton digit5Button = null;
    private ImageButton digit6Button = null;
    private ImageButton digit7Button = null;
    private ImageButton digit8Button = null;
    private ImageButton digit9Button = null;
    private ImageButton deleteButton = null;
    private ImageButton closeButton = null;
    /**
     * Posted with a 200 ms delay after a completed entry is cleared, so the fourth filled dot
     * stays visible briefly before the row empties; releaseViews removes it before the views are
     * nulled.
     */
    private Runnable refreshDotsTask = new Runnable() {
        @Override
        public void run() {
            updateDots();
        }
    };
    private TextView descriptionText = null;

    protected TextView titleText = null;
    protected TextView messageText = null;
    /**
     * Digits typed in the current pass, never more than four characters, each from '0' to '9'.
     */
    protected String inputPin = "";
    /**
     * First-pass entry that passed validatePin; the second pass must equal it.
     */
    protected String firstPin = "";
    /**
     * False during the first pass and true once a valid first entry is stored; an error reply or
     * releaseViews sets it back to false.
     */
    private boolean pinConfirmStage = false;
    /**
     * PIN currently submitted; while a new entry equals it, that entry is not sent again. It is
     * cleared on a send exception, on message 10001 or on an error reply, so the user can
     * resubmit.
     */
    protected String pendingPin = "";
    private ImageView closeImage = null;

    private View.OnClickListener digitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each branch appends its digit only while fewer than four are entered, so a press
            // after the fourth digit adds nothing but still runs the completion check below.
            if (v.equals(digit0Button)) {
                if (inputPin.length() >= 4) {
                    // nothing
                } else {
                    inputPin += "0";
                }
            } else if (v.equals(digit1Button)) {
                if (inputPin.length() >= 4) {
                    // nothing
                } else {
                    inputPin += "1";
                }
            } else if (v.equals(digit2Button)) {
                if (inputPin.length() >= 4) {
                    // nothing
                } else {
                    inputPin += "2";
                }
            } else if (v.equals(digit3Button)) {
                if (inputPin.length() >= 4) {
                    // nothing
                } else {
                    inputPin += "3";
                }
            } else if (v.equals(digit4Button)) {
                if (inputPin.length() >= 4) {
                    // nothing
                } else {
                    inputPin += "4";
                }
            } else if (v.equals(digit5Button)) {
                if (inputPin.length() >= 4) {
                    // nothing
                } else {
                    inputPin += "5";
                }
            } else if (v.equals(digit6Button)) {
                if (inputPin.length() >= 4) {
                    // nothing
                } else {
                    inputPin += "6";
                }
            } else if (v.equals(digit7Button)) {
                if (inputPin.length() >= 4) {
                    // nothing
                } else {
                    inputPin += "7";
                }
            } else if (v.equals(digit8Button)) {
                if (inputPin.length() >= 4) {
                    // nothing
                } else {
                    inputPin += "8";
                }
            } else if (v.equals(digit9Button)) {
                if (inputPin.length() >= 4) {
                    // nothing
                } else {
                    inputPin += "9";
                }
            }
            updateDots();
            // 숫자 입력 완료 처리
            if (inputPin.length() != 4) {
                // digit진행.
                return;
            }
            // 패스코드 유효성
            if (!pinConfirmStage) {
                // 1차 패스코드 입력 체크
                if (validatePin(inputPin)) {
                    // A valid first entry switches to the confirm pass and hides the message text;
                    // an invalid one has already shown its own alert inside validatePin.
                    pinConfirmStage = true;
                    firstPin = inputPin;
                    titleText.setText(2131624131);
                    messageText.setVisibility(View.INVISIBLE);
                }
                // Cleared in both outcomes, so a rejected first entry is simply typed again.
                inputPin = "";
                passHandler.postDelayed(refreshDotsTask, 200);
            } else {
                // 패스코드 2차 입력 완료.
                if (inputPin.equals(firstPin)) {
                    // After a successful submit, inputPin keeps its four digits, so further key
                    // presses come back here with the same value; this return stops them from
                    // sending the PIN again while the request is pending.
                    if (inputPin.equals(pendingPin)) {
                        return;
                    }
                    pendingPin = inputPin;
                    onPinMatched();
                } else {
                    // A mismatch keeps the confirm pass and firstPin, so only the second entry has
                    // to be typed again.
                    inputPin = "";
                    passHandler.postDelayed(refreshDotsTask, 200);
                    AlertUtil.showAlert(getActivity(), 2131624226, null);
                }
            }
        }//end of onClick(View v)
    };

    // Returns true if any character occurs checkCount times in the sequence
    private boolean hasRepeatedChar(CharSequence s, int checkCount) {
        // For each position i, counts how many positions hold the same character, and the inner
        // loop stops once the count reaches checkCount. With checkCount 3, "1121" gives true at
        // i=0 (positions 0, 1 and 3 match), while "1122" never passes 2 and gives false.
        boolean result = false;
        int countValue = 0;
        for(int i = 0; i < s.length(); i++) {
            countValue = 0;
            for(int j = 0; j < s.length(); j++) {
                if(s.charAt(i) == s.charAt(j)) {
                    countValue++;
                }
                if(countValue == checkCount) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    // Encrypts the entered PIN and sends it to the server
    private void submitPassword() {
        List<Pair<String, String>> params = new ArrayList<Pair<String, String>>();
        String encPassword = null;
        try {
            // inputPin equals firstPin at this point; any failure is rethrown unchecked so
            // onPinMatched can clear pendingPin and report it to the activity.
            encPassword = AesCrypto.transformWithBuildKey(getActivity().getApplicationContext(), "ENCODE", inputPin);
        } catch (Exception e) {
            e.printStackTrace();
            throw new IllegalStateException(e);
        }
        params.add(new Pair<String, String>("appPasswd", encPassword));
        // 3009 is the same value handleMessage compares with msg.arg1; the reply type is
        // AppAuthKeyRes.
        SendRequestUtil.getInstance().requestDataPost(getActivity(), 3009, 0, passHandler, params, AppAuthKeyRes.class);
    }

    private boolean validatePin(CharSequence pinSources) {
        // Without an attached activity the entry is rejected silently, because the alerts below
        // need one.
        if (getActivity() == null) {
            return false;
        }
        // 숫자 범위 체크
        if (pinSources.length() != 4) {
            return false;
        }
        // 규칙체크1 (1,1,1,1)
        if (hasRepeatedChar(pinSources, 3)) {
            AlertUtil.showAlert(getActivity(), 2131624212, null);
            return false;
        }
        // 규칙체크2 (1234, 4321)
        if (isSequential(pinSources)) {
            AlertUtil.showAlert(getActivity(), 2131624095, null);
            return false;
        }
        return true;
    }

    private void releaseViews() {
        // The pending refresh is removed first because it calls updateDots, which would
        // dereference the dot views nulled below.
        passHandler.removeCallbacks(refreshDotsTask);
        refreshDotsTask = null;
        blankDot1 = null;
        blankDot2 = null;
        blankDot3 = null;
        blankDot4 = null;
        filledDot1 = null;
        filledDot2 = null;
        filledDot3 = null;
        filledDot4 = null;
        filledDot5 = null;
        filledDot6 = null;
        filledDot7 = null;
        filledDot8 = null;
        digit0Button = null;
        digit1Button = null;
        digit2Button = null;
        digit3Button = null;
        digit4Button = null;
        digit5Button = null;
        digit6Button = null;
        digit7Button = null;
        digit8Button = null;
        digit9Button = null;
        deleteButton = null;
        closeButton = null;
        digitClickListener = null;
        closeImage = null;
        titleText = null;
        descriptionText = null;
        // The PIN state is cleared together with the views, so no entry outlives this view.
        inputPin = "";
        firstPin = "";
        pinConfirmStage = false;
        pendingPin = "";
    }

    private void bindViews(View view) {
        blankDot1 = (ImageView) view.findViewById(R.id.blank_pass_dot_1);
        blankDot2 = (ImageView) view.findViewById(R.id.blank_pass_dot_2);
        blankDot3 = (ImageView) view.findViewById(R.id.blank_pass_dot_3);
        blankDot4 = (ImageView) view.findViewById(R.id.blank_pass_dot_4);
        filledDot1 = (ImageView) view.findViewById(R.id.filled_pass_dot_1);
        filledDot2 = (ImageView) view.findViewById(R.id.filled_pass_dot_2);
        filledDot3 = (ImageView) view.findViewById(R.id.filled_pass_dot_3);
        filledDot4 = (ImageView) view.findViewById(R.id.filled_pass_dot_4);
        filledDot5 = (ImageView) view.findViewById(R.id.filled_pass_dot_5);
        filledDot6 = (ImageView) view.findViewById(R.id.filled_pass_dot_6);
        filledDot7 = (ImageView) view.findViewById(R.id.filled_pass_dot_7);
        filledDot8 = (ImageView) view.findViewById(R.id.filled_pass_dot_8);
        digit0Button = (ImageButton) view.findViewById(R.id.btn_digit0);
        digit1Button = (ImageButton) view.findViewById(R.id.btn_digit1);
        digit2Button = (ImageButton) view.findViewById(R.id.btn_digit2);
        digit3Button = (ImageButton) view.findViewById(R.id.btn_digit3);
        digit4Button = (ImageButton) view.findViewById(R.id.btn_digit4);
        digit5Button = (ImageButton) view.findViewById(R.id.btn_digit5);
        digit6Button = (ImageButton) view.findViewById(R.id.btn_digit6);
        digit7Button = (ImageButton) view.findViewById(R.id.btn_digit7);
        digit8Button = (ImageButton) view.findViewById(R.id.btn_digit8);
        digit9Button = (ImageButton) view.findViewById(R.id.btn_digit9);
        closeButton = (ImageButton) view.findViewById(R.id.btn_pass_close);
        deleteButton = (ImageButton) view.findViewById(R.id.btn_pass_del);
        titleText = (TextView) view.findViewById(R.id.title_text);
        messageText = (TextView) view.findViewById(R.id.pass_message_text);

        // All ten digit keys share one listener, which tells them apart by comparing the clicked
        // view with each button field.
        digit0Button.setOnClickListener(digitClickListener);
        digit1Button.setOnClickListener(digitClickListener);
        digit2Button.setOnClickListener(digitClickListener);
        digit3Button.setOnClickListener(digitClickListener);
        digit4Button.setOnClickListener(digitClickListener);
        digit5Button.setOnClickListener(digitClickListener);
        digit6Button.setOnClickListener(digitClickListener);
        digit7Button.setOnClickListener(digitClickListener);
        digit8Button.setOnClickListener(digitClickListener);
        digit9Button.setOnClickListener(digitClickListener);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignored once detached; otherwise the host activity is cast to
                // PassSettingCallback, which throws ClassCastException if it does not implement
                // it.
                if (getActivity() == null) {
                    return;
                }
                ((PassSettingCallback) getActivity()).onCloseRequested();
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removes the last digit only when one exists, e.g. 123 becomes 12. It works in
                // either pass and leaves firstPin untouched.
                if (inputPin.length() > 0) {
                    inputPin = inputPin.substring(0, inputPin.length() - 1);
                    updateDots();
                }
            }
        });
    }

    // Returns true if all neighbouring characters differ by the same step (two characters: by exactly one)
    private boolean isSequential(CharSequence s) {
        if (s.length() <= 1) return false;
        // diff is the step between neighbours, taken as first minus second: 1234 gives -1 and 4321
        // gives 1.
        int diff = s.charAt(0) - s.charAt(1);
        // With two characters, only a step of exactly one counts, e.g. 45 or 54.
        if (s.length() == 2) {
            return diff == 1 || diff == -1;
        }
        // Every later neighbouring pair must repeat the first step; in 1243 the pair 2,4 gives -2
        // instead of -1, so the result is false.
        for (int i = 1; i < s.length() - 1; i++) {
            if (s.charAt(i) - s.charAt(i + 1) != diff) {
                return false;
            }
        }
        return true;
    }

    protected void onPinMatched() {
        DebugLog.logVerbose(TAG + " onMatch()");
        if (getActivity() == null) {
            return;
        }
        // Any exception from submitPassword clears pendingPin, so the same PIN may be submitted
        // again, and is reported to the host through onPassAuthFailed.
        try {
            submitPassword();
        } catch (Exception e) {
            DebugLog.logDebug(TAG + " " + e);
            pendingPin = "";
            ((PassSettingCallback) getActivity()).onPassAuthFailed();
        }
    }

    protected void initHeader(View view) {
        // Reads titleText, so it must run after bindViews has looked it up; an error reply later
        // restores this same title resource.
        titleText.setText(2131624130);
        descriptionText = (TextView) view.findViewById(R.id.virtual_desc_text);
        descriptionText.setText(2131623984);
        closeImage = (ImageView) view.findViewById(R.id.btn_close);
        closeImage.setVisibility(View.VISIBLE);
        // The header close image forwards to onCloseRequested exactly like closeButton.
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getActivity() == null) {
                    return;
                }
                ((PassSettingCallback) getActivity()).onCloseRequested();
            }
        });
    }

    // Shows one filled dot per entered digit and a blank dot for each remaining one
    protected void updateDots() {
        // Each branch handles one length from 0 to 4. For length 2, blank dots 1 and 2 hide and
        // filled dots 1, 2, 5 and 6 show. Other lengths would change nothing, but the digit
        // listener never lets inputPin grow past four.
        if (inputPin.length() == 0) {
            blankDot1.setVisibility(View.VISIBLE);
            blankDot2.setVisibility(View.VISIBLE);
            blankDot3.setVisibility(View.VISIBLE);
            blankDot4.setVisibility(View.VISIBLE);
            filledDot1.setVisibility(View.GONE);
            filledDot2.setVisibility(View.GONE);
            filledDot3.setVisibility(View.GONE);
            filledDot4.setVisibility(View.GONE);
            filledDot5.setVisibility(View.GONE);
            filledDot6.setVisibility(View.GONE);
            filledDot7.setVisibility(View.GONE);
            filledDot8.setVisibility(View.GONE);
        } else if (inputPin.length() == 1) {
            blankDot1.setVisibility(View.GONE);
            blankDot2.setVisibility(View.VISIBLE);
            blankDot3.setVisibility(View.VISIBLE);
            blankDot4.setVisibility(View.VISIBLE);
            filledDot1.setVisibility(View.VISIBLE);
            filledDot2.setVisibility(View.GONE);
            filledDot3.setVisibility(View.GONE);
            filledDot4.setVisibility(View.GONE);
            filledDot5.setVisibility(View.VISIBLE);
            filledDot6.setVisibility(View.GONE);
            filledDot7.setVisibility(View.GONE);
            filledDot8.setVisibility(View.GONE);
        }
        else if (inputPin.length() == 2) {
            blankDot1.setVisibility(View.GONE);
            blankDot2.setVisibility(View.GONE);
            blankDot3.setVisibility(View.VISIBLE);
            blankDot4.setVisibility(View.VISIBLE);
            filledDot1.setVisibility(View.VISIBLE);
            filledDot2.setVisibility(View.VISIBLE);
            filledDot3.setVisibility(View.GONE);
            filledDot4.setVisibility(View.GONE);
            filledDot5.setVisibility(View.VISIBLE);
            filledDot6.setVisibility(View.VISIBLE);
            filledDot7.setVisibility(View.GONE);
            filledDot8.setVisibility(View.GONE);
        } else if (inputPin.length() == 3) {
            blankDot1.setVisibility(View.GONE);
            blankDot2.setVisibility(View.GONE);
            blankDot3.setVisibility(View.GONE);
            blankDot4.setVisibility(View.VISIBLE);
            filledDot1.setVisibility(View.VISIBLE);
            filledDot2.setVisibility(View.VISIBLE);
            filledDot3.setVisibility(View.VISIBLE);
            filledDot4.setVisibility(View.GONE);
            filledDot5.setVisibility(View.VISIBLE);
            filledDot6.setVisibility(View.VISIBLE);
            filledDot7.setVisibility(View.VISIBLE);
            filledDot8.setVisibility(View.GONE);
        } else if (inputPin.length() == 4) {
            blankDot1.setVisibility(View.GONE);
            blankDot2.setVisibility(View.GONE);
            blankDot3.setVisibility(View.GONE);
            blankDot4.setVisibility(View.GONE);
            filledDot1.setVisibility(View.VISIBLE);
            filledDot2.setVisibility(View.VISIBLE);
            filledDot3.setVisibility(View.VISIBLE);
            filledDot4.setVisibility(View.VISIBLE);
            filledDot5.setVisibility(View.VISIBLE);
            filledDot6.setVisibility(View.VISIBLE);
            filledDot7.setVisibility(View.VISIBLE);
            filledDot8.setVisibility(View.VISIBLE);
        }
    }//end of update dots.

    @Override
    public void handleMessage(Message msg) {
        DebugLog.logVerbose(TAG + " handleMessage():" + msg.toString());
        // Replies that arrive after detachment are dropped, because the alert and callbacks need
        // the activity.
        if (getActivity() == null) {
            return;
        }
        // Messages with what 10001 are ignored before the request type is checked, except that the
        // PIN may be sent again.
        if (msg.what == 10001) {
            pendingPin = "";
            return;
        }
        // Only replies whose arg1 matches the 3009 sent by submitPassword are handled. A what of 0
        // passes the plain firstPin to onPassCodeConfirmed.
        if (msg.arg1 == 3009) {
            // Any nonzero what counts as failure. Both passes are discarded and the screen returns
            // to the first pass: the message text is shown again and the dots clear after 200 ms.
            if (msg.what != 0) {
                pinConfirmStage = false;
                firstPin = "";
                inputPin = "";
                pendingPin = "";
                titleText.setText(2131624130);
                messageText.setVisibility(View.VISIBLE);
                passHandler.postDelayed(refreshDotsTask, 200);
                AlertUtil.showAlert(getActivity(), 2131624078, null);
                return;
            }
            ((PassSettingCallback) getActivity()).onPassCodeConfirmed(firstPin);
        }
    }//end of handleMessage(Message)

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // bindViews looks up the views and wires the listeners; only then can initHeader use them.
        View v = inflater.inflate(2131492920, container, false);
        bindViews(v);
        initHeader(v);
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the delayed refresh and drops the view references once the view hierarchy is gone.
        releaseViews();
        DebugLog.logDebug(TAG + " onDestroyView is called");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        DebugLog.logDebug(TAG + " onDetach is called");
    }

    /**
     * Must be implemented by the host activity. Close, success (carrying the first PIN) and send
     * failure each map to one method.
     */
    public interface PassSettingCallback {
        void onCloseRequested();
        void onPassCodeConfirmed(String pass);
        void onPassAuthFailed();
    }
}//end of class

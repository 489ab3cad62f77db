/*
 * Shows a single notice passed in the launching intent as a Serializable "notice" extra, then
 * dismisses it through one of three buttons. onCreate reads the notice, then initViews,
 * bindClickListeners and bindNotice run in that order, because the later two use the view fields
 * the first one fills. bindNotice picks which content views and button containers show and stores
 * the notice's sequence and repeat flag in PrefsManager. Each button marks the notice confirmed,
 * optionally records view and reshow dates through saveDisplayDates, sets RESULT_OK with its own
 * extras and finishes.
 */
package com.brarono.gifticon;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import app.log.DebugLog;

import com.brarono.gifticon.dto.NoticeDto;
import com.brarono.gifticon.util.ImageUtils;
import com.brarono.gifticon.util.PrefsManager;
import com.brarono.gifticon.util.StringUtils;
import com.brarono.gifticon.util.UrlUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class NoticeActivity extends BaseActivity {
    private ScrollView contentScroll;
    private TextView titleText, contentText, hideTodayLabel;
    private View primaryButtonContainer;
    private View secondaryButtonContainer;
    private ImageView contentImage;
    private ToggleButton hideTodayToggle;
    private ImageButton closeButton;
    /**
     * Set once in onCreate; every other method reads it and relies on onCreate having stopped
     * early when it was null.
     */
    private NoticeDto notice;

    private void initViews() {
        contentText = (TextView) findViewById(R.id.noticeContentText);
        contentImage = findViewById(R.id.noticeImage);
        closeButton = findViewById(R.id.btnClose);
        titleText = findViewById(R.id.noticeTitle);
        contentScroll = findViewById(R.id.noticeContentScroll);
        hideTodayLabel = findViewById(R.id.noticeHideTodayLabel);
        primaryButtonContainer = findViewById(R.id.noticeButtonPrimary);
        secondaryButtonContainer = findViewById(R.id.noticeButtonSecondary);
        closeButton = findViewById(R.id.btnClose);
        hideTodayToggle = findViewById(R.id.hideTodayToggle);
    }

    private void bindClickListeners() {
        closeButton.setOnClickListener(clickListener);
        findViewById(R.id.btnConfirm).setOnClickListener(clickListener);
        findViewById(R.id.btnConfirm1).setOnClickListener(clickListener);
    }

    private void bindNotice() {
        // The sequence is recorded as soon as the notice is bound, before and regardless of which
        // button is pressed.
        PrefsManager.getInstance().setNoticeSeq(notice.noticeSeq);
        if (StringUtils.isNotEmpty(notice.title)) {
            titleText.setText(notice.title);
        }
        // Layout follows which of content and imageUrl are set: text only hides the image, image
        // only hides the text and its scroll view, and the else branch covers both set and both
        // empty by showing everything.
        if (StringUtils.isNotEmpty(notice.content) && StringUtils.isEmpty(notice.imageUrl)) {
            contentImage.setVisibility(View.GONE);
            contentText.setVisibility(View.VISIBLE);
            contentScroll.setVisibility(View.VISIBLE);

            contentText.setText(notice.content);
        } else if (StringUtils.isEmpty(notice.content) && StringUtils.isNotEmpty(notice.imageUrl)) {
            contentImage.setVisibility(View.VISIBLE);
            contentText.setVisibility(View.GONE);
            contentScroll.setVisibility(View.GONE);

            // The stored image URL goes through UrlUtil.addGifticonUrlPrefix before ImageUtils
            // loads it into the view.
            ImageUtils.loadInto(UrlUtil.addGifticonUrlPrefix(notice.imageUrl), contentImage);
        } else {
            contentImage.setVisibility(View.VISIBLE);
            contentText.setVisibility(View.VISIBLE);
            contentScroll.setVisibility(View.VISIBLE);

            contentText.setText(notice.content);
            ImageUtils.loadInto(UrlUtil.addGifticonUrlPrefix(notice.imageUrl), contentImage);
        }

        // The link area shows only when linkUrl is set; the close button hands linkUrl back to the
        // caller either way.
        if (StringUtils.isEmpty(notice.linkUrl)) {
            findViewById(R.id.noticeLinkArea).setVisibility(View.GONE);
        } else {
            findViewById(R.id.noticeLinkArea).setVisibility(View.VISIBLE);
        }

        // A and B both show the primary container and hide the secondary; B also sets the toggle's
        // label text; C hides the toggle and its label, so nothing can trigger saveDisplayDates.
        // Any other value leaves the layout defaults.
        if (notice.viewBtnType.equals("A")) {
            primaryButtonContainer.setVisibility(View.VISIBLE);
            secondaryButtonContainer.setVisibility(View.GONE);
        } else if (notice.viewBtnType.equals("B")) {
            primaryButtonContainer.setVisibility(View.VISIBLE);
            secondaryButtonContainer.setVisibility(View.GONE);
            hideTodayLabel.setText("오늘하루 보지않음");
        } else if (notice.viewBtnType.equals("C")) {
            hideTodayToggle.setVisibility(View.GONE);
            hideTodayLabel.setVisibility(View.GONE);
        }

        // This block runs after the viewBtnType block, so viewType "C" overrides the container
        // visibility set there and also hides the close button. "B" is the only value that stores
        // a false repeat flag.
        if (notice.viewType.equals("A")) {
            PrefsManager.getInstance().setNoticeRepeat(true);
        } else if (notice.viewType.equals("B")) {
            PrefsManager.getInstance().setNoticeRepeat(false);
        } else if (notice.viewType.equals("C")) {
            PrefsManager.getInstance().setNoticeRepeat(true);
            primaryButtonContainer.setVisibility(View.GONE);
            closeButton.setVisibility(View.GONE);
            secondaryButtonContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called only when the toggle is checked. Today is formatted as yyyyMMdd and parsed to an int,
     * so a later day always gives a larger number. Type A adds 7 days (604,800,000 ms) and type B
     * adds one day (86,400,000 ms) before formatting the reshow date. Any other type stores a
     * reshow date of 0.
     */
    private void saveDisplayDates() {
        String todayInStr = "";
        long todayInpLong = System.currentTimeMillis();
        Date todayInDate = new Date(todayInpLong);
        // The locale only fixes the formatting symbols. The day boundary still follows the
        // device's default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.KOREA);
        todayInStr = sdf.format(todayInDate);

        int todayInNum = Integer.parseInt(todayInStr);
        int reshowDateInNum = 0;
        if (notice.viewBtnType.equals("A")) {
            long reshowDateInpLong = todayInpLong + (1000L * 3600L * 24L * 7L);
            String reshowDateInStr = sdf.format(reshowDateInpLong);
            reshowDateInNum = Integer.parseInt(reshowDateInStr);
        } else if (notice.viewBtnType.equals("B")) {
            long reshowDateInpLong = todayInpLong + (1000L * 3600L * 24L);
            String reshowDateInStr = sdf.format(reshowDateInpLong);
            reshowDateInNum = Integer.parseInt(reshowDateInStr);
        }

        DebugLog.logVerbose("NoticeActivity todayInNum :" + todayInNum + ", reshowDateInNum :" + reshowDateInNum + ", confirm : " + PrefsManager.getInstance().isNoticeConfirm());
        PrefsManager.getInstance().setNoticeViewDate(todayInNum);
        PrefsManager.getInstance().setNoticeReshowDate(reshowDateInNum);
    }

    /**
     * Back is swallowed, so the notice closes only through the buttons, and each of them sets a
     * result first.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Android requires window features to be requested before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_notice);

        notice = (NoticeDto) getIntent().getSerializableExtra("notice");
        DebugLog.logVerbose("NoticeActivity notice:" + notice);

        // Finishes before any view is bound, so no listener can run against a null notice; no
        // result is set on this path.
        if(notice == null) {
            finish();
            return;
        }

        initViews();
        bindClickListeners();
        bindNotice();


    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * One listener serves all three buttons. Each branch does the same checked date save and the
     * same confirm flag, and differs only in the result it returns.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnClose :
                    if(hideTodayToggle.isChecked()) {
                        saveDisplayDates();
                    }

                    PrefsManager.getInstance().setNoticeConfirm(true);
                    // Reusing the launching intent means the result still carries its original
                    // extras, including "notice", plus linkType "more" and the notice's linkUrl.
                    Intent intent = getIntent();
                    intent.putExtra("linkType", "more");
                    intent.putExtra("linkUrl", notice.linkUrl);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                    break;
                case R.id.btnConfirm1 :
                    if(hideTodayToggle.isChecked()) {
                        saveDisplayDates();
                    }

                    PrefsManager.getInstance().setNoticeConfirm(true);
                    Intent resultIntent = getIntent();
                    // This branch marks the result with a closesApp flag instead of link data.
                    resultIntent.putExtra("closesApp", true);
                    setResult(Activity.RESULT_OK, resultIntent);
                    finish();
                    break;
                case R.id.btnConfirm :
                    if(hideTodayToggle.isChecked()) {
                        saveDisplayDates();
                    }

                    PrefsManager.getInstance().setNoticeConfirm(true);
                    // Returns RESULT_OK with no data intent.
                    setResult(Activity.RESULT_OK);
                    finish();
                    break;
            }
        }
    };
}

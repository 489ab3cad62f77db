/*
 * Shows a full-screen loading view with an indeterminate progress bar over an Activity and
 * swallows touches while it is up. show and hide only flip the showing flag and post a message.
 * The handler adds the view to the activity on the first show and afterwards only toggles its
 * visibility.
 */
package gifticon.ui;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.brarono.gifticon.R;

/**
 * 로딩 오버레이를 보여주도록 한다.
 *
 */
public class LoadingOverlay implements View.OnTouchListener {

    private View overlayView = null;

    private Activity activity = null;
    private boolean showing = false;

    // 화면에 처음 부착하기 전까지만 true
    private boolean attached = true;

    private final int showMessage = 1;
    private final int hideMessage = 3;

    /**
     * Built with the no-argument Handler constructor, so it binds to the looper of the thread that
     * constructs this object, and all view changes run on that thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // show
                case showMessage:
                    overlayView.setFocusable(true);

                    // While attached is still true the view has never been added. It is added once
                    // at MATCH_PARENT size, and later shows only make it visible again.
                    if (attached) {
                        activity.addContentView(overlayView,
                                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        attached = false;

                    } else {
                        overlayView.setVisibility(View.VISIBLE);
                    }
                    break;

                // hide
                case hideMessage:
                    // Hiding keeps the view in the layout, so the next show only has to make it
                    // visible.
                    overlayView.setVisibility(View.GONE);
                    overlayView.setFocusable(false);
                    break;
            }
        }
    };

    public LoadingOverlay(Activity parent) {
        this.overlayView = View.inflate(parent, R.layout.overlay_loading, null);
        overlayView.setOnTouchListener(this);

        this.activity = parent;

        ((ProgressBar) overlayView.findViewById(R.id.progress))
                .setIndeterminate(true);

    }

    public void hide() {
        // showing is cleared here, when the hide is posted, so hide() before show() posts nothing.
        if (showing) {
            showing = false;
            handler.sendEmptyMessage(hideMessage);
        }

    }

    public boolean isShowing() {
        return showing;
    }

    public void show() {
        // A second show while showing is already true posts nothing, so repeated calls do not
        // queue extra messages.
        if (showing == false) {
            showing = true;
            handler.sendEmptyMessage(showMessage);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes every touch on the overlay, so views beneath it receive no
        // touches while it is shown.
        return true;
    }
}

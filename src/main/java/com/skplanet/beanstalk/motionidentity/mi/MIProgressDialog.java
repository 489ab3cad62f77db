package com.skplanet.beanstalk.motionidentity.mi;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * Progress dialog that made with MIProgressBar.
 */
public class MIProgressDialog extends Dialog implements MIProgressBar.OnProgressCompletedListener {
    public static MIProgressDialog show(Context context, int themeResId, View contentView, int progressBarViewId) {
        MIProgressDialog dialog = new MIProgressDialog(context, themeResId, contentView, progressBarViewId);
        dialog.show();

        return dialog;
    }

    public static MIProgressDialog show(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener, View contentView, int progressBarViewId) {
        MIProgressDialog dialog = new MIProgressDialog(context, cancelable, cancelListener);
        dialog.setContentView(contentView);
        dialog.setProgressBarId(progressBarViewId);
        dialog.show();
        return dialog;
    }

    public static MIProgressDialog show(Context context, View contentView, int progressBarViewId) {
        MIProgressDialog dialog = new MIProgressDialog(context);
        dialog.setContentView(contentView);
        dialog.setProgressBarId(progressBarViewId);
        dialog.show();
        return dialog;
    }

    /**
     * Set only by setProgressBarId. While it is null, show and dismiss act like a plain Dialog.
     */
    private MIProgressBar progressBar;
    /**
     * Creates a dialog window that uses the default dialog theme.
     * <p>
     * The supplied {@code context} is used to obtain the window manager and
     * base theme used to present the dialog.
     *
     * @param context the context in which the dialog should run
     */
    public MIProgressDialog(Context context) {
        super(context);
    }

    /**
     * Creates a dialog window that uses a custom dialog style.
     * <p>
     * The supplied {@code context} is used to obtain the window manager and
     * base theme used to present the dialog.
     * <p>
     * The supplied {@code theme} is applied on top of the context's theme.
     *
     * @param context  the context in which the dialog should run
     * @param themeResId a style resource describing the theme to use for the
     *                   window
     */
    public MIProgressDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Creates a dialog window that uses a custom dialog style.
     * <p>
     * The supplied {@code context} is used to obtain the window manager and
     * base theme used to present the dialog.
     * <p>
     * The supplied {@code theme} is applied on top of the context's theme.
     * @param context  the context in which the dialog should run
     * @param themeResId a style resource describing the theme to use for the
     *                   window
     * @param contentView content view of the dialog
     * @param progressBarViewId id of the MIProgressBar inside the content view
     */
    public MIProgressDialog(Context context, int themeResId, View contentView, int progressBarViewId) {
        super(context, themeResId);
        
        // Content must be set before the lookup, since setProgressBarId searches the window's
        // views.
        setContentView(contentView);

        setProgressBarId(progressBarViewId);
    }

    /**
     * Creates a dialog window that uses the default dialog theme.
     * <p>
     * The supplied {@code context} is used to obtain the window manager and
     * base theme used to present the dialog.
     *
     * @param context the context in which the dialog should run
     * @param cancelable whether the dialog is cancelable
     * @param cancelListener the listener that should be called when the dialog is canceled
     */
    public MIProgressDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void show() {
        super.show();

        if (progressBar != null) {
            // Runs after the window is shown so the bar's motion starts with the dialog visible.
            progressBar.setVisibilityWithMotion(View.VISIBLE);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void dismiss() {
        if (progressBar != null && progressBar.isIndeterminate()
                && progressBar.getIndeterminateDrawable() instanceof MIProgressDrawable) {
            // Dismissal is deferred. Hiding starts the bar's finishing motion, and
            // onProgressCompleted then closes the window.
            progressBar.setVisibilityWithMotion(View.INVISIBLE);
        } else {
            super.dismiss();
        }
    }

    @Override
    public void onProgressCompleted() {
        // Calls the superclass directly, because this class's dismiss() would only hide the bar
        // again.
        super.dismiss();
    }

    protected void setProgressBarId(int progressBarViewId) {
        // The id must name an MIProgressBar in the content view. Otherwise the cast fails, or the
        // listener call throws on null.
        progressBar = (MIProgressBar)getWindow().findViewById(progressBarViewId);
        progressBar.setOnProgressCompletedListener(this);
    }
}

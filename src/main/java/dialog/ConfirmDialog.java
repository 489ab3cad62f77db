/*
 * Dialog with no title bar and a transparent window background that the back key and outside taps
 * cannot close. Its one button dismisses it and then runs the callback, if one is set.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;

import com.brarono.gifticon.R;

/**
 * 앱 접근 권한 안내 다이얼로그. 확인 버튼으로만 닫히며, 닫힌 뒤 콜백을 호출한다.
 */
public class ConfirmDialog extends Dialog {

    public interface ConfirmCallback {
        void onConfirm();
    }

    /**
     * Null until setConfirmCallback is called; the click then only dismisses.
     */
    private ConfirmCallback confirmCallback;

    public ConfirmDialog(Context context) {
        super(context);
        // A window feature has to be requested before setContentView adds content, so this order
        // matters.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(false);
        setContentView(R.layout.dialog_confirm);
        findViewById(R.id.confirm_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback runs, so the callback sees it
                // closed.
                dismiss();
                if (confirmCallback != null) {
                    confirmCallback.onConfirm();
                }
            }
        });
    }

    public void setConfirmCallback(ConfirmCallback confirmCallback) {
        this.confirmCallback = confirmCallback;
    }
}

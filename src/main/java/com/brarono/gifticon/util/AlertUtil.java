/*
 * Builds and shows custom dialogs over an Activity: plain alerts with one or two buttons from one
 * layout, and permission prompts from a second layout. The public helpers resolve a title, message
 * and button labels, mostly from string resources and some as fixed Korean text. They then funnel
 * into showSingleButtonDialog, showTwoButtonDialog, their centered variants, or the two permission
 * dialogs. Each of these returns without showing anything when the activity is finishing, inflates
 * through createDialog or createFullScreenDialog, and fills the views. Buttons are wired through
 * bindButton, so a click runs the optional callback and then dismisses. Because the dialogs are
 * non-cancelable, back presses and outside touches do not close them.
 */
package com.brarono.gifticon.util;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarono.gifticon.R;

/**
 * 커스텀 다이얼로그 팩토리 유틸리티.
 * 일반 알림 다이얼로그와 권한 요청 다이얼로그를 모두 생성한다.
 *
 * alert_dialog.xml       : 확인/취소 버튼이 있는 일반 다이얼로그
 * alert_dialog_full.xml  : 권한 안내 다이얼로그
 */
public abstract class AlertUtil {

  /** 권한 종류 */
  public enum PermissionType { PHONE, CONTACT, LOCATION, SMS, STORAGE };

  /** 다이얼로그 버튼 클릭 콜백 */
  public interface AlertCallback {
    /**
     * Called on the UI thread from the button click, before the dialog is dismissed.
     */
    void onAction();
  }

  /** 일반 다이얼로그 생성 (alert_dialog.xml 사용) */
  private static Dialog createDialog(Activity activity) {
    Dialog dialog = new Dialog(activity);
    // The no-title feature must be requested before setContentView, which is why it comes first.
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    // A transparent window background lets the layout's own shape show without the default dialog
    // frame.
    dialog.getWindow().setBackgroundDrawable(
        new ColorDrawable(activity.getResources().getColor(android.R.color.transparent)));
    dialog.setCancelable(false);
    // Callers look up alert_title, alert_message, alert_ok_button and alert_cancel_button, so this
    // layout must define all of them.
    dialog.setContentView(R.layout.alert_dialog);
    return dialog;
  }

  /** 권한 안내 다이얼로그 생성 (alert_dialog_full.xml 사용) */
  private static Dialog createFullScreenDialog(Activity activity) {
    // Identical to createDialog except for the layout, which must provide the icon, description,
    // permission-title, message and later-button ids used by the permission dialogs.
    Dialog dialog = new Dialog(activity);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.getWindow().setBackgroundDrawable(
        new ColorDrawable(activity.getResources().getColor(android.R.color.transparent)));
    dialog.setCancelable(false);
    dialog.setContentView(R.layout.alert_dialog_full);
    return dialog;
  }

  /** 권한 타입에 따른 제목 문자열 반환 */
  private static String getPermissionTitle(Activity activity, PermissionType permissionType) {
    // Every enum value has a case, so null is returned only if the switch is skipped; a null
    // permissionType throws on the switch instead.
    String title = null;
    switch (permissionType) {
      case PHONE:
        title = activity.getResources().getString(R.string.str_permission_title_phone);
        break;
      case CONTACT:
        title = activity.getResources().getString(R.string.str_permission_title_contact);
        break;
      case LOCATION:
        title = activity.getResources().getString(R.string.str_permission_title_location);
        break;
      case SMS:
        title = activity.getResources().getString(R.string.str_permission_title_sms);
        break;
      case STORAGE:
        title = activity.getResources().getString(R.string.str_permission_title_storage);
        break;
    }
    return title;
  }

  /** 권한 타입에 따른 아이콘 Drawable 반환 */
  private static Drawable getPermissionIcon(Activity activity, PermissionType permissionType) {
    Drawable drawable = null;
    switch (permissionType) {
      case PHONE:
        drawable = activity.getResources().getDrawable(R.drawable.ic_phone);
        break;
      case CONTACT:
        drawable = activity.getResources().getDrawable(R.drawable.ic_contact);
        break;
      case LOCATION:
        drawable = activity.getResources().getDrawable(R.drawable.ic_location);
        break;
      case SMS:
        drawable = activity.getResources().getDrawable(R.drawable.ic_sms);
        break;
      case STORAGE:
        drawable = activity.getResources().getDrawable(R.drawable.ic_storage);
        break;
    }
    return drawable;
  }

  /** 권한 타입에 따른 설명 문자열 반환 */
  private static String getPermissionDescription(Activity activity, PermissionType permissionType) {
    // Unlike the title and icon helpers, this one defaults to an empty string rather than null.
    String desc = "";
    switch (permissionType) {
      case PHONE:
        desc = activity.getResources().getString(R.string.str_permission_desc_phone);
        break;
      case CONTACT:
        desc = activity.getResources().getString(R.string.str_permission_desc_contact);
        break;
      case LOCATION:
        desc = activity.getResources().getString(R.string.str_permission_desc_location);
        break;
      case SMS:
        desc = activity.getResources().getString(R.string.str_permission_desc_sms);
        break;
      case STORAGE:
        desc = activity.getResources().getString(R.string.str_permission_desc_storage);
        break;
    }
    return desc;
  }

  /** Android 권한 문자열을 앱의 PermissionType enum으로 매핑 */
  private static PermissionType toPermissionType(String permission) {
    // A null permission throws on the string switch. Any permission not listed, such as
    // READ_PHONE_NUMBERS or an SMS permission, falls to STORAGE, so SMS is never returned here.
    switch (permission) {
      case Manifest.permission.CAMERA:
      case Manifest.permission.READ_EXTERNAL_STORAGE:
      case Manifest.permission.WRITE_EXTERNAL_STORAGE:
        return PermissionType.STORAGE;

      case Manifest.permission.READ_CONTACTS:
        return PermissionType.CONTACT;

      case Manifest.permission.READ_PHONE_STATE:
        return PermissionType.PHONE;

      case Manifest.permission.ACCESS_FINE_LOCATION:
        return PermissionType.LOCATION;

      default:
        return PermissionType.STORAGE;
    }
  }

  /** 다이얼로그 버튼에 클릭 리스너 바인딩 (클릭 시 콜백 실행 후 다이얼로그 닫기) */
  private static void bindButton(TextView button, AlertCallback executor, Dialog dialog) {
    // The dialog is stored as the view's tag so the shared listener can find and dismiss it from
    // the clicked view.
    button.setTag(dialog);
    button.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // A null callback is allowed and the click then only closes the dialog. If the callback
        // throws, dismiss is not reached and the dialog stays open.
        if (executor != null) {
          executor.onAction();
        }
        ((Dialog)v.getTag()).dismiss();
      }
    });
  }

  // ====================================================================================================================
  // 알림 다이얼로그 (모두 alert_dialog.xml 사용)
  // ====================================================================================================================

  /** 단순 알림 다이얼로그 (확인 버튼만 표시) */
  public static void showAlert(Activity activity, int messageId, AlertCallback onResult) {
    // Every helper in this group uses the app name as the title.
    String title = activity.getString(R.string.app_name);
    String message = activity.getString(messageId);
    showSingleButtonDialog(activity, title, message, onResult);
  }

  /** Yes/No 확인 다이얼로그 */
  public static void showConfirm(Activity activity, int messageId, AlertCallback onResultYes, AlertCallback onResultNo) {
    String title = activity.getString(R.string.app_name);
    String message = activity.getString(messageId);
    String yes = activity.getString(R.string.alert_yes);
    String no = activity.getString(R.string.alert_no);
    // The yes callback is bound to the OK button and the no callback to the cancel button.
    showTwoButtonDialog(activity, title, message, yes, no, onResultYes, onResultNo);
  }

  /** 커스텀 버튼 라벨의 Yes/No 확인 다이얼로그 */
  public static void showConfirmWithLabels(Activity activity, int messageId, AlertCallback onResultYes, String yesLabel, AlertCallback onResultNo, String noLabel) {
    String title = activity.getString(R.string.app_name);
    String message = activity.getString(messageId);
    showTwoButtonDialog(activity, title, message, yesLabel, noLabel, onResultYes, onResultNo);
  }

  /** 단순 알림 (문자열 메시지 직접 전달) */
  public static void showAlertMessage(Activity activity, String message, AlertCallback onResult) {
    String title = activity.getString(R.string.app_name);
    showSingleButtonDialog(activity, title, message, onResult);
  }

  /** Yes/No 확인 (문자열 메시지 직접 전달) */
  public static void showConfirmMessage(Activity activity, String message, AlertCallback onResultYes, AlertCallback onResultNo) {
    String title = activity.getString(R.string.app_name);
    String yes = activity.getString(R.string.alert_yes);
    String no = activity.getString(R.string.alert_no);
    showTwoButtonDialog(activity, title, message, yes, no, onResultYes, onResultNo);
  }

  /** 확인 버튼만 있는 다이얼로그 표시 */
  public static void showSingleButtonDialog(Activity activity, String title, String message, AlertCallback onResult) {
    // Nothing is shown for a finishing activity, and in that case neither callback ever runs.
    if (activity.isFinishing()) return;

    Dialog dialog = createDialog(activity);

    TextView tvTitle = dialog.findViewById(R.id.alert_title);
    TextView tvMessage = dialog.findViewById(R.id.alert_message);
    TextView btnOk = dialog.findViewById(R.id.alert_ok_button);
    TextView btnCancel = dialog.findViewById(R.id.alert_cancel_button);

    // The cancel button stays in the layout but is hidden, and it gets no listener.
    btnCancel.setVisibility(View.GONE);
    btnOk.setText(activity.getString(R.string.alert_ok_lowcase));
    tvTitle.setText(title);
    tvMessage.setText(message);

    bindButton(btnOk, onResult, dialog);
    dialog.show();
  }

  /** 확인/취소 2버튼 다이얼로그 표시 */
  public static void showTwoButtonDialog(Activity activity, String title, String message,
                                         String leftBtn, String rightBtn,
                                         AlertCallback onResultLeft, AlertCallback onResultRight) {
    if (activity.isFinishing()) return;

    Dialog dialog = createDialog(activity);

    TextView tvTitle = dialog.findViewById(R.id.alert_title);
    TextView tvMessage = dialog.findViewById(R.id.alert_message);
    TextView btnOk = dialog.findViewById(R.id.alert_ok_button);
    TextView btnCancel = dialog.findViewById(R.id.alert_cancel_button);

    tvTitle.setText(title);
    tvMessage.setText(message);
    // The left label and callback go to the OK button, and the right ones go to the cancel button.
    btnOk.setText(leftBtn);
    btnCancel.setText(rightBtn);

    bindButton(btnOk, onResultLeft, dialog);
    bindButton(btnCancel, onResultRight, dialog);
    dialog.show();
  }

  /** 고정 메시지의 단일 버튼 알림 다이얼로그 */
  public static void showRetryDialog(Activity activity, AlertCallback onResult) {
    String title = activity.getString(R.string.app_name);
    String message = activity.getString(R.string.alert_resend_auth);
    showSingleButtonDialog(activity, title, message, onResult);
  }

  /** 고정 메시지의 단일 버튼 알림 다이얼로그 */
  public static void showNoticeDialog(Activity activity, AlertCallback onResult) {
    String title = activity.getString(R.string.app_name);
    String message = activity.getString(R.string.alert_not_agree);
    showSingleButtonDialog(activity, title, message, onResult);
  }

  /** 동의/미동의 2버튼 다이얼로그 */
  public static void showNoticeConfirmDialog(Activity activity, AlertCallback onResultYes, AlertCallback onResultNo) {
    String title = activity.getString(R.string.app_name);
    String message = activity.getString(R.string.alert_notice);
    String yes = activity.getString(R.string.alert_agree);
    // Yes maps to the agree button and no to the not-agree button, both taken from string
    // resources.
    String no = activity.getString(R.string.alert_not_agree_lowcase);
    showTwoButtonDialog(activity, title, message, yes, no, onResultYes, onResultNo);
  }

  /** 네트워크 오류 재시도/종료 2버튼 다이얼로그 */
  public static void showRetryAlert(Activity activity, AlertCallback onResultRetry, AlertCallback onResultFinish) {
    String title = activity.getString(R.string.app_name);
    // The message and both labels here are fixed text rather than string resources.
    showTwoButtonDialog(activity, title, "네트워크 연결이 원활하지 않습니다.\n다시 시도하시겠습니까?", "다시 시도", "종료", onResultRetry, onResultFinish);
  }

  /** 가운데 정렬 단일 버튼 알림 (문자열 메시지 직접 전달) */
  public static void showCenteredOneButtonDialog(Activity activity, String message, AlertCallback onResult) {
    // Only the title is filled in here; the centering itself happens in the delegate.
    showCenteredSingleButtonDialog(activity, activity.getString(R.string.app_name), message, onResult);
  }

  /** 가운데 정렬 단일 버튼 알림 다이얼로그 */
  public static void showCenteredSingleButtonDialog(Activity activity, String title, String message, AlertCallback onResult) {
    if (activity.isFinishing()) return;

    Dialog dialog = createDialog(activity);

    TextView tvTitle = dialog.findViewById(R.id.alert_title);
    TextView tvMessage = dialog.findViewById(R.id.alert_message);
    // Centered message gravity is the only difference from showSingleButtonDialog.
    tvMessage.setGravity(Gravity.CENTER);
    TextView btnOk = dialog.findViewById(R.id.alert_ok_button);
    TextView btnCancel = dialog.findViewById(R.id.alert_cancel_button);

    btnCancel.setVisibility(View.GONE);
    btnOk.setText(activity.getString(R.string.alert_ok_lowcase));
    tvTitle.setText(title);
    tvMessage.setText(message);

    bindButton(btnOk, onResult, dialog);
    dialog.show();
  }

  /** 가운데 정렬 2버튼 알림 다이얼로그 */
  public static void showCenteredTwoButtonDialog(Activity activity, String title, String message,
                                                  String leftBtn, String rightBtn,
                                                  AlertCallback onResultLeft, AlertCallback onResultRight) {
    if (activity.isFinishing()) return;

    Dialog dialog = createDialog(activity);

    TextView tvTitle = dialog.findViewById(R.id.alert_title);
    TextView tvMessage = dialog.findViewById(R.id.alert_message);
    // Centered message gravity is the only difference from showTwoButtonDialog.
    tvMessage.setGravity(Gravity.CENTER);
    TextView btnOk = dialog.findViewById(R.id.alert_ok_button);
    TextView btnCancel = dialog.findViewById(R.id.alert_cancel_button);

    tvTitle.setText(title);
    tvMessage.setText(message);
    btnOk.setText(leftBtn);
    btnCancel.setText(rightBtn);

    bindButton(btnOk, onResultLeft, dialog);
    bindButton(btnCancel, onResultRight, dialog);
    dialog.show();
  }

  // ====================================================================================================================
  // 권한 요청 다이얼로그 (alert_dialog_full.xml 사용)
  // ====================================================================================================================

  /** 권한 요청 다이얼로그 표시 (권한 허용/나중에 선택) */
  public static void showPermissionDialog(Activity activity, String[] permissions, AlertCallback onResultYes, AlertCallback onResultNo) {
    if (activity.isFinishing()) return;

    // Only the first permission decides the icon, title and description. For example, {CAMERA,
    // WRITE_EXTERNAL_STORAGE} gives STORAGE. An empty array throws here.
    final PermissionType permissionType = toPermissionType(permissions[0]);
    Dialog dialog = createFullScreenDialog(activity);
    ImageView mIcon = dialog.findViewById(R.id.alert_permission_icon);
    TextView mTitle = dialog.findViewById(R.id.alert_title);
    TextView mDescription = dialog.findViewById(R.id.alert_permission_description);
    TextView mPermissionTitle = dialog.findViewById(R.id.alert_permission_title);
    TextView mMessage = dialog.findViewById(R.id.alert_message);
    TextView btnOk = dialog.findViewById(2131296839);
    TextView btnCancel = dialog.findViewById(R.id.alert_later_button);

    // Icon, description and permission title all come from the same PermissionType, so they always
    // describe one type.
    mIcon.setImageDrawable(getPermissionIcon(activity, permissionType));
    mDescription.setText(getPermissionDescription(activity, permissionType));
    mTitle.setText("기프티콘 서비스를 이용하기 위해서는 다음의 권한이 필요합니다.");
    mPermissionTitle.setText(getPermissionTitle(activity, permissionType));
    mMessage.setText("안드로이드 설정 > 애플리케이션 > 기프티콘> 권한에서 언제든 허용여부를 변경할 수 있습니다.");
    btnOk.setText("권한허용");
    btnCancel.setText("나중에");
    // Only the later button gets a custom text color; the allow button keeps the layout's styling.
    btnCancel.setTextColor(activity.getResources().getColor(R.color.permission_span_background));

    bindButton(btnOk, onResultYes, dialog);
    // Allow runs onResultYes and later runs onResultNo, and either one then closes the dialog.
    bindButton(btnCancel, onResultNo, dialog);

    dialog.show();
  }

  /**
   * 권한 거부 후 앱 설정 이동 안내 다이얼로그.
   * "이 기능을 사용하려면 아래의 앱 설정을 클릭하고, {권한명} 권한을 활성화 하세요." 안내 (권한명 부분 강조)
   */
  public static void showPermissionAppDialog(Activity activity, PermissionType permissionType, String permissionName, AlertCallback onResultYes, AlertCallback onResultNo) {
    // Unlike showPermissionDialog, the caller passes the type and display name directly, so no
    // permission-string mapping takes place.
    if (activity.isFinishing()) return;

    Dialog dialog = createFullScreenDialog(activity);
    ImageView mIcon = dialog.findViewById(R.id.alert_permission_icon);
    TextView mDescription = dialog.findViewById(R.id.alert_permission_description);
    TextView mPermissionTitle = dialog.findViewById(R.id.alert_permission_title);
    TextView mMessage = dialog.findViewById(R.id.alert_message);
    TextView btnOk = dialog.findViewById(2131296839);
    TextView btnCancel = dialog.findViewById(R.id.alert_later_button);


    mIcon.setImageDrawable(getPermissionIcon(activity, permissionType));
    // The description area shows the caller's permission name rather than the resource
    // description.
    mDescription.setText(permissionName);
    mPermissionTitle.setText(getPermissionTitle(activity, permissionType));

    mMessage.setText("이 기능을 사용하려면 아래의 앱 설정을 클릭하고, ");
    SpannableStringBuilder span = new SpannableStringBuilder(permissionName + " 권한을 활성화 하세요.");
    // The span covers the name plus three characters, meaning the space and the two-character
    // "권한". For example, a three-character name gives the range 0 to 6, which covers exactly that
    // phrase.
    span.setSpan(new StyleSpan(Typeface.BOLD), 0, permissionName.length() + 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    span.setSpan(new ForegroundColorSpan(activity.getColor(R.color.light_blue)), 0, permissionName.length() + 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    // Appending after setText keeps the plain prefix and adds the bold, colored phrase after it.
    mMessage.append(span);

    bindButton(btnOk, onResultYes, dialog);
    bindButton(btnCancel, onResultNo, dialog);

    // Both buttons are bound before show, so the dialog never appears without working handlers.
    dialog.show();
  }

}

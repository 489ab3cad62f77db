package com.brarono.gifticon.util;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.ext.SdkExtensions;
import android.provider.MediaStore;

import app.log.DebugLog;

import java.util.HashMap;
import java.util.Map;

/**
 * 권한 체크/요청 유틸리티.
 * Android 버전별 권한 분기(Photo Picker 사용 가능 여부, M 미만 SharedPref), 권한 묶음 반환, 권한 요청 다이얼로그 표시를 담당한다.
 */
public abstract class PermissionUtil {

  /** Android M(API 23) 미만에서 사용하는 권한별 SharedPreferences 키 매핑 */
  private static final Map permissionPrefKeys = new HashMap<String, String>() {{
    // Used only below API 23. CAMERA and both storage permissions share one key, so accepting any
    // of them records all three as granted.
    put(Manifest.permission.ACCESS_FINE_LOCATION, "SPF_BLOW_M_PERMISSION_ACCESS_FINE_LOCATION");
    put(Manifest.permission.CAMERA, "SPF_BLOW_M_PERMISSION_WRITE_EXTERNAL_STORAGE");
    put(Manifest.permission.READ_EXTERNAL_STORAGE, "SPF_BLOW_M_PERMISSION_WRITE_EXTERNAL_STORAGE");
    put(Manifest.permission.WRITE_EXTERNAL_STORAGE, "SPF_BLOW_M_PERMISSION_WRITE_EXTERNAL_STORAGE");
    put(Manifest.permission.READ_CONTACTS, "SPF_BLOW_M_PERMISSION_READ_CONTACTS");
    put(Manifest.permission.READ_PHONE_STATE, "SPF_BLOW_M_PERMISSION_READ_PHONE_STATE");
  }};


  /** 지정된 권한들이 모두 허용되었는지 확인 (Android 버전별 분기 처리, POST_NOTIFICATIONS는 제외) */
  public static boolean hasPermissions(Activity activity, String[] permissions) {
    boolean result = true;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      for (String p : permissions) {
        // result is the second operand, so checkSelfPermission still runs for every entry after a
        // denial. POST_NOTIFICATIONS never makes the result false, and an empty array yields true.
        result = (activity.checkSelfPermission(p) == PackageManager.PERMISSION_GRANTED || p.equals(Manifest.permission.POST_NOTIFICATIONS)) && result;
      }
    } else {
      for (String p : permissions) {
        // Below API 23 the answer is only the stored flag, which stays false until
        // requestPermissionsWithDialog records an acceptance.
        result = PrefsManager.getInstance().getBooleanPref((String) permissionPrefKeys.get(p), false) && result;
      }
    }
    return result;
  }

  /** 이미지 선택 인텐트 생성: Photo Picker 사용 가능 시 PICK_IMAGES, 아니면 갤러리 ACTION_PICK */
  public static Intent createImagePickIntent(){
    // Stays null if building the intent throws, so callers must handle a null result.
    Intent photoPickerIntent = null;
    try{
      if(isPhotoPickerAvailable()){
        photoPickerIntent = new Intent(MediaStore.ACTION_PICK_IMAGES);
        photoPickerIntent.setType("image/*");
      }
      else {
        photoPickerIntent = new Intent(Intent.ACTION_PICK);
        photoPickerIntent.setDataAndType(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        photoPickerIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
      }
    }
    catch (Exception e){
      DebugLog.logDebug("PermissionUtil "+e.getMessage());
    }
    return photoPickerIntent;
  }
  /** 카메라 촬영에 필요한 권한 배열 반환 (Q+: CAMERA만, 이전: CAMERA+WRITE_EXTERNAL_STORAGE) */
  public static String[] getCameraPermissions() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      return new String[] { Manifest.permission.CAMERA };
    } else {
      return new String[] { Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE };
    }
  }
  /** 전화번호 읽기에 필요한 권한 배열 반환 (버전별 POST_NOTIFICATIONS 포함) */
  public static String[] getPhonePermissions() {
    String[] permissions = null;

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      permissions = new String[] {
              Manifest.permission.READ_PHONE_STATE,
              Manifest.permission.READ_PHONE_NUMBERS,
              Manifest.permission.POST_NOTIFICATIONS
      };
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
      permissions = new String[] {
              Manifest.permission.READ_PHONE_STATE,
              Manifest.permission.READ_PHONE_NUMBERS
      };
    } else {
      permissions = new String[] {
              Manifest.permission.READ_PHONE_STATE
      };
    }

    return permissions;
  }
  /** 외부 저장소 접근에 필요한 권한 배열 반환 (Q+: 빈 배열, 이전: WRITE_EXTERNAL_STORAGE) */
  public static String[] getStoragePermissions() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      // On Q and later the array is empty, so hasPermissions returns true and no request is
      // needed.
      return new String[] { };
    } else {
      return new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE };
    }
  }

  /** Photo Picker 사용 가능 여부 확인 (T+ 기본 지원, R+ SDK 확장 버전 확인) */
  private static Boolean isPhotoPickerAvailable(){
    if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.TIRAMISU){
      return true;
    }
    else if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.R){
      // On R and S the picker counts as available only when the R extension level is 2 or higher.
      return SdkExtensions.getExtensionVersion(Build.VERSION_CODES.R)>=2;
    }
    else return false;
  }

  /**
   * 권한 요청 다이얼로그를 표시한다.
   * "권한허용" 클릭 시 SharedPreference에 권한 동의 상태를 기록하고 true를, "나중에" 클릭 시 false를 전달한다.
   */
  public static void requestPermissionsWithDialog(Activity activity, String[] permissions, PermissionResultCallback callback) {
    AlertUtil.showPermissionDialog(activity, permissions,
      // "권한허용" 클릭 시
      new AlertUtil.AlertCallback() {
        @Override
        public void onAction() {
          // Writes true for every requested permission on all API levels. The tap alone counts as
          // acceptance, not any system grant.
          for (String permission : permissions) {
            PrefsManager.getInstance().putBooleanPref((String) permissionPrefKeys.get(permission), true);
          }
          // callback is called without a null check, so it must be non-null.
          callback.onResult(true);
        }
      },
      // "나중에" 클릭 시
      new AlertUtil.AlertCallback() {
        @Override
        public void onAction() {
          callback.onResult(false);
        }
      }
    );
  }

  /** 권한 요청 결과 콜백 */
  public interface PermissionResultCallback {
    void onResult(boolean userAccepted);
  }
}

/*
 * Static helpers for an Android app: network state checks, keyboard hiding, lenient number
 * parsing, an on-disk bitmap cache, package checks and version comparison, SHA-256 hex hashing, a
 * one-shot location lookup, media and camera intents, contact matching, toasts, text spans and a
 * digits-only input filter. The image cache runs getCacheImage through getFileExt and getMimeType
 * to HttpUtil.requestImage and then saveImage, keying each file by the given name plus the URL's
 * extension under CACHE_DIR. The location and contact helpers return nothing and deliver their
 * results as Messages to a caller-supplied Handler. The only non-final static fields are
 * SelectedStation and nfilter, and callers share them.
 */
package com.brarono.gifticon.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.brarono.gifticon.dto.ContactItemDto;
import com.brarono.gifticon.util.logger.LoggerUi;
import com.brarono.gifticon.util.thread.ThreadUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class CommonUtil {

    private static final String TAG = CommonUtil.class.getSimpleName();

    /**
     * Computed once, when the class loads, from the external storage root.
     */
    public static final String SDCARD_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/cjonetown";
    /**
     * Shared by getCacheImage (reads) and saveImage (writes), and created on the first save.
     */
    public static final String CACHE_DIR = SDCARD_DIR + "/cache";
    public static final String FILE_EXTENSION_JPEG = ".jpg";
    public static final String FILE_EXTENSION_PNG = ".png";
    /**
     * Both sizes are in dp, because getPercentText builds its AbsoluteSizeSpan with dip set to
     * true.
     */
    public static final int PERCENT_TEXT_SIZE = 16;
    public static final int PERCENT_CHAR_SIZE = 9;
    /**
     * Public and mutable, so a write by any caller is seen by every other caller in the process.
     */
    public static int SelectedStation = 0;

    /**
     * getWifi is checked first and short-circuits, so the mobile network is queried only when
     * Wi-Fi is not connected.
     */
    public static boolean isMobileOrWifi(Context con)
    {
        if(getWifi(con) || getMobile(con)) {
            return true;
        }
        return false;

    }

    /**
     * Unlike isMobileOrWifi, this counts a CONNECTED network of any type the system reports, not
     * just Wi-Fi or mobile.
     */
    public static boolean isConnectedToNetwork(Context con)
    {
        ConnectivityManager conManager = (ConnectivityManager) con.getSystemService(Context.CONNECTIVITY_SERVICE); // 네트워크의 연결 상태 및 연결에 대한 정보를 리턴해주는 클래스
        NetworkInfo[] allNetworkInfo = conManager.getAllNetworkInfo();

        boolean anythingConnected = false;

        // The loop does not stop at the first match, but the result is the same: true if at least
        // one network is CONNECTED.
        for(int i=0; i<allNetworkInfo.length; i++){
            NetworkInfo currNetworkInfo = allNetworkInfo[i];
            if(currNetworkInfo.getState() == NetworkInfo.State.CONNECTED){
                anythingConnected = true;
            }
        }

        return anythingConnected;
    }

    public static void hideKeyboard(Context con, View et)
    {
        // Flag 0 passes no extra conditions, so the keyboard is hidden whichever way it was shown.
        InputMethodManager imm = (InputMethodManager)con.getSystemService(Context.INPUT_METHOD_SERVICE);
        if(imm != null)
            imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
    }

    public static boolean getWifi(Context con){
        ConnectivityManager connMgr = (ConnectivityManager) con.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // A null NetworkInfo means the device has no network of this type, and that counts as not
        // connected.
        return ni != null && ni.isConnected();
    }

    public static boolean getMobile(Context con){
        ConnectivityManager connMgr = (ConnectivityManager) con.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        return ni != null && ni.isConnected();
    }

    /**
     * Returns null only when the context is null; otherwise it returns whatever TelephonyManager
     * reports.
     */
    public static String getDeviceId(Context c){
        if(c != null){
            TelephonyManager tm = (TelephonyManager)c.getSystemService(Context.TELEPHONY_SERVICE);
            return tm.getDeviceId();
        }
        return null;
    }

    /**
     * Malformed input such as "abc" yields 0.0 instead of an exception, so a caller cannot tell a
     * parse failure from a real "0".
     */
    public static double parseDouble(String num) {
        double value = 0.0;
        try {
            value = Double.parseDouble(num);
        } catch(NumberFormatException e) {
        }
        return value;
    }

    public static float parseFloat(String num) {
        float value = 0.0f;
        try {
            value = Float.parseFloat(num);
        } catch(NumberFormatException e) {
        }
        return value;
    }

    /**
     * Integer.parseInt throws NumberFormatException for both null and "12a", so both give 0 here.
     */
    public static int parseInt(String num) {
        int value = 0;
        try {
            value = Integer.parseInt(num);
        } catch(NumberFormatException e) {
        }
        return value;
    }


    public static Bitmap getCacheImage(Context c, String fname, String url) {
        String ext = getFileExt(url);
        // Because the URL's extension is appended, two calls with the same fname but URLs of
        // different types map to different files.
        fname = fname + "." + ext;
        String fileType = getMimeType(fname);
        File file = new File(CACHE_DIR, fname);

        Bitmap bitmap = null;
        // Names whose extension has no image MIME type return null at once, without touching the
        // network or the disk.
        if(fileType != null && fileType.startsWith("image/")) {
            if(!file.exists()) {
                try {
                    bitmap = HttpUtil.requestImage(url);
                } catch(Exception e) {
                    e.printStackTrace();
                }

                if(bitmap != null) {
                    saveImage(c, fname, bitmap);
                }
            } else {
                // An existing file is reused whatever the URL, so a changed image under the same
                // name and extension is not fetched again.
                bitmap = BitmapFactory.decodeFile(CACHE_DIR + "/" + fname);
            }
        }
        return bitmap;
    }

    public static void saveImage(Context c, String fname, Bitmap bitmap) {
        // The output format follows the name's extension, and the comparison is case-sensitive:
        // "a.JPG" gives "JPG", which falls through to the JPEG-buffer branch.
        String ext = getFileExt(fname);
        File cacheDir = new File(CACHE_DIR);
        File file = new File(CACHE_DIR + "/" + fname);

        // mkdirs creates the whole cache path, including the parent folder, on the first save.
        if(!cacheDir.exists()) {
            cacheDir.mkdirs();
        }

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            byte[] buffer;
            if("jpg".equals(ext)) {
                // Quality 50 applies to JPEG only; PNG is lossless, so the value is ignored there.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fos);
            } else if("png".equals(ext)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 50, fos);
            } else {
                // Any other extension, such as "gif" or "jpeg", is encoded as JPEG in memory and
                // then written, so the file holds JPEG bytes under its original name.
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
                buffer = baos.toByteArray();
                fos.write(buffer);
            }
            // The stream is closed here and again in finally; a second close on a FileOutputStream
            // has no effect.
            fos.close();
        } catch(FileNotFoundException e) {
            e.printStackTrace();
        } catch(IOException e) {
            e.printStackTrace();
        } finally {
            if(fos != null) {
                try {
                    fos.close();
                } catch(IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static String getFileExt(String url) {
        // Returns the text after the last dot. With no dot, lastIndexOf gives -1, the start index
        // becomes 0, and the whole string comes back.
        return url.substring(url.lastIndexOf(".") + 1);
    }

    public static String getMimeType(String fname) {
        MimeTypeMap mime = MimeTypeMap.getSingleton();
        // getFileExtensionFromUrl extracts the extension; an extension the map does not know makes
        // the result null.
        String ext = MimeTypeMap.getFileExtensionFromUrl(fname);
        return mime.getMimeTypeFromExtension(ext);
    }

    /**
     * Indexes 0 to 4 select a table name; any other index falls back to the value for index 0.
     */
    public static String getSybwayNm(int i) {
        String sybway = "Seoul_table";

        switch (i) {
            case 0:
                sybway = "Seoul_table";
                break;
            case 1:
                sybway = "Busan_table";
                break;
            case 2:
                sybway = "Daegu_table";
                break;
            case 3:
                sybway = "Daejeon_table";
                break;
            case 4:
                sybway = "Kwangju_table";
                break;
        }

        return sybway;
    }

    /**
     * Maps index i in 0 to 4 to the string form of i+1 (for example 2 gives "3"); any other index
     * yields "1".
     */
    public static String getStationType(int i) {
        String idx = "1";

        switch (i) {
            case 0:
                idx = "1";
                break;
            case 1:
                idx = "2";
                break;
            case 2:
                idx = "3";
                break;
            case 3:
                idx = "4";
                break;
            case 4:
                idx = "5";
                break;
        }

        return idx;
    }

    /**
     * A missing package throws NameNotFoundException, which returns false. A package with no
     * declared activities gives a null array, so the loop throws, and that also returns false.
     */
    public static boolean getInstallCheck(Context con, String packageName){ //패키지명이 설치되어 있는지 확인하는 함수
        boolean bInstalled=false;
        try{
            for (ActivityInfo activity : con.getPackageManager().getPackageInfo(
                    packageName, PackageManager.GET_ACTIVITIES).activities) { //패키지매니저로부터 활동이 추출된 액티비티 리스트 값을 반복문을 통해 확인
                if (activity.packageName.equals(packageName)) { //해당 패키지명과 액티비티 패키지명이 같은 경우
                    bInstalled = true; //true로 변경 후 반복문 탈출
                    break;
                }
            }
        } catch (Exception e) {
            return false;
        }
        return bInstalled;
    }

    /**
     * The intent is only built here; nothing checks whether any installed app can handle the
     * market details URI.
     */
    public static Intent getMarket(String packageName) { //마켓으로 이동하기 위해 생성된 Intent 생성 함수
        Intent localIntent = new Intent(); //인텐트 생성
        localIntent.setAction(Intent.ACTION_VIEW); //마켓으로 이동하기 때문에 Action 값을 ACTION_VIEW로 설정

        Uri localUri = Uri.parse("market://details?id=" + packageName); //실행될 앱의 데이터 Uri
        localIntent.setData(localUri); //데이터 Uri 설정

        return localIntent;
    }

    public static Intent getAppLaunch(Context con, String packageName) {
        // PackageManager returns null when the package is absent or has no launcher activity, so
        // callers must check the result before starting it.
        return con.getPackageManager().getLaunchIntentForPackage(packageName);
    }

    public static String getProgramVer(Context con) {//프로그램 버전
        // Any failure, including a null versionName, leaves the fallback "3.0". isNewAppVersion
        // compares against this value.
        String ver = "3.0";
        try {
            PackageInfo i = con.getPackageManager().getPackageInfo(con.getPackageName(), 0);
            ver = i.versionName.toString();
        } catch (Exception e) {

        }
        return ver;
    }

    /**
     * Hashes s.getBytes() in the platform default charset and joins two hex characters per byte,
     * giving 64 characters. If SHA-256 is unavailable, the result is an empty string.
     */
    public static String getSha25Pwd(String s) {
        byte[] passwordBytes = s.getBytes();
        String resultString = "";
        try
        {
            // 비밀번호를 SHA-256 알고리즘에 의해 메시지 다이제스트 결과로 만듬
            MessageDigest sha256 = MessageDigest.getInstance("SHA-256");
            sha256.update(passwordBytes);
            byte[] resultBytes = sha256.digest();

            // 비밀번호가 암호화되어 바이트 형태의 결과로 나오므로 그것을 문자열로 바꿔준다
            for (int i = 0; i < resultBytes.length; i++)
            {
                resultString += toHexString(resultBytes[i]);
            }
        }
        catch (NoSuchAlgorithmException e)
        {
            e.printStackTrace();
        }

        // hexchar holds uppercase letters, so lowercasing makes the digest lowercase hex.
        return resultString.toLowerCase();
    }

    private static final char[] hexchar =
            { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
    /**
     * Example: b = (byte)0xAB widens to int 0xFFFFFFAB. The shift >>> 4 gives 0x0FFFFFFA, and the
     * & 0x0f mask leaves 0xA, which is 'A'. Then b & 0x0f gives 0xB, 'B', so the result is "AB".
     */
    private static String toHexString(byte b)
    {
        StringBuffer sb = new StringBuffer();
        sb.append(hexchar[(b >>> 4) & 0x0f]);
        sb.append(hexchar[b & 0x0f]);
        return sb.toString();
    }

    /**
     * Results arrive as Messages with msg.what set to what. arg1 1 means no enabled provider, obj
     * holds a Location on success, and arg1 2 means the provider was disabled while waiting.
     * requestLocationUpdates uses the calling thread's Looper, so it must be called from a Looper
     * thread.
     */
    public static void getMyLocation(final int what, final Context con, final Handler handler) {//위치정보
        final LocationManager locationManager = (LocationManager) con.getSystemService(Context.LOCATION_SERVICE);
        Criteria criteria = new Criteria();
        // Default Criteria with enabledOnly true picks the best provider that is currently
        // enabled, or null if none is.
        final String provider = locationManager.getBestProvider(criteria, true);

        if (provider == null) {
            if (handler != null) {
                Message msg = Message.obtain();
                msg.what = what;
                msg.arg1 = 1;
                handler.sendMessage(msg);
            }

        } else {
            // A cached fix is delivered at once, however old, without waiting for a new one.
            Location myLocation = locationManager.getLastKnownLocation(provider);
            if (myLocation != null) {
                if (handler != null) {
                    Message msg = Message.obtain();
                    msg.what = what;
                    msg.obj = myLocation;
                    handler.sendMessage(msg);
                }

            } else {
                LocationListener locationListener = new LocationListener() {
                    @Override
                    public void onStatusChanged(String provider, int status, Bundle extras) {

                    }

                    @Override
                    public void onProviderEnabled(String provider) {

                    }

                    @Override
                    public void onProviderDisabled(String provider) {
                        if (handler != null) {
                            Message msg = Message.obtain();
                            msg.what = what;
                            msg.arg1 = 2;
                            handler.sendMessage(msg);
                            // The listener unregisters itself so that it reports at most once.
                            locationManager.removeUpdates(this);
                        }
                    }

                    @Override
                    public void onLocationChanged(Location location) {
                        if (handler != null) {
                            Message msg = Message.obtain();
                            msg.what = what;
                            msg.obj = location;
                            handler.sendMessage(msg);
                            // Removing the listener after the first fix makes the update request
                            // single-shot.
                            locationManager.removeUpdates(this);
                        }
                    }
                };

                if (provider != null) {
                    // A minimum interval of 100 ms and a minimum distance of 1 m; only the first
                    // callback matters, because the listener then removes itself.
                    locationManager.requestLocationUpdates(provider, 100, 1, locationListener);
                }
            }
        }
    }

    /**
     * Compares dot-separated numeric parts from the left. For example, "3.1.2" against server
     * "3.2" returns true at 1 < 2. Identical trimmed strings return false without parsing. A
     * non-numeric part such as "3.1b" makes Integer.parseInt throw to the caller.
     */
    public static boolean isNewAppVersion(Context con, String serverVer) { //새버전이 있는지 체크
        boolean bResul = false;
        String currVer = getProgramVer(con);
        if(serverVer != null && !serverVer.trim().equals("") &&
                !currVer.trim().equals(serverVer.trim())) {
            String[] curArr = currVer.split("\\.");
            String[] newArr = serverVer.split("\\.");
            int curLen = curArr.length;
            int newLen = newArr.length;

            int len = (curLen < newLen) ? curLen : newLen;

            for(int i=0; i<len; i++) {
                int curVer = Integer.parseInt(curArr[i]);
                int newVer = Integer.parseInt(newArr[i]);

                if (curVer == newVer) {
                    continue;
                } else if (curVer > newVer) {
                    return false;
                } else {
                    return true;
                }
            }

            // All shared parts are equal here, so the longer server version counts as newer:
            // current "3.1" against server "3.1.1" returns true, and "3.1.1" against "3.1" returns
            // false.
            if( curLen > newLen )
                return false;
            else
                return true;
        }

        return bResul;
    }

    /** Days since 1 January 1970 (UTC). */
    public static int nowDay()
    {
        // 86,400,000 ms fits in int. Long division truncates, so the count rolls over at UTC
        // midnight, not local midnight.
        final int DAY = 1000 * 60 * 60 * 24;
        return (int) (System.currentTimeMillis() / DAY);
    }

    /**
     * Returns null when the context is null, the query returns no cursor, or the cursor is empty.
     * getColumnIndexOrThrow throws if the provider has no DATA column.
     */
    public static String getRealPathFromURI(Context context, Uri contentUri) {
        String path = null;
        if (context == null)
            return path;

        String[] proj = { MediaStore.Images.Media.DATA };
        Cursor cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
        if (cursor == null)
            return path;
        if (cursor.moveToFirst()) {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            path = cursor.getString(column_index);

        }
        cursor.close();
        return path;
    }

    /**
     * Copies the URL's bytes into the gifticon folder at the external storage root, only when
     * storage is mounted. Errors are logged and swallowed, so the caller is not told whether the
     * copy succeeded.
     */
    public static void saveFile(Context Con, String fileName, String imgPath) {
        if (isSdWritable()) {
            String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/gifticon";


            InputStream in = null;
            OutputStream out = null;

            try {

                File myFile = new File(path + "/" + fileName);

                out = new BufferedOutputStream(new FileOutputStream(myFile));

                URL url = new URL(imgPath);
                URLConnection urlConnection = url.openConnection();
                in = new BufferedInputStream(urlConnection.getInputStream());

                byte[] buffer = new byte[1024];
                int nReadSize = 0;
                // read returns -1 at end of stream, and only nReadSize bytes are written because
                // the last chunk can be partial.
                while( (nReadSize = in.read(buffer)) != -1 ) {
                    out.write(buffer, 0, nReadSize);
                }
                out.flush();
            } catch (Exception e) {
                LoggerUi.d(TAG + " " + SystemUtil.getStackTrace(e));
                e.printStackTrace();
            } finally {
                try {

                    // Each stream is closed only if it was opened, so a failure before a stream
                    // opens does not cause a null dereference.
                    if(out != null)
                        out.close();

                    if(in != null)
                        in.close();
                } catch (IOException e) {
                    LoggerUi.d(TAG + " " + SystemUtil.getStackTrace(e));
                    e.printStackTrace();
                }
            }
        }

    }

    public static boolean isSdWritable() {
        // Only MEDIA_MOUNTED counts; a read-only mount (MEDIA_MOUNTED_READ_ONLY) returns false.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return true;
        } else {
            return false;
        }
    }

    public static Intent getGalleryIntent() {
        Intent galleryIntent = new Intent(Intent.ACTION_PICK);
        galleryIntent.setType("image/*");
        return galleryIntent;
    }

    /**
     * Builds one explicit intent per activity that can handle image capture, each told through
     * EXTRA_OUTPUT to write to outImg. The list is empty when no camera app is installed.
     */
    public static List<Intent> getCameraIntents(Context context, File outImg) {
        List<Intent> cameraIntents = new ArrayList<Intent>();
        final Intent captureIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        final PackageManager packageManager = context.getPackageManager();
        final List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);

        for (ResolveInfo res : listCam) {
            final String packageName = res.activityInfo.packageName;
            final Intent intent = new Intent(captureIntent);
            intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            intent.setPackage(packageName);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(outImg));
            cameraIntents.add(intent);
        }

        return cameraIntents;
    }

    /**
     * Does nothing when context or handler is null. Otherwise it queries every phone contact on a
     * background thread, sorted by display name, and keeps only valid numbers that appear in list.
     */
    public static void findFriendNamesByPhoneNo(final Context context, final List<String> list, final Handler handler) {
        LoggerUi.d(TAG + " findFriendNamesByPhoneNo() with " + list);
        if ( context != null && handler != null) {
            ThreadUtil.runThread(new ThreadUtil.TypeRunnable<Context, Handler>(context, handler) {
                @Override
                public void run() {
                    Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
                    String[] projection = new String[] { ContactsContract.CommonDataKinds.Phone.CONTACT_ID, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER };
                    String selection = null;
                    String[] selectionArgs = null;
                    Cursor c = null;
                    try {
                        c = context.getContentResolver().query(uri, projection, selection, selectionArgs, CommonDataKinds.Phone.DISPLAY_NAME+" COLLATE LOCALIZED ASC");
                        ContactItemDto.PhoneContactSet beans = new ContactItemDto.PhoneContactSet();
                        while (c.moveToNext()) {
                            ContactItemDto bean = new ContactItemDto();
                            String number=c.getString(c.getColumnIndex(CommonDataKinds.Phone.NUMBER));
                            if(!StringUtil.isEmpty(number)){
                                // Only dashes are stripped, so "12-34" becomes "1234". Entries in
                                // list must therefore be dash-free, and numbers with spaces or
                                // other separators still won't match.
                                String ctnNo = c.getString(c.getColumnIndex(CommonDataKinds.Phone.NUMBER)).replace("-", "");
                                if (PhoneUtil.checkPhoneNo(ctnNo) && list.contains(ctnNo)) {
                                    bean.contactId=c.getLong(c.getColumnIndex(CommonDataKinds.Phone.CONTACT_ID));
                                    bean.receiverName = c.getString(c.getColumnIndex(CommonDataKinds.Phone.DISPLAY_NAME));
                                    bean.receiverMdn = ctnNo;
                                    // Duplicates are skipped through the set's contains check,
                                    // which relies on ContactItemDto's own equality.
                                    if (!beans.contains(bean)) beans.add(bean);
                                }
                            }
                        }
                        // Message.obtain sets what 0, arg1 9001 and arg2 0 so the receiver can
                        // recognise the result. obj is the collected set, which may be empty.
                        handler.sendMessage(Message.obtain(handler, 0, 9001, 0, beans));
                    } catch (Exception e) {
                        // On any failure no message is sent, so the handler receives nothing for
                        // this call.
                        e.printStackTrace();
                    } finally {
                        if (c != null)
                            c.close();
                    }
                }
            });
        }
    }

    public static void toast(Context context, String msg) {
        if(context == null )
            return;

        // A null context is skipped silently. Toast.makeText needs a thread with a Looper, usually
        // the main thread.
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void toastLong(Context context, String msg) {
        if(context == null )
            return;

        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    public static File createImageFile(String fileExtension) throws IOException {
        // Example name prefix: "gifticon_20XXMMDD_HHMMSS_". createTempFile then adds unique digits
        // and the extension, so two calls in the same second don't collide.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.KOREA).format(new Date());
        String imageFileName = "gifticon_" + timeStamp + "_";

        File storageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath() + "/gifticon");
        // mkdir creates only the last folder level. If it fails, createTempFile throws an
        // IOException to the caller.
        if (!storageDir.exists())
            storageDir.mkdir();

        // createTempFile creates an empty file on disk before returning, so the path already
        // exists when a camera intent writes to it.
        return File.createTempFile(imageFileName, fileExtension, storageDir);
    }

    public static SpannableStringBuilder getPercentText(String percentText) {
        SpannableStringBuilder builder = new SpannableStringBuilder(percentText);
        // Example "30%": length 3. The first span covers indexes 0 to 2 ("30") at 16dp, and the
        // second runs from indexOf('%') = 2 to 3 ("%") at 9dp. Text without '%' gives -1 and makes
        // setSpan throw.
        builder.setSpan(new AbsoluteSizeSpan(PERCENT_TEXT_SIZE, true), 0, percentText.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new AbsoluteSizeSpan(PERCENT_CHAR_SIZE, true), percentText.indexOf('%'), percentText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return builder;
    }

    public static SpannableStringBuilder getSalePriceText(String salePrice) {
        SpannableStringBuilder builder = new SpannableStringBuilder(salePrice);
        // The strikethrough spans the whole string.
        builder.setSpan(new StrikethroughSpan(), 0, salePrice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return builder;
    }

    public static void deleteAllImageFiles() {
        File storageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath() + "/gifticon");
        if (storageDir.exists()) {
            // exec starts the shell command and returns without waiting, so the folder may still
            // exist just after this method returns. Exec failures are ignored.
            String deleteCmd = "rm -r " + storageDir.getPath();
            Runtime runtime = Runtime.getRuntime();
            try {
                runtime.exec(deleteCmd);
            } catch (IOException e) {
            }
        }
    }

    public static InputFilter nfilter = new InputFilter() {
        // Rebuilds the text as it would look after the edit: dest before dstart, then the new
        // source range, then dest after dend. Example: dest "12" with "a" typed at 2 gives "12a",
        // which fails, so "" rejects the insertion. Returning null keeps the edit as typed. An
        // empty result matches because of the *, so deleting everything is allowed.
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            String patten = "^[0-9]*$";
            String expectedTxt = new String();
            expectedTxt = expectedTxt + dest.subSequence(0, dstart);
            expectedTxt = expectedTxt + source.subSequence(start, end);
            expectedTxt = expectedTxt + dest.subSequence(dend, dest.length());

            try {
                Pattern ps = Pattern.compile(patten);
                Matcher ms = ps.matcher(expectedTxt);

                if ( !ms.find() )
                    return "";

            } catch (PatternSyntaxException e) {
                // The pattern is a constant, so this branch only keeps the edit unchanged.
                return null;
            }
            return null;
        }
    };

    public static float pxFromDp(final Context context, final float dp) {
        // Multiplies by the screen density without rounding; for example, 16 dp at density 2.0
        // gives 32.0 px.
        return dp * context.getResources().getDisplayMetrics().density;
    }
}

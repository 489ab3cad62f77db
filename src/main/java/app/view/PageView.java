/*
 * Declares what a web-page screen must provide: attaching a WebView and supplying its touch
 * listener, restoring state from a Bundle, reloading and going back, toasts and dialogs, login and
 * order screens, a loading flag, and a getter and setter for a ReceiversStatusDto. Only signatures
 * are given; implementers decide ordering and threading.
 */
package app.view;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.brarono.gifticon.dto.LoginInfoDto;
import com.brarono.gifticon.dto.OrderOrAskInfoDto;
import com.brarono.gifticon.dto.ReceiversStatusDto;

public interface PageView {

    void attachWebView(WebView webView);

    View.OnTouchListener getTouchListener();

    void restoreState(Bundle bundle);

    void refreshPage();

    void showToast(String message);

    void showLogin();

    void goBack();

    void reloadStatus();

    void dismissAuthToast();

    void onUserLoggedIn(LoginInfoDto loginInfoDto);

    void clearCache();

    void selectPosition(int position);

    ReceiversStatusDto getStatusDto();

    void setStatusDto(ReceiversStatusDto statusDto);

    void showNetworkError();

    void showDialog(String title, String message, boolean button, String permission);

    void hideDialog();

    void showOrderInfo(OrderOrAskInfoDto orderInfo);

    void showOrderHistory();

    void finishScreen();

    void setLoading(boolean loading);

    String getCurrentUrl();
}

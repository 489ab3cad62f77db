/*
 * Contract for widgets: receive response data, display, and release on destroy.
 */
package com.brarono.gifticon.widget;

import com.brarono.gifticon.network.response.BaseRes;

public interface WidgetDisplayInterface {
    void displayWidget();

    void setWidgetData(BaseRes res);

    void onDestroy();
}

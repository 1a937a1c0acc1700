package com.ixrarel.mobile.android.config.redirect;

import com.ixrarel.mobile.android.config.link.DeepLinkData;

/**
 * The deep link that a notification opens when it is tapped (a push or server notice's redirect).
 */
public class NotificationRedirect extends DeepLinkData {

    public NotificationRedirect() {
        super(0);
    }
}

/*
 * Looks up a user by JID through ChatDataManager, then either gives that record to the shared
 * ImageLoader to draw an avatar into an ImageView, or returns the record's x field. Both methods
 * split the JID and call loadUser with the same arguments, so they resolve the same user.
 */
package com.ixrarel.mobile.android.ui.mgt.avatar;

import android.content.Context;
import android.widget.ImageView;

import com.ixrarel.image.loader.ImageLoadDelegate;
import com.ixrarel.mobile.android.ac.codec.StringUtils;
import com.ixrarel.mobile.android.app2.ChatDataManager;
import com.ixrarel.mobile.android.model.MessageBase;
import com.ixrarel.mobile.android.pub.common.ImageLoader;

public class AvatarLoader implements ImageLoadDelegate {
    private static AvatarLoader instance = null;

    public AvatarLoader() {
    }

    /**
     * Creates one shared instance on the first call and reuses it afterwards; the public
     * constructor still allows separate instances.
     */
    public static AvatarLoader getInstance() {
        if (null == instance) {
            instance = new AvatarLoader();
        }
        return instance;
    }

    @Override
    public void loadInto(String jid, Context context, ImageView view) {
        String[] name_domin = StringUtils.splitJid(jid);
        MessageBase currentUser = ChatDataManager.getInstance().loadUser(name_domin[0], name_domin[1], null, false);
        ImageLoader.getInstance().displayImage(view, currentUser, true, 2);
    }

    @Override
    public String resolveUrl(String jid) {
        String[] name_domin = StringUtils.splitJid(jid);
        MessageBase currentUser = ChatDataManager.getInstance().loadUser(name_domin[0], name_domin[1], null, false);
        // Returns an empty string, not null, when no user is found.
        return null != currentUser ? currentUser.x : "";
    }
}

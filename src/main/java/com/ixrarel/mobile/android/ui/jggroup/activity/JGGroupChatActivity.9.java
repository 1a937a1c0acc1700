package com.ixrarel.mobile.android.ui.jggroup.activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import butterknife.BindView;

import cn.dalderel.nuwa.Hack;
import com.ixrarel.android.uiframwork.JVIEWAtoEditText;
import com.ixrarel.android.uiframwork.dialog.host.DialogHost;
import com.ixrarel.mobile.android.baseui.BaseActivity;
import com.ixrarel.mobile.android.baseui.JVIEW_ListView;
import com.ixrarel.mobile.android.pub.common.CommonUtils;
import com.ixrarel.mobile.android.ui.im.revoke.RevokeMucView;
import com.ixrarel.mobile.android.ui.jggroup.view.JGGroupView;
import java.lang.ref.WeakReference;

public class JGGroupChatActivity extends BaseActivity implements JGGroupView, View.OnClickListener, DialogHost, RevokeMucView {
    ImageView iconView;
    @BindView
    JVIEW_ListView g_listview_chat = null;
    @BindView
    JVIEWAtoEditText g_edittext = null;
    @BindView
    LinearLayout g_bottom_faceLayout = null;
    private final ChatHandler handler6 = new ChatHandler(this);

    static class DelayedChatAction implements Runnable {
        int action;
        /**
         * Held weakly so a pending delayed run does not keep a finished activity alive; run()
         * returns early once it is gone.
         */
        WeakReference<JGGroupChatActivity> activityRef;

        public DelayedChatAction(JGGroupChatActivity a2) {
            this.activityRef = new WeakReference<>(a2);
            // The branch never runs; it only makes the constructor reference Hack, so the class
            // carries that dependency.
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        /**
         * Takes effect at the next run; values other than 0, 1 and 2 make run() do nothing.
         */
        public void setAction(int arg1) {
            this.action = arg1;
        }

        // 0: reset the bottom panel, 1: toggle face panel and keyboard, 2: scroll the list to the bottom
        @Override
        public void run() {
            JGGroupChatActivity v2 = this.activityRef.get();
            if(v2 == null) {
                return;
            }

            switch(this.action) {
                case 0: {
                    if(!v2.destroyed) {
                        // Message 5 is posted to the handler instead of being handled here, and
                        // only while the activity is not destroyed.
                        v2.handler6.obtainMessage(5).sendToTarget();
                        return;
                    }

                    break;
                }
                case 1: {
                    if(!v2.destroyed) {
                        // Visibility 8 is View.GONE: a hidden face panel selects mode 2, a shown
                        // one selects mode 0.
                        v2.setBottomPanelMode((byte) (v2.g_bottom_faceLayout.getVisibility() == 8 ? 2 : 0));
                        // Re-read after setBottomPanelMode, so the keyboard opens only if the face
                        // panel is still gone.
                        if(v2.g_bottom_faceLayout.getVisibility() == 8) {
                            v2.g_edittext.requestFocus();
                            v2.trackTextboxClick();
                            CommonUtils.toggleKeyboard(v2.g_edittext);
                            v2.scrollToBottom(true);
                        }

                    }
                    break;
                }

                case 2: {
                    if(v2.g_listview_chat != null) {
                        // getBottom() is a pixel position used as the item index; setSelection
                        // then targets the last rows.
                        v2.g_listview_chat.setSelection(v2.g_listview_chat.getBottom());
                    }

                    return;
                }
                default: {
                    return;
                }
            }
        }
    }


}

package com.ixrarel.mobile.android.ui.im.activity;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;
import butterknife.BindView;
import com.ixrarel.android.uiframwork.JVIEWEditText;
import com.ixrarel.android.uiframwork.dialog.host.DialogHost;
import com.ixrarel.android.uiframwork.recorder.util.DensityUtil;
import com.ixrarel.mobile.android.baseui.BaseActivity;
import com.ixrarel.mobile.android.baseui.JVIEW_ListView;
import com.ixrarel.mobile.android.model.ChatMessage;
import com.ixrarel.mobile.android.model.ImChatBase;
import com.ixrarel.mobile.android.model.MessageBase;
import com.ixrarel.mobile.android.ui.im.adapter.ChatListAdapter;
import com.ixrarel.mobile.android.ui.im.adapter.EditPopAdapter;
import com.ixrarel.mobile.android.ui.im.bean.ListItem;
import com.ixrarel.mobile.android.ui.im.revoke.RevokeSucView;
import java.util.ArrayList;

public class ChatActivity extends BaseActivity implements View.OnClickListener, DialogHost, RevokeSucView {

    @BindView(com.ixrarel.mobile.android.ixrarel.R.id.g_listview_chat)
    JVIEW_ListView g_listview_chat;// 消息面板

    private ChatListAdapter         chatAdapter   = null;

    ArrayList<ImChatBase>           mucMessages   = new ArrayList<ImChatBase>();

    ArrayList<ListItem> extraItems = new ArrayList<ListItem>();

    public static MessageBase       currentChatTarget;



    public String chatType = null;
    /** 表情和编辑对话框 */
    private PopupWindow     popupWindow            = null;

    private GridView        emojiGrid              = null;             // 表情

    /** 录音对话框 */
    private PopupWindow     recordPopup            = null;

    private View            menuView               = null;             // 对话框布局

    private TextView        menuTitleView          = null;             // 对话框标题

    private LayoutInflater  inflater               = null;

    private EditPopAdapter  emoticonAdapter        = null;             // 编辑popup显示适配器

    private JVIEWEditText   copyEditText           = null;

    private final ChatHandler2 handler4 = new ChatHandler2(this);

    /** 显示录音对话框 */
    public void showRecordPopup() {
        menuView = inflater.inflate(com.prilaria.R.layout.record_layout, null);
        menuTitleView = (TextView) menuView.findViewById(com.prilaria.R.id.popaudio_tv);
        int width = (int) getResources().getDimension(com.prilaria.R.dimen.recordAudio_popwidth);
        int height = (int) getResources().getDimension(com.prilaria.R.dimen.recordAudio_popheigth);
        recordPopup = new PopupWindow(menuView, width, height);

        // The null check cannot fail because recordPopup was just created; only the isShowing test
        // decides whether the popup is shown.
        if (recordPopup != null && !recordPopup.isShowing()) {
            recordPopup.setFocusable(true);
            menuTitleView.setText(getResources().getString((com.prilaria.R.string.recording)));
            recordPopup.showAtLocation(recordPopup.getContentView(), Gravity.CENTER, 0, 0);
            recordPopup.update();
        }
    }

    /** dismiss recording pop */
    public void dismissRecordPopup() {
        // After dismissing, recordPopup and menuView are cleared so the next showRecordPopup
        // inflates a fresh layout and builds a new popup.
        if (recordPopup != null && recordPopup.isShowing()) {
            recordPopup.dismiss();
            recordPopup = null;
            menuView = null;
        }
    }

    /** show edit pop */
    public void showEditPopup(View view, ChatMessage item, int type, boolean isValid) {
        // Nothing happens if popupWindow was never created or is already showing.
        if (popupWindow != null && !popupWindow.isShowing()) {
            emoticonAdapter.setMessage(item, isValid);
            // The adapter is filled from the message first; with zero entries the popup would have
            // zero width, so it is not shown.
            if (emoticonAdapter.getCount() == 0) { return; }
            switch (type) {
            case 0:
            case 1:
                // Only types 0 and 1 pick up the message edit text; other types keep the previous
                // copyEditText.
                copyEditText = (JVIEWEditText) view.findViewById(com.ixrarel.mobile.android.ixrarel.R.id.chatitem_edittext_msg);
                break;
            default:
                break;
            }
            if (view != null) {
                // The width grows with the entry count, so three entries take three item widths.
                int width = emoticonAdapter.getCount() * getResources().getDimensionPixelOffset(com.ixrarel.mobile.android.ixrarel.R.dimen.pop_edit_item_width);
                popupWindow.setWidth(width);
                popupWindow.setFocusable(true);
                int po[] = new int[2];
                view.getLocationInWindow(po);
                // The popup is centred horizontally over the view and shifted left by 30 scaled by
                // density2 per entry, plus 4dp.
                int lefvalue = view.getMeasuredWidth() / 2 + po[0] - ((int) (30.0F * density2 * emoticonAdapter.getCount()))
                        + DensityUtil.dpToPx(4.0F);
                // The top edge sits one item height plus 5dp above the view's top in window
                // coordinates, so the popup appears just above it.
                int topvalue = po[1] - getResources().getDimensionPixelOffset(com.ixrarel.mobile.android.ixrarel.R.dimen.pop_edit_item_hight)
                        - DensityUtil.dpToPx(5.0F);
                popupWindow.showAtLocation(view, Gravity.TOP | Gravity.LEFT, lefvalue, topvalue);
                popupWindow.update();
                // Auto-scroll of the list is turned off while the popup is open and turned back on
                // in hideEditPopup.
                g_listview_chat.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_DISABLED);
            }
        }
    }

    /** hide edit pop */
    public void hideEditPopup() {

        if (popupWindow != null && popupWindow.isShowing()) {
            // Transcript mode is restored only when a showing popup is dismissed.
            g_listview_chat.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_NORMAL);
            popupWindow.dismiss();
        }
    }

    public void resizeGrid() {
        if (emojiGrid != null) {
            int space = 0;
            // With space fixed at 0, the grid spans the full screen width split into three equal
            // columns; a 1080 px width gives 360 px columns.
            int parentWidth = screenWidth + space;
            int columns = 3;
            int cw = (parentWidth) / columns;
            emojiGrid.setNumColumns(columns);
            emojiGrid.setColumnWidth(cw);
            chatAdapter.notifyDataSetChanged();
        }
    }

    public interface ActionCallback {
        void execute();
    }

}

/*
 * Builds the entries of a message pop-up menu and shows them as a list. setMessage clears the
 * menu, then picks a sequence of bit-style codes from the message's class and its mode, flag,
 * state, group membership, session expiry and file-transfer state. addMenuItems turns each code
 * into a PopMenuItem holding a fixed type, a label loaded once in the constructor, and the current
 * message. getView shows one label per row and hides the divider under the last row; resetMenu
 * rebuilds a one-entry menu, and release drops the list and the holder.
 */
package com.ixrarel.mobile.android.ui.im.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixrarel.android.uiframwork.BaseInflaterAdapter;
import com.ixrarel.mobile.android.feature.FeatureSwitch;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.model.ChatMessageBase;
import com.ixrarel.mobile.android.model.ImEntity;
import com.ixrarel.mobile.android.model.ItemExtra;
import com.ixrarel.mobile.android.model.ListItem;
import com.ixrarel.mobile.android.model.TreeItem;
import com.ixrarel.mobile.android.pub.common.CommonUtils;
import com.ixrarel.mobile.android.pub.common.TransferActions;

import java.io.File;
import java.util.ArrayList;

public class EditPopAdapter extends BaseInflaterAdapter {
    /**
     * Labels are read from string resources once per adapter. Each field pairs with one code in
     * addMenuItems, and the number in its name matches that code.
     */
    private String labelOne = null;
    private String labelTwo = null;
    private String labelEight = null;
    private String labelFour = null;
    private String labelSixteen = null;
    private String labelThirtyTwo = null;
    private String labelSixtyFour = null;
    private String labelOneTwentyEight = null;
    private String label256 = null;
    private String label512 = null;
    private String label1024 = null;
    private String label2048 = null;
    private String label4096 = null;
    private String label8192 = null;
    private String label16384 = null;
    /**
     * Current entries, rebuilt on each setMessage or resetMenu call. After release sets this to
     * null, only resetMenu recreates it; setMessage expects it to be non-null.
     */
    private ArrayList<com.ixrarel.mobile.android.ui.im.model.PopMenuItem> items = new ArrayList<>();
    /**
     * Attached to every entry that addMenuItems creates, so it must be set before entries are
     * built, which setMessage does first.
     */
    private ListItem message = null;
    /**
     * Static, so every instance shares one value. It decides whether code 4 is added in several
     * file-transfer states.
     */
    private static boolean isEditable = false;

    public EditPopAdapter(Context context) {
        super();
        this.context = context;
        this.inflater = obtainInflater(context);
        labelOne = context.getResources().getString(R.string.IDS_POPEDIT_00001);
        labelTwo = context.getResources().getString(R.string.IDS_POPEDIT_00002);
        labelEight = context.getResources().getString(R.string.IDS_POPEDIT_00003);
        labelFour = context.getResources().getString(R.string.IDS_POPEDIT_00004);
        labelSixteen = context.getResources().getString(R.string.IDS_POPEDIT_00005);
        labelThirtyTwo = context.getString(R.string.IDS_MESSAGE_00128);
        labelOneTwentyEight = context.getString(R.string.IDS_MESSAGE_00122);
        labelSixtyFour = context.getString(R.string.IDS_MESSAGE_00123);
        label256 = context.getString(R.string.IDS_MESSAGE_00124);
        label1024 = context.getString(R.string.IDS_MESSAGE_00129);
        label512 = context.getString(R.string.IDS_WEB_00127);
        label4096 = context.getString(R.string.IDS_MESSAGE_00125);
        label2048 = context.getString(R.string.IDS_MESSAGE_00126);
        label8192 = context.getString(R.string.IDS_MESSAGE_00127);
        label16384 = context.getString(R.string.IDS_MESSAGE_00145);
    }

    // Each flag value adds one entry to the pop-up menu, in the order given.
    private void addMenuItems(int... args) {
        // Code 1 gives type 0, 2 gives 1, 4 gives 3, 8 gives 2, 16 gives 14, 32 through 8192 give
        // 5 through 13 in order, and 16384 gives 15. Any other value matches no case and adds
        // nothing, and a repeated code adds the entry twice.
        for (int i : args) {
            switch (i) {
                case 1: {
                    com.ixrarel.mobile.android.ui.im.model.PopMenuItem listItem1 = new com.ixrarel.mobile.android.ui.im.model.PopMenuItem();
                    listItem1.type = 0;
                    listItem1.label = labelOne;
                    listItem1.message = message;
                    items.add(listItem1);
                    break;
                }
                case 2: {
                    com.ixrarel.mobile.android.ui.im.model.PopMenuItem listItem2 = new com.ixrarel.mobile.android.ui.im.model.PopMenuItem();
                    listItem2.type = 1;
                    listItem2.label = labelTwo;
                    listItem2.message = message;
                    items.add(listItem2);
                    break;
                }
                // Codes 4 and 8 swap the order of their types (3 and 2), so a type does not track
                // its code's rank. The labels still follow the codes: labelFour and labelEight.
                case 4: {
                    com.ixrarel.mobile.android.ui.im.model.PopMenuItem listItem4 = new com.ixrarel.mobile.android.ui.im.model.PopMenuItem();
                    listItem4.type = 3;
                    listItem4.label = labelFour;
                    listItem4.message = message;
                    items.add(listItem4);
                    break;
                }
                case 8: {
                    com.ixrarel.mobile.android.ui.im.model.PopMenuItem listItem8 = new com.ixrarel.mobile.android.ui.im.model.PopMenuItem();
                    listItem8.type = 2;
                    listItem8.label = labelEight;
                    listItem8.message = message;
                    items.add(listItem8);
                    break;
                }
                // Code 16 jumps to type 14, outside the 5 to 13 run used by codes 32 through 8192.
                case 16: {
                    com.ixrarel.mobile.android.ui.im.model.PopMenuItem listItem16 = new com.ixrarel.mobile.android.ui.im.model.PopMenuItem();
                    listItem16.type = 14;
                    listItem16.label = labelSixteen;
                    listItem16.message = message;
                    items.add(listItem16);
                    break;
                }
                case 32: {
                    com.ixrarel.mobile.android.ui.im.model.PopMenuItem listItem32 = new com.ixrarel.mobile.android.ui.im.model.PopMenuItem();
                    listItem32.type = 5;
                    listItem32.label = labelThirtyTwo;
                    listItem32.message = message;
                    items.add(listItem32);
                    break;
                }
                case 64: {
                    com.ixrarel.mobile.android.ui.im.model.PopMenuItem listItem64 = new com.ixrarel.mobile.android.ui.im.model.PopMenuItem();
                    listItem64.type = 6;
                    listItem64.label = labelSixtyFour;
                    listItem64.message = message;
                    items.add(listItem64);
                    break;
                }
                case 128: {
                    com.ixrarel.mobile.android.ui.im.model.PopMenuItem listItem128 = new com.ixrarel.mobile.android.ui.im.model.PopMenuItem();
                    listItem128.type = 7;
                    listItem128.label = labelOneTwentyEight;
                    listItem128.message = message;
                    items.add(listItem128);
                    break;
                }
                case 256: {
                    com.ixrarel.mobile.android.ui.im.model.PopMenuItem listItem256 = new com.ixrarel.mobile.android.ui.im.model.PopMenuItem();
                    listItem256.type = 8;
                    listItem256.label = label256;
                    listItem256.message = message;
                    items.add(listItem256);
                    break;
                }
                case 512: {
                    com.ixrarel.mobile.android.ui.im.model.PopMenuItem listItem512 = new com.ixrarel.mobile.android.ui.im.model.PopMenuItem();
                    listItem512.type = 9;
                    listItem512.label = label512;
                    listItem512.message = message;
                    items.add(listItem512);
                    break;
                }
                case 1024: {
                    com.ixrarel.mobile.android.ui.im.model.PopMenuItem listItem1024 = new com.ixrarel.mobile.android.ui.im.model.PopMenuItem();
                    listItem1024.type = 10;
                    listItem1024.label = label1024;
                    listItem1024.message = message;
                    items.add(listItem1024);
                    break;
                }
                case 2048: {
                    com.ixrarel.mobile.android.ui.im.model.PopMenuItem listItem2048 = new com.ixrarel.mobile.android.ui.im.model.PopMenuItem();
                    listItem2048.type = 11;
                    listItem2048.label = label2048;
                    listItem2048.message = message;
                    items.add(listItem2048);
                    break;
                }
                case 4096: {
                    com.ixrarel.mobile.android.ui.im.model.PopMenuItem listItem4096 = new com.ixrarel.mobile.android.ui.im.model.PopMenuItem();
                    listItem4096.type = 12;
                    listItem4096.label = label4096;
                    listItem4096.message = message;
                    items.add(listItem4096);
                    break;
                }
                case 8192: {
                    com.ixrarel.mobile.android.ui.im.model.PopMenuItem listItem8192 = new com.ixrarel.mobile.android.ui.im.model.PopMenuItem();
                    listItem8192.type = 13;
                    listItem8192.label = label8192;
                    listItem8192.message = message;
                    items.add(listItem8192);
                    break;
                }
                case 16384: {
                    com.ixrarel.mobile.android.ui.im.model.PopMenuItem listItem16384 = new com.ixrarel.mobile.android.ui.im.model.PopMenuItem();
                    listItem16384.type = 15;
                    listItem16384.label = label16384;
                    listItem16384.message = message;
                    items.add(listItem16384);
                    break;
                }
            }
        }
    }

    /**
     * Clearing first means each call replaces the whole menu. Where forward is checked, it drops
     * code 2, and in mode 3 also code 8, so a forwarded message gets a shorter menu.
     */
    public void setMessage(ListItem msg, boolean forward) {
        message = msg;
        items.clear();
        if (message instanceof TreeItem) {
            // Tree items look only at flag. Flags 1, 2, 4 and 6 give the code-1 entry alone, flag
            // 5 adds code 2 after it, and any other flag leaves the menu empty.
            switch (message.flag) {
                case 1:
                case 2:
                case 4:
                case 6:
                    addMenuItems(1);
                    break;
                case 5:
                    addMenuItems(1, 2);
                    break;
                default:
                    break;
            }
        } else if (message instanceof ChatMessageBase) {
            ChatMessageBase msgBase = (ChatMessageBase) message;
            // A non-empty room name marks a group chat. Being a group with an unexpired session,
            // and sometimes also state 1, is what unlocks code 16 in the branches below.
            boolean isGroup = !TextUtils.isEmpty(msgBase.roomName);
            switch (msgBase.mode) {
                // Modes 0 and 1 always begin with codes 1 and 4. For example, flag 5 with forward
                // false yields codes 1, 2, 4, which become entries of type 0, 1 and 3 in that
                // order.
                case 0:
                case 1:
                    switch (msgBase.flag) {
                        case 4:
                            addMenuItems(1, 4);
                            break;
                        case 5:
                            if (forward) {
                                addMenuItems(1, 4);
                            } else {
                                addMenuItems(1, 2, 4);
                            }
                            break;
                        case 6:
                            // Flag 6 needs only a group with a live session to add code 16, while
                            // the default branch also requires state 1.
                            if (isGroup && !CommonUtils.isSessionExpired(msgBase)) {
                                addMenuItems(1, 4, 16);
                            } else {
                                addMenuItems(1, 4);
                            }
                            break;
                        default:
                            if (isGroup && !CommonUtils.isSessionExpired(msgBase) && msgBase.state == 1) {
                                addMenuItems(1, 4, 16);
                            } else {
                                addMenuItems(1, 4);
                            }
                            break;
                    }
                    break;
                case 3:
                case 4:
                    // These modes read handler's flag directly, so a message in mode 3 or 4 must
                    // carry a handler.
                    switch (msgBase.handler.flag) {
                        case 0:
                        case 4:
                            // Handler flags 0 and 4 add entries only in state 1. Mode 3 gives
                            // codes 2, 4, 8, or just 4 when forwarding. Mode 4 gives code 2, or
                            // nothing when forwarding.
                            if (msgBase.state == 1) {
                                if (msgBase.mode == 3) {
                                    if (forward) {
                                        addMenuItems(4);
                                    } else {
                                        addMenuItems(2, 4, 8);
                                    }
                                } else if (msgBase.mode == 4) {
                                    if (!forward) {
                                        addMenuItems(2);
                                    }
                                }
                            }
                            break;
                        case 3:
                            // In state 1 within a group with a live session, mode 3 gets codes 4,
                            // 8, 16 and mode 4 gets code 16. Otherwise only mode 3 adds entries,
                            // codes 4 and 8, and mode 4 gets none.
                            if (msgBase.state == 1 && isGroup && !CommonUtils.isSessionExpired(msgBase)) {
                                if (msgBase.mode == 3) {
                                    addMenuItems(4, 8, 16);
                                }
                                if (msgBase.mode == 4) {
                                    addMenuItems(16);
                                }
                            } else {
                                if (msgBase.mode == 3) {
                                    addMenuItems(4, 8);
                                }
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                case 6:
                case 8:
                    // Modes 6 and 8 always include code 4. Flag 5 puts code 2 before it unless
                    // forwarding, and flag 6 appends code 16 for a group with a live session.
                    if (msgBase.flag == 5) {
                        if(forward) {
                            addMenuItems(4);
                        } else {
                            addMenuItems(2, 4);
                        }
                    } else if (msgBase.flag == 6) {
                        if (isGroup && !CommonUtils.isSessionExpired(msgBase)) {
                            addMenuItems(4, 16);
                        } else {
                            addMenuItems(4);
                        }
                    } else {
                        addMenuItems(4);
                    }
                    break;
                case 7:
                    // Mode 7 entries depend on the state TransferActions reports for the handler.
                    // A null handler leaves the menu empty.
                    ImEntity entity = msgBase.handler;
                    if (entity != null) {
                        int transferState = TransferActions.getState(entity);
                        switch (transferState) {
                            // States 0, 1 and 2 each give only the code-32 entry.
                            case 0:
                            case 1:
                                addMenuItems(32);
                                break;
                            case 2:
                                addMenuItems(32);
                                break;
                            case 3:
                                // When a named local file is recorded but missing from disk, only
                                // code 32 is offered. In every other case, including a null
                                // detail, code 256 comes first, then 32.
                                if (entity.detail != null && !TextUtils.isEmpty(entity.detail.name) && !(new File(entity.detail.name)).exists()) {
                                    addMenuItems(32);
                                } else {
                                    addMenuItems(256, 32);
                                }
                                break;
                            case 4:
                            case 9:
                                // States 4 and 9 offer code 16384 only when the feature switch is
                                // on. Code 4 is appended when isEditable is set, whichever way the
                                // switch goes.
                                if (FeatureSwitch.isChatFileToDriveEnabled()) {
                                    if (isEditable) {
                                        addMenuItems(16384, 4);
                                    } else {
                                        addMenuItems(16384);
                                    }
                                } else {
                                    if (isEditable) {
                                        addMenuItems(4);
                                    }
                                }
                                break;
                            case 5:
                                // localFile is null when there is no detail or no name, and then
                                // nothing is added. A named but missing file gives code 512, plus
                                // 4 if editable; an existing file gives code 4 only if editable.
                                File localFile = (entity.detail != null && entity.detail.name != null) ? new File(entity.detail.name) : null;
                                if (localFile != null && !TextUtils.isEmpty(entity.detail.name) && !localFile.exists()) {
                                    if (isEditable) {
                                        addMenuItems(512, 4);
                                    } else {
                                        addMenuItems(512);
                                    }
                                } else {
                                    if (localFile != null && localFile.exists()) {
                                        if (isEditable) {
                                            addMenuItems(4);
                                        }
                                    }
                                }
                                break;
                            // State 6 gives code 4 in all cases and state 7 only when isEditable
                            // is set. State 8 gives codes 8192 then 1024, with 4 appended when
                            // editable. Unknown states add nothing.
                            case 6:
                                addMenuItems(4);
                                break;
                            case 7:
                                if (isEditable) {
                                    addMenuItems(4);
                                }
                                break;
                            case 8:
                                if (isEditable) {
                                    addMenuItems(8192, 1024, 4);
                                } else {
                                    addMenuItems(8192, 1024);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                    break;
                case 11:
                    // Mode 11 gives code 2 for flag 5, or code 16 for flag 6 in a group with a
                    // live session. Other flags leave the menu empty.
                    if (msgBase.flag == 5) {
                        addMenuItems(2);
                    } else if (msgBase.flag == 6 && isGroup && !CommonUtils.isSessionExpired(msgBase)) {
                        addMenuItems(16);
                    }
                    break;
                default:
                    break;
            }
        } else if (message instanceof ItemExtra) {
            // Every ItemExtra gets codes 1 and 4. Any other class, or a null message, leaves the
            // menu empty but still triggers the redraw below.
            addMenuItems(1, 4);
        }
        notifyDataSetChanged();
    }

    /**
     * The single code-1 entry carries whatever message is currently stored: the last one passed to
     * setMessage, or null if none. This also recreates the list after release.
     */
    public void resetMenu() {
        if (null == items) {
            items = new ArrayList<com.ixrarel.mobile.android.ui.im.model.PopMenuItem>();
        }
        items.clear();
        addMenuItems(1);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Holds only the most recently bound row's holder, kept as a field so release can clear its
     * text view reference. Each getView call overwrites it.
     */
    EditPopHolder viewHolder = null;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        com.ixrarel.mobile.android.ui.im.model.PopMenuItem listItem = this.items.get(position);
        int len = getCount();
        // New rows are inflated without a parent, so the root's layout attributes are dropped.
        // Recycled rows reuse the holder stored in their tag.
        if (null == convertView) {
            viewHolder = new EditPopHolder();
            convertView = inflater.inflate(R.layout.editpop_item, null);
            viewHolder.textView = (TextView) convertView.findViewById(R.id.editpop_textview);
            viewHolder.divider = convertView.findViewById(R.id.editpop_white_line);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (EditPopHolder) convertView.getTag();
        }
        // The divider is made visible first because a recycled row may have been the last row
        // before. Only position len - 1 then hides it; with 3 entries, only position 2 lacks a
        // divider.
        viewHolder.divider.setVisibility(View.VISIBLE);
        viewHolder.textView.setText(listItem.label);
        if (len > 0 && position == len - 1) {
            viewHolder.divider.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    public class EditPopHolder {
        TextView textView;
        View divider;
    }

    /**
     * Only the holder in the field is cleared. Holders stored in other row views' tags keep their
     * references.
     */
    public void release() {
        if (null != this.items) {
            items.clear();
            items = null;
        }
        if (null != viewHolder) {
            viewHolder.textView = null;
            viewHolder = null;
        }
    }
}

/*
 * Builds a confirmation dialog for sharing one piece of content to a chosen target, and sends it
 * through the send methods inherited from ShareDispatcher once the user confirms. The constructor
 * picks a layout from content.mode and attaches a click listener. onShareEvent(position, obj)
 * stores the target, fills in the recipient name and avatar, and shows the dialog while a preview
 * is loaded through the dialog's load/onLoaded callback. On confirmation, shareToTarget routes by
 * target type to sendToChat, sendToMuc or sendToGroup, and each of these switches on content.mode
 * again, then sends any typed leave text as a second message. onShareEvent must run before the
 * click, because the listener reads the target it stored.
 */
package com.ixrarel.mobile.android.ui.share.forward;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrarel.android.uiframwork.JVIEWTextView;
import com.ixrarel.android.uiframwork.activity.UiConfig;
import com.ixrarel.android.uiframwork.dialog.CustomContentDialog;
import com.ixrarel.android.uiframwork.observer.WeakActivityListener;
import com.ixrarel.mobile.android.app2.ChatDataManager;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.util.BitmapHelper;
import com.ixrarel.mobile.android.util.FileSizeFormatter;
import com.ixrarel.mobile.android.conversation.ChatSession;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.model.ContactGroup;
import com.ixrarel.mobile.android.model.MessageBase;
import com.ixrarel.mobile.android.model.OrgTreeNode;
import com.ixrarel.mobile.android.pub.AppState;
import com.ixrarel.mobile.android.pub.common.CommonUtils;
import com.ixrarel.mobile.android.ui.share.ShareActivity;
import com.ixrarel.mobile.android.ui.share.ShareContent;
import com.talrabex.agent.StatAgent;
import com.talrabex.event.EventParams;
import com.ixrarel.android.uiframwork.filebrowser.FileIconLoader;
import com.ui.worklog.presenter.WorklogUtils;

import java.io.File;

public class ShareDialogDispatcher extends ShareDispatcher {
    /**
     * Created once in the constructor and stays null when content is null; onShareEvent then does
     * nothing and getShareInfo returns null.
     */
    CustomContentDialog dialog;
    /**
     * Written by onShareEvent and read later by the click listener, so it always holds the most
     * recently offered target.
     */
    Object shareTarget;
    ShareActivity activity;
    ShareContent content;
    /**
     * Compared with content.extra in the click listener to decide whether the statistics event is
     * reported.
     */
    int extraValue = 1;
    /**
     * Used only by the mode 4 preview to pick an icon from the shared item's name.
     */
    com.ui.adapter.FileIconLoader iconLoader;

    /**
     * The dialog is built here, before any target is known, so getShareInfo can return it right
     * after construction.
     */
    public ShareDialogDispatcher(ShareActivity act, ShareContent content) {
        super(act);
        this.activity = act;
        this.content = content;
        iconLoader = new com.ui.adapter.FileIconLoader(act);
        buildDialog(act);
    }

    /**
     * Modes 2, 3 and 4 share one layout and the same view ids; mode 0 uses a text view and mode 1
     * an image view. Each id array lists the views that onShareEvent and onLoaded later fetch
     * through dialog.getView.
     */
    private void buildDialog(ShareActivity act) {
        if (content != null) {
            switch (content.mode) {
                case 0:
                    dialog = UiConfig.dialogFactory.createListDialog(act,
                                    R.layout.dialog_share_url_content_layout,
                                    new int[]{
                                            R.id.dialog_sendto_icon_img,
                                            R.id.dialog_share_content_url,
                                            R.id.dialog_share_content_sendto,
                                            R.id.share_leave_text
                                    });
                    break;
                case 1:
                    dialog = UiConfig.dialogFactory.createListDialog(act,
                                    R.layout.dialog_share_url_photo_layout,
                                    new int[]{
                                            R.id.dialog_sendto_icon_img,
                                            R.id.dialog_share_content_img,
                                            R.id.dialog_share_content_sendto,
                                            R.id.share_leave_text
                                    });
                    break;
                case 2:
                    dialog = UiConfig.dialogFactory.createListDialog(act,
                                    R.layout.dialog_share_url_url_layout,
                                    new int[]{
                                            R.id.dialog_sendto_icon_img,
                                            R.id.dialog_share_content_sendto,
                                            R.id.dialog_share_url_img,
                                            R.id.dialog_share_url_title_tv,
                                            R.id.dialog_share_url_content_tv,
                                            R.id.share_leave_text
                                    });
                    break;
                case 3:
                    dialog = UiConfig.dialogFactory.createListDialog(act,
                                    R.layout.dialog_share_url_url_layout,
                                    new int[]{
                                            R.id.dialog_sendto_icon_img,
                                            R.id.dialog_share_content_sendto,
                                            R.id.dialog_share_url_img,
                                            R.id.dialog_share_url_title_tv,
                                            R.id.dialog_share_url_content_tv,
                                            R.id.share_leave_text
                                    });
                    break;
                case 4:
                    dialog = UiConfig.dialogFactory.createListDialog(act,
                                    R.layout.dialog_share_url_url_layout,
                                    new int[]{
                                            R.id.dialog_sendto_icon_img,
                                            R.id.dialog_share_content_sendto,
                                            R.id.dialog_share_url_img,
                                            R.id.dialog_share_url_title_tv,
                                            R.id.dialog_share_url_content_tv,
                                            R.id.share_leave_text
                                    });
                    break;
            }
            // The listener dismisses the dialog first, then optionally reports, copies the leave
            // text, sends, and finally notifies the handler.
            dialog.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UiConfig.dialogFactory.dismissDialog(dialog);
                    if (content.extra == Integer.valueOf(extraValue)) {

                        // The reported target type is "suc" for MessageBase, "muc" for OrgTreeNode
                        // and "group" for ContactGroup, and stays null for any other target such
                        // as a ChatSession.
                        String targetType = null;
                        if (shareTarget instanceof MessageBase) {
                            targetType = "suc";
                        } else if (shareTarget instanceof OrgTreeNode) {
                            targetType = "muc";
                        } else if (shareTarget instanceof ContactGroup) {
                            targetType = "group";
                        }

                        StatAgent.report((byte) 8,
                                new EventParams()
                                        .put("cid", CommonUtils.getAccountDomain(UserSession.current().getUserId()))
                                        .put("uid", CommonUtils.getAccountUserId(UserSession.current().getUserId()))
                                        .put("event_stamp", StatAgent.getTimestamp())
                                        .put("product_tag", "group")
                                        .put("event_id", "group_qrcode")
                                        .put("event_entrance", "transpond_group_qrcode_photo")
                                        .put("action_tag", "click")
                                        .put("event_param1", AppState.tabName)
                                        .put("event_param2", targetType)
                                        .put("event_param3", null)
                                        .put("event_param_other", null));

                    }
                    // The leave text is copied into content.sender before sending, because the
                    // send methods check sender to decide whether to add a second text message;
                    // empty text adds none.
                    EditText leaveTxt = dialog.getView(EditText.class, R.id.share_leave_text);
                    if (leaveTxt != null) content.sender = leaveTxt.getText().toString();
                    shareToTarget(shareTarget);
                    // Message 0 carrying the target is posted after the send calls, even when
                    // shareToTarget sent nothing because the target was null or not a member.
                    Message msg = handler.obtainMessage(0);
                    msg.obj = shareTarget;
                    handler.sendMessage(msg);
                }
            });
        }
    }

    /**
     * Null targets and targets for which isNotMember is true are skipped without any feedback. For
     * MessageBase the title is the recipient id and displayName is passed as msg. OrgTreeNode uses
     * its title as the room id.
     */
    public void shareToTarget(Object target) {
        if (target != null) {
            if (!isNotMember(target)) {
                if (target instanceof MessageBase) {
                    String msg = ((MessageBase) target).displayName;
                    String to = ((MessageBase) target).title;
                    sendToChat(to, msg);
                } else if (target instanceof ChatSession) {
                    ChatSession cs = (ChatSession) target;
                    // "chat" sessions pass the chat user's displayName as msg and fall back to the
                    // session's last message when getChatUser returns null. "muc" sends to the
                    // target id, "group" looks up the ContactGroup by target id, and any other
                    // chat type sends nothing.
                    if ("chat".equals(cs.getChatType())) {
                        MessageBase user = ChatDataManager.getInstance().getChatUser(cs);
                        String msg = cs.getLastMessage();
                        if (user != null) {
                            msg = user.displayName;
                        }
                        sendToChat(cs.getTargetId(), msg);
                    } else if ("muc".equals(cs.getChatType())) {
                        sendToMuc(cs.getTargetId());
                    } else if ("group".equals(cs.getChatType())) {
                        ContactGroup cg = ChatDataManager.getInstance().getNotifyItem(cs.getTargetId());
                        sendToGroup(cg);
                    }
                } else if (target instanceof OrgTreeNode) {
                    sendToMuc(((OrgTreeNode) target).title);
                } else if (target instanceof ContactGroup) {
                    sendToGroup(((ContactGroup) target));
                }
            }
        }
    }

    /**
     * Mode 0 sends the content with its own type and access attribute 0; mode 1 forces type 3 with
     * attribute 2; modes 3, 4 and 2 send a card, a forward and media. accessAttr keeps the value
     * set by mode 1, so the follow-up text uses it as well. Example: mode 1 with sender "hi" sends
     * a type 3 attachment with attribute 2, then "hi" as type 0, also with attribute 2.
     */
    private void sendToMuc(String to) {
        int accessAttr = 0;
        switch (content.mode) {
            case 0:
                sendMucAttachment(to, content.type, content.content, content.fileInfo, (byte) accessAttr, content);
                break;
            case 1:
                accessAttr = 2;
                sendMucAttachment(to, (short) 3, content.content, content.fileInfo, (byte) accessAttr, content);
                break;
            case 3:
                sendMucCard(to, content.linkInfo);
                break;
            case 4:
                forwardToMuc(to, content);
                break;
            case 2:
                sendMucMedia(to, content.imageInfo);
                break;
        }
        if (!TextUtils.isEmpty(content.sender))
            sendMucAttachment(to, (short) 0, content.sender, null, (byte) accessAttr, content);
    }

    /**
     * Same mode dispatch as sendToMuc, but addressed to the ContactGroup. Mode 1 again leaves
     * attribute 2 in place for the trailing text.
     */
    private void sendToGroup(ContactGroup cg) {
        int accessAttr = 0;
        switch (content.mode) {
            case 0:
                sendGroupAttachment(cg, content.type, content.content, content.fileInfo, (byte) accessAttr, content);
                break;
            case 1:
                accessAttr = 2;
                sendGroupAttachment(cg, (short) 3, content.content, content.fileInfo, (byte) accessAttr, content);
                break;
            case 3:
                sendGroupCard(cg, content.linkInfo);
                break;
            case 4:
                forwardToGroup(cg, content);
                break;
            case 2:
                sendGroupMedia(cg, content.imageInfo);
                break;
        }
        if (!TextUtils.isEmpty(content.sender))
            sendGroupAttachment(cg, (short) 0, content.sender, null, (byte) accessAttr, content);
    }

    /**
     * Same mode dispatch as sendToMuc for a one-to-one chat. msg is passed to every send call,
     * including the trailing leave-text message.
     */
    private void sendToChat(String to, String msg) {
        int accessAttr = 0;
        switch (content.mode) {
            case 0:
                sendChatAttachment(to, msg, content.type, content.content, content.fileInfo, (byte) accessAttr, content);
                break;
            case 1:
                accessAttr = 2;
                sendChatAttachment(to, msg, (short) 3, content.content, content.fileInfo, (byte) accessAttr, content);
                break;
            case 3:
                sendChatCard(to, msg, content.linkInfo);
                break;
            case 4:
                forwardToChat(to, msg, content);
                break;
            case 2:
                sendChatMedia(to, msg, content.imageInfo);
                break;
        }
        if (!TextUtils.isEmpty(content.sender))
            sendChatAttachment(to, msg, (short) 0, content.sender, null, (byte) accessAttr, content);
    }

    /**
     * This overload is left empty; sharing is driven entirely by the (String, Object) overload
     * below.
     */
    @Override
    public void onShareEvent(WeakActivityListener listener, Object params) {

    }

    /**
     * shareTarget is assigned before the membership check, so a non-member target is still stored
     * even though the dialog is not shown. position is used only to build the displayed recipient
     * name.
     */
    @Override
    public void onShareEvent(String position, Object obj) {
        if (dialog != null) {
            shareTarget = obj;
            if (!isNotMember(shareTarget)) {
                TextView nameTV = dialog.getView(TextView.class, R.id.dialog_share_content_sendto);
                if (nameTV != null) {
                    CharSequence target = buildDisplayName(activity, obj, position);
                    nameTV.setText(target);
                }
                ImageView targetAvatar = dialog.getView(ImageView.class, R.id.dialog_sendto_icon_img);
                if (targetAvatar != null) {
                    loadAvatar(targetAvatar, obj);
                }
                // load produces the preview object and onLoaded receives it together with the
                // dialog; a null result leaves the preview views untouched.
                UiConfig.dialogFactory.showDialogWithCallback(dialog, false, dialog.new AsyncDialogAction() {
                    @Override
                    public Object load() {
                        switch (content.mode) {
                            case 0:
                                if (content != null) return content;
                                break;
                            case 1:
                                if (content.fileInfo != null) {
                                    // The full image is decoded only to read its width and height,
                                    // which are then passed to loadScaledFile with the same file.
                                    Bitmap picSize = BitmapHelper.loadBitmap(content.fileInfo.path);
                                    return BitmapHelper.loadScaledFile(picSize.getWidth(), picSize.getHeight(), new File(content.fileInfo.path), activity);
                                }
                                break;
                            case 3:
                                if (content.linkInfo != null && content.linkInfo.imagePath != null) {
                                    // Link previews are loaded scaled to 600 by 200 from the
                                    // link's image path; a link without an image path yields null
                                    // and no preview.
                                    return BitmapHelper.loadScaledFile(600, 200, new File(content.linkInfo.imagePath), activity);
                                }
                                break;
                            case 4:
                                // Modes 0, 2 and 4 need no loading and return content itself as a
                                // non-null marker; onLoaded then reads the fields from content
                                // directly.
                                if (content != null) return content;
                                break;
                            case 2:
                                if (content != null) return content;
                                break;
                        }
                        return null;
                    }

                    @Override
                    public void onLoaded(Object obj, CustomContentDialog dialog) {
                        if (obj != null) {
                            switch (content.mode) {
                                case 0:
                                    dialog.getView(JVIEWTextView.class, R.id.dialog_share_content_url).setFormattedText(
                                            content.content, true, false);
                                    break;
                                case 1:
                                    // Only mode 1 and mode 3 expect a Bitmap here, matching what
                                    // load returned for those modes.
                                    ImageView imgTV = dialog.getView(ImageView.class, R.id.dialog_share_content_img);
                                    imgTV.setImageBitmap((Bitmap) obj);
                                    break;
                                case 3:
                                    ImageView imgLnk = dialog.getView(ImageView.class, R.id.dialog_share_url_img);
                                    imgLnk.setImageBitmap(((Bitmap) obj));
                                    TextView titleLnk = dialog.getView(TextView.class, R.id.dialog_share_url_title_tv);
                                    TextView descLink = dialog.getView(TextView.class, R.id.dialog_share_url_content_tv);
                                    titleLnk.setText(content.linkInfo.title);
                                    descLink.setText(content.linkInfo.summary);
                                    break;
                                case 2:
                                    // Mode 2 shows a fixed drawable as background and a fixed
                                    // string title, with the image description as the text.
                                    Drawable headDrawable = activity.getResources().getDrawable(R.drawable.item_postion);
                                    dialog.getView(ImageView.class, R.id.dialog_share_url_img).setBackgroundDrawable(headDrawable);
                                    TextView titleImg = dialog.getView(TextView.class, R.id.dialog_share_url_title_tv);
                                    TextView descImg = dialog.getView(TextView.class, R.id.dialog_share_url_content_tv);
                                    titleImg.setText(R.string.IDS_OTHER_00164);
                                    descImg.setText(content.imageInfo.description);
                                    break;
                                case 4:
                                    // Mode 4 derives the icon from the item's name only, and shows
                                    // the name and the formatted size in the group_fail_bg color.
                                    Drawable iconDrawable = WorklogUtils.getFileIcon(iconLoader,
                                            0, null, content.userInfo.name);
                                    dialog.getView(ImageView.class, R.id.dialog_share_url_img).setImageDrawable(iconDrawable);
                                    TextView title = dialog.getView(TextView.class, R.id.dialog_share_url_title_tv);
                                    TextView desc = dialog.getView(TextView.class, R.id.dialog_share_url_content_tv);
                                    title.setText(content.userInfo.name);
                                    desc.setText(FileSizeFormatter.format(content.userInfo.size));
                                    desc.setTextColor(desc.getResources().getColor(R.color.group_fail_bg));
                                    break;
                            }
                        }
                    }
                });
            }
        }
    }

    @Override
    public CustomContentDialog getShareInfo() {
        return dialog;
    }
}

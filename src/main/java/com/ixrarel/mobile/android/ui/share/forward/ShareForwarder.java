/*
 * Forwards shared content (text, a scaled image, one file or a list of files) to a chosen chat
 * target after the user confirms in a preview dialog. The constructor builds a dialog whose layout
 * depends on the share type. onShareEvent(String, Object) stores the chosen target in shareData,
 * fills the send-to label and loads a preview into the dialog. A click on the dialog copies any
 * typed note into the ShareInfo and starts SendTask. SendTask calls forwardMessage off the main
 * thread and posts the outcome to the inherited handler. forwardMessage picks the send call from
 * the target's class or, for a ChatSession, from its chat type string.
 */
package com.ixrarel.mobile.android.ui.share.forward;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrarel.android.uiframwork.JVIEWTextView;
import com.ixrarel.android.uiframwork.dialog.CustomContentDialog;
import com.ixrarel.android.uiframwork.observer.WeakActivityListener;
import com.ixrarel.android.uiframwork.activity.ActionSheetController;
import com.ixrarel.mobile.android.app2.ChatDataManager;
import com.ixrarel.mobile.android.ac.codec.StringUtils;
import com.ixrarel.mobile.android.conversation.ChatSession;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.model.ContactGroup;
import com.ixrarel.mobile.android.model.ImContactDetail;
import com.ixrarel.mobile.android.model.MessageBase;
import com.ixrarel.mobile.android.model.OrgTreeNode;
import com.ixrarel.mobile.android.ui.share.ShareActivity;
import com.ixrarel.mobile.android.ui.share.ShareInfo;
import com.ixrarel.mobile.android.config.AppUtils;
import com.ixrarel.mobile.android.util.BitmapHelper;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.android.uiframwork.filebrowser.FileIconLoader;
import com.ui.worklog.presenter.WorklogUtils;

import java.io.File;
import java.util.ArrayList;

public class ShareForwarder extends ShareDispatcher {
    CustomContentDialog dialog;
    /**
     * Target picked in onShareEvent and read when the dialog is clicked. A click before any event
     * passes null, which forwardMessage ignores.
     */
    Object shareData;
    /**
     * Created lazily on the first onShareEvent and used only to draw the file icon preview.
     */
    com.ui.adapter.FileIconLoader loadingView;
    ShareInfo options = null;
    ShareActivity activity;

    public ShareForwarder(ShareActivity activity, ShareInfo options) {
        super(activity);
        this.activity = activity;
        this.options = options;
        // The dialog exists only when options is non-null. Otherwise dialog stays null, and
        // onShareEvent does nothing beyond creating the loader.
        buildDialog();
    }

    private void buildDialog() {
        if (options != null) {
            // Type 0 uses the text layout and hides the note field. Types 1, 2 and any other value
            // use the photo layout, which keeps the note field.
            switch (options.getType()) {
                case 0:
                    dialog = ActionSheetController.instance.createContentDialog(activity, R.layout.dialog_share_url_content_layout,
                            new int[]{R.id.dialog_share_content_url, R.id.dialog_share_content_sendto });
                    View inputBar = dialog.findViewById(R.id.share_leave_text);
                    if (inputBar != null) {
                        inputBar.setVisibility(View.GONE);
                    }
                    break;
                case 1:
                    dialog = ActionSheetController.instance.createContentDialog(activity, R.layout.dialog_share_url_photo_layout,
                            new int[]{R.id.dialog_share_content_img, R.id.dialog_share_content_sendto,
                                    R.id.share_leave_text });
                    break;
                case 2:
                default:
                    dialog = ActionSheetController.instance.createContentDialog(activity, R.layout.dialog_share_url_photo_layout,
                            new int[]{R.id.dialog_share_content_img, R.id.dialog_share_content_sendto,
                                    R.id.share_leave_text });
                    break;
            }
            if (dialog != null) {
                ActionSheetController.instance.dismissDialog(dialog);

                dialog.setClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only layouts that include share_leave_text yield an EditText here. The
                        // note replaces the options' text, so forwardMessage sends it either as
                        // the caption or as a separate text message.
                        EditText inputView = dialog.getView(EditText.class, R.id.share_leave_text);
                        if (inputView != null)
                            options.setText(inputView.getText().toString());

                        ActionSheetController.instance.dismissDialog(dialog);

                        // Each click starts a new task carrying the target as it is at click time,
                        // so a later change to shareData does not affect a send already under way.
                        new SendTask(shareData).execute();
                    }
                });
            }
        }
    }

    /**
     * Left empty; only the String-typed overload below reacts to a share event.
     */
    @Override
    public void onShareEvent(WeakActivityListener caller, Object data) {

    }

    @Override
    public CustomContentDialog getShareInfo() {
        return dialog;
    }

    @Override
    public void onShareEvent(String type, final Object which) {

        if (loadingView == null)
            loadingView = new com.ui.adapter.FileIconLoader(activity);

        if (dialog != null) {
            shareData = which;

            // Targets flagged by isNotMember get no label and no dialog, so nothing can be sent to
            // them from here.
            if (!isNotMember(shareData)) {
                TextView senderView = dialog.getView(TextView.class, R.id.dialog_share_content_sendto);
                if (senderView != null) {
                    senderView.setText(buildDisplayName(activity, which, type));
                }

                ActionSheetController.instance.showDialog(dialog, false, dialog.new AsyncDialogAction() {

                    @Override
                    public Object load() {
                        Object value = null;
                        if (options != null) {
                            switch (options.getType()) {
                                case 0:
                                    value = options.getText();
                                    break;
                                case 1:
                                    if (options.getFilePath() != null) {
                                        Bitmap bitmap = BitmapHelper.loadScaledFile(600, 200, new File(options.getFilePath()), activity);
                                        value = bitmap;
                                    }
                                    break;
                                case 3:
                                default:
                                    if (!TextUtils.isEmpty(options.getFilePath()))
                                        value = options.getFilePath();
                                    break;
                            }
                        }
                        return value;
                    }

                    @Override
                    public void onLoaded(Object value, CustomContentDialog dialog) {
                        // The casts rely on the same type switch as load, so load and onLoaded
                        // must keep matching cases. Type 2 falls to default and shows a file icon
                        // rather than the image.
                        if (value != null) {
                            switch (options.getType()) {
                                case 0:
                                    JVIEWTextView txt = dialog.getView(JVIEWTextView.class, R.id.dialog_share_content_url);
                                    String str = (String) value;
                                    txt.setFormattedText(str, false, false);
                                    break;
                                case 1:
                                    Bitmap bitmap = (Bitmap) value;
                                    ImageView imageView = dialog.getView(ImageView.class, R.id.dialog_share_content_img);
                                    imageView.setImageBitmap(bitmap);
                                    break;
                                case 3:
                                default:
                                    ImageView imageView1 = dialog.getView(ImageView.class, R.id.dialog_share_content_img);
                                    // CENTER_INSIDE only shrinks an icon larger than the view and
                                    // keeps its aspect ratio, so small icons are not stretched.
                                    imageView1.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                                    imageView1.setImageDrawable(WorklogUtils.getFileIcon(loadingView, 1, null, options.getFilePath()));
                                    break;
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Runs the forward on an AsyncTask worker thread and reports through the inherited handler,
     * with the payload as the message's obj.
     */
    class SendTask extends AsyncTask<Void, Void, Void> {
        Object payload;

        SendTask(Object payload) {
            this.payload = payload;
        }

        protected Void doInBackground(Void... v) {
            Message message = new Message();
            message.obj = payload;
            if (isGroupMessage(payload)) {
                message.what = -1;
            } else if (isMucMessage(payload)) {
                message.what = -2;
            } else {
                forwardMessage(payload);
                message.what = 1;
            }
            handler.sendMessage(message);
            return null;
        }
    }

    private boolean isGroupMessage(Object message)
    {
        if (message != null && message instanceof ContactGroup) {
            if (options != null) {
                if (options.type == 2) {
                    return false;
                }
                if (options.type == 3) {
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * True only for a non-null OrgTreeNode whose type field differs from 2.
     */
    private boolean isMucMessage(Object message)
    {
        if (message != null && message instanceof OrgTreeNode) {
            if (((OrgTreeNode)message).type != 2) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sends each path from getFilePaths as its own type 7 attachment with mode 0 and the shared
     * text, then clears the list. A null user or null options sends nothing.
     */
    private void sendChatToTargets(MessageBase chatUser)
    {
        if (chatUser != null && options != null) {
            ImContactDetail fileInfo;
            ArrayList<String> files = options.getFilePaths();
            for(String file : files)
            {
                fileInfo = buildFileInfo(file, chatUser.id, false);
                sendChatAttachment(chatUser.title, chatUser.name, (short)7, options.getText(), fileInfo, (byte)0, null);
            }
            files.clear();
        }
    }

    /**
     * Same per-file loop, addressed by the node id. Unlike the chat variant it has no null check,
     * so mucUser and options must be non-null.
     */
    private void sendMucToTargets(OrgTreeNode mucUser)
    {
        ImContactDetail fileInfo;
        ArrayList<String> files = options.getFilePaths();
        for(String file : files)
        {
            fileInfo = buildFileInfo(file, mucUser.id, false);
            sendMucAttachment(mucUser.id, (short) 7, options.getText(), fileInfo, (byte) 0, null);
        }
        files.clear();
    }

    /**
     * Same per-file loop for a contact group, passing the group object itself to each send.
     */
    private void sendGroupToTargets(ContactGroup groupUser)
    {
        ImContactDetail fileInfo;
        ArrayList<String> files = options.getFilePaths();
        for(String file : files)
        {
            fileInfo = buildFileInfo(file, groupUser.id, false);
            sendGroupAttachment(groupUser, (short) 7, options.getText(), fileInfo, (byte) 0, null);
        }
        files.clear();
    }

    // Type 1 sends a scaled image, type 2 a single file, type 3 every file of the share.
    public void forwardMessage(Object which) {
        // Null targets and those flagged by isNotMember are dropped without any send.
        if (which == null || isNotMember(which)) {
        } else {
            // The defaults 0 and 0 mean a plain text message. Type 1 switches to send type 3 with
            // mode 2 and a scaled copy of the image. Type 2 switches to send type 7 with the
            // original file.
            int forwardType = 0;
            int forwardMode = 0;
            if (which instanceof MessageBase) {
                ImContactDetail fileInfo = null;
                if (options.type == 1) {
                    fileInfo = buildFileInfo(options.getFilePath(), ((MessageBase) which).id, true);
                    forwardType = 3;
                    forwardMode = 2;
                } else if (options.type == 2) {
                    fileInfo = buildFileInfo(options.getFilePath(), ((MessageBase) which).id, false);
                    forwardType = 7;
                } else if (options.type == 3) {
                    sendChatToTargets((MessageBase)which);
                    return;
                }
                // Example: options.type 1 with a MessageBase target whose id is "42". The image is
                // compressed into the cache folder for "42". Non-empty text goes first as a type 0
                // message, then the image goes as type 3, mode 2, carrying the text again.
                if (!TextUtils.isEmpty(options.getText()))
                    sendChatAttachment(((MessageBase) which).title, ((MessageBase) which).name, (short) 0, options.getText(), null, (byte) 0, null);
                if (fileInfo != null)
                    sendChatAttachment(((MessageBase) which).title, ((MessageBase) which).name, (short) forwardType, options.getText(), fileInfo, (byte) forwardMode, null);
            } else if (which instanceof OrgTreeNode) {
                ImContactDetail fileInfo = null;
                if (options.type == 1) {
                    fileInfo = buildFileInfo(options.getFilePath(), ((OrgTreeNode) which).id, true);
                    forwardType = 3;
                    forwardMode = 2;
                } else if (options.type == 2) {
                    fileInfo = buildFileInfo(options.getFilePath(), ((OrgTreeNode) which).id, false);
                    forwardType = 7;
                } else if (options.type == 3) {
                    sendMucToTargets((OrgTreeNode)which);
                    return;
                }
                if (!TextUtils.isEmpty(options.getText()))
                    sendMucAttachment(((OrgTreeNode) which).id, (short) 0, options.getText(), null, (byte) 0, null);
                if (fileInfo != null)
                    sendMucAttachment(((OrgTreeNode) which).id, (short) forwardType, options.getText(), fileInfo, (byte) forwardMode, null);
            } else if (which instanceof ContactGroup) {
                ImContactDetail fileInfo = null;
                if (options.type == 1) {
                    fileInfo = buildFileInfo(options.getFilePath(), ((ContactGroup) which).id, true);
                    forwardType = 3;
                    forwardMode = 2;
                } else if (options.type == 2) {
                    fileInfo = buildFileInfo(options.getFilePath(), ((ContactGroup) which).id, false);
                    forwardType = 7;
                } else if (options.type == 3) {
                    sendGroupToTargets((ContactGroup)which);
                    return;
                }
                if (!TextUtils.isEmpty(options.getText()))
                    sendGroupAttachment((ContactGroup) which, (short) 0, options.getText(), null, (byte) 0, null);
                if (fileInfo != null)
                    sendGroupAttachment((ContactGroup) which, (short) forwardType, options.getText(), fileInfo, (byte) forwardMode, null);
            } else if (which instanceof ChatSession) {
                ChatSession currentSession = (ChatSession) which;
                // Unlike the direct targets, a session gets one combined call. For type 0 that
                // call is a type 0 message with null file info, and the text is never sent
                // separately.
                if ("chat".equals(currentSession.getChatType())) {
                    String lastMessage = currentSession.getLastMessage();
                    MessageBase user = ChatDataManager.getInstance().getChatUser(currentSession);
                    // The session's last message goes in the argument where direct chats pass the
                    // user's name. When it is empty, the user's name is used instead.
                    if (TextUtils.isEmpty(lastMessage) && user != null) {
                        lastMessage = user.name;
                    }
                    ImContactDetail fileInfo = null;
                    if (options.type == 1) {
                        fileInfo = buildFileInfo(options.getFilePath(), currentSession.getTargetId(), true);
                        forwardType = 3;
                        forwardMode = 2;
                    } else if (options.type == 2) {
                        fileInfo = buildFileInfo(options.getFilePath(), currentSession.getTargetId(), false);
                        forwardType = 7;
                    } else if (options.type == 3) {
                        // user may be null here, in which case sendChatToTargets sends nothing.
                        sendChatToTargets(user);
                        return;
                    }
                    sendChatAttachment(currentSession.getTargetId(), lastMessage, (short)forwardType, options.getText(), fileInfo, (byte)forwardMode, null);
                } else if ("muc".equals(currentSession.getChatType())) {
                    // The loaded object is cast to OrgTreeNode and its id is read directly, so the
                    // session must resolve to a non-null node.
                    OrgTreeNode mucUser = (OrgTreeNode) ChatDataManager.getInstance().loadByType(currentSession);
                    ImContactDetail fileInfo = null;
                    if (options.type == 1) {
                        fileInfo = buildFileInfo(options.getFilePath(), mucUser.id, true);
                        forwardType = 3;
                        forwardMode = 2;
                    } else if (options.type == 2) {
                        fileInfo = buildFileInfo(options.getFilePath(), mucUser.id, false);
                        forwardType = 7;
                    } else if (options.type == 3) {
                        sendMucToTargets(mucUser);
                        return;
                    }
                    sendMucAttachment(mucUser.id, (short) forwardType, options.getText(), fileInfo, (byte) forwardMode, null);
                } else if ("group".equals(currentSession.getChatType())) {
                    // orgUser is likewise dereferenced without a null check, so the lookup must
                    // find the group.
                    ContactGroup orgUser = ChatDataManager.getInstance().getNotifyItem(currentSession.getTargetId());
                    ImContactDetail fileInfo = null;
                    if (options.type == 1) {
                        fileInfo = buildFileInfo(options.getFilePath(), orgUser.id, true);
                        forwardType = 3;
                        forwardMode = 2;
                    } else if (options.type == 2) {
                        fileInfo = buildFileInfo(options.getFilePath(), orgUser.id, false);
                        forwardType = 7;
                    } else if (options.type == 3) {
                        sendGroupToTargets(orgUser);
                        return;
                    }
                    sendGroupAttachment(orgUser, (short) forwardType, options.getText(), fileInfo, (byte) forwardMode, null);
                }
            }
        }
    }

    /**
     * Returns null when the path is empty, when scaling yields an empty path or when the file does
     * not exist. Otherwise it fills the record from the file: MIME type in email, file name in
     * jid, full path in name, byte length in createTime and modification time in updateTime.
     */
    private ImContactDetail buildFileInfo(String filePath, String chatId, boolean scaleImage) {
        ImContactDetail fileInfo = null;
        if (!TextUtils.isEmpty(filePath)) {
            File file = null;
            if (scaleImage) {
                // With scaling, the record describes the compressed cache copy, not the source
                // file.
                filePath = scaleImageToCache(new File(filePath), chatId);
            }
            if (!TextUtils.isEmpty(filePath)) {
                file = new File(filePath);
                if (file.exists()) {
                    fileInfo = new ImContactDetail();
                    fileInfo.email = StringUtils.getMimeType(file.getPath());
                    fileInfo.jid = file.getName();
                    fileInfo.name = file.getPath();
                    fileInfo.createTime = file.length();
                    fileInfo.updateTime = file.lastModified();
                }
            }
        }
        return fileInfo;
    }

    /**
     * Writes a JPEG copy, bounded by the activity's screen size, into the per-chat cache folder.
     * It returns the new path whether or not compression produced a file, which is why
     * buildFileInfo checks that the file exists.
     */
    private String scaleImageToCache(File source, String chatId) {
        String dir = getImageCacheDir(chatId);
        StringUtils.ensureDirectory(dir);
        String fileName = dir + StringUtils.generateFileName() + ".jpg";
        BitmapHelper.compressImage(source.getAbsolutePath(), fileName, activity.screenWidth, activity.screenHeight, null, 300);
        return fileName;
    }

    /**
     * For user id "u9" and chat id "c1" this yields baseDir + "/u9/Image/c1/". The trailing slash
     * lets scaleImageToCache append the file name directly.
     */
    private String getImageCacheDir(String chatId) {
        UserSession userSession = UserSession.getInstance();
        return AppUtils.baseDir + "/" + userSession.getUserId() + "/Image/" + chatId + "/";
    }
}

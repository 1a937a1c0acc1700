/*
 * Shows a full-screen photo viewer for chat image messages, with a pager page and a grid page that
 * swap in one container, plus an action-sheet menu for forwarding, saving, sharing and QR-code
 * handling. launchReview filters a chat list into static fields, and onCreate then builds both
 * fragments, binds that shared list and wires their callbacks. Page changes set which message is
 * current and start transfers for missing media through prepareMedia, while MessageHandler reacts
 * to transfer and revoke events by refreshing pages or closing the screen. The menu decodes the
 * current image for a QR code in the background and changes its items when a code is found.
 */
package com.ixrarel.mobile.android.ui.im.activity;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import cn.dalderel.nuwa.Hack;

import com.google.zxing.Result;
import com.prilaria.transfer.FileTransferUtil;
import com.ixrarel.android.uiframwork.dialog.ConfirmDialog;
import com.ixrarel.android.uiframwork.dialog.ListDialog;
import com.ixrarel.android.uiframwork.adapter.StringArrayAdapter;
import com.ixrarel.android.uiframwork.activity.ActionSheetController;
import com.ixrarel.android.uiframwork.observer.WeakActivityListener;
import com.ixrarel.android.uiframwork.zxing.decode.QrDecoder;
import com.ixrarel.mobile.android.baseui.BaseActivity;
import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.model.ChatMessageBase;
import com.ixrarel.mobile.android.model.ConversationInfo;
import com.ixrarel.mobile.android.model.ImChatBase;
import com.ixrarel.mobile.android.model.ImEntity;
import com.ixrarel.mobile.android.model.ImGroupChat;
import com.ixrarel.mobile.android.model.ImUserEntity;
import com.ixrarel.mobile.android.model.ListItem;
import com.ixrarel.mobile.android.patch.AppHelper;
import com.ixrarel.mobile.android.pub.common.CommonUtils;
import com.ixrarel.mobile.android.pub.common.MessageBox;
import com.ixrarel.mobile.android.pub.common.TransferActions;
import com.ixrarel.mobile.android.service.IxrarelService;
import com.ixrarel.mobile.android.ui.im.fragment.ChatPhotoListFragment;
import com.ixrarel.mobile.android.ui.im.fragment.PhotoPreviewFragment;
import com.ixrarel.mobile.android.ui.im.fragment.PhotoPreviewItem;
import com.ixrarel.mobile.android.ui.im.listener.ImPageListener;
import com.ixrarel.mobile.android.ui.im.model.CanvasParams;
import com.ixrarel.mobile.android.ui.qrcode.util.QRCodeService;
import com.ixrarel.mobile.android.util.FileSizeFormatter;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.image.cache.ExitHelper;
import com.ui.worklog.presenter.WorklogUtils;
import com.ui.worklog.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ChatPhotoReviewActivity extends BaseActivity implements ImPageListener {
    FragmentManager fragmentManager;
    PhotoPreviewFragment photoFragment = null;
    ChatPhotoListFragment listFragment = null;
    /**
     * Set on each page change from the message's turn and cleared when the right panel has flag 3;
     * it picks the menu array and decides how menu positions 4 and 5 act.
     */
    boolean canLoadOrigin = false;
    /**
     * Page last reported by the pager; QR decoding compares its path to tell whether the user has
     * moved on.
     */
    PhotoPreviewItem currentPage = null;
    /**
     * QR text decoded for the current page; loadQrCode resets it so a code from an earlier page is
     * never acted on.
     */
    String qrCodeText = null;
    StringArrayAdapter menuAdapter;
    protected ConfirmDialog confirmDialog = null;
    /**
     * Counts page switches made by the user; navigateBack finishes only when it is 1 or less, so
     * the first back press after a switch returns to the other page.
     */
    int switchCount = 0;
    /**
     * 0 while the photo page is shown, 1 while the list page is shown.
     */
    int currentPageType = 0;
    /**
     * Each fragment is added to the container once and only shown or hidden afterwards; these
     * flags record whether that add has happened.
     */
    boolean photoFragmentAdded = false;
    boolean listFragmentAdded = false;

    /**
     * Receives events from the registered listener and handles two groups of codes: transfer
     * updates for an ImEntity and revoke notices carrying a list of messages.
     */
    public class MessageHandler
            extends WeakActivityListener {

        public MessageHandler(Activity activity) {
            super(activity);
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void onEvent2(WeakActivityListener weakactivitylistener, Object object) {
            Message message = (Message) object;
            switch (message.what) {
                case 219:
                case 477:
                case 225:
                case 221:
                case 178:
                case 175:
                case 176:
                case 177:
                case 173:
                case 174:
                    // The listed transfer codes all carry an ImEntity in obj; codes outside both
                    // groups are ignored.
                    ImEntity imentity = (ImEntity) message.obj;
                    // On flag 4, the toast fires only when the failed entity is the current
                    // message's handler and neither panel has flag 3, so there is no other image
                    // to fall back on.
                    if (imentity.flag == 4) {
                        if (photoFragment.getCurrentPhotoMessage() != null && photoFragment.getCurrentPhotoMessage().handler.name != null && photoFragment.getCurrentPhotoMessage().handler.name.equals(imentity.name) && photoFragment.getCurrentPhotoMessage().leftPanel.flag != 3 && photoFragment.getCurrentPhotoMessage().rightPanel.flag != 3) {
                            ToastUtil.showWithDuration(ChatPhotoReviewActivity.this, R.string.IDS_CHAT_PHOTOPRE_DOWNLOAD_ERROR, 5);
                        }
                        // When the failed entity is the current left panel, the right panel is
                        // fetched instead.
                        if (photoFragment.getCurrentPhotoMessage() != null && photoFragment.getCurrentPhotoMessage().leftPanel.name != null && photoFragment.getCurrentPhotoMessage().leftPanel.name.equals(imentity.name)) {
                            ChatMessageBase  chatMessageBase = photoFragment.getCurrentPhotoMessage();
                            ChatPhotoReviewActivity.this.prepareMedia(chatMessageBase, chatMessageBase.rightPanel);
                        }
                    }
                    // Every code in the group updates the matching page; codes 178 and 219 also
                    // rebind the grid so it sees the changed list.
                    refreshItem(imentity);
                    if (message.what == 178 || message.what == 219) {
                        listFragment.setPhotos(photoMessages);
                    }
                    break;

                case 802:
                case 803:
                case 804:
                case 805:
                case 806:
                case 801:
                    handleRevoke(message);
                    break;
            }
            return;
        }
    }

    /**
     * Decodes a QR code from the media file off the UI thread and applies the result on the UI
     * thread only if the same page and menu are still showing.
     */
    class QrDecodeTask
            extends AsyncTask<Void, Void, String> {

        /**
         * Path of the page that started the task, compared with the current page when the result
         * arrives.
         */
        String content;
        String filePath;
        boolean hasOriginPhoto;

        public QrDecodeTask(String s, boolean flag, String s1) {
            content = s;
            hasOriginPhoto = flag;
            filePath = s1;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        protected String doInBackground(Void... avoid) {
            return decodeQrCode(avoid);
        }

        @Override
        protected void onPostExecute(String code) {
            onQrDecoded(code);
        }

        protected String decodeQrCode(Void... avoid) {
            String code = null;
            // With an empty path the decoder is not called and the result stays null, so
            // onQrDecoded does nothing.
            if (!TextUtils.isEmpty(filePath)) {
                Result result = QrDecoder.decode(filePath);
                if (result != null) {
                    code = result.getText();
                }
            }
            return code;
        }

        protected void onQrDecoded(String code) {
            Logger.log("QRCodeTask", (new StringBuilder()).append("   strCode = ").append(code).toString(), new Object[0]);
            // The result is dropped if nothing was decoded, the user swiped to another page, or
            // the menu was dismissed before decoding finished.
            if (TextUtils.isEmpty(code) || TextUtils.isEmpty(content) || !content.equals(currentPage.getPath()) || menuDialog == null || !menuDialog.isShowing()) {
                return;
            }
            qrCodeText = code;
            Logger.log("QRCodeTask", (new StringBuilder()).append("   showDialog  ishasOriginPhto = ").append(hasOriginPhoto).toString(), new Object[0]);
            // The QR arrays replace the items loadQrCode set, keeping the same choice between
            // origin and no-origin menus.
            if (hasOriginPhoto) {
                menuAdapter.reloadItems(R.array.chat_photo_list_review_qrcode);
            } else {
                menuAdapter.reloadItems(R.array.chat_photo_list_review_no_origin_qrcode);
            }
            return;
        }
    }


    /**
     * These statics pass data from launchReview into the new instance, because that method fills
     * them before startActivity instead of putting them in the Intent.
     */
    private static Object forwardParam = null;
    /**
     * Room name checked against revoke notices; launchReview sets it, each shown page replaces it
     * with its message's roomName, and onDestroy clears it.
     */
    private static String revokedMsgId = null;
    /**
     * Start index for the pager, applied when getPhotoFragment first creates the fragment.
     */
    private static int initIndex = 0;
    /**
     * The filtered message list shared by both fragments; onDestroy clears this same list.
     */
    private static List<ChatMessageBase> photoMessages = null;
    private ListDialog menuDialog = null;

    public ChatPhotoReviewActivity() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Must run before bindData and hideEmptyView, which both use the fragments and menu created
     * here.
     */
    private void getContainerId2() {
        fragmentManager = getSupportFragmentManager();
        getPhotoFragment();
        getListFragment();
        // The first call adds the photo fragment and makes switchCount 1, so a single back press
        // from here finishes.
        showPhotoPage(true);
        getContainer();
    }

    /**
     * Builds the action sheet with the default item array; loadQrCode later swaps the items to
     * suit the current page.
     */
    private void getContainer() {
        menuDialog = ActionSheetController.INSTANCE.createListDialog(this, R.string.IDS_CHAT_PHOTOPRE_DIALOG_TITLE);
        menuAdapter = new StringArrayAdapter(this, R.array.chat_photo_list_review);
        menuDialog.setCanceledOnTouchOutside(true);
        menuDialog.setAdapter(menuAdapter);
    }

    /**
     * Registers the event handler and wires the grid, pager and menu callbacks; this happens only
     * when registerListener succeeds.
     */
    private void hideEmptyView() {
        activityListener = new MessageHandler(this);
        if (registerListener(activityListener)) {
            listFragment.setListener(new ChatPhotoListFragment.PhotoListCallback() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                // Switching from the grid counts as a user switch. A ChatMessageBase is located in
                // the shared list by indexOf, so the pager index follows the list and not the
                // grid's position; for anything else the given index is used.
                @Override
                public void onPhotoSelected(int index, Object object) {
                    showPhotoPage(true);
                    if (object != null && (object instanceof ChatMessageBase)) {
                        int index2 = ChatPhotoReviewActivity.photoMessages.indexOf(object);
                        photoFragment.setCurrentPage(index2);
                    } else {
                        photoFragment.setCurrentPage(index);
                    }
                }

                @Override
                public void onReturn() {
                    navigateBack();
                }
            });
            photoFragment.setListener(new PhotoPreviewFragment.PhotoPreviewListener() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void onPageChanged(PhotoPreviewItem page, int i) {
                    currentPage = page;
                    ChatMessageBase chatMessageBase = page.getPhotoMessage();
                    updateBottomBar(chatMessageBase);
                    revokedMsgId = chatMessageBase.roomName;
                    // Messages whose left panel has sex 1 skip all fetching, and updateBottomBar
                    // keeps their more button visible.
                    if (chatMessageBase.leftPanel.sex != 1) {
                        // For example, turn 2 or 0 allows origin loading, but a right panel
                        // already at flag 3 turns it off again; otherwise the handler media is
                        // requested too.
                        canLoadOrigin = chatMessageBase.turn == 2 || chatMessageBase.turn == 0;
                        if (chatMessageBase.rightPanel.flag == 3) {
                            canLoadOrigin = false;
                        } else {
                            prepareMedia(chatMessageBase, chatMessageBase.handler);
                        }
                        // A left panel at flag 4 leads to fetching the right panel; else turn 1
                        // ends in the right panel and any other turn in the left one.
                        if (chatMessageBase.leftPanel.flag == 4) {
                            prepareMedia(chatMessageBase, chatMessageBase.rightPanel);
                        } else if (chatMessageBase.turn == 1) {
                            if (chatMessageBase.leftPanel.flag == 4) {
                                prepareMedia(chatMessageBase, chatMessageBase.leftPanel);
                            } else {
                                prepareMedia(chatMessageBase, chatMessageBase.rightPanel);
                            }
                        } else {
                            prepareMedia(chatMessageBase, chatMessageBase.leftPanel);
                        }
                    }
                }

                @Override
                public void onMoreClick() {
                    loadQrCode(canLoadOrigin);
                }

                @Override
                public void onPageShown(PhotoPreviewItem page, int i) {
                    currentPage = page;
                    revokedMsgId = page.getPhotoMessage().roomName;
                }

                @Override
                public void onPhotoUpdated(PhotoPreviewItem page, int i) {
                    ChatMessageBase chatMessageBase = page.getPhotoMessage();
                    updateBottomBar(chatMessageBase);
                    // Once the right panel reaches flag 3, the origin entry is no longer offered
                    // on the next menu open.
                    if (chatMessageBase.rightPanel.flag == 3) {
                        canLoadOrigin = false;
                    }
                }
            });
            menuDialog.setItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void onItemClick(AdapterView<?> adapterview, View view, int position, long id) {
                    ChatMessageBase chatMessageBase = photoFragment.getCurrentPhotoMessage();
                    switch (position) {
                        case 0:
                            forwardImage(chatMessageBase);
                            break;

                        case 1:
                            // Checks the name of the best local media file chosen by getMediaItem.
                            FileTransferUtil.checkObjectName(getMediaItem(chatMessageBase).detail.name, ChatPhotoReviewActivity.this, true);
                            break;

                        case 2:
                            forwardMessage(chatMessageBase);
                            break;

                        case 6:
                            showListPage(true);
                            break;

                        // With origin loading enabled this fetches the right panel, unless its sex
                        // is 1, in which case the method returns before dismissing the menu.
                        // Without it, this position runs the decoded QR text or falls back to the
                        // grid page.
                        case 4:
                            if (canLoadOrigin) {
                                if (chatMessageBase.rightPanel.sex != 1) {
                                    prepareMedia(chatMessageBase, chatMessageBase.rightPanel);
                                } else {
                                    return;
                                }
                            } else {
                                if (TextUtils.isEmpty(qrCodeText)) {
                                    showListPage(true);
                                    break;
                                }
                                QRCodeService.getInstance(ChatPhotoReviewActivity.this).handleScanResult(qrCodeText, null, null);
                            }
                            break;

                        // With origin loading this position runs the QR text, or opens the grid
                        // page when there is none; without it, it opens the grid page only when a
                        // QR code was found.
                        case 5:
                            if (canLoadOrigin) {
                                if (TextUtils.isEmpty(qrCodeText)) {
                                    showListPage(true);
                                    break;
                                }
                                QRCodeService.getInstance(ChatPhotoReviewActivity.this).handleScanResult(qrCodeText, null, null);
                            } else if (!TextUtils.isEmpty(qrCodeText)) {
                                showListPage(true);
                            }
                            break;

                        case 3:
                            if (photoFragment != null && photoFragment.getCurrentPhotoMessage() != null) {
                                saveToGallery(photoFragment.getCurrentPhotoMessage());
                            }
                            break;
                    }
                    menuDialog.dismiss();
                }
            });
        }
    }

    /**
     * The more button shows for sex-1 left panels or when either panel has flag 3, and is hidden
     * otherwise.
     */
    private void updateBottomBar(ChatMessageBase chatMessageBase) {
        LinearLayout linearlayout = photoFragment.getMoreButton();
        if (linearlayout != null) {
            if (chatMessageBase.leftPanel.sex == 1) {
                linearlayout.setVisibility(View.VISIBLE);
            } else if (chatMessageBase.leftPanel.flag == 3 || chatMessageBase.rightPanel.flag == 3) {
                linearlayout.setVisibility(View.VISIBLE);
            } else {
                linearlayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Clears the old QR result, starts decoding the current page's media file, sets the default
     * items for the origin state and shows the menu at once; a found code swaps the items later
     * while the menu is open.
     */
    private void loadQrCode(boolean flag) {
        qrCodeText = null;
        (new QrDecodeTask(currentPage.getPath(), flag, getMediaItem(currentPage.getPhotoMessage()).detail.name)).execute(new Void[0]);
        if (flag) {
            menuAdapter.reloadItems(R.array.chat_photo_list_review);
        } else {
            menuAdapter.reloadItems(R.array.chat_photo_list_review_no_origin);
        }
        ActionSheetController.INSTANCE.show(menuDialog);
    }

    /**
     * Starts a transfer for the entity unless it has flag 3 and its file exists. An entity with
     * flag 3 whose file is gone is reset to flag 0 and saved first, so the transfer state matches
     * the missing file.
     */
    private void prepareMedia(ChatMessageBase chatMessageBase, ImEntity imentity) {
        boolean flag;
        if (imentity.flag == 3) {
            flag = true;
        } else {
            flag = false;
        }
        if (flag) {
            if (new File(imentity.detail.name).exists()) {
                return;
            }
            imentity.flag = 0;
            IxrarelService.getInstance().updateMessage(imentity);
        }
        // The transfer key depends on the message subtype: the session user id for
        // ConversationInfo, and only when a user is logged in; the title for ImChatBase; the
        // subject for ImGroupChat. Other subtypes start nothing.
        if ((chatMessageBase instanceof ConversationInfo)) {
            if (UserSession.getInstance().getUser() != null) {
                TransferActions.startTransfer(imentity, UserSession.getInstance().getUserId());
            }
        } else if ((chatMessageBase instanceof ImChatBase)) {
            TransferActions.startTransfer(imentity, ((ImChatBase) chatMessageBase).title);
        } else if ((chatMessageBase instanceof ImGroupChat)) {
            TransferActions.startTransfer(imentity, ((ImGroupChat) chatMessageBase).subject);
        }
    }

    /**
     * Uses the same subtype order as prepareMedia and returns null for a message of none of the
     * three types.
     */
    private String getMediaPath(ChatMessageBase chatMessageBase) {
        String path = null;
        if ((chatMessageBase instanceof ConversationInfo)) {
            path = chatMessageBase.sourceUrl;
        } else if ((chatMessageBase instanceof ImChatBase)) {
            path = ((ImChatBase) chatMessageBase).title;
        } else if ((chatMessageBase instanceof ImGroupChat)) {
            path = ((ImGroupChat) chatMessageBase).subject;
        }
        return path;
    }

    /**
     * Returns 0 for ConversationInfo, 1 for ImChatBase, 2 for ImGroupChat, and also 0 for any
     * other type, which forwardMessage then maps to "SUC".
     */
    private byte getMessageType(ChatMessageBase chatMessageBase) {
        byte category = 0;
        if (!(chatMessageBase instanceof ConversationInfo)) {
            if ((chatMessageBase instanceof ImChatBase)) {
                category = 1;
            } else if ((chatMessageBase instanceof ImGroupChat)) {
                category = 2;
            }
        }
        return category;
    }

    /**
     * Builds a REVIEW_SEND request holding the chat id and the single file picked by getMediaItem;
     * the chat type string follows getMessageType, so ImGroupChat gives "JGGROUP".
     */
    private void forwardMessage(ChatMessageBase chatMessageBase) {
        String mediaPath = getMediaPath(chatMessageBase);
        String filePath = getMediaItem(chatMessageBase).detail.name;
        CanvasParams canvasparams = new CanvasParams();
        canvasparams.chatGuid = mediaPath;
        canvasparams.action = "REVIEW_SEND";
        canvasparams.paths = new String[]{filePath};
        switch (getMessageType(chatMessageBase)) {
            case 0:
                canvasparams.chatType = "SUC";
                break;

            case 1:
                canvasparams.chatType = "MUC";
                break;

            case 2:
                canvasparams.chatType = "JGGROUP";
                break;
        }
        CanvasLauncher.a(this, canvasparams, filePath, false);
    }

    /**
     * Mode 13 is ignored silently and modes other than 3 show a toast; mode 3 is shared only when
     * its chosen media has flag 3.
     */
    private void forwardImage(ChatMessageBase chatMessageBase) {
        if (chatMessageBase.mode == 13) {
            return;
        }
        if (chatMessageBase.mode == 3) {
            ImEntity imentity = getMediaItem(chatMessageBase);
            if (imentity.flag == 3) {
                CommonUtils.shareContent(this, getMessageType(chatMessageBase), (byte) 1, imentity, forwardParam, chatMessageBase.roomName);
            }
            return;
        } else {
            ToastUtil.show(this, com.prilaria.R.string.IDS_SHARE_0003);
            return;
        }
    }

    @Override
    public void onBackPressed() {
        navigateBack();
    }

    @Override
    public void onPageEnter() {
    }

    @Override
    public void onPageExit() {
    }

    /**
     * Records the photo page as current. The first call adds the fragment without hiding the list;
     * later calls show it and hide the list. flag is false when navigateBack switches pages, so
     * that switch is not counted.
     */
    private void showPhotoPage(boolean flag) {
        currentPageType = 0;
        if (flag) {
            switchCount = switchCount + 1;
        }
        FragmentTransaction fragmenttransaction = fragmentManager.beginTransaction();
        if (!photoFragmentAdded) {
            photoFragmentAdded = true;
            fragmenttransaction.add(0x1020002, getPhotoFragment());
        } else {
            fragmenttransaction.show(getPhotoFragment());
            fragmenttransaction.hide(getListFragment());
        }
        fragmenttransaction.commit();
    }

    /**
     * Mirror of showPhotoPage for the grid: it sets the page type to 1 and adds the list fragment
     * the first time.
     */
    private void showListPage(boolean flag) {
        currentPageType = 1;
        if (flag) {
            switchCount = switchCount + 1;
        }
        FragmentTransaction fragmenttransaction = fragmentManager.beginTransaction();
        if (!listFragmentAdded) {
            listFragmentAdded = true;
            fragmenttransaction.add(0x1020002, getListFragment());
        } else {
            fragmenttransaction.show(getListFragment());
            fragmenttransaction.hide(getPhotoFragment());
        }
        fragmenttransaction.commit();
    }

    /**
     * Created once; the start index is copied only here, so later changes to initIndex do not move
     * an existing pager.
     */
    private PhotoPreviewFragment getPhotoFragment() {
        if (photoFragment == null) {
            photoFragment = new PhotoPreviewFragment();
            photoFragment.currentIndex = initIndex;
        }
        return photoFragment;
    }

    private ChatPhotoListFragment getListFragment() {
        if (listFragment == null) {
            listFragment = new ChatPhotoListFragment();
        }
        return listFragment;
    }

    /**
     * For example, photo page shown (count 1), grid opened from the menu (count 2): back shows the
     * photo page and resets the count to 1, and the next back finishes.
     */
    private void navigateBack() {
        if (switchCount > 1) {
            if (currentPageType == 0) {
                showListPage(false);
                switchCount = 1;
            } else {
                showPhotoPage(false);
                switchCount = 1;
            }
        } else {
            android.support.v4.app.ActivityCompat.finishAfterTransition(this);
        }
    }

    /**
     * Checks right panel, then left panel, then handler, taking the first with flag 3 whose file
     * exists; when none qualifies it returns the handler, which may be null or have no file.
     */
    public static ImEntity getMediaItem(ChatMessageBase chatmessagebase) {
        ImEntity imentity = null;
        if (chatmessagebase.rightPanel != null && chatmessagebase.rightPanel.flag == 3 && FileSizeFormatter.isFileExist(chatmessagebase.rightPanel.detail.name)) {
            imentity = chatmessagebase.rightPanel;
        } else if (chatmessagebase.leftPanel != null && chatmessagebase.leftPanel.flag == 3 && FileSizeFormatter.isFileExist(chatmessagebase.leftPanel.detail.name)) {
            imentity = chatmessagebase.leftPanel;
        } else if (chatmessagebase.handler != null && chatmessagebase.handler.flag == 3 && FileSizeFormatter.isFileExist(chatmessagebase.handler.detail.name)) {
            imentity = chatmessagebase.handler;
        } else {
            imentity = chatmessagebase.handler;
        }
        return imentity;
    }

    /**
     * Keeps only messages that are not mode 13 and whose chosen media has category 2. index
     * becomes the clicked item's place in that filtered list: with items 0, 2 and 3 kept and i =
     * 3, index is 2. If the clicked item is dropped, index stays 0.
     */
    public static void launchReview(Activity activity, List<ListItem> list, Object obj, int i, String roomName) {
        List<ChatMessageBase> medias = null;
        int index = 0;
        for (int i2 = 0; i2 < list.size(); i2++) {
            Object object = list.get(i2);
            if (object instanceof ChatMessageBase) {
                ChatMessageBase messageBase = (ChatMessageBase) object;
                if (messageBase.mode == 13) {
                    continue;
                }
                ImEntity imEntity = getMediaItem(messageBase);
                if (imEntity == null || imEntity.category != 2) {
                    continue;
                }
                if (medias == null) {
                    medias = new ArrayList<>();
                }
                if (i2 == i) {
                    index = medias.size();
                }
                medias.add(messageBase);
            }
        }
        Intent intent = new Intent(activity, ChatPhotoReviewActivity.class);
        // Nothing is stored and no activity starts when no item qualifies, so the statics keep the
        // values from an earlier launch.
        if (medias != null) {
            photoMessages = medias;
            initIndex = index;
            forwardParam = obj;
            revokedMsgId = roomName;
            activity.startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int i, int i2, Intent intent) {
        int canvasType;
        super.onActivityResult(i, i2, intent);
        // Only request 2001 with RESULT_OK is handled; a canvasType of 0, also used when the extra
        // is missing, closes this screen, and any other value keeps it open.
        switch (i) {
            case 2001:
                switch (i2) {
                    case RESULT_OK:
                        canvasType = intent.getExtras().getInt("canvasType", 0);
                        break;
                    default:
                        return;
                }
                if (canvasType == 0) {
                    finish();
                    return;
                }
                return;

            default:
                return;
        }
    }

    private void saveToGallery(ChatMessageBase chatMessageBase) {
        ImEntity imEntity = getMediaItem(chatMessageBase);
        String worklogImagePath = WorklogUtils.copyFileToDcim(imEntity.detail.name);
        // Only a copied file is scanned. Success is decided afterwards.
        if (!TextUtils.isEmpty(worklogImagePath)) {
            MediaScannerConnection.scanFile(this, new String[]{worklogImagePath}, null, null);
        }
        // The copy path must be non-empty and the entity must have flag 3; a copy of a handler
        // fallback without flag 3 still reports failure even though it was scanned.
        if (!TextUtils.isEmpty(worklogImagePath) && imEntity != null && imEntity.flag == 3) {
            CommonUtils.reportEvent(AppHelper.getApplication(), imEntity, 0);
            ToastUtil.show(this, R.string.IDS_CHAT_PHOTOPRE_SAVE_CUCCES);
        } else {
            ToastUtil.show(this, R.string.IDS_CHAT_PHOTOPRE_SAVE_FAIL);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The list is the same object both fragments and the static hold, so all of them see it
        // emptied.
        photoMessages.clear();
        revokedMsgId = null;
        ExitHelper.clearMemory();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.act_chat_photo_pre_layout);
        getContainerId2();
        bindData();
        hideEmptyView();
    }

    protected boolean isTitleBarEnabled() {
        return false;
    }

    /**
     * Both fragments get the same list instance, so changes to the static list reach both.
     */
    private void bindData() {
        listFragment.setPhotos(photoMessages);
        photoFragment.setPhotoList(photoMessages);
    }

    /**
     * Handles only ImUserEntity updates. width 2 matches on the right panel id, width 3 on the
     * left panel id, and otherwise the handler id is compared; any match yields the handler id.
     * The first matching message is sent to the pager and the loop stops.
     */
    private void refreshItem(ImEntity imEntity) {
        for (ChatMessageBase chatMessageBase : photoMessages) {
            if (!(imEntity instanceof  ImUserEntity)) {
                continue;
            }
            ImUserEntity imUserEntity = (ImUserEntity) imEntity;

            String talkRecordId =
                    ((imUserEntity.width == 2) && (chatMessageBase.rightPanel != null) && (TextUtils.equals(chatMessageBase.rightPanel.id, imUserEntity.id))) ? chatMessageBase.handler.id :
                            (imUserEntity.width == 3) && (chatMessageBase.leftPanel != null) && (TextUtils.equals(chatMessageBase.leftPanel.id, imUserEntity.id)) ? chatMessageBase.handler.id :
                                    (chatMessageBase.handler != null) && (TextUtils.equals(chatMessageBase.handler.id, imUserEntity.id)) ? chatMessageBase.handler.id : null;
            if (TextUtils.isEmpty(talkRecordId))
                continue;
            photoFragment.onPhotoUpdated(talkRecordId, imEntity);
            break;
        }
    }

    /**
     * obj is taken as a list of messages; if any has the roomName of the page shown last, a notice
     * appears and confirming it closes the screen.
     */
    private void handleRevoke(Message message) {
        if (photoMessages != null && !photoMessages.isEmpty() && message.obj != null) {
            boolean  hasRevoke = false;
            ArrayList<ChatMessageBase>  msgs = (ArrayList<ChatMessageBase>) message.obj;
            for (ChatMessageBase offine : msgs) {
                if (!TextUtils.isEmpty(offine.roomName) && offine.roomName.equals(revokedMsgId)) {
                    hasRevoke = true;
                    break;
                }
            }
            if (hasRevoke) {
                (new MessageBox()).show(R.string.IDS_CHAT_MESSAGE_ALREADY_REVOKE, new MessageBox.OnConfirmListener() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void onConfirm() {
                        finish();
                    }
                }, this);
            }
        }
    }
}

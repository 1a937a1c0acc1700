package com.ixrarel.mobile.android.ui.im.activity;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindDrawable;
import butterknife.BindView;

import cn.dalderel.nuwa.Hack;
import com.teldalin.campo.jsobject.SummaryToIMInfo;
import com.ixrarel.android.uiframwork.JVIEWAtoEditText;
import com.ixrarel.android.uiframwork.JVIEWEditText;
import com.ixrarel.android.uiframwork.JVIEWTextView;
import com.ixrarel.android.uiframwork.activity.UiConfig;
import com.ixrarel.android.uiframwork.dialog.ConfirmDialog;
import com.ixrarel.android.uiframwork.dialog.ListDialog;
import com.ixrarel.android.uiframwork.dialog.host.DialogHost;
import com.ixrarel.c.netdisk.NetdiskEventPoster;
import com.ixrarel.mobile.android.baseui.BaseActivity;
import com.ixrarel.mobile.android.baseui.JVIEW_ListView;
import com.ixrarel.mobile.android.support.ConnectionState;
import com.ixrarel.mobile.android.ac.codec.StringUtils;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.model.ChatMessageBase;
import com.ixrarel.mobile.android.model.ConversationInfo;
import com.ixrarel.mobile.android.model.ImChatBase;
import com.ixrarel.mobile.android.model.ImContactDetail;
import com.ixrarel.mobile.android.model.MessageBase;
import com.ixrarel.mobile.android.model.OrgTreeNode;
import com.ixrarel.mobile.android.patch.PatchApplication;
import com.ixrarel.mobile.android.pub.AppState;
import com.ixrarel.mobile.android.pub.common.CommonUtils;
import com.ixrarel.mobile.android.pub.common.PhotoChoiceManager;
import com.ixrarel.mobile.android.service.IxrarelService;
import com.ixrarel.mobile.android.ui.im.adapter.ChatBottomAdapter;
import com.ixrarel.mobile.android.ui.im.adapter.ChatListAdapter;
import com.ixrarel.mobile.android.ui.im.adapter.EditPopAdapter;
import com.ixrarel.mobile.android.ui.im.adapter.UrlListAdapter;
import com.ixrarel.mobile.android.ui.im.revoke.RevokeSucView;
import com.ixrarel.mobile.android.ui.im.model.CanvasParams;
import com.ixrarel.mobile.android.ui.im.model.DraftInfo;
import com.ixrarel.mobile.android.ui.im.model.ListItem;
import com.ixrarel.mobile.android.ui.vcard.activity.ChatMucVcardActivity;
import com.ixrarel.mobile.android.ui.vcard.activity.ChatSucVcardActivity;
import com.ixrarel.mobile.android.config.AppUtils;
import com.ixrarel.mobile.android.util.BitmapHelper;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.track.core.Tracker;
import com.talrabex.core.AnalyticsUtils;
import com.talrabex.data.EventParams;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Stack;
import java.util.Timer;

@SuppressWarnings({"ResultOfMethodCallIgnored", "SpellCheckingInspection"})
public class ChatActivity extends BaseActivity implements View.OnClickListener,
        DialogHost, RevokeSucView {

    @BindView(R.id.title_textview_name)
    JVIEWTextView g_textview_name;

    @BindView(R.id.title_button_return)
    Button g_button_return;

    @BindView(R.id.title_button_oper)
    Button g_button_oper;

    @BindView(R.id.chat_btn_roomlist_fail)
    Button g_button_fail;

    @BindView(R.id.title_textview_over)
    JVIEWTextView g_textview_over;

    @BindView(R.id.chat_rl_toast)
    RelativeLayout g_rl_toast;

    @BindView(R.id.chat_textview_toast)
    JVIEWTextView g_textview_toast;

    @BindView(R.id.chat_textview_to)
    JVIEWTextView g_textview_toname;

    @BindView(R.id.chat_listview_bottom)
    View g_view_bottom;

    @BindView(R.id.chat_viewstub_bottom)
    ViewStub mBottomViewStub;

    @BindDrawable(R.drawable.chat_image_normal)
    Drawable g_drawable_add;

    @BindDrawable(R.drawable.chat_btn_send)
    Drawable g_drawable_send;

    @BindView(R.id.chat_button_add_operate)
    Button g_button_addOperate_btn;

    @BindView(R.id.chat_button_face_and_keyboard)
    Button g_button_switchFaceKeyboard_btn;

    @BindView(R.id.chat_button_switch_voice_text_send)
    Button g_button_voice;

    @BindDrawable(R.drawable.chat_btn_voice_nor)
    Drawable g_drawable_voic_nor;

    @BindDrawable(R.drawable.chat_btn_voice_fouc)
    Drawable g_drawable_voice_fouc;

    @BindDrawable(R.drawable.chat_btn_text_nor)
    Drawable g_drawable_text;

    @BindView(R.id.chat_edittext)
    JVIEWAtoEditText g_edittext;

    @BindView(R.id.title_textview_last)
    JVIEWTextView g_textview_lastMSG;

    @BindView(R.id.play_voice_img)
    ImageView recordPlayImg;

    @BindView(R.id.record_voice_pro)
    ProgressBar recordVoicePlayProBar;

    @BindView(R.id.record_voice_time)
    TextView recordVoiceTimeText;

    @BindView(R.id.title_textview_status)
    JVIEWTextView g_textview_status;

    @BindView(R.id.chatlist)
    JVIEW_ListView g_listview_chat;

    @BindView(R.id.bottom_text_send_record_layout)
    View bottomTextAndRecordRowView;

    @BindView(R.id.bottom_voice_send_layout)
    View bottomVoiceRowView;

    @BindView(R.id.chat_bottom_emotion)
    LinearLayout g_hs_bottom_faceLayout;

    private ChatListAdapter chatAdapter = null;

    public String chatJid;

    ArrayList<ConversationInfo> sucMessages = new ArrayList<>();
    ArrayList<ImChatBase> mucMessages = new ArrayList<>();
    ArrayList<ListItem> extraItems = new ArrayList<>();

    public String chatType = null;
    public String pendingAction = null;
    public String roomId = null;

    public static MessageBase currentChatTarget;

    private OrgTreeNode mucInfo = null;

    private ConfirmDialog confirmDialog2 = null;

    Animation blinkAnimation = null;

    public static File cacheDir;
    public static File cameraTempFile;

    private ObjectAnimator animator = null;

    boolean isLoading;
    ConfirmDialog cacheHolder;
    long lastClickTime;
    Timer refreshTimer;

    String draftText;

    int savedIndex;

    private DraftInfo draftCache = new DraftInfo();

    private PopupWindow popupWindow = null;
    private View popupView = null;

    public static Object lastSentMessage;

    private GridView emojiGrid = null;

    private ChatBottomAdapter bottomViewAdapter = null;
    private boolean emojiShown = false;

    public File audioFile = null;

    public MediaRecorder mediaRecorder = null;

    public MediaPlayer mediaPlayer = null;

    ImContactDetail currentVoiceItem;
    String currentPlayUrl = null;

    private PopupWindow recordPopup = null;
    private View menuView = null;
    private TextView menuTitleView = null;
    private LayoutInflater inflater = null;

    private ListDialog mediaTask = null;

    private ChatActivity.VoiceTouchListener touchListener;
    private View.OnClickListener clickListener;

    private UrlListAdapter gridAdapter = null;
    private GridView moreGrid = null;

    private EditPopAdapter emoticonAdapter = null;

    private JVIEWEditText copyEditText = null;

    boolean isRecording = false;

    private boolean isCamera = false;

    private boolean finished = false;

    private MessageComparator messageComparator = null;

    private boolean fromNotification = false;

    private boolean bottomViewShown = false;

    private BroadcastReceiver networkReceiver;

    private SummaryToIMInfo summaryInfo;

    private final ChatHandler2 handler4 = new ChatHandler2(this);

    private final ChatActivity.ChatActionRunnable faceRunnable;

    // Leaving the screen stops voice playback and clears the adapter's playing file name, so no
    // clip keeps playing in the background.
    @Override
    protected void onPause() {
        super.onPause();

        stopVoicePlayback();
        if (chatAdapter != null) {

            chatAdapter.setFileName((String) null);
        }

        lastSentMessage = null;
        // A recording popup still showing at pause means a hold-to-record gesture was cut off; the
        // voice button is reset and recording stopped with no view.
        if (touchListener != null || clickListener != null) {
            if ((this.recordPopup != null) && (this.recordPopup.isShowing())) {
                initVoiceButton();
                stopRecording((View) null);
            }
        }
    }

    // Teardown of the chat screen: nearly every field is released and nulled so the destroyed
    // activity holds no views, drawables, adapters or lists.
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The page state is recorded before any field is cleared, while the state it reads is
        // still set.
        updateState(pageState);

        // When isInitialized() is false, the newest message is marked read and the conversation
        // state saved before the message lists are cleared below.
        if (!isInitialized()) {


            markLatestMessageRead();
            saveConversationState();
        }

        // The group flag is cleared only for group chats, and only while the service instance
        // exists.
        if (IxrarelService.getInstance() != null && "MUC".equals(chatType)) {
            IxrarelService.getInstance().clearGroupFlag(roomId);
        }

        Stack<Activity> stackList = UiConfig.stackManager.getActivityStack();

        if (stackList != null) {

            // If this chat is the only activity left on the stack, closing it ends the app's
            // visible UI, so the exit state is set to 2 and the dialog is shown with no delay.
            if (stackList.size() == 1 && stackList.peek() instanceof ChatActivity) {
                AppState.exitState = 2;
                showDialogDelayed(0, ConnectionState.pendingOp != 2);
            }

        }

        // currentChatTarget is static; nulling it stops later screens from seeing this chat as the
        // current target.
        currentChatTarget = null;

        if (chatAdapter != null) {
            chatAdapter.release();
            chatAdapter = null;
        }

        if (g_listview_chat != null) {
            g_listview_chat.release();
            g_listview_chat = null;
        }

        if (sucMessages != null) {
            sucMessages.clear();
            sucMessages = null;
        }

        if (mucMessages != null) {
            mucMessages.clear();
            mucMessages = null;
        }

        // cacheDir and cameraTempFile are static too, so they are reset here rather than left for
        // the next instance.
        cacheDir = null;

        cameraTempFile = null;

        blinkAnimation = null;
        if (extraItems != null) {
            extraItems.clear();
            extraItems = null;
        }

        if (emoticonAdapter != null) {
            emoticonAdapter.release();
            emoticonAdapter = null;
        }

        // The bound drawables and button backgrounds are recycled explicitly so their bitmaps are
        // not kept after the activity goes away.
        BitmapHelper.recycleBitmapAndDrawable(null, g_drawable_add);
        BitmapHelper.recycleBitmapAndDrawable(null, g_drawable_send);
        BitmapHelper.recycleBitmapAndDrawable(null, g_drawable_voic_nor);
        BitmapHelper.recycleBitmapAndDrawable(null, g_drawable_voice_fouc);
        BitmapHelper.recycleBitmapAndDrawable(null, g_drawable_text);
        BitmapHelper.recycleView(recordPlayImg);

        BitmapHelper.recycleView(g_button_addOperate_btn);
        BitmapHelper.recycleView(g_button_oper);
        BitmapHelper.recycleView(g_button_return);
        BitmapHelper.recycleView(g_button_switchFaceKeyboard_btn);
        BitmapHelper.recycleView(g_button_voice);
        BitmapHelper.recycleView(g_button_fail);

        g_button_voice = null;

        if (g_textview_over != null) {
            g_textview_over.release();
            g_textview_over = null;
        }
        if (g_edittext != null) {
            g_edittext.release();
            g_edittext = null;
        }
        if (copyEditText != null) {
            copyEditText.release();
            copyEditText = null;
        }
        if (g_rl_toast != null) {
            g_rl_toast.removeAllViews();
            g_rl_toast = null;

        }
        if (g_textview_toast != null) {
            g_textview_toast.release();
            g_textview_toast = null;
        }
        if (g_textview_toname != null) {
            g_textview_toname.release();
            g_textview_toname = null;
        }
        g_textview_status = null;
        if (g_textview_lastMSG != null) {
            g_textview_lastMSG.release();
            g_textview_lastMSG = null;
        }
        UiConfig.dialogFactory.dismissDialog(confirmDialog2);
        confirmDialog2 = null;
        UiConfig.dialogFactory.dismissDialog(mediaTask);
        mediaTask = null;

        stopVoicePlayback();
        g_textview_name = null;
        g_view_bottom = null;
        mucInfo = null;
        draftCache = null;
        popupWindow = null;
        popupView = null;
        if (bottomViewAdapter != null) {
            bottomViewAdapter.recycle();
            bottomViewAdapter = null;
        }
        emojiGrid = null;

        if (mBottomViewStub != null) {
            mBottomViewStub = null;
        }
        if (g_hs_bottom_faceLayout != null) {
            g_hs_bottom_faceLayout.removeAllViews();
            g_hs_bottom_faceLayout = null;
        }
        bottomTextAndRecordRowView = null;
        bottomVoiceRowView = null;
        messageComparator = null;

        lastSentMessage = null;
        audioFile = null;
        recordPopup = null;
        menuView = null;
        recordPlayImg = null;
        recordVoicePlayProBar = null;
        recordVoiceTimeText = null;
        menuTitleView = null;
        inflater = null;
        mediaTask = null;
        touchListener = null;
        clickListener = null;
        moreGrid = null;
        if (gridAdapter != null) {
            gridAdapter.recycle();
            gridAdapter = null;
        }
        finished = false;
        // Unregistering from the event bus and dropping all pending handler messages keeps delayed
        // work, such as the 300 ms face runnable, from running on a destroyed activity.
        PatchApplication.getInstance().getEventBus().unregister(this);
        handler4.removeCallbacksAndMessages(null);
        AppState.removeActivity(this);
        PhotoChoiceManager.getInstance().clearListener();

        // The receiver is unregistered only if one was created; unregistering one that was never
        // registered would throw.
        if (networkReceiver != null) {
            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(networkReceiver);
        }
        summaryInfo = null;

        cacheHolder = null;
    }

    public BaseActivity getChatBase() {
        return this;
    }

    public BaseActivity getChatHost() {
        return this;
    }

    @Override
    public void onBeforeLayout() {
    }

    @Override
    public void onBackPressed() {
        // The back key first collapses an open emoji or bottom panel to mode 0, then saves the
        // draft before leaving, so the draft is kept whichever panel was showing.
        int faceVisibility = g_hs_bottom_faceLayout.getVisibility();
        if (faceVisibility == View.VISIBLE || this.bottomViewShown) {
            switchBottomMode((byte) 0);
        }
        saveDraft();
        if (pendingAction != null) {


            exitChat();
        } else {
            exitChat();
        }
    }

    // Finishes the activities tracked by AppState, then this one; when opened from a notification,
    // a 0 is first posted under "BUNISESS_TYPE" if the netdisk event bus exists.
    public void exitChat() {
        AppState.finishActivities(this);

        if (fromNotification) {
            if (NetdiskEventPoster.eventBus != null) {
                NetdiskEventPoster.eventBus.post(Integer.valueOf(0), "BUNISESS_TYPE");
            }
            finish();
        } else {
            finish();
        }
    }

    /**
     * Records briefly into a throwaway file to check that the microphone can be used; if
     * recording cannot start, the user is asked to grant the audio permission.
     */
    private void startVoiceRecording() {
        // Probe only: the recorder writes to a throwaway "promise.amr" under AppUtils.baseDir, and
        // the file is deleted on both success and failure, so nothing from this probe is ever
        // sent.
        r.e_2.a(new r.e_2.a_2<MediaRecorder>() {
            {
                // The condition is always false, so this block never prints; it only makes the
                // inner class reference Hack.
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void call(r.k_2<? super MediaRecorder> subscriber) {
                // The order setAudioSource, setOutputFormat, setAudioEncoder, setOutputFile,
                // prepare, start is the order MediaRecorder requires; calling them in another
                // order throws IllegalStateException.
                MediaRecorder mediaRecorder = new MediaRecorder();
                mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
                mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                mediaRecorder.setOutputFile(AppUtils.baseDir + "/promise.amr");
                // Both a failed prepare (IOException) and a failed start (IllegalStateException)
                // go to onError, so no recorder reaches onNext unless it is actually recording.
                try {
                    mediaRecorder.prepare();
                    mediaRecorder.start();
                    subscriber.onNext(mediaRecorder);
                } catch (IllegalStateException | IOException e) {
                    subscriber.onError(e);
                }
            }
        }).b(r.g.a_2.d()).a(r.a.b.a_2.a()).a(new r.f_2<MediaRecorder>() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // The probe file is removed before deciding on the dialog, so a partial file never
                // lingers after a failure.
                StringUtils.deleteFile(AppUtils.baseDir + "/promise.amr");
                String message = e.getMessage();
                // Only errors whose message mentions "start" lead to the permission dialog; a null
                // or empty message, or any other failure, is dropped silently.
                if (!TextUtils.isEmpty(message) && message.contains("start")) {
                    showAudioPromiseDialog();
                }
            }

            @Override
            public void onNext(MediaRecorder mediaRecorder) {
                // A successful start means the microphone is usable, so the recorder is stopped
                // and released at once.
                stopRecording(mediaRecorder);
            }

            public void stopRecording(MediaRecorder mediaRecorder) {
                // stop, reset, release must run in this order; after release the recorder cannot
                // be used again, and the probe file is deleted last.
                mediaRecorder.stop();
                mediaRecorder.reset();
                mediaRecorder.release();
                StringUtils.deleteFile(AppUtils.baseDir + "/promise.amr");
            }
        });
    }

    // Both buttons dismiss the dialog and reset the bottom area to mode 0 and row 0 and scroll to
    // the end; only confirm also opens the system settings screen.
    public void showAudioPromiseDialog() {
        final ConfirmDialog dialog = UiConfig.dialogFactory.createConfirmDialog(this,
                getResources().getString(R.string.IDS_AUDIO_PROMISE_CONTENT));
        dialog.setOnConfirmListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                switchBottomMode((byte) 0);
                switchBottomRow((byte) 0);
                scrollToBottom(true);
                startActivity(new Intent(Settings.ACTION_SETTINGS));
            }
        });
        dialog.setOnCancelListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                switchBottomMode((byte) 0);
                switchBottomRow((byte) 0);
                scrollToBottom(true);
            }
        });
        dialog.setConfirmText(R.string.IDS_AUDIO_PROMISE_SET);
        dialog.setCancelText(R.string.IDS_AUDIO_PROMISE_CANCLE);
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {

            // The back button sends a "clickBack" event named "suc" or "muc" by chat type; other
            // chat types send nothing.
            case R.id.title_button_return:
                Tracker.EventBuilder builder = Tracker.builder().setEventKey("clickBack")
                        .putExtra("moduleid", extractModuleId(summaryInfo)).setEventClass(getClass());
                switch (chatType) {
                    case "SUC":
                        builder.setEventName("suc").send();
                        break;
                    case "MUC":
                        builder.setEventName("muc").send();
                        break;
                    default:
                        break;
                }
                // With a pending action the chat closes at once without saving the draft;
                // otherwise a first press only closes an open panel and a later press saves the
                // draft and leaves.
                if (pendingAction != null) {


                    exitChat();
                } else {
                    int faceVisibility = g_hs_bottom_faceLayout.getVisibility();
                    if (faceVisibility == View.VISIBLE || this.bottomViewShown) {
                        switchBottomMode((byte) 0);
                    } else {
                        saveDraft();
                        exitChat();
                    }
                }
                break;
            case R.id.title_textview_name:
                g_listview_chat.setSelection(g_listview_chat.getTop());
                break;

            // Opens the contact card for one-to-one chats (with the JID) or the group card for
            // group chats (with the room id), after logging the matching analytics and tracker
            // events.
            case R.id.title_button_oper:

                if (chatType.equals("SUC")) {

                    AnalyticsUtils.onEvent((byte) 8, new EventParams()
                            .put("cid", CommonUtils.getAccountDomain(UserSession.getInstance().getCurrentUser()))
                            .put("uid", CommonUtils.getAccountUserId(UserSession.getInstance().getCurrentUser()))
                            .put("event_stamp", AnalyticsUtils.currentTimestamp())
                            .put("product_tag", "chat")
                            .put("event_id", "chat_info_suc")
                            .put("event_entrance", "title_btn")
                            .put("action_tag", "click")
                            .put("event_param1", AppState.eventSource)
                            .put("event_param2", null)
                            .put("event_param3", null)
                            .put("event_param_other", null));
                    intent = new Intent(this, ChatSucVcardActivity.class);
                    intent.putExtra("JID", chatJid);
                    Tracker.builder().setEventName("suc").setEventKey("clickPerInfo").putExtra("moduleid", extractModuleId(summaryInfo)).setEventClass(getClass()).send();
                } else {

                    AnalyticsUtils.onEvent((byte) 8, new EventParams()
                            .put("cid", CommonUtils.getAccountDomain(UserSession.getInstance().getCurrentUser()))
                            .put("uid", CommonUtils.getAccountUserId(UserSession.getInstance().getCurrentUser()))
                            .put("event_stamp", AnalyticsUtils.currentTimestamp())
                            .put("product_tag", "chat")
                            .put("event_id", "chat_info_muc")
                            .put("event_entrance", "title_btn")
                            .put("action_tag", "click")
                            .put("event_param1", AppState.eventSource)
                            .put("event_param2", null)
                            .put("event_param3", null)
                            .put("event_param_other", null));
                    intent = new Intent(this, ChatMucVcardActivity.class);
                    intent.putExtra("ROOMID", roomId);
                    Tracker.builder().setEventName("muc").setEventKey("clickPerInfo").putExtra("moduleid", extractModuleId(summaryInfo)).setEventClass(getClass()).send();
                }
                this.startActivity(intent);
                break;


            // emojiShown decides the direction: when false, the microphone probe runs, the
            // keyboard hides and the bottom area switches to mode 3 and row 1; when true, it
            // returns to text input with the keyboard raised.
            case R.id.chat_button_add_operate:
                if (!emojiShown) {
                    startVoiceRecording();
                    CommonUtils.hideKeyboard((Activity) this);
                    switchBottomMode((byte) 3);
                    switchBottomRow((byte) 1);
                } else {
                    switchBottomMode((byte) 0);
                    switchBottomRow((byte) 0);
                    g_edittext.requestFocus();
                    reportInputBarClick();
                    CommonUtils.toggleKeyboard(g_edittext);
                    scrollToBottom(true);
                }
                break;


            case R.id.chat_button_switch_voice_text_send:
                // Text that is non-blank after trimming is sent; an empty or whitespace-only field
                // instead toggles the bottom panel, so "   " never goes out as a message.
                if (g_edittext.getText() != null && !"".equals(g_edittext.getText().toString().trim())) {
                    sendText();
                } else if (this.bottomViewShown) {
                    switchBottomMode((byte) 0);
                    g_edittext.requestFocus();
                    reportInputBarClick();
                    CommonUtils.toggleKeyboard(g_edittext);
                    scrollToBottom(true);
                } else {
                    CommonUtils.hideKeyboard((Activity) this);
                    showBottomPanel();
                    switchBottomMode((byte) 1);
                    bottomViewAdapter.buildItems();

                    resizeGrid();
                }
                break;
            case R.id.chat_button_face_and_keyboard:

                // The face panel is shown 300 ms later, after the keyboard has been asked to hide,
                // so the two do not occupy the screen at the same time.
                CommonUtils.hideKeyboard((Activity) this);
                faceRunnable.setAction(1);

                reportInputBarClick();

                handler4.postDelayed(faceRunnable, 300L);
                break;
            // Cancelling a recorded clip stops its playback if the progress bar is showing,
            // deletes the clip's file and returns to row 1.
            case R.id.chat_button_voice_cancel:
                if (UiConfig.enabled && recordVoicePlayProBar.getVisibility() == View.VISIBLE) {
                    stopVoicePlayback();
                }
                if (currentVoiceItem != null) {
                    AppUtils.deleteFile(currentVoiceItem.name);
                }

                currentVoiceItem = null;
                switchBottomRow((byte) 1);
                break;
            case R.id.chat_button_voice_send:

                // The clip is sent before playback is stopped and the item cleared, since
                // sendVoiceFile needs currentVoiceItem.
                sendVoiceFile(this.currentVoiceItem);
                switchBottomRow((byte) 1);
                stopVoicePlayback();
                currentVoiceItem = null;
                break;
            case com.ui.worklog.R.id.voice_layout:

                // Tapping the clip toggles playback: stop while the progress bar is visible,
                // otherwise play and close the panel; with no clip it just returns to row 1.
                if (currentVoiceItem != null) {
                    if (UiConfig.enabled && recordVoicePlayProBar.getVisibility() == View.VISIBLE) {
                        stopVoicePlayback();
                    } else {
                        playVoiceFile(currentVoiceItem.name);
                        switchBottomMode((byte) 0);
                    }
                } else {
                    switchBottomRow((byte) 1);
                }
                break;

            case R.id.chat_btn_roomlist_fail:
                // Pausing tasks and hiding the retry button happen only while AppUtils.stage is
                // not 2.
                if (AppUtils.stage != 2) {
                    IxrarelService.getInstance().pauseTasks();
                    g_button_fail.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    // Returns null unless the target is ready or the screen is not initialized; one-to-one chats
    // use the target's title, groups the room id.
    @Override
    public String getPageTag() {
        String title = null;
        if (isTargetReady() || !isInitialized()) {
            if (chatType.equals("SUC")) {
                if (currentChatTarget != null) {
                    title = currentChatTarget.title;
                }
            } else {
                title = roomId;
            }
        }
        return title;
    }

    // Opens image review for sending; the static camera file references are cleared first, and the
    // result comes back under request code 4 with the chat type and target id in a CanvasParams.
    public void openImageReview(String[] imagePaths, boolean isProviderPath) {
        cacheDir = null;
        cameraTempFile = null;
        Intent intent = new Intent(this, ImageReView.class);
        CanvasParams param = new CanvasParams();
        if (chatType.equals("SUC")) {
            param.chatType = "SUC";
            param.targetId = currentChatTarget.title;
        } else {
            param.chatType = "MUC";
            param.targetId = roomId;
        }
        param.action = "REVIEW_SEND";
        param.imagePaths = imagePaths;
        intent.putExtra("GUID", param);
        intent.putExtra("PROVIDER_PATH", isProviderPath);
        intent.putExtra("IS_CAMERA", isCamera);
        lastSentMessage = null;
        startActivityForResult(intent, 4);
    }

    public interface ActionCallback {
        void execute();
    }

    // Orders messages oldest first: a null sorts before a non-null, then by lastActive ascending,
    // then by sequence as a tie-break.
    public class MessageComparator implements Comparator {
        public MessageComparator() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int compare(Object obj0, Object obj1) {
            return compareMessages((ChatMessageBase) obj0, (ChatMessageBase) obj1);
        }

        public int compareMessages(ChatMessageBase msg1, ChatMessageBase msg2) {
            if (msg1 == null) {
                return -1;
            }
            if (msg2 == null) {
                return 1;
            }
            if (msg1.lastActive > msg2.lastActive) {
                return 1;
            }
            if (msg1.lastActive < msg2.lastActive) {
                return -1;
            }
            // Example: both lastActive 5, sequences 3 and 7 give -1, so the sequence-3 message
            // comes first.
            if (msg1.sequence > msg2.sequence) {
                return 1;
            }
            if (msg1.sequence < msg2.sequence) {
                return -1;
            }
            return 0;
        }
    }
}

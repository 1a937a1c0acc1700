/*
 * Shows the conversation list tab of the main screen and keeps its title bar, progress spinner and
 * adapter tips in step with the connection. The first page of 20 sessions is read and converted on
 * an RxJava io thread and shown on the main thread, and ScrollLoadListener appends further pages
 * of 20 when scrolling settles on the last row. Connection events reach ReceiveHandler through the
 * main frame's listener, while event-bus subscribers add, move, update or remove single rows or
 * reload the whole first page. A background StatusPollThread keeps posting what -2 messages to
 * StatusHandler, which maps AppState.connectState to a title; the shared destroyed2 flag ends that
 * loop and makes the handler drop its messages. Item taps open a screen chosen by chat type, and
 * long presses open an option dialog whose actions depend on a menu type number that openMessage
 * loads.
 */
package com.ixrarel.mobile.android.ui.message.activity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import com.ixrarel.track.aspect.TrackManager;
import com.teldalin.campo.page.preset.PresetPages;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.teldalin.campo.page.preset.ExternalPages;
import com.ixrarel.android.uiframwork.ActivityTransitions;
import com.ixrarel.android.uiframwork.JVIEWTextView;
import com.ixrarel.android.uiframwork.activity.UiConfig;
import com.ixrarel.android.uiframwork.dialog.ConfirmDialog;
import com.ixrarel.android.uiframwork.dialog.ListDialog;
import com.ixrarel.android.uiframwork.observer.WeakActivityListener;
import com.ixrarel.android.uiframwork.toast.ToastUtil;
import com.ixrarel.android.uiframwork.widget.DialogFactory;
import com.ixrarel.android.uiframwork.zxing.ScanActivity;
import com.ixrarel.mobile.android.app2.ChatDataManager;
import com.ixrarel.mobile.android.util.log.LogContext;
import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.android.ac.thread.MainThreadHelper;
import com.ixrarel.mobile.android.ac.codec.DateUtils2;
import com.ixrarel.mobile.android.ac.codec.StringUtils;
import com.ixrarel.mobile.android.baseui.RightPopupMenu;
import app.data.GlobalConfig;
import com.ixrarel.mobile.android.conversation.ChatSession;
import com.ixrarel.mobile.android.envelope.Envelope;
import com.ixrarel.mobile.android.envelope.Pair;
import com.ixrarel.mobile.android.iq.ClientState;
import com.ixrarel.mobile.android.model2.VoteInfo;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.lanage.LanguageManager;
import com.ixrarel.mobile.android.logic.comparator.InvitationTimeComparator;
import com.ixrarel.mobile.android.management.session.AuthInfo2;
import com.ixrarel.mobile.android.model.ImMessageState;
import com.ixrarel.mobile.android.model.LoginInfo;
import com.ixrarel.mobile.android.model.MessageBase;
import com.ixrarel.mobile.android.model.OrgTreeNode;
import com.ixrarel.mobile.android.model.PlatformNameMapper;
import com.ixrarel.mobile.android.model.VersionInfo;
import com.ixrarel.mobile.android.patch.PatchApplication;
import com.ixrarel.mobile.android.pub.AppState;
import com.ixrarel.mobile.android.pub.common.CommonUtils;
import com.ixrarel.mobile.android.pub.common.PageRouter;
import com.ixrarel.mobile.android.service.IxrarelService;
import com.ixrarel.mobile.android.support.ConnectionState;
import com.ixrarel.mobile.android.ui.chooseusernew.activity.NewChooseUserActivity;
import com.ixrarel.mobile.android.ui.chooseusernew.event.UserSelection;
import com.ixrarel.mobile.android.ui.chooseusernew.support.ChooseExtraKeys;
import com.ixrarel.mobile.android.ui.im.activity.ChatActivity;
import com.ixrarel.mobile.android.ui.im.adapter.ChatItemBase;
import com.ixrarel.mobile.android.ui.im.model.ListItem;
import com.ixrarel.mobile.android.ui.jggroup.activity.JGGroupChatActivity;
import com.ixrarel.mobile.android.ui.jggroup.activity.JGGroupRecvMsgListActivity;
import com.ixrarel.mobile.android.ui.jggroup.iPresenter.JGGroupLauncher;
import com.ixrarel.mobile.android.ui.mainframe.activity.MainFrame;
import com.ixrarel.mobile.android.ui.mainframe.fragment.BaseMainFragment;
import com.ixrarel.mobile.android.ui.mainframe.fragment.MainFragment;
import com.ixrarel.mobile.android.ui.message.adapter.DialogListAdapter;
import com.ixrarel.mobile.android.ui.message.adapter.MessageListAdapter3;
import com.ixrarel.mobile.android.ui.message.adapter.PopListAdapter;
import com.ixrarel.mobile.android.ui.message.convert.MessageItem;
import com.ixrarel.mobile.android.ui.message.convert.MessageItemFactory;
import com.ixrarel.mobile.android.ui.message.router.LinkRouter;
import com.ixrarel.mobile.android.ui.mgt.register.WapActivity;
import com.ixrarel.mobile.android.ui.option.activity.OnlineActivity;
import com.ixrarel.mobile.android.ui.person.activity.PFAddFriendActivity;
import com.ixrarel.mobile.android.ui.person.activity.PFMsgListActivity;
import com.ixrarel.mobile.android.ui.personaccount.activity.PersonAccountCompanyInviteActivity;
import com.ixrarel.mobile.android.ui.personaccount.cache.PersonAccountCache;
import com.ixrarel.mobile.android.ui.workbench.WorkbenchAddDialog;
import com.ixrarel.mobile.android.config.AppUtils;
import com.ixrarel.mobile.android.util.BitmapHelper;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.apiframework.model.invitation.AgreeInvitationResult;
import com.ixrarel.mobile.apiframework.model.invitation.InvitationCompanyInfo;
import com.ixrarel.track.annotation.TrackAnnotation;
import com.ixrarel.track.core.Tracker;
import com.talrabex.agent.StatAgent;
import com.talrabex.event.EventParams;

import control.annotation.Subcriber;

import eb.eventbus.ThreadMode;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Acts as click listener for the title buttons, the tip rows and the adapter's items (set in
 * resetTitleBar, bindListeners and initView), all dispatched by view id in onClick. Most handlers
 * call adapter without a null check, so they rely on initView having created it during
 * initFragment.
 */
public class MessageList extends MainFragment implements View.OnClickListener {

    /**
     * Receives connection and roster events from the main frame. An instance is created in
     * initFragment and registered through getMainFrame().registerListener; onDestroyView
     * unregisters the same instance through the receiver field. The base class is given the
     * activity, while all state touched here belongs to the enclosing fragment.
     */
    public class ReceiveHandler extends WeakActivityListener {
        public ReceiveHandler(Activity activity) {
            super(activity);
        }

        @Override
        public void onEvent2(WeakActivityListener dataContainer, Object eventObj) {
            // Every event object is expected to be an android.os.Message; anything else fails this
            // cast with ClassCastException. The what code picks the branch, arg1 and arg2 refine
            // it, and obj carries a payload whose type depends on the code.
            Message eventMsg = (Message) eventObj;
            switch (eventMsg.what) {
            // Code 4 acts only while the title view is bound; onDestroy nulls g_textview_title, so
            // events arriving after destruction fall through. It first marks the list offline with
            // connState 0, which makes a tap on the relogin tip start a new login in onClick. When
            // arg2 is 2 the relogin-failure path runs and arg1 is not examined.
            case 4:
                if (g_textview_title != null) {
                    MessageList.this.dismissMenuPopup();
                    reconnecting = true;
                    connState = 0;
                    if (eventMsg.arg2 == 2) {
                        onReloginFailed(Logger.newContext("MessageList1"));
                        break;
                    }
                    // arg1 picks the reaction. Codes 1, 5, 6 and 7 need a non-null obj: its text
                    // is toasted, reconnectMode becomes 1 (which makes code 101 below ignore later
                    // events) and, if the fragment is attached, the main frame shows a dialog
                    // whose flag is false only while ConnectionState.pendingOp is 2. Codes 2, 3, 8
                    // and 9 go through onReloginFailed. Code 100 sets connState 1, so the relogin
                    // tip then opens WapActivity instead of logging in.
                    switch (eventMsg.arg1) {
                    case 1:
                    case 5:
                    case 6:
                    case 7:
                        if (eventMsg.obj != null) {
                            ToastUtil.showMessage(MessageList.this.getContext(), eventMsg.obj.toString());
                            // Setting destroyed2 here ends StatusPollThread's loop on its next
                            // check and makes StatusHandler drop later -2 messages; the flag stops
                            // polling, not the fragment. The same idiom recurs in the cases below.
                            if (!destroyed2) {
                                destroyed2 = true;
                            }
                            AppState.reconnectMode = 1;
                            if (MessageList.this.isAdded()) {
                                MessageList.this.getMainFrame().showDialogDelayed(0, ConnectionState.pendingOp != 2);
                            }
                        }
                        break;
                    case 2:
                    case 3:
                    case 8:
                    case 9:
                        onReloginFailed(Logger.newContext("MessageList2"));
                        break;
                    case 100:
                        reconnecting = false;
                        connState = 1;
                        if (!destroyed2) {
                            destroyed2 = true;
                        }
                        MessageList.this.g_textview_title.setText(MessageList.this.getResources().getString(R.string.IDS_MESSAGE_00002));
                        MessageList.this.title_pb_loading.setVisibility(View.GONE);
                        adapter.setReloginTip(true);
                        adapter.setAppCanUseTip(false, null);
                        break;
                    default:
                        break;
                    }
                }
                break;
            // Code 7 clears the list before anything else. For a LoginInfo payload the rest runs
            // only when arg1 and arg2 are both 0 and loginMode is not 2; for example arg1 0, arg2
            // 0 and loginMode 1 continue, while loginMode 2 stops here with the list left empty. A
            // payload of another type, or null, always continues.
            case 7:
                if (adapter != null) {
                    adapter.replaceMessages((ArrayList) null);
                }
                if (eventMsg.obj != null && eventMsg.obj instanceof LoginInfo) {
                    LoginInfo loginInfo = (LoginInfo) eventMsg.obj;
                    if (eventMsg.arg1 != 0 || eventMsg.arg2 != 0
                            || loginInfo.loginMode == 2 && eventMsg.arg1 == 0 && eventMsg.arg2 == 0) {
                        break;
                    }
                }
                // Continuing stores connectState 4, which StatusHandler shows as title
                // IDS_OTHER_00079 with spinner, restarts polling if it had stopped (clearing
                // destroyed2 first, since the loop would exit at once while it is true) and
                // reloads the first page without asking the service to sync sessions.
                if (g_textview_title != null) {
                    MessageList.this.dismissMenuPopup();
                    AppState.connectState = 4;
                    MessageList.this.g_textview_title.setText(MessageList.this.getResources().getString(R.string.IDS_OTHER_00079));
                    MessageList.this.title_pb_loading.setVisibility(View.VISIBLE);
                    if (destroyed2) {
                        destroyed2 = false;
                        startPollThread();
                    }
                    loadMessages(false);
                }
                break;
            case 8:
                IxrarelService.getInstance().refreshSessionState();
                break;
            // obj must be a MessageBase; its jid keys the chat row removed from the adapter. A
            // null jid leaves the list unchanged.
            case 25:
                String jid = ((MessageBase) eventMsg.obj).jid;
                if (adapter != null && jid != null) {
                    adapter.removeMessageById(jid, "chat");
                }
                break;
            // Code 32 opens a room only for a conversation pick started from the plus menu, where
            // chooseUserType is 6. Resetting it to -1 first means a second code 32 is ignored
            // until the menu is used again. The room's id is passed to openMucChat, which does
            // nothing when the service has no such room.
            case 32:
                if (chooseUserType == 6 && eventMsg.obj != null) {
                    chooseUserType = -1;
                    OrgTreeNode room = (OrgTreeNode) eventMsg.obj;
                    openMucChat(room.id);
                }
                break;
            case 34:
            case 36:
                UiConfig.dialogFactory.dismiss(optionDialog);
                break;
            // Codes 37 and 38 drop the muc row of the room in obj; a null payload or a room
            // without id leaves the list as is.
            case 37:
            case 38:
                if (eventMsg.obj != null) {
                    OrgTreeNode room = (OrgTreeNode) eventMsg.obj;
                    if (room.id != null) {
                        adapter.removeMessageByUser(room, "muc");
                    }
                }
                break;
            // Code 101 is ignored while reconnectMode is 1 or 2, and code 4 above sets it to 1.
            // Otherwise it clears reconnecting, sets connState 1, stops polling and shows title
            // IDS_MESSAGE_00002 without spinner. The relogin tip appears here only when
            // BaseMainFragment reports no network, in which case the online-devices tip is hidden.
            case 101:
                if (g_textview_title != null && AppState.reconnectMode != 1 && AppState.reconnectMode != 2) {
                    reconnecting = false;
                    connState = 1;
                    adapter.notifyDataSetChanged();
                    if (!destroyed2) {
                        destroyed2 = true;
                    }
                    MessageList.this.g_textview_title.setText(MessageList.this.getResources().getString(R.string.IDS_MESSAGE_00002));
                    MessageList.this.title_pb_loading.setVisibility(View.GONE);
                    if (!BaseMainFragment.isNetworkAvailable(getActivity2())) {
                        adapter.setReloginTip(true);
                        adapter.setAppCanUseTip(false, null);
                    }
                }
                break;
            // obj must be a VersionInfo, and its type decides the effect. Every type marks the
            // list offline, and type 3 also stops polling. Only types 8 and 5 go on to reset
            // retryCount, so onReloginFailed gets its full three retries again, and show the
            // relogin tip; for type 4, say, nothing past the offline marking happens.
            case 102:
                if (eventMsg.obj != null) {
                    byte connectionType = ((VersionInfo) eventMsg.obj).type;
                    reconnecting = true;
                    connState = 0;
                    if (connectionType == 3 && !destroyed2) {
                        destroyed2 = true;
                    }
                    if (connectionType != 8 && connectionType != 5) {
                        break;
                    }
                    retryCount = 0;
                    reconnecting = true;
                    connState = 0;
                    adapter.setReloginTip(true);
                    adapter.setAppCanUseTip(false, null);
                }
                break;
            // Code 103 marks the list offline and stops polling, then shows title
            // IDS_MESSAGE_00002 without spinner and hides the relogin tip, leaving the
            // online-devices tip as it was.
            case 103:
                reconnecting = true;
                connState = 0;
                if (!destroyed2) {
                    destroyed2 = true;
                }
                MessageList.this.title_pb_loading.setVisibility(View.GONE);
                MessageList.this.g_textview_title.setText(MessageList.this.getResources().getString(R.string.IDS_MESSAGE_00002));
                adapter.setReloginTip(false);
                break;
            // Code 156 reads only arg2. With 2 it sets connectState 0, stops polling and shows
            // title IDS_MESSAGE_00001; with 1 it shows title IDS_OTHER_00079 with spinner and
            // restarts polling when it had stopped; any other arg2 changes nothing.
            case 156:
                if (g_textview_title != null) {
                    if (eventMsg.arg2 == 2) {
                        if (!destroyed2) {
                            destroyed2 = true;
                        }
                        AppState.connectState = 0;
                        MessageList.this.g_textview_title.setText(MessageList.this.getResources().getString(R.string.IDS_MESSAGE_00001));
                        MessageList.this.title_pb_loading.setVisibility(View.GONE);
                        break;
                    }
                    if (eventMsg.arg2 == 1) {
                        MessageList.this.g_textview_title.setText(MessageList.this.getResources().getString(R.string.IDS_OTHER_00079));
                        MessageList.this.title_pb_loading.setVisibility(View.VISIBLE);
                        if (destroyed2) {
                            destroyed2 = false;
                            startPollThread();
                        }
                    }
                }
                break;
            // obj carries a boxed Byte state. Only state 4 marks the list offline, stops polling
            // and shows the relogin tip; every state, 4 included, is logged under the
            // NETWORK_STATE tag.
            case 157:
                byte state = (Byte) eventMsg.obj;
                if (state == 4) {
                    reconnecting = true;
                    connState = 0;
                    if (!destroyed2) {
                        destroyed2 = true;
                    }
                    adapter.setReloginTip(true);
                    adapter.setAppCanUseTip(false, null);
                }
                Logger.errorTag("NETWORK_STATE", String.valueOf(state), new Object[0]);
                break;
            // Code 162 shows title IDS_MESSAGE_00003 with spinner and hides both tips. When
            // polling had stopped it stores connectState 2 before restarting it, so the first -2
            // message goes to StatusHandler's case 2, which keeps that title only while retryCount
            // is above 0 and no relogin is flagged.
            case 162:
                if (g_textview_title != null) {
                    Logger.info("B_BEGIN_RECONNECT", new Object[0]);
                    MessageList.this.g_textview_title.setText(MessageList.this.getResources().getString(R.string.IDS_MESSAGE_00003));
                    adapter.setReloginTip(false);
                    adapter.setAppCanUseTip(false, null);
                    MessageList.this.title_pb_loading.setVisibility(View.VISIBLE);
                    if (destroyed2) {
                        destroyed2 = false;
                        AppState.connectState = 2;
                        startPollThread();
                    }
                }
                break;
            case 169:
                MessageList.this.dismissMenuPopup();
                break;
            // Code 180 only retitles the menu popup while it is showing, by arg2 1 or 2. The
            // returns end onEvent2 exactly as break would, since nothing follows the outer switch.
            case 180:
                switch (eventMsg.arg2) {
                case 1:
                    if (menuPopup != null && menuPopup.isShowing()) {
                        UiConfig.dialogFactory.setPopupTitle(menuPopup, R.string.IDS_MESSAGE_00078);
                    }
                    return;
                case 2:
                    if (menuPopup != null && menuPopup.isShowing()) {
                        UiConfig.dialogFactory.setPopupTitle(menuPopup, R.string.IDS_OTHER_00069);
                    }
                    return;
                default:
                    return;
                }
            case 203:
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                break;
            // Codes 256, 257 and 258 all rebuild the online-devices tip from the current presence
            // map.
            case 256:
                updateOnlineStatus();
                break;
            case 257:
            case 258:
                updateOnlineStatus();
                break;
            // obj is an AuthInfo2 whose username, password and accessToken are handed to
            // saveAvatar. The chat row for that username is then removed, but only while the list
            // exists and is not being scrolled; dragging is kept by ScrollLoadListener, so an
            // event during a scroll leaves the row in place.
            case 4102:
                Log.d("MessageList", "W_IXRAREL_USERPHOTO");
                AuthInfo2 record = (AuthInfo2) eventMsg.obj;
                if (record != null) {
                    IxrarelService.getInstance().saveAvatar(record.username, record.password, record.accessToken);
                    if (g_listview_message != null && !dragging) {
                        adapter.removeMessageById(record.username, "chat");
                    }
                }
                break;
            default:
                break;
            }
        }

    }

    /**
     * Paging listener added to the list in bindListeners. It also keeps the dragging flag: any
     * non-idle scroll state sets it and the idle state clears it.
     */
    class ScrollLoadListener extends RecyclerView.OnScrollListener {

        /**
         * Loads the next page of 20 sessions when scrolling stops on the last item. Loading only
         * happens once the list holds at least AppState.pageLimit items and no load is
         * already running.
         */
        @Override
        public void onScrollStateChanged(RecyclerView view, int scrollState) {
            RecyclerView.LayoutManager lm = view.getLayoutManager();
            // State 0 is RecyclerView.SCROLL_STATE_IDLE, so pages load only when scrolling
            // settles, never while it moves.
            if (scrollState == 0) {
                dragging = false;

                // The last completely visible position is compared with the last index, with count
                // decremented inside the test itself. For example with 25 items the test needs
                // last to be 24; a partly visible final row does not trigger a load.
                int last = ((LinearLayoutManager) lm).findLastCompletelyVisibleItemPosition();
                int count = lm.getItemCount();
                // 滑到最后一项时加载下一页
                if (count >= AppState.pageLimit && last == --count && !loadingMore) {
                    // Set on the main thread before the io work starts, so idle events during the
                    // load see it and skip. It is cleared only by a full page below or by
                    // setEmptyVisible.
                    loadingMore = true;
                    Observable.create(new Observable.OnSubscribe<ArrayList<MessageItem>>() {

                        @Override
                        public void call(Subscriber<? super ArrayList<MessageItem>> subscriber) {
                            // The offset is the adapter's current count plus the sessions left out
                            // by the initial load, so pages follow one another. For example, with
                            // 40 items shown and none left out, this requests sessions 40 to 59.
                            List<ChatSession> sessions = ChatDataManager.getInstance().getMessages(adapter.getItemCount() + filteredCount, 20);
                            // Pages after the first are converted and appended without the
                            // list-type filter that loadMessages applies to the first page.
                            subscriber.onNext(MessageItemFactory.getInstance(getAppContext()).convertList(sessions));
                            subscriber.onCompleted();
                        }

                    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ArrayList<MessageItem>>() {
                        @Override
                        public void call(ArrayList<MessageItem> items) {
                            // A short page means the store had no more sessions, so loadingMore
                            // stays true and no further page is requested; with 13 items back the
                            // list grows by 13 and paging stops. A full page of 20 clears the flag
                            // for the next request. Paging resumes only after setEmptyVisible
                            // runs, which every full reload, deletion event and shown refreshItem
                            // call does.
                            if (items.size() < 20) {
                                loadingMore = true;
                                adapter.appendMessages(items);
                            } else {
                                loadingMore = false;
                                adapter.appendMessages(items);
                            }
                        }
                    });
                }
            } else {
                dragging = true;
            }
        }

    }

    /**
     * Runs on the looper of the thread that constructs the fragment, since the field initializer
     * uses Handler's no-argument constructor. It holds the fragment through a WeakReference, so
     * queued status messages do not keep a destroyed fragment reachable; once it is collected,
     * messages are ignored.
     */
    private static class StatusHandler extends Handler {
        WeakReference<MessageList> ref;

        StatusHandler(MessageList actor) {
            ref = new WeakReference<>(actor);
        }

        @Override
        public void handleMessage(Message msg) {
            MessageList actor = ref.get();
            if (actor == null) {
                return;
            }
            switch (msg.what) {
            case -2:
                // Only what -2 is handled. It is dropped when the view is gone or polling has
                // stopped; msg.arg1 is ignored and the live AppState.connectState is read instead,
                // so a state changed after posting wins.
                if (actor.g_textview_title == null || actor.destroyed2) {
                    break;
                }
                // States 0 and 1 stop polling and set the title, 1 also showing the relogin tip.
                // State 2 shows title IDS_MESSAGE_00003 only after at least one delayed relogin
                // (retryCount above 0) with no relogin flagged, and otherwise stops polling.
                // States 3 and 4 show title IDS_OTHER_00079 with spinner and leave polling
                // running, as does any unlisted state.
                switch (AppState.connectState) {
                case 0:
                    if (!actor.destroyed2) {
                        actor.destroyed2 = true;
                    }
                    actor.g_textview_title.setText(actor.getResources().getString(R.string.IDS_MESSAGE_00001));
                    actor.title_pb_loading.setVisibility(View.GONE);
                    break;
                case 1:
                    if (!actor.destroyed2) {
                        actor.destroyed2 = true;
                    }
                    actor.g_textview_title.setText(actor.getResources().getString(R.string.IDS_MESSAGE_00002));
                    actor.adapter.setReloginTip(true);
                    actor.adapter.setAppCanUseTip(false, null);
                    actor.title_pb_loading.setVisibility(View.GONE);
                    break;
                case 2:
                    if (actor.retryCount > 0 && !AppState.reloginFlag) {
                        actor.g_textview_title.setText(actor.getResources().getString(R.string.IDS_MESSAGE_00003));
                        actor.title_pb_loading.setVisibility(View.VISIBLE);
                    } else {
                        if (!actor.destroyed2) {
                            actor.destroyed2 = true;
                        }
                    }
                    break;
                case 3:
                    actor.g_textview_title.setText(actor.getResources().getString(R.string.IDS_OTHER_00079));
                    actor.title_pb_loading.setVisibility(View.VISIBLE);
                    break;

                case 4:
                    actor.g_textview_title.setText(actor.getResources().getString(R.string.IDS_OTHER_00079));
                    actor.title_pb_loading.setVisibility(View.VISIBLE);
                    break;
                // connectState is 102 when a resume finds reloginFlag set. The version-change
                // prompt is built with type 3 and is shown only while the fragment is attached.
                case 102:
                    actor.reconnecting = true;
                    // connState takes stateNormal, 0, so a tap on the relogin tip starts a new
                    // login rather than opening WapActivity.
                    actor.connState = actor.stateNormal;
                    if (!actor.destroyed2) {
                        actor.destroyed2 = true;
                    }
                    VersionInfo version = new VersionInfo();
                    version.type = 3;
                    if (actor.isAdded()) {
                        actor.getMainFrame().showVersionInfo(version);
                    }
                    break;
                default:
                    break;
                }
                break;
            default:
                break;
            }
        }
    }

    /**
     * Poll loop run on the thread created by startPollThread. Each pass replaces any pending -2
     * message with a fresh one and schedules connectState to fall back to 0 five seconds later. It
     * ends only once destroyed2 is true, which StatusHandler sets for states 0, 1 and 102 and for
     * state 2 without retries; so after a reset to 0 the next message handled stops it, unless a
     * new state was set meanwhile.
     */
    class StatusPollThread implements Runnable {
        @Override
        public void run() {
            while (!MessageList.this.destroyed2) {
                try {
                    Message msg = new Message();

                    msg.what = -2;
                    // arg1 records the state at posting time, but StatusHandler reads
                    // AppState.connectState when it runs, so the two can differ.
                    msg.arg1 = AppState.connectState;
                    // Without the removal each pass would add another queued message; with it at
                    // most one -2 message stays pending.
                    if (MessageList.this.handler.hasMessages(msg.what)) {
                        MessageList.this.handler.removeMessages(msg.what);
                    }

                    MessageList.this.handler.sendMessage(msg);
                    // A separate reset task is posted on every pass, each setting connectState to
                    // 0 five seconds after its own pass, so a state set while polling runs is
                    // overwritten by the next of these tasks to fire.
                    MainThreadHelper.getHandler(false).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AppState.connectState = 0;
                        }
                    }, 5000L);
                } catch (Exception e) {
                    // An exception in one pass is printed and the loop goes on; it does not end
                    // polling.
                    e.printStackTrace();
                }

            }
            Logger.debug("LoginStepThread", new Object[0]);
        }
    }

    /**
     * Views bound by ButterKnife in onCreateView from the layout named in getLayoutId. onDestroy
     * nulls several of them, and ReceiveHandler and StatusHandler test g_textview_title for null
     * to tell whether the view still exists.
     */
    @BindView(4537)
    Button g_button_oper;
    @BindView(634)
    ImageView g_imageview_empty;
    @BindView(619)
    RecyclerView g_listview_message;
    @BindView(617)
    View g_ll_empty;
    @BindView(616)
    JVIEWTextView g_textview_empty;
    @BindView(614)
    JVIEWTextView g_textview_title;
    @BindView(3339)
    RelativeLayout ll_conn;
    @BindView(630)
    RelativeLayout mLoginRL;
    @BindView(4128)
    LinearLayout messageGuideLayout;

    @BindView(3344)
    ProgressBar title_pb_loading;
    @BindView(4536)
    Button g_button_return;
    @BindView(615)
    Button g_scan_button;

    @BindView(4535)
    ImageView mIvStatusDrop;

    @BindView(3338)
    TextView mMessageGuideButton;

    @BindView(4540)
    TextView mTitleName;

    @BindView(4200)
    View messMenuBgView;

    @BindView(4534)
    View titleBarView;

    /**
     * Kept so that onDestroyView can unregister the same listener instance that initFragment
     * registered.
     */
    WeakActivityListener receiver = null;
    /**
     * Created in initView; ReceiveHandler, the event subscribers and onClick call it mostly
     * without a null check.
     */
    private MessageListAdapter3 adapter = null;
    private LinearLayoutManager layoutManager = null;
    /**
     * First page of sessions, written on an io thread by loadMessages and only read there.
     */
    private List<ChatSession> messages;
    private PopupWindow popupWindow = null;
    private PopupWindow menuPopup = null;
    private ListDialog optionDialog = null;
    private DialogListAdapter listAdapter = null;
    private PopListAdapter chatAdapter = null;
    private View popupAnchorView = null;
    private ChatSession corpInviteMessage = null;
    /**
     * Stop flag for status polling: true ends StatusPollThread's loop and makes StatusHandler drop
     * -2 messages. Many connection events set it, paths that restart polling clear it first, and
     * onDestroy sets it at the end. Outside code reaches it through isDestroyed and setDestroyed.
     */
    private boolean destroyed2 = false;
    /**
     * Guards paging in ScrollLoadListener: true while a page loads or after a short page ended the
     * list, false again after a full page or any setEmptyVisible call.
     */
    private boolean loadingMore = false;
    /**
     * Number of first-page sessions that loadMessages left out by list type, added to the paging
     * offset so no session is read twice or skipped. It is volatile, so a write on one thread is
     * seen on the others: loadMessages writes it on an io thread, the paging task reads it on
     * another, and the full reload resets it on the main thread.
     */
    private volatile int filteredCount = 0;
    /**
     * Last thread started by startPollThread; resumeBody checks isAlive before starting another.
     */
    private Thread pollThread = null;
    /**
     * Created lazily by showConfirmDialog and reused; clickedUid holds the number its OK button
     * passes to callPhone.
     */
    public ConfirmDialog confirmDialog = null;
    public ConfirmDialog pwdDialog = null;
    public String clickedUid = null;
    public String clickedName = null;
    /**
     * Delayed relogin attempts since the last reset. onReloginFailed stops retrying at 3 and
     * resets it, code 102 with type 5 or 8 also resets it, and StatusHandler's state 2 reads it.
     */
    public int retryCount = 0;
    boolean reconnecting = false;

    /** Whether the list shows the connection as lost (the main screen sets it when the connection goes). */
    public boolean isOffline() {
        return reconnecting;
    }

    public void setOffline(boolean offline) {
        reconnecting = offline;
    }
    /**
     * Decides what a tap on the relogin tip does: 0 logs in again, 1 opens WapActivity with flag
     * aboutnet, and the starting -1 does nothing.
     */
    byte connState = -1;
    /**
     * Only stateNormal is read, by StatusHandler's state 102; its value 0 matches connState's
     * log-in-again meaning.
     */
    final byte stateNormal = 0;
    final byte stateLoading = 1;
    /**
     * True while the list scrolls; code 4102 in ReceiveHandler skips its row removal then.
     */
    boolean dragging = false;
    private WorkbenchAddDialog workbench;
    private MessageItem selectedMessage;
    /**
     * 6 while a conversation pick from the plus menu is pending, -1 otherwise; set by
     * showPopupMenu, read and reset by code 32 and onEventChooseUserResult.
     */
    private byte chooseUserType = -1;
    /**
     * Created with the fragment, before any view exists; reloginDelayed posts to it, the poll
     * thread sends to it, and onDestroy clears its queue.
     */
    public Handler handler = new StatusHandler(this);

    public MessageList() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class inflates the layout from getLayoutId; the background colour is applied
        // only when it returned a view.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view != null) {
            view.setBackgroundColor(getResources().getColor(com.prilaria.R.color.bgcolor));
        }

        // Binds the @BindView fields to the inflated view; before this call they are all null.
        ButterKnife.bind(this, view);
        if (workbench != null) {
            workbench = null;
        }
        return view;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.messagelist_layout;
    }

    /**
     * Order matters: initView creates the adapter and starts the first load, and bindListeners
     * then sets callbacks on that adapter, so swapping them would hit a null adapter. The
     * event-bus subscription and the request for the signed-in user's record happen only when the
     * main frame accepts the listener.
     */
    @Override
    protected void initFragment(Bundle token) {
        super.initFragment(token);
        AppState.pendingItems = new ArrayList<>();
        resetTitleBar();
        initView();
        bindListeners();
        receiver = new ReceiveHandler(getActivity());
        if (getMainFrame().registerListener(receiver)) {
            PatchApplication.getInstance().getEventBus().register(this);
            requestUserSync();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // When the tab is hidden a visible guide layout is hidden too; showing the tab again does
        // not bring it back.
        if (hidden && messageGuideLayout != null && messageGuideLayout.getVisibility() == View.VISIBLE) {
            messageGuideLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void setPageIndex(int index) {
        super.setPageIndex(index);
        // With no network the relogin tip replaces the online-devices tip; otherwise the relogin
        // tip is hidden and the online-devices tip left as it was.
        if (!isNetworkAvailable(getActivity())) {
            adapter.setReloginTip(true);
            adapter.setAppCanUseTip(false, null);
        } else {
            adapter.setReloginTip(false);
        }
    }

    public boolean isDestroyed() {
        return destroyed2;
    }

    public void setDestroyed(boolean destroyed) {
        this.destroyed2 = destroyed;
    }

    /**
     * 延迟进行relogin
     */
    public void reloginDelayed(final LogContext functionLog) {
        // Posted on handler, so onDestroy's removeCallbacksAndMessages cancels a retry still
        // waiting. After 500 ms each run hides both tips, counts the attempt toward
        // onReloginFailed's limit and logs in again with the session's current LoginInfo.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                adapter.setAppCanUseTip(false, null);
                adapter.setReloginTip(false);
                retryCount++;
                IxrarelService.getInstance().login(functionLog, UserSession.getInstance().getLoginInfo());// 用当前UserSession的LoginInfo登录
            }
        }, 500L);
    }

    /**
     * 密码弱更新
     */
    @Subcriber(tag = "event_user_pwd_notify", threadMode = ThreadMode.MainThread)
    public void eventUserInitPwdNotify(String uid) {
        // The uid argument is ignored. initView also calls this directly with null when the
        // account owner's pwdInit is 1, so the tip shows without the event.
        adapter.setWeakPwdTip(true);
    }

    private void requestUserSync() {
        // Requests the record of the signed-in user only, as a one-element id list.
        ArrayList<Object> cids = new ArrayList<Object>();
        cids.add(UserSession.getInstance().getUserId());
        IxrarelService.getInstance().requestUsers(cids);
    }

    /**
     * 更新在线设备提示消息
     */
    private void updateOnlineStatus() {
        // ClientState.presenceMap null means no presence data yet, so the multi-device tip is
        // hidden.
        if (ClientState.presenceMap != null) {
            // Copying into a HashSet drops entries equal under VoteInfo.equals; the set's
            // iteration order is not defined, which matters for which entry wins below.
            Set<VoteInfo> votes = new HashSet<>();
            votes.addAll(ClientState.presenceMap.get(UserSession.getInstance().getJid()));
            String hint = null;
            // Each entry other than "mga" overwrites hint, so the last one visited wins unless an
            // "osx" entry is reached, which ends the loop with its own label. Example: "mga" plus
            // one other platform gives a hint for that platform; "mga" alone leaves hint null and
            // the tip hidden. Which of two non-osx entries wins depends on set order.
            for (VoteInfo vote : votes) {
                Logger.info("在线设备：" + vote.deadline + " " + vote.optionA, new Object[0]);
                if ("mga".equals(vote.optionA)) {
                    continue;
                }
                // English uses a format that takes only the platform label; other languages also
                // insert the app name.
                if (LanguageManager.PresetLanguages.ENGLISH.getLanguage().equals(LanguageManager.getLanguageCode())) {
                    hint = getString(R.string.IDS_MULTI_ONLINE_COL, PlatformNameMapper.toPlatformLabel(vote.optionA));
                } else {
                    hint =
                        getString(R.string.IDS_MULTI_ONLINE_BAR, getString(com.prilaria.R.string.JS_APP_NAME),
                                    PlatformNameMapper.toPlatformLabel(vote.optionA));
                }
                if ("osx".equalsIgnoreCase(vote.optionA) || "osx".equalsIgnoreCase(vote.optionA)) {
                    break;
                }
            }
            if (!TextUtils.isEmpty(hint)) {
                adapter.setAppCanUseTip(true, hint);
                // Online mode 1 or -1 clears the silent mark on the tip; any other mode sets it.
                int mode = IxrarelService.getInstance().getOnlineMode();
                if (mode == 1 || mode == -1) {
                    adapter.setSilent(false);
                } else {
                    adapter.setSilent(true);
                }
            } else {
                adapter.setAppCanUseTip(false, null);
            }
        } else {
            adapter.setAppCanUseTip(false, null);
        }
    }

    /**
     * 重登录失败时的处理
     */
    private void onReloginFailed(LogContext logContext) {
        // Three retries before giving up. With retryCount 0, 1 and 2 each failure schedules a
        // relogin that raises it to 1, 2 and 3; the fourth failure finds 3, resets the count to 0,
        // marks the list offline with connState 0 and hides both tips. The title and spinner are
        // set before the branch, so both outcomes show them the same way.
        Logger.info("relogin:" + retryCount, new Object[0]);
        g_textview_title.setText(getResources().getString(R.string.IDS_MESSAGE_00002));
        title_pb_loading.setVisibility(View.GONE);
        if (retryCount < 3) {
            reloginDelayed(logContext);
        } else {
            retryCount = 0;
            reconnecting = true;
            connState = 0;
            adapter.setAppCanUseTip(false, null);
            adapter.setReloginTip(false);
        }
    }

    /**
     * 恢复标题栏
     */
    public void resetTitleBar() {
        // Puts the title bar in its starting state: status arrow hidden, title IDS_MESSAGE_00001
        // without spinner, back button invisible but still taking its space, plus-button icon set,
        // and the empty view hidden until the first load decides. The scan button gets this
        // fragment as click listener.
        mIvStatusDrop.setVisibility(View.GONE);
        ll_conn.setVisibility(View.VISIBLE);
        title_pb_loading.setProgressDrawable(getResources().getDrawable(R.drawable.loading_refresh_anim));
        g_scan_button.setBackgroundResource(R.drawable.title_scan_code);
        g_scan_button.setOnClickListener(this);

        g_listview_message.setVisibility(View.VISIBLE);
        mTitleName.setVisibility(View.GONE);

        g_textview_title.setVisibility(View.VISIBLE);
        g_button_return.setVisibility(View.INVISIBLE);
        g_button_oper.setBackgroundDrawable(getResources().getDrawable(com.prilaria.R.drawable.ic_public_top_add));
        g_textview_title.setText(getResources().getString(R.string.IDS_MESSAGE_00001));
        title_pb_loading.setVisibility(View.GONE);
        g_ll_empty.setVisibility(View.GONE);

    }

    /**
     * Besides toggling the empty view while it is still bound, this always clears loadingMore, so
     * every reload or single-row change reopens paging.
     */
    private void setEmptyVisible(boolean visible) {
        if (visible) {
            if (g_ll_empty != null) {
                g_ll_empty.setVisibility(View.VISIBLE);
            }
        } else {
            if (g_ll_empty != null) {
                g_ll_empty.setVisibility(View.GONE);
            }
        }
        loadingMore = false;
    }

    public void initView() {

        // A null item animator turns off row animations, so replaced or moved rows redraw at once.
        layoutManager = new LinearLayoutManager(getActivity());
        if (g_listview_message != null) {
            g_listview_message.setLayoutManager(layoutManager);
            g_listview_message.setItemAnimator(null);
        }
        adapter = new MessageListAdapter3(getAppContext());
        adapter.setItemClickListener(this);

        g_listview_message.setAdapter(adapter);
        listAdapter = new DialogListAdapter(getActivity());
        // true asks the service to sync sessions after the first page is emitted.
        loadMessages(true);
        // A password still in its initial state (pwdInit 1) shows the weak-password tip straight
        // away.
        if (GlobalConfig.account != null && GlobalConfig.account.owner != null) {
            if (GlobalConfig.account.owner.pwdInit == 1) {
                eventUserInitPwdNotify(null);
            }
        }

    }

    private void loadMessages(final boolean refresh) {
        Observable.create(new Observable.OnSubscribe<ArrayList<MessageItem>>() {
            @Override
            public void call(Subscriber<? super ArrayList<MessageItem>> subscriber) {
                messages = ChatDataManager.getInstance().getMessages(0, 20);
                // When a corp_invite session exists, its preview takes name, time and inviter from
                // the first invitation in the service's list as returned, unsorted;
                // eventMssageListUpdateList sorts them first. An empty or missing list leaves the
                // session unchanged.
                ChatSession invite = ChatDataManager.getInstance().getMessageStore().lookup("corp_invite", null);
                if (invite != null) {
                    ArrayList<InvitationCompanyInfo> inviteList = IxrarelService.getInstance().getInvitations();
                    if (inviteList != null && inviteList.size() > 0) {
                        invite.setContent(inviteList.get(0).getName());
                        invite.setUpdateTime(inviteList.get(0).getTime());
                        invite.setLastSender(inviteList.get(0).getInviter());
                    }
                }
                ArrayList<MessageItem> tmp = MessageItemFactory.getInstance(getAppContext()).convertList(messages);
                // 只保留0和2类型的消息
                ArrayList<MessageItem> items = new ArrayList<MessageItem>();
                for (MessageItem item : tmp) {
                    if (item.getListType() == 0 || item.getListType() == 2) {
                        items.add(item);
                    }
                }
                // Example: 20 sessions converted with 3 of another list type give 17 rows and
                // filteredCount 3, so the first paging request starts at 17 + 3 = 20.
                filteredCount = tmp.size() - items.size();
                subscriber.onNext(items);
                subscriber.onCompleted();

                // The sync is requested after the result was emitted, still on the io thread, so
                // the list is handed to the main thread before any sync work starts.
                if (refresh && IxrarelService.getInstance() != null) {
                    IxrarelService.getInstance().syncSessions();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ArrayList<MessageItem>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(ArrayList<MessageItem> items) {
                // Runs on the main thread: the adapter's content is replaced, the empty view
                // follows the result, and the list scrolls to position 1.
                adapter.replaceMessages(items);
                setEmptyVisible(items.size() <= 0);
                layoutManager.scrollToPosition(1);
            }
        });
    }

    /**
     * Created once and reused. The OK listener reads clickedUid when tapped, so callers set
     * clickedUid and the title before showing it.
     */
    private void showConfirmDialog() {
        if (null == confirmDialog) {
            confirmDialog = UiConfig.dialogFactory.createMessageDialog(getActivity(), 0, R.string.IDS_VCARD_00031);
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    switch (arg0.getId()) {
                    case com.teldalin.campo.R.id.dialog_button_cancal:
                        UiConfig.dialogFactory.dismiss(confirmDialog);
                        break;
                    case com.teldalin.campo.R.id.dialog_button_ok:
                        UiConfig.dialogFactory.dismiss(confirmDialog);
                        getMainFrame().callPhone(clickedUid);
                        break;
                    default:
                        break;
                    }
                }
            };
            confirmDialog.setOkListener(listener);
            confirmDialog.setCancelListener(listener);
        }
    }

    /**
     * Remembers the item for the shared listener, which is built only with the first dialog and
     * reads selectedMessage at click time, so it always acts on the latest long-pressed row.
     */
    private void showItemMenu(MessageItem item) {
        selectedMessage = item;
        if (optionDialog == null) {
            optionDialog = UiConfig.dialogFactory.createTipDialog(getActivity(), 0);
            AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    UiConfig.dialogFactory.dismiss(optionDialog);
                    ListItem item = (ListItem) parent.getItemAtPosition(position);
                    // The menu type is the one openMessage loaded into listAdapter, and item.index
                    // is the row's position within that menu. Type 0 (chat rows) offers pin,
                    // profile, call, SMS and delete; types 1, 17, 26, 27, 28, 32 and 33 offer pin
                    // and delete; type 9 offers pin, open group and delete; types 2, 3, 10, 11, 29
                    // and 30 offer pin only.
                    switch (listAdapter.getDialogType()) {
                    case 0:
                        // The target id is split into two parts that loadUser takes with the row's
                        // chat flag; the bean is loaded for every index of this menu, pinning
                        // included.
                        String[] uids = StringUtils.splitJid(selectedMessage.getTargetId());
                        MessageBase chatBean = ChatDataManager.getInstance().loadUser(uids[0], uids[1], selectedMessage.getChatFlag(), false);
                        switch (item.index) {
                        case 0:
                            toggleStick(selectedMessage);
                            break;
                        case 1:
                            CommonUtils.openUserInfo(getActivity(), chatBean);
                            break;
                        case 2:
                            // Calling needs a non-empty mobile; otherwise a toast appears and no
                            // dialog opens. The dialog is created first, since clickedUid and its
                            // title are set on an existing dialog.
                            if (chatBean.mobile != null && !chatBean.mobile.equals("")) {
                                showConfirmDialog();
                                clickedUid = chatBean.mobile;
                                confirmDialog.setTitle((CharSequence) clickedUid);
                                UiConfig.dialogFactory.show(confirmDialog);
                            } else {
                                ToastUtil.show(getContext(), R.string.IDS_MESSAGE_00062);
                            }
                            break;
                        case 3:
                            if (chatBean.mobile != null && !chatBean.mobile.equals("")) {
                                getMainFrame().sendSms(chatBean.mobile);
                            } else {
                                ToastUtil.show(getContext(), R.string.IDS_MESSAGE_00062);
                            }
                            break;
                        case 4:
                            deleteMessage(selectedMessage);
                            break;

                        default:
                            break;
                        }
                        break;
                    case 1:
                        switch (item.index) {
                        case 0:
                            toggleStick(selectedMessage);
                            break;
                        case 1:
                            deleteMessage(selectedMessage);
                            break;
                        default:
                            break;
                        }
                        break;
                    case 2:
                        switch (item.index) {
                        case 0:
                            toggleStick(selectedMessage);
                            break;
                        default:
                            break;
                        }
                        break;
                    case 3:
                        switch (item.index) {
                        case 0:
                            toggleStick(selectedMessage);
                            break;
                        default:
                            break;
                        }
                        break;
                    case 9:
                        switch (item.index) {
                        case 0:
                            toggleStick(selectedMessage);
                            break;
                        case 1:
                            launchGroupById(selectedMessage.getTargetId());
                            break;
                        case 2:
                            deleteMessage(selectedMessage);
                            break;
                        default:
                            break;
                        }
                        break;
                    case 10:
                        switch (item.index) {
                        case 0:
                            toggleStick(selectedMessage);
                            break;
                        default:
                            break;
                        }
                        break;
                    case 11:
                        switch (item.index) {
                        case 0:
                            toggleStick(selectedMessage);
                            break;
                        default:
                            break;
                        }
                        break;
                    case 17:
                        switch (item.index) {
                        case 0:
                            toggleStick(selectedMessage);
                            break;
                        case 1:
                            deleteMessage(selectedMessage);
                            break;
                        default:
                            break;
                        }
                        break;
                    case 26:
                        switch (item.index) {
                        case 0:
                            toggleStick(selectedMessage);
                            break;
                        case 1:
                            deleteMessage(selectedMessage);
                            break;
                        default:
                            break;
                        }
                        break;
                    case 27:
                        switch (item.index) {
                        case 0:
                            toggleStick(selectedMessage);
                            break;
                        case 1:
                            deleteMessage(selectedMessage);
                            break;
                        default:
                            break;
                        }
                        break;
                    case 28:
                        switch (item.index) {
                        case 0:
                            toggleStick(selectedMessage);
                            break;
                        case 1:
                            deleteMessage(selectedMessage);
                            break;
                        default:
                            break;
                        }
                        break;
                    case 29:
                        switch (item.index) {
                        case 0:
                            toggleStick(selectedMessage);
                            break;
                        default:
                            break;
                        }
                        break;
                    case 30:
                        switch (item.index) {
                        case 0:
                            toggleStick(selectedMessage);
                            break;
                        default:
                            break;
                        }
                        break;
                    case 32:
                        switch (item.index) {
                        case 0:
                            toggleStick(selectedMessage);
                            break;
                        case 1:
                            deleteMessage(selectedMessage);
                            break;
                        default:
                            break;
                        }
                        break;
                    case 33:
                        switch (item.index) {
                        case 0:
                            toggleStick(selectedMessage);
                            break;
                        case 1:
                            deleteMessage(selectedMessage);
                            break;
                        default:
                            break;
                        }
                        break;
                    default:
                        break;
                    }
                }
            };
            optionDialog.setItemClickListener(listener);
        }
    }

    private void toggleStick(MessageItem item) {
        // The current pin state decides the direction: an unpinned row is pinned and reported as
        // stick_on, a pinned one unpinned and reported as stick_off, with the chat type sent
        // along.
        if (!item.isPinned()) {
            IxrarelService.getInstance().setStick(item.getChatType(), item.getTargetId(), true);
            trackGroupEvent("stick_on", item.getChatType());
        } else {
            IxrarelService.getInstance().setStick(item.getChatType(), item.getTargetId(), false);
            trackGroupEvent("stick_off", item.getChatType());
        }
    }

    /**
     * Only asks the service to delete the stored session found by chat type and target id; the
     * adapter row is not touched here.
     */
    private void deleteMessage(MessageItem item) {
        ChatSession session = ChatDataManager.getInstance().getMessageStore().lookup(item.getChatType(), item.getTargetId());
        IxrarelService.getInstance().deleteSession(session);

    }

    public void bindListeners() {
        g_button_oper.setOnClickListener(this);
        g_button_return.setOnClickListener(this);
        g_listview_message.addOnScrollListener(new ScrollLoadListener());
        // Taps are ignored once the fragment has no activity or when the payload is not a
        // MessageItem. The chat type picks the screen, and most branches also report a click event
        // with an event_id of their own.
        adapter.setItemCallback(new ChatItemBase.ItemEventCallback() {
            @Override
            public void onItemEvent(int which, Object itemData) {
                if (getActivity() != null && itemData instanceof MessageItem) {
                    MessageItem item = (MessageItem) itemData;
                    switch (item.getChatType()) {
                    case "chat":
                        String[] uids = StringUtils.splitJid(item.getTargetId());
                        // The user bean is loaded from the two parts of the target id and the
                        // row's chat flag, then opened with openSingleChat.
                        MessageBase chatBean = ChatDataManager.getInstance().loadUser(uids[0], uids[1], item.getChatFlag(), false);
                        openSingleChat(chatBean);

                        // Reports event type 8 with the domain and user id taken from the
                        // signed-in jid, the current tab name and event_id suc; the reports in the
                        // other branches differ mainly in event_id.
                        StatAgent.report((byte) 8,
                                new EventParams().put("cid", CommonUtils.getAccountDomain(UserSession.getInstance().getJid()))
                                        .put("uid", CommonUtils.getAccountUserId(UserSession.getInstance().getJid()))
                                        .put("event_stamp", StatAgent.getTimestamp()).put("product_tag", "msg")
                                        .put("event_id", "suc").put("event_entrance", "item").put("action_tag", "click")
                                        .put("event_param1", AppState.tabName).put("event_param2", null)
                                        .put("event_param3", null).put("event_param_other", null));
                        break;
                    case "muc":
                        String groupId = item.getTargetId();
                        openMucChat(groupId);

                        StatAgent.report((byte) 8,
                                new EventParams().put("cid", CommonUtils.getAccountDomain(UserSession.getInstance().getJid()))
                                        .put("uid", CommonUtils.getAccountUserId(UserSession.getInstance().getJid()))
                                        .put("event_stamp", StatAgent.getTimestamp()).put("product_tag", "msg")
                                        .put("event_id", "muc").put("event_entrance", "item").put("action_tag", "click")
                                        .put("event_param1", AppState.tabName).put("event_param2", null)
                                        .put("event_param3", null).put("event_param_other", null));
                        break;
                    case "group":
                        String groupJid = item.getTargetId();
                        // A group row opens only when the notify store knows the group jid;
                        // otherwise the tap does nothing and no event is reported.
                        if (ChatDataManager.getInstance().getNotifyStore().fetchContact(groupJid) != null) {
                            String groupName = item.getTitle();
                            openGroupChat(groupJid, groupName);

                            StatAgent.report((byte) 8,
                                    new EventParams().put("cid", CommonUtils.getAccountDomain(UserSession.getInstance().getJid()))
                                            .put("uid", CommonUtils.getAccountUserId(UserSession.getInstance().getJid()))
                                            .put("event_stamp", StatAgent.getTimestamp()).put("product_tag", "msg")
                                            .put("event_id", "group").put("event_entrance", "item").put("action_tag", "click")
                                            .put("event_param1", AppState.tabName).put("event_param2", null)
                                            .put("event_param3", null).put("event_param_other", null));
                        }
                        break;
                    case "brt":
                        openBroadList();

                        StatAgent.report((byte) 8,
                                new EventParams().put("cid", CommonUtils.getAccountDomain(UserSession.getInstance().getJid()))
                                        .put("uid", CommonUtils.getAccountUserId(UserSession.getInstance().getJid()))
                                        .put("event_stamp", StatAgent.getTimestamp()).put("product_tag", "msg")
                                        .put("event_id", "brt").put("event_entrance", "item").put("action_tag", "click")
                                        .put("event_param1", AppState.tabName).put("event_param2", null)
                                        .put("event_param3", null).put("event_param_other", null));
                        break;

                    case "group_notify":
                        openGroupNotify();

                        StatAgent.report((byte) 8,
                                new EventParams().put("cid", CommonUtils.getAccountDomain(UserSession.getInstance().getJid()))
                                        .put("uid", CommonUtils.getAccountUserId(UserSession.getInstance().getJid()))
                                        .put("event_stamp", StatAgent.getTimestamp()).put("product_tag", "msg")
                                        .put("event_id", "group_notify").put("event_entrance", "item").put("action_tag", "click")
                                        .put("event_param1", AppState.tabName).put("event_param2", null)
                                        .put("event_param3", null).put("event_param_other", null));
                        break;
                    case "system":
                        openSysList();

                        StatAgent.report((byte) 8,
                                new EventParams().put("cid", CommonUtils.getAccountDomain(UserSession.getInstance().getJid()))
                                        .put("uid", CommonUtils.getAccountUserId(UserSession.getInstance().getJid()))
                                        .put("event_stamp", StatAgent.getTimestamp()).put("product_tag", "msg")
                                        .put("event_id", "sys_msg").put("event_entrance", "item").put("action_tag", "click")
                                        .put("event_param1", AppState.tabName).put("event_param2", null)
                                        .put("event_param3", null).put("event_param_other", null));
                        break;
                    case "union_corp_notify":
                        openUnionList();

                        StatAgent.report((byte) 8,
                                new EventParams().put("cid", CommonUtils.getAccountDomain(UserSession.getInstance().getJid()))
                                        .put("uid", CommonUtils.getAccountUserId(UserSession.getInstance().getJid()))
                                        .put("event_stamp", StatAgent.getTimestamp()).put("product_tag", "msg")
                                        .put("event_id", "unco_msg").put("event_entrance", "item").put("action_tag", "click")
                                        .put("event_param1", AppState.tabName).put("event_param2", null)
                                        .put("event_param3", null).put("event_param_other", null));
                        break;

                    case "friend_notify":
                        openFriendNotify();
                        break;
                    case "ixrarel":
                        openAppMessageList();

                        StatAgent.report((byte) 8,
                                new EventParams().put("cid", CommonUtils.getAccountDomain(UserSession.getInstance().getJid()))
                                        .put("uid", CommonUtils.getAccountUserId(UserSession.getInstance().getJid()))
                                        .put("event_stamp", StatAgent.getTimestamp()).put("product_tag", "app_msg")
                                        .put("event_id", "app_msg_list").put("event_entrance", "main_message")
                                        .put("action_tag", "click").put("event_param1", AppState.tabName)
                                        .put("event_param2", null).put("event_param3", null).put("event_param_other", null));
                        break;
                    case "help_site":
                        openHelpSite();
                        break;
                    case "invite_user":
                        openInviteUser();
                        break;
                    case "industry_case":
                        openIndustryCase();
                        break;
                    case "org_manage":
                        openOrgManage();
                        break;
                    case "corp_invite":
                        openCorpInvite();
                        break;
                    case "ixrarel_helper":
                        openIxrarelHelper();
                        break;
                    case "apply_org":
                        openApplyOrg(item);
                        break;
                    // Any other chat type opens UniversalMessageList with the chat type in the
                    // message_type extra.
                    default:
                        Intent intent = new Intent(getActivity(), UniversalMessageList.class);
                        intent.putExtra("message_type", item.getChatType());
                        startActivity(intent);
                        break;
                    }
                }
            }

        });
        // A long press opens the option menu for the row through openMessage.
        adapter.setItemLongCallback(new ChatItemBase.ItemSelectCallback() {

            @Override
            public void onItemSelect(int which, Object itemData) {

                if (itemData != null && itemData instanceof MessageItem) {
                    MessageItem item = (MessageItem) itemData;
                    openMessage(item);
                }
            }
        });
    }

    /**
     * showItemMenu runs first so optionDialog exists before setAdapter. Each chat type loads its
     * own menu type into listAdapter, which the dialog's listener reads back; an unknown chat type
     * returns without showing anything.
     */
    public void openMessage(MessageItem item) {
        showItemMenu(item);
        String title = null;

        switch (item.getChatType()) {
        case "chat":
            listAdapter.loadMessageItems(0, item);
            optionDialog.setAdapter(listAdapter);
            title = item.getTitle();
            break;
        case "muc":
            // A room that getMucRoom cannot find loads no menu items and leaves title null, which
            // setTitle below turns into an empty string.
            OrgTreeNode node = IxrarelService.getInstance().getMucRoom(item.getTargetId());
            if (node != null) {
                listAdapter.loadMessageItems(1, item);
                optionDialog.setAdapter(listAdapter);
                if (TextUtils.isEmpty(node.getLabel())) {
                    title = getResources().getString(R.string.IDS_CHAT_00010);
                } else {
                    title = node.getLabel();
                }
            }
            break;
        case "group":
            listAdapter.loadMessageItems(9, item);
            optionDialog.setAdapter(listAdapter);
            if (TextUtils.isEmpty(item.getTitle())) {
                title = getResources().getString(R.string.IDS_JGGROUP_0024);
            } else {
                title = item.getTitle();
            }
            break;
        case "brt":
            listAdapter.loadMessageItems(2, item);
            optionDialog.setAdapter(listAdapter);
            if (TextUtils.isEmpty(item.getTitle())) {
                title = getResources().getString(R.string.IDS_MESSAGE_BRT);
            } else {
                title = item.getTitle();
            }
            break;
        case "help_site":
            listAdapter.loadMessageItems(17, item);
            optionDialog.setAdapter(listAdapter);
            title = getResources().getString(R.string.IDS_ME_000005);
            break;
        case "invite_user":
            listAdapter.loadMessageItems(26, item);
            optionDialog.setAdapter(listAdapter);
            title = getResources().getString(R.string.IDS_MESSAGE_00001_2);
            break;
        case "industry_case":
            listAdapter.loadMessageItems(27, item);
            optionDialog.setAdapter(listAdapter);
            title = getResources().getString(R.string.IDS_MESSAGE_00001_4);
            break;
        case "org_manage":
            listAdapter.loadMessageItems(28, item);
            optionDialog.setAdapter(listAdapter);
            title = getResources().getString(R.string.IDS_MESSAGE_00001_3);
            break;
        case "system":
            listAdapter.loadMessageItems(3, item);
            optionDialog.setAdapter(listAdapter);
            title = getResources().getString(R.string.IDS_MESSAGE_00004);
            break;
        case "ixrarel":
            listAdapter.loadMessageItems(29, item);
            optionDialog.setAdapter(listAdapter);
            title = getResources().getString(R.string.IDS_APPMESSAGE_TITLE);
            break;
        case "group_notify":
            listAdapter.loadMessageItems(10, item);
            optionDialog.setAdapter(listAdapter);
            title = getResources().getString(R.string.IDS_JGGROUP_0032);
            break;
        case "union_corp_notify":
            listAdapter.loadMessageItems(11, item);
            optionDialog.setAdapter(listAdapter);
            title = getResources().getString(R.string.IDS_UNION_0003);
            break;
        case "friend_notify":
            listAdapter.loadMessageItems(30, item);
            optionDialog.setAdapter(listAdapter);
            title = getResources().getString(R.string.IDS_PERSONALFRIEND_042);
            break;
        case "ixrarel_helper":
            listAdapter.loadMessageItems(32, item);
            optionDialog.setAdapter(listAdapter);
            title = getResources().getString(R.string.IDS_MESSAGE_00001_6, getResources().getString(com.prilaria.R.string.JS_APP_NAME));
            break;
        case "apply_org":
            listAdapter.loadMessageItems(33, item);
            optionDialog.setAdapter(listAdapter);
            title = getResources().getString(R.string.IDS_MESSAGE_00001_72);
            break;
        default:
            return;
        }
        optionDialog.setTitle(title != null ? title : "");
        UiConfig.dialogFactory.show(optionDialog);
    }

    private void launchGroupById(String groupId) {
        JGGroupLauncher.launchById(getActivity(), groupId);
    }

    @Override
    public void onStart() {

        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onPause() {

        super.onPause();
    }

    /**
     * AspectJ static join point for onResume, built once in the static initializer through the
     * runtime Factory.
     */
    private static JoinPoint.StaticPart onResumeStaticPart;

    static {
        Factory factory = new Factory("MessageList.java", MessageList.class);
        onResumeStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onResume",
                "com.ixrarel.mobile.android.ui.message.activity.MessageList", "", "", "", "void"), 1506);
    }

    // onResume runs through the page-tracking advice (TrackManager), which runs its body (aroundBody) through MessageListTask.
    @Override
    @TrackAnnotation
    public void onResume() {
        // A new join point is built on every call; the advice receives a closure wrapping this
        // fragment and that join point.
        JoinPoint joinPoint = Factory.makeJP(onResumeStaticPart, this, this);
        try {
            TrackManager.aspectOf().trackPage(new MessageListTask(new Object[]{this, joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (RuntimeException e) {
            throw e;
        } catch (Throwable thrown) {
            throw new RuntimeException(thrown);
        }
    }

    /**
     * Static entry that the closure calls to run the real resume work on the given fragment.
     */
    static final void aroundBody(MessageList target, JoinPoint joinPoint) {
        target.resumeBody();
    }

    private void resumeBody() {
        super.onResume();
        // The online-devices tip is rebuilt on every resume.
        updateOnlineStatus();
        if (AppState.reloginFlag) {
            // handleMessage acts only on what -2 and reads connectState, so 102 is stored there
            // for its inner case 102 before the status message is posted. destroyed2 is cleared
            // so that the message is not dropped; the poll thread below runs until case 102.
            AppState.connectState = 102;
            destroyed2 = false;
            handler.sendEmptyMessage(-2);
        }
        // Starts a poll thread on resume unless the last one started is still alive. If
        // destroyed2 is already true, the thread exits after logging and does no polling.
        if (pollThread == null || !pollThread.isAlive()) {
            startPollThread();
        }
    }

    /**
     * Starts a status poll loop and keeps it in pollThread, so that a resume can tell whether one
     * is still running.
     */
    private void startPollThread() {
        pollThread = new Thread(new StatusPollThread());
        pollThread.start();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Unregisters the connection listener when the view goes; the main frame may already be
        // gone, hence the null test.
        MainFrame frame = getMainFrame();
        if (frame != null) {
            frame.unregisterListener(receiver);
        }
    }

    /**
     * After clearing the handler queue, which cancels a pending delayed relogin and any queued
     * status message, destroyed2 ends the poll loop. A message the poll thread still posts
     * afterwards is dropped by StatusHandler, which checks destroyed2, and nulling
     * g_textview_title makes later ReceiveHandler events skip their title work.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        destroyed2 = true;
        if (listAdapter != null) {
            listAdapter.release();
            listAdapter = null;
        }

        popupWindow = null;
        popupAnchorView = null;
        UiConfig.dialogFactory.release(optionDialog);
        optionDialog = null;
        menuPopup = null;

        g_listview_message = null;
        if (g_ll_empty != null) {
            g_ll_empty = null;
        }
        BitmapHelper.recycleImageView(g_imageview_empty);
        g_imageview_empty = null;
        g_textview_empty = null;

        g_textview_title = null;

        BitmapHelper.recycleButton(g_button_oper);
        BitmapHelper.recycleButton(g_button_return);
        UiConfig.dialogFactory.release(confirmDialog);
        UiConfig.dialogFactory.release(pwdDialog);
        PatchApplication.getInstance().getEventBus().unregister(this);

    }

    /**
     * Hides the menu popup only if it exists and is showing.
     */
    public void dismissMenuPopup() {
        if (menuPopup != null && menuPopup.isShowing()) {
            menuPopup.dismiss();
        }
    }

    /**
     * Loading is deferred while the main frame's popup menu is showing; otherwise the base class
     * decides.
     */
    @Override
    public boolean shouldDeferLoad() {
        if (getMainFrame().popupMenu != null && getMainFrame().popupMenu.isShowing()) {
            return true;
        }
        return super.shouldDeferLoad();
    }

    private void openSysList() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), SysList.class);
        startActivity(intent);
    }

    private void openGroupNotify() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), JGGroupRecvMsgListActivity.class);
        startActivity(intent);
    }

    private void openUnionList() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), UnionList.class);
        startActivity(intent);
    }

    private void openAppMessageList() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), MoreAppMessageList.class);
        startActivity(intent);
    }

    private void openHelpSite() {
        // loginState 4 blocks the page with a toast and no event report.
        if (AppState.loginState == 4) {
            Toast.makeText(getActivity(), R.string.IDS_OTHER_00147, Toast.LENGTH_SHORT).show();
        } else {
            StatAgent.report((byte) 8,
                    new EventParams().put("cid", CommonUtils.getAccountDomain(UserSession.getInstance().getJid()))
                            .put("uid", CommonUtils.getAccountUserId(UserSession.getInstance().getJid()))
                            .put("event_stamp", StatAgent.getTimestamp()).put("product_tag", "msg")
                            .put("event_id", "user_help").put("event_entrance", "item").put("action_tag", "click")
                            .put("event_param1", AppState.tabName).put("event_param2", null)
                            .put("event_param3", null).put("event_param_other", null));
            startActivity(PageRouter.openBrowserPage(getContext()));
        }
    }

    private void openIndustryCase() {
        if (AppState.loginState == 4) {
            Toast.makeText(getActivity(), R.string.IDS_OTHER_00147, Toast.LENGTH_SHORT).show();
        } else {
            startActivity(PageRouter.openPage(getActivity(), ExternalPages.INDUSTRY_CASE.getName(), false, null));
        }
    }

    /**
     * Marks the corp_invite session read (status 2, unread 0), cancels its notification, refreshes
     * the bottom navigation, saves the session and updates its row before opening the invitation
     * screen. The activity is cast to MainFrame, so this needs that host.
     */
    private void openCorpInvite() {
        ChatSession helper = ChatDataManager.getInstance().getMessageStore().getOrCreateByType("corp_invite");
        helper.setMsgStatus(2);
        AppUtils.cancelNotification(helper.getNotifyId());
        ((MainFrame) getActivity()).refreshBottomNav();
        helper.setUnreadCount(0);
        ChatDataManager.getInstance().getMessageStore().saveConversation(helper);
        MessageItem item = MessageItemFactory.getInstance(getContext()).convert(helper);
        if (adapter != null) {
            adapter.updateMessage(item);
        }
        startActivity(new Intent(getAppContext(), PersonAccountCompanyInviteActivity.class));
        StatAgent.report((byte) 8,
                new EventParams().put("cid", CommonUtils.getAccountDomain(UserSession.getInstance().getJid()))
                        .put("uid", CommonUtils.getAccountUserId(UserSession.getInstance().getJid()))
                        .put("event_stamp", StatAgent.getTimestamp()).put("product_tag", "msg")
                        .put("event_id", "corp_invite").put("event_entrance", "item").put("action_tag", "click")
                        .put("event_param1", AppState.tabName).put("event_param2", null)
                        .put("event_param3", null).put("event_param_other", null));
    }

    private void openInviteUser() {
        // Same gate as trackGroupEvent's report condition: pendingOp not 2 and loginState neither
        // 5 nor 4. A blocked tap only shows a toast.
        if (ConnectionState.pendingOp != 2 && AppState.loginState != 5 && AppState.loginState != 4) {
            StatAgent.report((byte) 8,
                    new EventParams().put("cid", CommonUtils.getAccountDomain(UserSession.getInstance().getJid()))
                            .put("uid", CommonUtils.getAccountUserId(UserSession.getInstance().getJid()))
                            .put("event_stamp", StatAgent.getTimestamp()).put("product_tag", "msg")
                            .put("event_id", "invite_user").put("event_entrance", "item").put("action_tag", "click")
                            .put("event_param1", AppState.tabName).put("event_param2", null)
                            .put("event_param3", null).put("event_param_other", null));
            startActivity(PageRouter.openPage(getActivity(), ExternalPages.INVITE_CONTACT.getName(), false, null));
        } else {
            ToastUtil.show(getContext(), R.string.IDS_OTHER_00147);
        }
    }

    private void openOrgManage() {
        if (ConnectionState.pendingOp != 2 && AppState.loginState != 5 && AppState.loginState != 4) {
            StatAgent.report((byte) 8,
                    new EventParams().put("cid", CommonUtils.getAccountDomain(UserSession.getInstance().getJid()))
                            .put("uid", CommonUtils.getAccountUserId(UserSession.getInstance().getJid()))
                            .put("event_stamp", StatAgent.getTimestamp()).put("product_tag", "msg")
                            .put("event_id", "org_add").put("event_entrance", "item").put("action_tag", "click")
                            .put("event_param1", AppState.tabName).put("event_param2", null)
                            .put("event_param3", null).put("event_param_other", null));
            LinkRouter.openPage(getActivity(), PresetPages.DEPT_MANAGEMENT, true, true);
        } else {
            ToastUtil.show(getContext(), R.string.IDS_OTHER_00147);
        }
    }

    private void openBroadList() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), BroadList.class);
        startActivity(intent);
    }

    /**
     * Nothing happens for an unknown room; status 3 shows a toast instead of opening the chat.
     */
    private void openMucChat(String gid) {
        OrgTreeNode node = IxrarelService.getInstance().getMucRoom(gid);
        if (node != null) {
            if (node.status == 3) {
                ToastUtil.show(getContext(), R.string.IDS_OTHER_00145);
            } else {
                Intent intent = new Intent(getActivity(), ChatActivity.class);
                intent.putExtra("ROOMID", gid);
                intent.putExtra("CHAT", "MUC");
                startActivity(intent);
            }
        }
    }

    public void openSingleChat(MessageBase chatSession) {
        Intent intent = new Intent(getActivity(), ChatActivity.class);
        intent.putExtra("JID", chatSession.title); // the user's jid, as CommonUtils.openChat hands it (a colleague not yet stored has no jid)
        intent.putExtra("CHAT", "SUC");
        // The full bean travels through the static ChatActivity.currentChatTarget, set before the
        // activity starts; the extras carry only the title and the chat kind.
        ChatActivity.currentChatTarget = chatSession;
        startActivity(intent);
    }

    private void openGroupChat(String groupJid, String groupName) {
        Intent intent = new Intent(getActivity(), JGGroupChatActivity.class);
        intent.putExtra("GROUPNAME", groupName);
        intent.putExtra("GROUPID", groupJid);
        startActivity(intent);
    }

    private void openFriendNotify() {
        Intent intent = new Intent(getActivity(), PFMsgListActivity.class);
        startActivity(intent);
    }

    /**
     * Opens UniversalMessageList fixed to the helper message type and sends a clickSecretary
     * tracker event.
     */
    private void openIxrarelHelper() {
        Intent intent = new Intent(getActivity(), UniversalMessageList.class);
        intent.putExtra("message_type", "ixrarel_helper");
        startActivity(intent);
        Tracker.builder().setEventId("clickSecretary").setEventClass(getClass()).send();
    }

    /**
     * 点击申请加入企业会话列表
     *
     * @param item
     */
    private void openApplyOrg(MessageItem item) {
        // Same read marking as openCorpInvite, plus setStatus on the store for the apply_org type;
        // the app page is then started through the main frame rather than this fragment.
        ChatSession helper = ChatDataManager.getInstance().getMessageStore().getOrCreateByType("apply_org");

        helper.setMsgStatus(2);
        AppUtils.cancelNotification(helper.getNotifyId());
        ((MainFrame) getActivity()).refreshBottomNav();
        helper.setUnreadCount(0);
        ChatDataManager.getInstance().getMessageStore().saveConversation(helper);
        ChatDataManager.getInstance().getMessageStore().setStatus("apply_org", null, false);
        Logger.debugTag("", "", new Object[0]);
        Intent intent = LinkRouter.createAppIntent(getActivity(), "2100", "index.html", true, false);
        getMainFrame().startActivity(intent);
    }

    // 扫描二维码
    void startScan() {
        // Opens the scanner through its intent action and reports a qr_scan event.
        startActivity(new Intent(ScanActivity.scanAction));
        StatAgent.report((byte) 8,
                new EventParams().put("cid", CommonUtils.getAccountDomain(UserSession.getInstance().getJid()))
                        .put("uid", CommonUtils.getAccountUserId(UserSession.getInstance().getJid()))
                        .put("event_stamp", StatAgent.getTimestamp()).put("product_tag", "msg")
                        .put("event_id", "qr_scan").put("event_entrance", "qr").put("action_tag", "click")
                        .put("event_param1", AppState.tabName).put("event_param2", null)
                        .put("event_param3", null).put("event_param_other", null));
    }

    /**
     * Both the denial and the never-ask-again outcome show the same permission dialog.
     */
    void onCameraDenied() {
        DialogFactory.showPermissionDialog(getActivity(), false);
    }

    void onCameraNeverAskAgain() {
        DialogFactory.showPermissionDialog(getActivity(), false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results are forwarded to MessageListPermissions together with this fragment.
        MessageListPermissions.onCameraPermissionResult(this, requestCode, grantResults);
    }

    private void showPopupMenu() {
        // The menu's rows come from two parallel resource arrays of icons and labels, and the
        // listener tells rows apart by their icon drawable id.
        RightPopupMenu messageMenu = new RightPopupMenu(getContext(), 650, 790);
        messageMenu.loadItemsFromResources(getResources(), R.array.messlist_popup_list_icons, R.array.messlist_popup_list);
        messageMenu.setItemClickListener(new RightPopupMenu.MenuItemClickListener() {
            @Override
            public void onMenuItemSelected(RightPopupMenu.MenuItem item, int index) {
                switch (item.itemId) {
                case R.drawable.phone_eject_broadcast_icon:
                    Intent intent = new Intent(getActivity(), AddBroadCast.class);
                    startActivity(intent);
                    StatAgent.report((byte) 8,
                            new EventParams().put("cid", CommonUtils.getAccountDomain(UserSession.getInstance().getJid()))
                                    .put("uid", CommonUtils.getAccountUserId(UserSession.getInstance().getJid()))
                                    .put("event_stamp", StatAgent.getTimestamp()).put("product_tag", "msg")
                                    .put("event_id", "create_brt").put("event_entrance", "plus").put("action_tag", "click")
                                    .put("event_param1", AppState.tabName).put("event_param2", null)
                                    .put("event_param3", null).put("event_param_other", null));
                    break;
                case R.drawable.phone_eject_conversation_icon:
                    // The pending pick is recorded before the chooser starts, so its result,
                    // whether by CHOOSE_USER event or by ReceiveHandler code 32, is recognized.
                    chooseUserType = 6;
                    intent = new Intent(getActivity(), NewChooseUserActivity.class);
                    intent.putExtra(ChooseExtraKeys.keyFlag, (byte) 6);
                    startActivity(intent);

                    StatAgent.report((byte) 8,
                            new EventParams().put("cid", CommonUtils.getAccountDomain(UserSession.getInstance().getJid()))
                                    .put("uid", CommonUtils.getAccountUserId(UserSession.getInstance().getJid()))
                                    .put("event_stamp", StatAgent.getTimestamp()).put("product_tag", "msg")
                                    .put("event_id", "create_chat").put("event_entrance", "plus").put("action_tag", "click")
                                    .put("event_param1", AppState.tabName).put("event_param2", null)
                                    .put("event_param3", null).put("event_param_other", null));
                    break;
                case R.drawable.phone_eject_friends_icon:
                    intent = new Intent(getActivity(), PFAddFriendActivity.class);
                    startActivity(intent);

                    StatAgent.report((byte) 8,
                            new EventParams().put("cid", CommonUtils.getAccountDomain(UserSession.getInstance().getJid()))
                                    .put("uid", CommonUtils.getAccountUserId(UserSession.getInstance().getJid()))
                                    .put("event_stamp", StatAgent.getTimestamp()).put("product_tag", "msg")
                                    .put("event_id", "add_friend").put("event_entrance", "plus").put("action_tag", "click")
                                    .put("event_param1", AppState.tabName).put("event_param2", null)
                                    .put("event_param3", null).put("event_param_other", null));
                    break;
                case R.drawable.phone_eject_scan_icon:
                    // Scanning from the menu goes through the camera permission request, as the
                    // scan button in onClick does.
                    MessageListPermissions.requestCameraPermission(MessageList.this);
                    break;
                default:
                    break;
                }
            }
        });
        messageMenu.showAtAnchor(findViewInRoot(R.id.title_button_oper), Gravity.TOP);
    }

    /**
     * Delivered on an async thread. A result of another type cancels the pending pick. For type 6
     * with one user the chat opens when findChatBean finds that user. With more users one entry
     * per chosen user plus one for the signed-in user is saved, each stamped with the current time
     * plus AppUtils.timestamp; three picks give four entries, and chooseUserType stays 6 so a
     * following code 32 opens the room.
     */
    @Subcriber(tag = "CHOOSE_USER", threadMode = ThreadMode.Async)
    public void onEventChooseUserResult(UserSelection us) {
        if (us.getType() != 6) {
            chooseUserType = -1;
        } else {
            chooseUserType = 6;
            if (us.getUsers().size() == 1) {
                chooseUserType = -1;
                String guid = us.getUsers().get(0);
                MessageBase oneBase = IxrarelService.getInstance().findChatBean(guid, (String) null);
                if (oneBase != null)
                    openSingleChat(oneBase);
            } else {
                ArrayList<ImMessageState> list = new ArrayList<ImMessageState>();
                int each = us.getUsers().size();
                for (int i = 0; i < each; i++) {
                    ImMessageState ms = new ImMessageState();

                    ms.target = IxrarelService.getInstance().findChatBean(us.getUsers().get(i), (String) null);
                    ms.deleted = false;
                    ms.createTime = DateUtils2.nowMillis() + AppUtils.timestamp;
                    list.add(ms);
                }
                LoginInfo l = UserSession.getInstance().getLoginInfo();
                ImMessageState ui = new ImMessageState();
                ui.target = IxrarelService.getInstance().findChatBean(l.userJid, (String) null);
                ui.deleted = false;
                ui.createTime = DateUtils2.nowMillis() + AppUtils.timestamp;
                list.add(ui);

                // 进行建群
                IxrarelService.getInstance().saveMessages(list);

                StatAgent.report((byte) 8,
                        new EventParams().put("cid", CommonUtils.getAccountDomain(UserSession.getInstance().getJid()))
                                .put("uid", CommonUtils.getAccountUserId(UserSession.getInstance().getJid()))
                                .put("event_stamp", StatAgent.getTimestamp()).put("product_tag", "msg")
                                .put("event_id", "create_chat_ok").put("event_entrance", "plus").put("action_tag", "click")
                                .put("event_param1", AppState.tabName).put("event_param2", null)
                                .put("event_param3", null).put("event_param_other", null));
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.title_button_oper:
            showPopupMenu();
            StatAgent.report((byte) 8,
                    new EventParams().put("cid", CommonUtils.getAccountDomain(UserSession.getInstance().getJid()))
                            .put("uid", CommonUtils.getAccountUserId(UserSession.getInstance().getJid()))
                            .put("event_stamp", StatAgent.getTimestamp()).put("product_tag", "msg")
                            .put("event_id", "add_root").put("event_entrance", "plus").put("action_tag", "click")
                            .put("event_param1", AppState.tabName).put("event_param2", null)
                            .put("event_param3", null).put("event_param_other", null));
            break;
        case R.id.mess_appcanuse:
            Tracker.builder().setEventId("mulOnline").setEventClass(getClass()).send();
            startActivity(new Intent(getActivity(), OnlineActivity.class));
            ActivityTransitions.slideUp((Context) getActivity());
            break;
        case R.id.mess_ll_weakpwd:
            startActivity(PersonAccountCache.getModifyPwdIntent(false));
            adapter.setWeakPwdTip(false);
            break;
        case R.id.mess_ll_relogin:
            // connState 0 logs in again with lastLoginResult set to 1 on the session's LoginInfo;
            // 1 opens WapActivity with flag aboutnet; the starting -1 does nothing.
            if (connState == 0) {
                adapter.setAppCanUseTip(false, null);
                adapter.setReloginTip(false);
                LoginInfo loginInfo = UserSession.getInstance().getLoginInfo();
                loginInfo.lastLoginResult = 1;
                IxrarelService.getInstance().login(Logger.newContext("MessageList_relogin"), loginInfo);
            } else if (connState == 1) {
                Intent intent = new Intent(getActivity(), WapActivity.class);
                intent.putExtra("flag", "aboutnet");
                startActivity(intent);
            }
            break;
        case R.id.code_button:
            MessageListPermissions.requestCameraPermission(this);
            break;
        default:
            break;
        }
    }

    /**
     * The report is sent only when pendingOp is not 2 and loginState is neither 5 nor 4;
     * requestName goes out as event_param2.
     */
    private void trackGroupEvent(String eventId, String requestName) {
        StatAgent.reportIf((byte) 8,
                ConnectionState.pendingOp != 2 && AppState.loginState != 5 && AppState.loginState != 4,
                new EventParams().put("cid", CommonUtils.getAccountDomain(UserSession.getInstance().getJid()))
                        .put("uid", CommonUtils.getAccountUserId(UserSession.getInstance().getJid()))
                        .put("event_stamp", StatAgent.getTimestamp()).put("product_tag", "msg")
                        .put("event_id", eventId).put("event_entrance", "item").put("action_tag", "click")
                        .put("event_param1", AppState.tabName).put("event_param2", requestName)
                        .put("event_param3", null).put("event_param_other", null));
    }

    @Subcriber(tag = "event_mainmsg_change_delete", threadMode = ThreadMode.Async)
    public void eventMssageListDeleteMsg(ChatSession session) {
        // Emitted and consumed on the main thread: subscribeOn schedules the subscription there
        // and just emits on subscription, so the adapter is touched on the main thread though the
        // event arrives on another. The item built from chat type and target id serves as the key
        // for removal.
        Observable.just(new MessageItem(session.getChatType(), session.getTargetId())).subscribeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<MessageItem>() {

            @Override
            public void call(MessageItem item) {
                adapter.removeMessage(item);
                setEmptyVisible(adapter.getItemCount() <= 0);
            }
        });
    }

    @Subcriber(tag = "event_mainmsg_change_content_update", threadMode = ThreadMode.Async)
    public void eventMssageListUpdataMsgNoMove(ChatSession session) {
        // Conversion runs on the event's thread; the row is then updated in place without moving.
        Observable.just(MessageItemFactory.getInstance(getContext()).convert(session)).subscribeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<MessageItem>() {

            @Override
            public void call(MessageItem item) {
                refreshItem(item, false);
            }
        });
    }

    @Subcriber(tag = "event_account_msg_invitation_agree", threadMode = ThreadMode.MainThread)
    public void eventMssageAgreeMsg(Envelope envelope) {
        if (envelope != null) {
            AgreeInvitationResult result = (AgreeInvitationResult) envelope.getExtra();
            if (result != null) {
                int code = result.getCode();
                String invitationKey = (String) envelope.getBody();
                // Result codes 0, 4 and 20 give every corp_invite row state 1 and save the stored
                // session with status 1; other codes, or a missing result, change nothing.
                if (code == 0 || code == 4 || code == 20) {
                    for (MessageItem item : adapter.getItems()) {
                        if ("corp_invite".equals(item.getChatType())) {
                            ChatSession session = ChatDataManager.getInstance().getMessageStore().getOrCreateByType("corp_invite");
                            session.setStatus(1);
                            ChatDataManager.getInstance().getMessageStore().saveConversation(session);
                            item.setState(1);
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Subcriber(tag = "event_mainmsg_change_update", threadMode = ThreadMode.Async)
    public void eventMssageListUpdataMsg(ChatSession session) {
        MessageItem msg = MessageItemFactory.getInstance(getContext()).convert(session);

        // A corp_invite row is updated in place, the empty view hidden and the bottom navigation
        // refreshed; any other row is moved through repositionMessage.
        if ("corp_invite".equals(session.getChatType())) {
            Observable.just(msg).subscribeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<MessageItem>() {
                @Override
                public void call(MessageItem item) {
                    refreshItem(item, false);
                    setEmptyVisible(false);
                    ((MainFrame) getActivity()).refreshBottomNav();
                }
            });
        } else {
            Observable.just(msg).subscribeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<MessageItem>() {
                @Override
                public void call(MessageItem item) {
                    refreshItem(item, true);
                }
            });
        }
    }

    @Subcriber(tag = "event_mainmsg_changed_new", threadMode = ThreadMode.Async)
    public void eventMssageListAddMsg(ChatSession session) {
        Observable.just(MessageItemFactory.getInstance(getContext()).convert(session)).subscribeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<MessageItem>() {
            @Override
            public void call(MessageItem item) {
                // New sessions go through refreshItem with move, so repositionMessage places them.
                refreshItem(item, true);
            }
        });
    }

    @Subcriber(tag = "event_mainmsg_changed", threadMode = ThreadMode.Async)
    public void eventMssageListUpdateList(Envelope envelope) {
        // Rebuilds the first page on the event's thread without the list-type filter, sorting
        // invitations with InvitationTimeComparator before the first one fills the corp_invite
        // preview.
        List<ChatSession> sessions = ChatDataManager.getInstance().getMessages(0, 20);
        ChatSession invite = ChatDataManager.getInstance().getMessageStore().lookup("corp_invite", null);
        if (invite != null) {
            ArrayList<InvitationCompanyInfo> inviteList = IxrarelService.getInstance().getInvitations();
            if (inviteList != null && inviteList.size() > 0) {
                Collections.sort(inviteList, new InvitationTimeComparator());
                invite.setContent(inviteList.get(0).getName());
                invite.setUpdateTime(inviteList.get(0).getTime());
                invite.setLastSender(inviteList.get(0).getInviter());
            }
        }
        // Converted at once, then held for 400 ms before the main thread gets it; RxJava's delay
        // runs on its computation scheduler by default.
        Observable.just(MessageItemFactory.getInstance(getAppContext()).convertList(sessions)).delay(400L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ArrayList<MessageItem>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(ArrayList<MessageItem> items) {
                // This reload drops no rows by type, so the paging offset goes back to the
                // adapter's count alone.
                filteredCount = 0;
                adapter.replaceMessages(items);
                setEmptyVisible(items.size() <= 0);
                layoutManager.scrollToPosition(1);
            }
        });
    }

    @Subcriber(tag = "multiclient_online_push_notify_get", threadMode = ThreadMode.MainThread)
    public void onEventMultiClientNotifyGet(Pair pair) {
        // Only an Integer first value is handled: 1 clears the silent mark, any other number sets
        // it.
        if (pair.getFirst() instanceof Integer) {
            int onlineModel = 1 == ((Integer) pair.getFirst()).intValue() ? 1 : 0;
            adapter.setSilent(onlineModel != 0 ? false : true);
        }
    }

    private void refreshItem(MessageItem item, boolean move) {
        // Hidden items are ignored entirely, the empty-view update included.
        if (!item.isHidden()) {
            if (move) {
                adapter.repositionMessage(item);
            } else {
                adapter.updateMessage(item);
            }
            if (layoutManager != null) {
                int first = layoutManager.findFirstVisibleItemPosition();
                int lastPosition = layoutManager.findLastVisibleItemPosition();
                // The list returns to the top only when its first visible row is at most 0, since
                // lastPosition <= lastPosition - first holds exactly when first <= 0. Example:
                // rows 0 to 9 visible give 9 <= 9 and scroll to 0; rows 5 to 14 give 14 > 9 and
                // keep the position. With nothing visible both are -1 (RecyclerView.NO_POSITION)
                // and it scrolls to 0 as well.
                int visibleSpan = lastPosition - first;
                if (visibleSpan == layoutManager.getItemCount()) {
                    layoutManager.scrollToPosition(0);
                } else if (lastPosition <= visibleSpan) {
                    layoutManager.scrollToPosition(0);
                }
            }
            setEmptyVisible(adapter.getItemCount() > 0 ? false : true);
        }

    }

}

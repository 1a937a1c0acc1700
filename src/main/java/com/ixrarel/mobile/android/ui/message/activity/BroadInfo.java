/*
 * Shows one broadcast item held in the shared static BroadList.selectedItem, together with its
 * replies, and lets the user send a text reply from a bottom input bar or open a full-screen list
 * of the broadcast's recipients. onCreate builds the screen in a fixed order: find the views,
 * resolve the item from the intent, create the adapter and popups, attach the listeners, then fill
 * the list and choose the display mode. Replies are added at index 0 of selectedItem.records and
 * prepended to the adapter, so the newest reply comes first. Unsent text is kept in
 * AppState.drafts under the item's version. MessageHandler and an event-bus subscriber react to
 * background results, and onDestroy releases views and sets the shared selected item to null.
 */
package com.ixrarel.mobile.android.ui.message.activity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import com.ixrarel.track.aspect.TrackManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrarel.android.uiframwork.JUIBaseActivity;
import com.ixrarel.android.uiframwork.JVIEWEditText;
import com.ixrarel.android.uiframwork.JVIEWTextView;
import com.ixrarel.android.uiframwork.activity.UiConfig;
import com.ixrarel.android.uiframwork.dialog.ConfirmDialog;
import com.ixrarel.android.uiframwork.dialog.ListDialog;
import com.ixrarel.android.uiframwork.face.FacePagerAdapter;
import com.ixrarel.android.uiframwork.face.FacePanel;
import com.ixrarel.android.uiframwork.dialog.host.DialogHost;
import com.ixrarel.android.uiframwork.listview.JUIBaseCustomListView;
import com.ixrarel.android.uiframwork.observer.WeakActivityListener;
import com.ixrarel.mobile.android.baseui.BaseActivity;
import com.ixrarel.mobile.android.baseui.JVIEW_ListView;
import com.ixrarel.mobile.android.app2.ChatDataManager;
import com.ixrarel.mobile.android.event.FriendEvent;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.management.session.AuthInfo2;
import com.ixrarel.mobile.android.model.AbstractEntry;
import com.ixrarel.mobile.android.model.ApplicationEntry;
import com.ixrarel.mobile.android.model.Attachment;
import com.ixrarel.mobile.android.model.ChatMessageBase;
import com.ixrarel.mobile.android.model.ChildInfo;
import com.ixrarel.mobile.android.model.CompanyInfo;
import com.ixrarel.mobile.android.model.CompanyRecord;
import com.ixrarel.mobile.android.model.ContactEntryExt;
import com.ixrarel.mobile.android.model.ContactInfo2;
import com.ixrarel.mobile.android.model.FolderEntry;
import com.ixrarel.mobile.android.model.ItemExtra;
import com.ixrarel.mobile.android.model.ListItem;
import com.ixrarel.mobile.android.model.MemberEntry;
import com.ixrarel.mobile.android.model.MessageBase;
import com.ixrarel.mobile.android.model.OrderedMap;
import com.ixrarel.mobile.android.model.OrgEntry;
import com.ixrarel.mobile.android.model.TreeItem;
import com.ixrarel.mobile.android.model.TreeNode;
import com.ixrarel.mobile.android.patch.PatchApplication;
import com.ixrarel.mobile.android.pub.AppState;
import com.ixrarel.mobile.android.pub.common.BitmapCache;
import com.ixrarel.mobile.android.pub.common.CommonUtils;
import com.ixrarel.mobile.android.service.IxrarelService;
import com.ixrarel.mobile.android.ac.codec.DateUtils2;
import com.ixrarel.mobile.android.ui.im.adapter.ChatItemBase;
import com.ixrarel.mobile.android.ui.im.adapter.EditPopAdapter;
import com.ixrarel.mobile.android.ui.im.adapter.UrlListAdapter;
import com.ixrarel.mobile.android.ui.im.model.PopMenuItem;
import com.ixrarel.mobile.android.ui.im.model.DraftInfo;
import com.ixrarel.mobile.android.ui.message.adapter.MessageListAdapter;
import com.ixrarel.mobile.android.ui.message.adapter.RecvPerAdapter;
import com.ixrarel.mobile.android.config.AppUtils;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.util.BitmapHelper;
import com.ixrarel.mobile.android.util.DisplayUtil;

import control.annotation.Subcriber;

import eb.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * Activity that reads and changes the static BroadList.selectedItem, so that item must be set
 * before this screen runs, either by the caller or by loadBroadFromIntent. The class is its own
 * click listener for the title and input-bar buttons, and it acts as a DialogHost by returning
 * itself, the editor and the face panel.
 */
public class BroadInfo extends BaseActivity implements View.OnClickListener, DialogHost {

    /**
     * Display mode, set by hideRevokeProgress: 1 for scope-1 items of type 2 or 3, 2 for other
     * items of type 2 or 3, and 0 otherwise. showReplyPopup uses it to pick which reply text view
     * a long-pressed row holds.
     */
    public int mode = 0;
    private Button addOperateButton = null;
    private Button returnButton = null;
    private Button operButton = null;
    private Button faceButton = null;
    private Button sendButton = null;

    private PopupWindow addAppPopup = null;
    private JVIEW_ListView addAppListView = null;
    private Button addAppReturnButton = null;
    private JVIEWTextView addAppTitle = null;
    private JVIEWTextView titleTextView = null;
    private RecvPerAdapter addAppAdapter = null;

    private JVIEWEditText editText = null;

    private View bottomLayout = null;
    private ConfirmDialog loadingDialog = null;
    /**
     * Latest editor text, set by the TextWatcher on every change, including a change that empties
     * the field. It is null when nothing has been typed since the last save or send, and only a
     * non-null value is stored as a draft.
     */
    private String draftText = null;
    /**
     * A single DraftInfo reused for each save, so every save puts the same object into
     * AppState.drafts.
     */
    private DraftInfo draftInfo = null;
    private ListDialog actionDialog = null;
    private UrlListAdapter actionAdapter = null;

    private LinearLayout facePanel = null;
    private FacePagerAdapter chatHelper = null;

    private ImageView picView = null;

    private JUIBaseCustomListView listView = null;
    private PopupWindow replyPopup = null;
    private LayoutInflater inflater = null;
    private View popupView = null;
    private GridView replyGrid = null;
    private EditPopAdapter replyGridAdapter = null;
    private JVIEWEditText replyEditText = null;

    /**
     * Rows given to the adapter: either the item's sub-items or the item itself, filled in
     * hideRevokeProgress.
     */
    private ArrayList<ListItem> messages;

    /**
     * Recipients currently shown in the popup. It is a copy of recipients.resolved, so the popup's
     * list is separate from the cached list.
     */
    private ArrayList<Object> selectedItems;

    private MessageListAdapter adapter;

    /**
     * Face panel created and refreshed in initAdapterAndPopup.
     */
    FacePanel titleBar = null;

    public BroadInfo() {
    }

    @Override
    protected void onCreate(Bundle paramBundle) {

        super.onCreate(paramBundle);
        setContentView(R.layout.broadinfo_layout);
        // Registers with the event bus so eventRemoveFriend receives its tagged events; onDestroy
        // unregisters.
        PatchApplication.getInstance().getEventBus().register(this);

        // The handler is created before onItemClick2 is called with it. If that call returns
        // false, onCreate stops before any view is looked up or any listener is set.
        messageHandler = new MessageHandler(this);

        // The steps after this call depend on their order. Views must be found before listeners
        // are set on them. The selected item must be loaded from the intent before
        // initAdapterAndPopup reads its records. The adapter and the messages list must exist
        // before hideRevokeProgress fills them.
        if (!onItemClick2(messageHandler)) {
            return;
        }

        // find views
        refreshMessageList();

        // load broad information
        loadBroadFromIntent();

        // initialize adapter and layout-Popup
        initAdapterAndPopup();

        // set listener callbacks
        hideEmptyView();

        // fill the message list
        hideRevokeProgress();

        // load draft text
        if (AppState.drafts != null) {
            // Restores a saved draft into the editor. Drafts are keyed by the item's version, the
            // same key used when the draft is saved on back or return and removed on send.
            Object obj = AppState.drafts.get(BroadList.selectedItem.version);
            if (obj != null) {
                DraftInfo info = (DraftInfo) obj;
                drawableCache = new HashMap<>();
                editText.setFormattedText(info.text, info.hasFaces, false, drawableCache);
            }
        }
    }

    /**
     * Replaces the shared selected item only when the intent carries both a non-empty router_path
     * and a non-empty id. Otherwise the item set by the previous screen is kept.
     */
    private void loadBroadFromIntent() {
        Intent intent = getIntent();

        if (intent != null) {
            String routerPath = intent.getStringExtra("router_path");
            String itemId = intent.getStringExtra("id");

            if (!TextUtils.isEmpty(routerPath) && !TextUtils.isEmpty(itemId)) {
                // The item is loaded by its id. This call's result replaces the shared item for
                // the rest of the screen's life.
                BroadList.selectedItem = IxrarelService.getInstance().loadItemByStamp(itemId);
            }
        }
    }

    /**
     * Marks the item read, fills the message rows, picks the mode and decides whether the reply
     * bar is shown. The bar stays GONE, as refreshMessageList left it, unless the branch for scope
     * other than 1 and type 2 makes it visible.
     */
    public void hideRevokeProgress() {
        ListItem selectedItem = BroadList.selectedItem;
        if (selectedItem != null) {

            // Marks the broadcast as read as soon as it is opened.
            IxrarelService.getInstance().markMessageRead(selectedItem, true);

            // Items of type 2 owned by the current user are also saved through saveItem2.
            if (selectedItem.type == 2 && selectedItem.ownerId.equals(UserSession.getInstance().getUserId())) {
                IxrarelService.getInstance().saveItem2(selectedItem);
            }

            // add the message and its sub items
            if (selectedItem.subItems.size() > 0) {
                // An item that has sub-items is shown as those sub-items. The item itself is added
                // as a row only when it has none.
                for (ListItem item : selectedItem.subItems) {
                    messages.add(item);
                }
            } else {
                messages.add(selectedItem);
            }

            // set mode
            if (selectedItem.scope == 1) {
                // Only types 2 and 3 set a mode. For any other type, mode keeps its initial 0 in
                // both branches.
                switch (selectedItem.type) {
                case 2:
                    mode = 1;
                    break;
                case 3:
                    mode = 1;
                    break;
                default:
                    break;
                }
            } else {
                switch (selectedItem.type) {
                case 2: {
                    mode = 2;
                    int i = selectedItem.records.size();
                    boolean b = false;
                    // Scans every record for status 4; any one match sets b. For example, statuses
                    // [5, 6] leave b false, while [5, 4] set it true and hide the bar.
                    for (int k = 0; k < i; k++) {
                        switch (selectedItem.records.get(k).status) {
                        case 4:
                            b = true;
                            break;
                        default:
                            break;
                        }
                    }
                    // the input bar is shown only when no reply exists yet
                    if (selectedItem.replyState == 0 && (!b)) {
                        bottomLayout.setVisibility(View.VISIBLE);
                    } else {
                        bottomLayout.setVisibility(View.GONE);
                    }
                    break;
                }
                case 3:
                    mode = 2;
                    bottomLayout.setVisibility(View.GONE);
                    break;
                default:
                    break;
                }

            }
        }

        // Passes the mode, the rows and the item's reply records to the adapter in one call.
        adapter.setData(mode, messages, BroadList.selectedItem.records);
    }

    // transform attachs of broadinfo to list of AbstractEntry
    private List<AbstractEntry> resolveRecipients(String ownerId, Attachment att) {
        // Builds the recipient rows for one attachment. Entries found in the broadcast's own
        // company go into the main list, and entries found in other companies go into
        // otherMembers, which is appended at the end. It returns null if either argument is null,
        // and an empty list when ownerId has no "@".
        if (ownerId == null || att == null) {
            return null;
        }

        List entries = new ArrayList<>();
        List otherMembers = new ArrayList<>();

        String domain = null;
        String[] group = null;

        // The domain is the text after the first "@". For example, "u1@d1" gives domain "d1",
        // while "u1" splits to one element and leaves domain null.
        group = ownerId.split("@");
        if (group.length > 1) {
            domain = group[1];
        }

        // With a null domain none of the lookups run, so the method returns the empty entries
        // list.
        if (domain != null) {
            String userDomain = UserSession.getInstance().getDomain();
            CompanyInfo company = ChatDataManager.getInstance().getCompany(domain);
            OrderedMap domains = ChatDataManager.getInstance().getDomains();

            // When the broadcast comes from the user's own domain, entries found in the company go
            // into the main list. When it comes from another domain, the else branch further down
            // puts that company's departments, staff and members into otherMembers instead.
            if (userDomain.equals(domain)) {
                if (att.allFlag) {
                    // With allFlag set, the company object itself stands for everyone in it. Only
                    // group ids that are not users of this company are then looked up elsewhere.
                    entries.add(company);
                    String sids = null;
                    String arrays[] = null;
                    sids = att.groupIds;
                    arrays = sids == null ? null : sids.split(",");
                    if (arrays != null && arrays.length != 0) {
                        for (String g : arrays) {
                            if (g != null && g.trim().length() != 0) {
                                // A group id not found as a user here is looked up in each known
                                // domain in turn. The first company that has it and whose user is
                                // not already listed supplies it, tagged with that company as
                                // sender.
                                if (company.findUser(g) == null) {
                                    for (int i = 0; i < domains.size(); i++) {
                                        CompanyRecord otherCompany = (CompanyRecord) domains.getAt(i);
                                        MessageBase userBase = otherCompany.findUser(g);
                                        if (userBase != null && !otherMembers.contains(userBase)) {
                                            userBase.sender = otherCompany;
                                            otherMembers.add(userBase);
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else {
                    String sids = null;
                    String oids = null;
                    String groups = null;
                    String arrays[] = null;
                    oids = att.userIds;
                    arrays = oids == null ? null : oids.split(",");
                    String arrays1[] = null;
                    sids = att.deptIds;
                    arrays1 = sids == null ? null : sids.split(",");
                    String arrays2[] = null;
                    groups = att.groupIds;
                    arrays2 = groups == null ? null : groups.split(",");

                    // Department ids are matched to company nodes. Nodes found in this company go
                    // into the main list. Otherwise the first other company holding the id
                    // supplies the node, tagged with that company as owner.
                    if (arrays1 != null) {
                        for (String arrays1_1 : arrays1) {
                            TreeNode entryext = company.findNode(arrays1_1);
                            if (entryext == null) {
                                for (int j = 0; j < domains.size(); j++) {
                                    CompanyRecord otherCompany = (CompanyRecord) domains.getAt(j);
                                    TreeNode entryext1 = otherCompany.findNode(arrays1_1);
                                    if (entryext1 != null) {
                                        entryext1.owner = otherCompany;
                                        otherMembers.add(entryext1);
                                        break;
                                    }
                                }
                            } else {
                                entries.add(entryext);
                            }
                        }
                    }

                    if (arrays != null) {
                        for (String staffId : arrays) {
                            // Staff ids are looked up in the company's staff map first, then in
                            // each other company's map. The matching company is stored on the
                            // entry.
                            OrgEntry orgentry = (OrgEntry) company.staff.get(staffId);
                            if (orgentry == null) {
                                for (int j = 0; j < domains.size(); j++) {
                                    CompanyRecord otherCompany = (CompanyRecord) domains.getAt(j);
                                    OrgEntry entry = (ApplicationEntry) otherCompany.staff.get(staffId);
                                    if (entry != null) {
                                        entry.company = otherCompany;
                                        otherMembers.add(entry);
                                        break;
                                    }
                                }
                            } else {
                                orgentry.company = company;
                                entries.add(orgentry);
                            }
                        }
                    }

                    if (arrays2 != null && arrays2.length != 0) {
                        for (String g : arrays2) {
                            if (g != null && g.trim().length() != 0) {
                                // Group ids are resolved through ChatDataManager.loadUser. Results
                                // that are MemberEntry instances, have kind 2, or are already
                                // listed are skipped. Each id passes a blank check first because
                                // splitting can produce empty strings.
                                MessageBase userBase = ChatDataManager.getInstance().loadUser(g, null, null, false);
                                if (userBase != null) {
                                    if ((!(userBase instanceof MemberEntry)) && userBase.kind != 2 && !(entries.contains(userBase))) {
                                        entries.add(userBase);
                                    }
                                }
                            }
                        }
                    }
                }
            } else { // other domain
                String sids = null;
                String oids = null;
                String groups = null;
                String arrays[] = null;
                oids = att.userIds;
                arrays = (oids == null) ? null : oids.split(",");
                String arrays1[] = null;
                sids = att.deptIds;
                arrays1 = (sids == null) ? null : sids.split(",");
                String arrays2[] = null;
                groups = att.groupIds;
                arrays2 = (groups == null) ? null : groups.split(",");

                if (att.allFlag) {
                    // With allFlag set for another domain, every entry of that company's list is
                    // added to otherMembers with its company set.
                    for (Object entry : company.toList()) {
                        ((FolderEntry) entry).company = company;
                        otherMembers.add((FolderEntry) entry);
                    }
                    String sids1 = null;
                    String array1[] = null;
                    sids1 = att.groupIds;
                    array1 = (sids1 == null) ? null : sids1.split(",");
                    if (array1 != null && array1.length != 0) {
                        for (String g : array1) {
                            if (g != null && g.length() != 0) {
                                // Each group id is looked up first in the user's own company. If
                                // that match is missing, has kind 2 or is already listed, the
                                // lookup moves on to the broadcast's company and then to the other
                                // domains.
                                MessageBase entry = UserSession.getInstance().getCompanyInfo().findUser(g);
                                if (entry == null || entry.kind == 2 || entries.contains(entry)) {
                                    // Here entry is replaced by the lookup in the broadcast's
                                    // company. If that also fails, the first other domain with an
                                    // unlisted match supplies the user.
                                    entry = company.findUser(g);
                                    if (entry == null) {
                                        for (int i = 0; i < domains.size(); i++) {
                                            CompanyRecord otherCompany = (CompanyRecord) domains.getAt(i);
                                            MessageBase userBase = otherCompany.findUser(g);
                                            if (userBase != null && !otherMembers.contains(userBase)) {
                                                userBase.sender = otherCompany;
                                                otherMembers.add(userBase);
                                                break;
                                            }
                                        }
                                    } else {
                                        entry.sender = company;
                                        entries.add(entry);
                                    }
                                } else {
                                    // A usable match in the user's own company is tagged with that
                                    // company as sender and goes into the main list.
                                    entry.sender = UserSession.getInstance().getCompanyInfo();
                                    entries.add(entry);
                                }
                            }
                        }
                    }
                } else {
                    if (arrays1 != null) {
                        for (String arrays1_1 : arrays1) {
                            TreeNode entryext = company.findNode(arrays1_1);
                            if (entryext == null) {
                                for (int j = 0; j < domains.size(); j++) {
                                    CompanyRecord otherCompany = (CompanyRecord) domains.getAt(j);
                                    TreeNode entryext1 = otherCompany.findNode(arrays1_1);
                                    if (entryext1 != null) {
                                        entryext1.owner = otherCompany;
                                        otherMembers.add(entryext1);
                                        break;
                                    }
                                }
                            } else {
                                ((ContactEntryExt) entryext).owner = company;
                                // For another domain, departments found in the broadcast's company
                                // also go into otherMembers, unlike the same-domain branch, which
                                // puts them in the main list.
                                otherMembers.add(entryext);
                            }
                        }
                    }

                    // Staff of another domain, whether found in the broadcast's company or in some
                    // other company, all go into otherMembers.
                    if (arrays != null) {
                        for (String staffId : arrays) {
                            OrgEntry orgentry = (OrgEntry) company.staff.get(staffId);
                            if (orgentry == null) {
                                for (int j = 0; j < domains.size(); j++) {
                                    CompanyRecord otherCompany = (CompanyRecord) domains.getAt(j);
                                    OrgEntry entry = (ApplicationEntry) otherCompany.staff.get(staffId);
                                    if (entry != null) {
                                        entry.company = otherCompany;
                                        otherMembers.add(entry);
                                        break;
                                    }
                                }
                            } else {
                                orgentry.company = company;
                                otherMembers.add(orgentry);
                            }
                        }
                    }

                    // Group ids here pass only a null-or-empty check with no trim, unlike the
                    // same-domain loop. The same MemberEntry, kind-2 and duplicate filters apply.
                    if (arrays2 != null) {
                        for (String g : arrays2) {
                            if (g != null && g.length() != 0) {
                                MessageBase userBase = ChatDataManager.getInstance().loadUser(g, null, null, false);
                                if (userBase != null) {
                                    if ((!(userBase instanceof MemberEntry)) && userBase.kind != 2 && !(entries.contains(userBase))) {
                                        entries.add(userBase);
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // entries of other companies go last
            entries.addAll(otherMembers);
        }
        // entries already holds its own references to the members, so clearing otherMembers leaves
        // the returned list unchanged.
        otherMembers.clear();
        return entries;
    }

    /**
     * Created in onCreate and handed to onItemClick2.
     */
    private MessageHandler messageHandler;

    /**
     * Receives Message objects as listener events and updates the recipients popup, avatars and
     * reply rows. It extends WeakActivityListener and is built with the activity passed to that
     * constructor.
     */
    public class MessageHandler extends WeakActivityListener {
        public MessageHandler(Activity activity) {
            super(activity);
        }

        @Override
        public void onEvent2(WeakActivityListener weakActivity, Object obj) {
            // Every event object is cast to android.os.Message. The what code picks the case, and
            // codes without a case are ignored.
            Message msg = (Message) obj;

            switch (msg.what) {
            // Code 25 only redraws the recipients list, if its adapter has been created.
            case 25:
                if (addAppAdapter != null) {
                    addAppAdapter.notifyDataSetChanged();
                }
                break;

            case 96: {
                if (msg.obj != null) {

                    ContactInfo2 info2 = (ContactInfo2) msg.obj;
                    if (info2.contactId != null) {
                        String url = info2.avatarUrl;
                        // For code 96, the cached avatar at the contact's URL is evicted only when
                        // arg1 and arg2 are both 0. The recipients list is redrawn for any contact
                        // that has an id.
                        if (msg.arg1 == 0 && msg.arg2 == 0) {
                            BitmapCache.removeCache(url);
                        }

                        if (addAppAdapter != null) {
                            addAppAdapter.notifyDataSetChanged();
                        }
                    }

                }
                break;
            }
            case 53:
                // a new reply belonging to this broad
                if (msg.obj != null) {
                    TreeItem item = (TreeItem) msg.obj;
                    if (item.detail != null && item.detail.hostName != null) {
                        // A reply is accepted only when its detail.hostName equals this
                        // broadcast's hostName. An accepted reply hides the input bar, goes to the
                        // top of the list and is marked read.
                        if (item.detail.hostName.equals(BroadList.selectedItem.hostName)) {
                            bottomLayout.setVisibility(View.GONE);
                            adapter.prependItem(item);
                            IxrarelService.getInstance().markMessageRead(item, true);
                        }
                    }

                }
                break;
            case 52: {
                // send result of a reply
                int id = Integer.parseInt(msg.obj.toString());
                // Code 52 carries the reply id as the text of msg.obj, which is parsed as an int.
                // The loop updates each record with that id.
                for (TreeItem item : BroadList.selectedItem.records) {
                    if (id == item.id) {
                        // A result with arg1 == 1, while replyState is 0 or 1, sets the record's
                        // status to 5 and shows the input bar again.
                        if (msg.arg1 == 1) {
                            if (BroadList.selectedItem.replyState == 0 || BroadList.selectedItem.replyState == 1) {
                                item.status = 5;
                                bottomLayout.setVisibility(View.VISIBLE);
                            }

                        }

                        // A result with arg1 and arg2 both 0 sets the record's status to 6 and the
                        // broadcast's replyState to 1. The list is redrawn for any matching
                        // record, whatever the result.
                        if (msg.arg1 == 0 && msg.arg2 == 0) {
                            item.status = 6;
                            BroadList.selectedItem.replyState = 1;
                        }

                        adapter.notifyDataSetChanged();

                    }
                }
                break;
            }
            case 4102:
                // Code 4102 saves the avatar using the token's username, password and accessToken.
                // The recipients list is redrawn only while its popup is showing.
                AuthInfo2 token = (AuthInfo2) msg.obj;
                if (token != null) {
                    IxrarelService.getInstance().saveAvatar(token.username, token.password, token.accessToken);
                }
                if (addAppPopup != null && addAppPopup.isShowing()) {
                    addAppAdapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
            }

        }

    }

    /**
     * Looks up and sets up the views despite its name. It must run before any method that sets
     * listeners on or changes these fields.
     */
    public void refreshMessageList() {

        facePanel = (LinearLayout) findViewById(R.id.chat_linearlayout_bottoml_face_panel);
        listView = (JUIBaseCustomListView) this.findViewById(R.id.broad_info_listView);
        // The detail list does not offer pull-to-refresh.
        listView.setCanRefreshable(false);

        addOperateButton = (Button) findViewById(R.id.chat_button_add_operate);
        addOperateButton.setVisibility(View.GONE);

        operButton = (Button) findViewById(R.id.title_button_oper);
        operButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_public_top_ground));

        returnButton = (Button) findViewById(R.id.title_button_return);

        sendButton = (Button) this.findViewById(R.id.chat_button_switch_voice_text_send_btn);
        sendButton.setVisibility(View.VISIBLE);
        // The add button beside send is made INVISIBLE, not GONE, so it keeps its space in the
        // input bar.
        this.findViewById(R.id.chat_button_switch_voice_text_add_btn).setVisibility(View.INVISIBLE);

        sendButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btu_send_msg));

        faceButton = (Button) this.findViewById(R.id.chat_button_face_and_keyboard);
        faceButton.setBackgroundDrawable(getResources().getDrawable(com.prilaria.R.drawable.btu_face));

        findViewById(R.id.chat_button_add_operate).setVisibility(View.GONE);

        editText = (JVIEWEditText) findViewById(R.id.chat_edittext_edit);
        editText.setHint(getResources().getString(R.string.IDS_MESSAGE_00061));
        editText.setPadding(DisplayUtil.dpToPx(this, 12f), 0, 0, 0);
        // The left margin is changed on the existing layout params object. It takes effect when
        // the editor is next laid out.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) editText.getLayoutParams();
        layoutParams.leftMargin = 0;

        bottomLayout = this.findViewById(R.id.broadinfo_layout_bottom);
        // The reply bar starts hidden; hideRevokeProgress or a send result can show it.
        bottomLayout.setVisibility(View.GONE);

    }

    public void initAdapterAndPopup() {

        titleTextView = (JVIEWTextView) findViewById(R.id.title_textview_name);
        titleTextView.setText(getResources().getString(R.string.IDS_MESSAGE_00084));

        // The adapter's view mode is sized from screenWidth, which this activity reads but does
        // not set.
        adapter = new MessageListAdapter(this);
        listView.setAdapter(adapter);
        adapter.setViewMode(screenWidth);

        draftInfo = new DraftInfo();
        messages = new ArrayList<>();

        // A null records list is replaced with an empty one. Later code calls add(0, ...), remove
        // and iteration on it, and hideRevokeProgress passes it to the adapter.
        if (BroadList.selectedItem.records == null) {
            BroadList.selectedItem.records = new ArrayList<>();
        }

        inflater = getLayoutInflater();
        popupView = inflater.inflate(R.layout.pop_edit, null);
        replyGrid = (GridView) popupView.findViewById(R.id.popedit_gridView);
        replyGridAdapter = new EditPopAdapter(this);
        replyGrid.setAdapter(replyGridAdapter);
        int w = ViewGroup.LayoutParams.WRAP_CONTENT;
        // The reply menu popup is created at wrap-content size. showReplyPopup sets its real width
        // from the number of menu items before showing it.
        replyPopup = new PopupWindow(popupView, w, w);

        titleBar = new FacePanel(this);

        titleBar.refresh();

    }

    private void showActionDialog() {
        // The action sheet is built only once. Later calls return at once, and the caller sets new
        // URLs on actionAdapter each time it is shown.
        if (actionDialog == null) {
            actionDialog = UiConfig.ActionSheetController.create(this, R.string.IDS_CHAT_00039);

            actionAdapter = new UrlListAdapter(this);
            actionDialog.setAdapter(actionAdapter);
            AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, final View v, int position, long id) {
                    // Each row of the action sheet is a model ListItem whose type picks the action
                    // and whose text is the number or URL.
                    com.ixrarel.mobile.android.ui.im.model.ListItem item = (com.ixrarel.mobile.android.ui.im.model.ListItem) parent.getItemAtPosition(position);
                    switch (item.type) {

                    case 0: // dial action
                        dialNumber(item.text);
                        break;
                    case 1: // open url action
                        try {
                            // A failure while opening the URL shows a message instead of letting
                            // the exception escape the click handler.
                            openUrl(item.text);
                        } catch (Exception e) {
                            showMessage(R.string.IDS_OTHER_00150);
                        }

                        break;

                    default:
                        break;
                    }
                    // The sheet is dismissed after any row is tapped, including rows of an unknown
                    // type.
                    UiConfig.dialogFactory.dismiss(actionDialog);
                }
            };
            actionDialog.setItemClickListener(itemListener);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void createAddAppPopup() {

        // The recipients popup is built only on first use and reused after that.
        if (addAppPopup == null) {
            LayoutInflater inflater = this.getLayoutInflater();
            View addappPopView = inflater.inflate(R.layout.addapp_layout, null);
            addappPopView.findViewById(R.id.title_button_oper).setVisibility(View.INVISIBLE);
            addAppListView = (JVIEW_ListView) addappPopView.findViewById(R.id.addapp_listview);
            addAppReturnButton = (Button) addappPopView.findViewById(R.id.title_button_return);
            addAppTitle = (JVIEWTextView) addappPopView.findViewById(R.id.title_textview_name);

            addAppReturnButton.setVisibility(View.VISIBLE);

            addAppTitle.setText(getResources().getString(R.string.IDS_MESSAGE_00022));

            addAppListView.setDividerHeight(0);
            addAppAdapter = new RecvPerAdapter(this);
            addAppAdapter.setWidth(screenWidth);
            addAppListView.setAdapter(addAppAdapter);

            // The popup fills the whole window, so it works as a separate screen on top of the
            // activity.
            addAppPopup = new PopupWindow(addappPopView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);

            View mess_empty_ll = addappPopView.findViewById(R.id.mess_empty_ll);

            ImageView iv = (ImageView) mess_empty_ll.findViewById(R.id.imageview_empty);
            TextView tv = (TextView) mess_empty_ll.findViewById(R.id.textview_empty);

            iv.setBackgroundResource(R.drawable.no_recv_person);
            tv.setText(R.string.IDS_MESSAGE_00091);

            // When the recipients list is empty, an image and a text are shown instead.
            addAppListView.setEmptyView(mess_empty_ll);

            addAppReturnButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismissAddAppPopup();
                }
            });

            addAppListView.setOnKeyListener(new View.OnKeyListener() {

                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dismissAddAppPopup();
                    }
                    // Every key on the list is consumed, including non-back keys, so none of them
                    // reaches the activity while the list has focus.
                    return true;
                }
            });

        }

    }

    /**
     * Attaches the button, editor, list-row and reply-menu listeners despite its name. It needs
     * the views from refreshMessageList and the adapter and reply popup from initAdapterAndPopup.
     */
    public void hideEmptyView() {
        operButton.setOnClickListener(this);
        returnButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        faceButton.setOnClickListener(this);

        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the editor hides the face panel. Returning false lets the editor still
                // handle the touch to place the cursor.
                switchInputMode((byte) 0);
                return false;
            }
        });

        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the latest text for the draft logic in onClick and onKeyDown.
                draftText = s.toString();
            }
        });

        MessageListAdapter.OnItemActionListener actionListener = new MessageListAdapter.OnItemActionListener() {

            @Override
            public void onItemAction(int selectedPos, Object extra) {
                // Only a Set extra, the URLs found in a row, opens the action sheet. Other extras
                // are ignored.
                if (extra instanceof Set) {
                    showActionDialog();

                    Set urls = (Set) extra;
                    actionAdapter.setUrls(urls);
                    UiConfig.dialogFactory.show(actionDialog);
                }
            }
        };

        adapter.setListener(actionListener);

        ChatItemBase.ItemLongClickCallback itemLongClickCallback = new ChatItemBase.ItemLongClickCallback() {
            @Override
            public boolean onItemLongClick(int index, Object obj, View view) {
                TreeItem item = null;
                if (obj instanceof TreeItem) {
                    item = (TreeItem) obj;
                }
                // Only reply rows (TreeItem) open the reply menu. Other rows return false so the
                // long press is not consumed.
                if (item == null) {
                    return false;
                }
                showReplyPopup(view, item, item.flagValue, false);
                return true;
            }
        };
        adapter.setLongClickCallback(itemLongClickCallback);

        AdapterView.OnItemClickListener viewClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each menu cell is a PopMenuItem. Its message is the long-pressed reply and its
                // type picks the action.
                PopMenuItem item = (PopMenuItem) parent.getItemAtPosition(position);

                if (item.message instanceof ChatMessageBase) {
                    TreeItem item0 = (TreeItem) item.message;
                    switch (item.type) {

                    case 0: { // copy

                        // Copy reads the text view that showReplyPopup found inside the
                        // long-pressed row. If none was found, nothing is copied.
                        if (replyEditText != null) {
                            CharSequence content = replyEditText.getText();
                            replyEditText.setCopy(content);
                            showMessage(R.string.IDS_CHAT_00029);
                        }
                        break;
                    }
                    case 1: { // save the reply again and move it to the top
                        bottomLayout.setVisibility(View.GONE);
                        // The reply is restamped with the current time; updateTime (and lastActive, which its
                        // row shows) also adds AppUtils.timestamp, as a new send does.
                        item0.createTime = DateUtils2.nowMillis();
                        item0.updateTime = item0.lastActive = DateUtils2.nowMillis() + AppUtils.timestamp;
                        // The reply is removed from both the records and the adapter before being
                        // re-added at index 0, so it appears once, at the top.
                        BroadList.selectedItem.records.remove(item0);
                        adapter.removeItem(item0);
                        IxrarelService.getInstance().saveItem(item0);
                        BroadList.selectedItem.records.add(0, item0);
                        adapter.prependItem(item0);
                        adapter.notifyDataSetChanged();

                        break;
                    }
                    default:
                        break;
                    }
                    dismissReplyPopup();// dismiss menu popup
                } else if (item.message instanceof ItemExtra) {
                }
            }
        };

        replyGrid.setOnItemClickListener(viewClickListener);
        // Any touch on the popup's content view closes the menu and is consumed.
        popupView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (replyPopup.isShowing()) {
                    dismissReplyPopup();
                }
                return true;
            }
        });

        replyPopup.setTouchable(true);
        // The back key closes the menu. Every key is consumed while the grid has focus.
        replyGrid.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (replyPopup.isShowing()) {
                        dismissReplyPopup();
                    }
                }
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Handles the four views that hideEmptyView registered with this activity as their click
        // listener.
        switch (v.getId()) {
        case R.id.title_button_return:
            // save draft text and go back
            if (draftText != null) {
                // On return, the draft is saved only when text changed since the last save or
                // send. draftText is then reset so the same text is not saved twice.
                draftInfo.hasFaces = editText.hasFaces();
                draftInfo.text = draftText;
                AppState.drafts.put(BroadList.selectedItem.version, draftInfo);
                draftText = null;
            }
            finish();
            break;
        case R.id.title_button_oper:// open recipients popup window
            CommonUtils.hideKeyboard(this);
            showAddAppPopup();
            break;
        case R.id.chat_button_switch_voice_text_send_btn: {
            // getMsg is trimmed, so text made only of spaces is rejected with a message and
            // nothing is sent.
            String plainText = editText.getMsg().trim();
            boolean hasFaces = editText.hasFaces();
            if (plainText.equals("")) {
                showMessage(R.string.IDS_OTHER_00053);
            } else {
                ListItem selectedItem = BroadList.selectedItem;
                // Builds the outgoing reply. The broadcast's hostName, chat mode, level, key,
                // token, timestamp and label are copied into its detail.
                TreeItem item = new TreeItem();
                item.type2 = 1;
                item.flag2 = 2;
                item.senderId = UserSession.getInstance().getUserId();
                item.senderName = UserSession.getInstance().getDisplayName();
                item.flagValue = hasFaces ? (byte) 1 : 0;
                item.content = plainText;
                item.msgType = 1;
                item.createTime = DateUtils2.nowMillis();
                // its row (ReplyListAdapter) shows lastActive
                item.updateTime = item.lastActive = DateUtils2.nowMillis() + AppUtils.timestamp;
                item.detail = new ChildInfo();
                // The hostName copied here is the same field that code 53 in MessageHandler
                // compares to decide whether a reply belongs to this broadcast.
                item.detail.hostName = selectedItem.hostName;
                item.detail.mode = selectedItem.chatMode;
                item.detail.level = selectedItem.level;
                item.detail.description = selectedItem.key;
                item.detail.token = selectedItem.token;
                item.detail.timestamp = selectedItem.timestamp;
                item.detail.label = selectedItem.label;
                // The reply is saved first and then placed at index 0 of the records and at the
                // top of the list, keeping the newest reply first.
                IxrarelService.getInstance().saveItem(item);
                selectedItem.records.add(0, item);
                adapter.prependItem(item);

                // hide soft keyboard
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // After a send, the keyboard is hidden, the editor is cleared and the bar is
                // hidden. A send result with arg1 == 1 in MessageHandler can show the bar again.
                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                // clear text and faces
                editText.setFormattedText(null, false, false, drawableCache);
                // hide the input bar
                bottomLayout.setVisibility(View.GONE);

                // Both the in-memory text and the stored draft for this version are dropped, so
                // reopening the item starts with an empty editor.
                draftText = null; // clear temp draft
                AppState.drafts.remove(Long.valueOf(selectedItem.version));// clear saved
                // hide face-panel
                switchInputMode((byte) 0);
            }
            break;
        }
        case R.id.chat_button_face_and_keyboard:
            CommonUtils.hideKeyboard(this);// hide key-board when running here
            // Toggles the panel: a visible panel gives mode 0, which hides it, and a hidden panel
            // gives mode 2, which shows it.
            byte inputMode = facePanel.getVisibility() == View.VISIBLE ? (byte) 0 : (byte) 2;
            switchInputMode(inputMode);
            // When the panel has just been hidden, the editor gets focus and the soft keyboard is
            // toggled, which moves input back to typing.
            if (facePanel.getVisibility() == View.GONE) {
                editText.requestFocus();
                InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
            break;
        default:
            break;
        }
    }

    // 2 shows the face panel, anything else hides it
    private void switchInputMode(byte mode) {
        switch (mode) {
        case 2:
            facePanel.setVisibility(View.VISIBLE);
            faceButton.setBackgroundResource(com.prilaria.R.drawable.face_text_fouc);
            break;
        default:
            faceButton.setBackgroundResource(com.prilaria.R.drawable.btu_face);
            facePanel.setVisibility(View.GONE);
            break;
        }
        // Focus returns to the editor in every mode.
        editText.requestFocus();
    }

    public void showAddAppPopup() {
        // Builds the popup on first use. The rest of the method assumes it now exists.
        createAddAppPopup();

        if (addAppAdapter != null) {
            // A new list is made on each call, so earlier copies held elsewhere are not changed.
            this.selectedItems = new ArrayList<>();
            // Resolved recipients are cached on the broadcast. They are rebuilt only when missing
            // or empty, and onDestroy clears them.
            if (BroadList.selectedItem.recipients.resolved == null || BroadList.selectedItem.recipients.resolved.size() == 0) {
                rebuildReceivers();
            }
            selectedItems.clear();
            selectedItems.addAll(BroadList.selectedItem.recipients.resolved);
        }

        // mode 0 is passed to the adapter with the current recipient copy.
        addAppAdapter.setItems(selectedItems, (byte) 0);

        if (addAppPopup != null) {

            // The popup is shown centered only if it is not already showing; a second call just
            // refreshes the list.
            if (!addAppPopup.isShowing()) {
                addAppPopup.setFocusable(true);
                addAppPopup.showAtLocation(addAppPopup.getContentView(), Gravity.CENTER, 0, 0);
                addAppPopup.update();
            }
        }
    }

    // merge all attachments into one and resolve the recipients from it
    public void rebuildReceivers() {
        // Assumes the attachments list is non-null. A list of exactly one attachment is used as
        // is, with no merging.
        ArrayList<Attachment> arrayList = BroadList.selectedItem.recipients.attachments;
        Attachment attachment = null;
        if (arrayList.size() == 1) {
            attachment = arrayList.get(0);
        } else {
            Attachment item = null;
            StringBuffer sb_userIds = new StringBuffer();
            StringBuffer sb_deptIds = new StringBuffer();
            StringBuffer sb_groupIds = new StringBuffer();
            StringBuffer sb_titleIds = new StringBuffer();
            StringBuffer sb_roleIds = new StringBuffer();
            StringBuffer sb_extraIds = new StringBuffer();

            // For zero or several attachments, a new Attachment is filled by merging all of them.
            attachment = new Attachment();
            for (int i = 0; i < arrayList.size(); i++) {
                item = arrayList.get(i);

                // The domain is the last non-null domain seen.
                if (item.domain != null) {
                    attachment.domain = item.domain;
                }

                // company is taken from each attachment in turn, so the last one wins even when
                // its value is null.
                attachment.company = item.company;

                // allFlag ends up true if any attachment sets it.
                if (item.allFlag) {
                    attachment.allFlag = item.allFlag;
                }
                // Each non-empty id list is appended with a trailing comma. For example, "1,2" and
                // "3" give "1,2,3,", and String.split drops the trailing empty piece, giving [1,
                // 2, 3].
                if (item.userIds != null && item.userIds.length() != 0) {
                    sb_userIds.append(item.userIds).append(",");
                }
                if (item.deptIds != null && item.deptIds.length() != 0) {
                    sb_deptIds.append(item.deptIds).append(",");
                }
                if (item.groupIds != null && item.groupIds.length() != 0) {
                    sb_groupIds.append(item.groupIds).append(",");
                }
                if (item.titleIds != null && item.titleIds.length() != 0) {
                    sb_titleIds.append(item.titleIds).append(",");
                }
                if (item.roleIds != null && item.roleIds.length() != 0) {
                    sb_roleIds.append(item.roleIds).append(",");
                }
                if (item.extraIds != null && item.extraIds.length() != 0) {
                    sb_extraIds.append(item.extraIds).append(",");
                }

            }

            // An id list with no contributions stays null instead of an empty string, so
            // resolveRecipients skips it.
            attachment.userIds = sb_userIds.length() == 0 ? null : sb_userIds.toString();
            attachment.deptIds = sb_deptIds.length() == 0 ? null : sb_deptIds.toString();
            attachment.groupIds = sb_groupIds.length() == 0 ? null : sb_groupIds.toString();
            attachment.titleIds = sb_titleIds.length() == 0 ? null : sb_titleIds.toString();
            attachment.roleIds = sb_roleIds.length() == 0 ? null : sb_roleIds.toString();
            attachment.extraIds = sb_extraIds.length() == 0 ? null : sb_extraIds.toString();
        }

        // Replaces the cached recipients for the whole broadcast with the result for the merged
        // attachment.
        BroadList.selectedItem.recipients.resolved = (ArrayList) resolveRecipients(BroadList.selectedItem.ownerId, attachment);

    }

    /**
     * Event-bus subscriber for the "event_friend_remove" tag, run on the main thread.
     */
    @Subcriber(tag = "event_friend_remove", threadMode = ThreadMode.MainThread)
    public void eventRemoveFriend(FriendEvent event) {
        // Only events whose index and id are both 0 are handled; any others are ignored.
        if (event.getIndex() == 0 && event.getId() == 0) {

            // Always rebuilds, skipping the cache check in showAddAppPopup, so the popup shows the
            // recipients again after the change.
            rebuildReceivers();

            selectedItems.clear();
            selectedItems.addAll(BroadList.selectedItem.recipients.resolved);
            addAppAdapter.setItems(selectedItems, (byte) 0);
            if (addAppPopup != null) {
                if (!addAppPopup.isShowing()) {
                    addAppPopup.setFocusable(true);
                    addAppPopup.showAtLocation(addAppPopup.getContentView(), Gravity.CENTER, 0, 0);
                    addAppPopup.update();
                }
            }
        }
    }

    public void showReplyPopup(View rootView, ListItem item, int type, boolean showContentView) {
        // A popup that is already showing is left as it is, so a second long press does nothing
        // until it is dismissed.
        if (replyPopup != null && !replyPopup.isShowing()) {
            replyGridAdapter.setMessage(item, showContentView);
            // Mode decides which view id inside the row is the reply text used by copy. In mode 0,
            // replyEditText keeps whatever it held before.
            switch (mode) {

            case 1:
                replyEditText = (JVIEWEditText) rootView.findViewById(R.id.broad_info_reply_textview_content);
                break;

            case 2:
                replyEditText = (JVIEWEditText) rootView.findViewById(R.id.broad_info_local_reply_content);

                break;

            default:
                break;
            }

            if (rootView != null) {
                // The width is 54 × density2 pixels per menu item. For example, two items at
                // density2 2.0 give 216 px.
                int nWidth = (int) (replyGridAdapter.getCount() * 54 * density2);
                replyPopup.setWidth(nWidth);
                replyPopup.setFocusable(true);

                int[] location = new int[2];
                rootView.getLocationInWindow(location);

                // center the menu horizontally above the item
                int px = rootView.getMeasuredWidth() / 2 + location[0] - (int) (30f * density2 * replyGridAdapter.getCount());
                // Continuing the example, a row at x = 0 and 720 px wide gives px = 360 − 30 × 2.0
                // × 2 = 240. With a row top at y, py = y − 100, so the menu sits 50 density units
                // above the row.
                int py = location[1] - (int) (50f * density2);
                replyPopup.showAtLocation(rootView, Gravity.TOP | Gravity.LEFT, px, py);
                replyPopup.update();
            }
        }
    }

    public void dismissReplyPopup() {
        if (replyPopup != null && replyPopup.isShowing()) {
            replyPopup.dismiss();
        }
    }

    // the execution of this method is woven with page tracking
    private static JoinPoint.StaticPart onResumeStaticPart;

    static {
        // Builds the static AspectJ join-point description of onResume once per class load, for
        // the tracking code to use.
        Factory factory = new Factory("BroadInfo.java", BroadInfo.class);
        onResumeStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onResume",
                "com.ixrarel.mobile.android.ui.message.activity.BroadInfo", "", "", "", "void"), 1229);
    }

    // onResume runs through the page-tracking advice (TrackManager), which runs its body (aroundBody) through BroadInfoTask.
    @Override
    protected void onResume() {
        // Each resume creates a join point for this instance and passes a BroadInfoTask that wraps
        // it, together with the activity, to TrackManager.trackPage.
        JoinPoint joinPoint = Factory.makeJP(onResumeStaticPart, this, this);
        // Runtime exceptions from tracking or the resume body are rethrown as they are. Checked
        // throwables are wrapped in RuntimeException because onResume cannot declare them.
        try {
            TrackManager.aspectOf().trackPage(new BroadInfoTask(new Object[]{this, joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (RuntimeException e) {
            throw e;
        } catch (Throwable thrown) {
            throw new RuntimeException(thrown);
        }
    }

    /**
     * The static body that the task runs. It hands off to an instance method because a static
     * method cannot call super.onResume.
     */
    static final void aroundBody(BroadInfo target, JoinPoint joinPoint) {
        target.resumeBody();
    }

    /**
     * Performs the actual Activity.onResume; it must be reached on every resume, here through
     * aroundBody.
     */
    private void resumeBody() {
        super.onResume();
    }

    /**
     * Hides the recipients popup if it is showing; it is called by the popup's return button and
     * by the back key on its list.
     */
    public void dismissAddAppPopup() {
        if (addAppPopup != null && addAppPopup.isShowing()) {
            addAppPopup.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases adapters, the editors, dialogs and button images, and drops view references so
        // they can be collected.
        super.onDestroy();

        inflater = null;
        if (addAppAdapter != null) {
            addAppAdapter.release();
            addAppAdapter = null;
        }
        if (selectedItems != null) {
            selectedItems.clear();
            selectedItems = null;
        }
        addAppListView = null;
        addAppPopup = null;
        replyGrid = null;
        popupView = null;
        replyPopup = null;
        draftInfo = null;
        bottomLayout = null;
        addAppTitle = null;
        titleTextView = null;
        if (editText != null) {
            editText.release();
            editText = null;
        }

        if (replyEditText != null) {
            replyEditText.release();
            replyEditText = null;
        }
        if (replyGridAdapter != null) {
            replyGridAdapter.release();
            replyGridAdapter = null;
        }
        chatHelper = null;
        BitmapHelper.recycleView(addOperateButton);
        BitmapHelper.recycleView(operButton);
        BitmapHelper.recycleView(returnButton);
        BitmapHelper.recycleView(faceButton);

        BitmapHelper.recycleView(addAppReturnButton);
        BitmapHelper.recycleView(picView);
        // release dialogs
        UiConfig.dialogFactory.release(loadingDialog);
        UiConfig.dialogFactory.release(actionDialog);
        if (facePanel != null) {
            facePanel.removeAllViews();
            facePanel = null;
        }
        actionDialog = null;
        // clear broad resources
        if (BroadList.selectedItem != null) {
            // The resolved recipient cache on the shared item is cleared and dropped, so the next
            // screen that opens this item resolves again.
            if (BroadList.selectedItem.recipients != null && BroadList.selectedItem.recipients.resolved != null) {
                BroadList.selectedItem.recipients.resolved.clear();
                BroadList.selectedItem.recipients.resolved = null;
            }
        }
        // The shared selected item is set to null, so any code that reads BroadList.selectedItem
        // after this screen is destroyed gets null.
        BroadList.selectedItem = null;
        // Matches the register call in onCreate; it runs even when onCreate returned early.
        PatchApplication.getInstance().getEventBus().unregister(this);

    }

    /**
     * Both DialogHost accessors return this activity itself.
     */
    @Override
    public JUIBaseActivity self() {
        return this.asBaseUi();
    }

    @Override
    public String getPageTag() {
        return null;
    }

    @Override
    public Activity getPhotoListFragment() {
        return this.asBaseActivity();
    }

    public BaseActivity asBaseUi() {
        return this;
    }

    public BaseActivity asBaseActivity() {
        return this;
    }

    /**
     * Gives the host's user the reply editor.
     */
    @Override
    public JVIEWEditText getContainerId2() {
        return editText;
    }

    /**
     * Gives the host's user the face panel layout.
     */
    @Override
    public LinearLayout getContainer() {
        return facePanel;
    }

    @Override
    public void setStyle(byte paramByte) {
    }

    @Override
    public void onBeforeLayout() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the face panel is showing, any key only hides it and false is returned without
        // calling super, so back does not close the screen.
        if (facePanel.getVisibility() == View.VISIBLE) {
            switchInputMode((byte) 0);
        } else {
            // Back with the panel hidden saves the draft the same way as the return button, then
            // finishes. All keys in this branch are then passed to the superclass.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // save draft text and go back
                if (draftText != null) {
                    draftInfo.hasFaces = editText.hasFaces();
                    draftInfo.text = draftText;
                    AppState.drafts.put(BroadList.selectedItem.version, draftInfo);
                    draftText = null;
                }
                finish();
            }
            return super.onKeyDown(keyCode, event);
        }
        return false;
    }
}

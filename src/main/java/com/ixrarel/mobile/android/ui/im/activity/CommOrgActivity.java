/*
 * Shows the company's organization tree in a list with a pinned header, and lets the user open
 * member profiles, chats, calls, SMS, contact saving, search, and the company, group and selection
 * screens. onCreate builds the views (getPhotoListFragment), fills the adapter from the session's
 * root departments (getContainerId2), and then wires listeners (getContainer). That order is
 * required because getContainer uses the buttons, treeView and listAdapter created by the first
 * two. Background results arrive through OrgMessageHandler, which updates the adapter, the two
 * prompt layouts and AppState.orgLoadFailed. selectedUser is shared by the item-select callback,
 * the popup menu, both confirm dialogs and hideRevokeProgress.
 */
package com.ixrarel.mobile.android.ui.im.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrabex.agent.StatAgent;
import com.talrabex.event.EventParams;
import com.ixrarel.android.uiframwork.JUIBaseActivity;
import com.ixrarel.android.uiframwork.activity.ActivityController;
import com.ixrarel.android.uiframwork.activity.UiConfig;
import com.ixrarel.android.uiframwork.dialog.ConfirmDialog;
import com.ixrarel.android.uiframwork.dialog.ListDialog;
import com.ixrarel.android.uiframwork.listview.JUIBaseCustomListView;
import com.ixrarel.android.uiframwork.observer.WeakActivityListener;
import com.ixrarel.android.uiframwork.recorder.util.DensityUtil;
import com.ixrarel.android.uiframwork.widget.ViewAnimHelper;
import com.ixrarel.mobile.android.baseui.BaseActivity;
import com.ixrarel.mobile.android.baseui.JVIEW_TreeView;
import com.ixrarel.mobile.android.ac.contact.ContactHelper;
import com.ixrarel.mobile.android.config.MapConstants;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.util.BitmapHelper;
import com.ixrarel.mobile.android.util.DisplayUtil;
import com.ixrarel.mobile.android.model.ContactInfo2;
import com.ixrarel.mobile.android.model.ImFileMessage;
import com.ixrarel.mobile.android.model.ImLocContact;
import com.ixrarel.mobile.android.model.ImSettings;
import com.ixrarel.mobile.android.model.MessageBase;
import com.ixrarel.mobile.android.model.OrgInfo;
import com.ixrarel.mobile.android.model.TreeNode;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.management.session.AuthInfo2;
import com.ixrarel.mobile.android.pub.AppState;
import com.ixrarel.mobile.android.pub.common.BitmapCache;
import com.ixrarel.mobile.android.pub.common.CommonUtils;
import com.ixrarel.mobile.android.pub.common.PageRouter;
import com.ixrarel.mobile.android.service.IxrarelService;
import com.ixrarel.mobile.android.support.ConnectionState;
import com.ixrarel.mobile.android.ui.chooseuser.activity.SearchUser;
import com.ixrarel.mobile.android.ui.chooseuser.common.SearchUserState;
import com.ixrarel.mobile.android.ui.im.adapter.ChatItemBase;
import com.ixrarel.mobile.android.ui.im.adapter.CommOrgListAdapter;
import com.ixrarel.mobile.android.ui.im.model.ListItem;
import com.ixrarel.mobile.android.ui.message.adapter.DialogListAdapter;
import com.ixrarel.track.aspect.TrackManager;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Acts as the click listener for the return button, the operation button and the load-failure
 * prompt. These cases are dispatched by id in onClick.
 */
public class CommOrgActivity extends BaseActivity implements View.OnClickListener {

    private Button returnButton;
    private View pinnedHeaderView = null;
    private OrgMessageHandler handlerListener;
    CommOrgListAdapter listAdapter = null;
    RelativeLayout refreshPromptLayout = null;
    private RelativeLayout guideLayout;
    /**
     * SharedPreferences file and key that record whether the guide overlay has been shown. onStart
     * only checks whether the key exists, so the stored value is never read back.
     */
    private String guidePrefsName = "SPOrgGuide";
    private String guideKey = "OrgGuideKey";
    private int guideShownValue = 1;
    View failPromptLayout = null;
    JVIEW_TreeView treeView = null;
    private TextView titleView = null;
    /**
     * Loaded in getPhotoListFragment; in the code shown its only other use is being recycled in
     * onDestroy.
     */
    private Drawable orgDrawable = null;
    private ListDialog popupMenu = null;
    /**
     * Member last chosen through the item-select callback. The menu actions read its subject as
     * the phone number, and onDestroy clears it.
     */
    private MessageBase selectedUser = null;
    private DialogListAdapter popupMenuAdapter = null;
    private ConfirmDialog firstConfirmDialog = null;
    private ConfirmDialog secondConfirmDialog = null;
    private EditText searchEditText = null;
    private View titleLayout = null;
    private Button operButton = null;
    private TextView guideButton;
    private byte orgFlag = 0;

    @Override
    public JUIBaseActivity self() {
        return refreshMessageList();
    }

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.comm_org_layout );

        // Created before the views so the same handler instance can be passed to onItemClick2
        // after setup. As an inner class it reads this activity's fields directly.
        handlerListener = new OrgMessageHandler( this );
        // These three calls must stay in this order: views first, then adapter data, then
        // listeners that reference both.
        getPhotoListFragment();
        getContainerId2();
        getContainer();
        onItemClick2( handlerListener );
    }

    @Override
    public void onBeforeLayout() {}

    /** 初始化界面控件 */
    public void getPhotoListFragment() {
        // Drawable taken from another resource package; it is kept so onDestroy can recycle it.
        orgDrawable = getResources().getDrawable( com.prilaria.R.drawable.loconline );
        treeView = (JVIEW_TreeView) findViewById( R.id.org_listview_section );
        // Clears every divider, including the footer ones, so rows draw flush against each other.
        treeView.setFooterDividersEnabled( false );
        treeView.setDivider( null );
        treeView.setDividerHeight( 0 );

        // Inflated with treeView as parent but not attached, so it gets list layout params without
        // being added; getContainerId2 installs it as the pinned header.
        pinnedHeaderView = getLayoutInflater().inflate( R.layout.tree_item, treeView, false );
        titleView = (TextView) findViewById( R.id.title_textview_name );
        titleView.setVisibility( View.VISIBLE );
        titleView.setText( getResources().getString( R.string.j_organized_structure_00 ) );
        returnButton = (Button) findViewById( R.id.title_button_return );
        returnButton.setVisibility( View.VISIBLE );
        operButton = (Button) findViewById( R.id.title_button_oper );
        operButton.setBackgroundResource( R.drawable.ic_public_top_department );
        refreshPromptLayout = (RelativeLayout) findViewById( R.id.org_refresh_prompt_layout );
        failPromptLayout = findViewById( R.id.comm_fail_prompt_layout );
        // AppState.orgLoadFailed is a global flag that the handler sets to 1 on failure in cases
        // 12 and 145. A failure from an earlier visit therefore shows the retry prompt as soon as
        // the screen opens.
        if ( AppState.orgLoadFailed == 1 ) {
            failPromptLayout.setVisibility( View.VISIBLE );
        } else {
            failPromptLayout.setVisibility( View.GONE );
        }
        titleLayout = findViewById( R.id.comm_layout_title );
        // Forces the title bar to match the parent width and to be 50dp tall, converted to pixels
        // for the current density.
        ViewGroup.LayoutParams layoutParams = titleLayout.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.FILL_PARENT;
        layoutParams.height = DensityUtil.dpToPx( 50.0F );
        titleLayout.setLayoutParams( layoutParams );
        guideLayout = (RelativeLayout) findViewById( R.id.comm_org_guide );
        guideButton = (TextView) findViewById( R.id.comm_org_guide_button );
        // Making the overlay clickable stops taps from reaching the list beneath it while the
        // guide is visible.
        guideLayout.setClickable( true );
        guideButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View view ) {
                // Only hides the overlay; onStart has already written the preference key, so the
                // guide will not return.
                ViewAnimHelper.fadeOut( guideLayout );
            }
        } );
    }

    /** 初始化组织结构列表数据 */
    public void getContainerId2() {
        // Builds the adapter from the current session's company. getCompany() must be non-null
        // here, unlike handler case 12, which checks for null first.
        listAdapter = new CommOrgListAdapter( this );
        ArrayList<Object> list = UserSession.getInstance().getCompany().rootDepts.toList();
        Iterator<Object> iterator = list.iterator();
        // Every root department starts collapsed (enabled = false). Each element must be a
        // TreeNode, or the cast throws.
        while ( iterator.hasNext() ) {
            ( (TreeNode) iterator.next() ).enabled = false;
        }
        listAdapter.setDataList( list );

        // After a row changes, the adapter is re-attached and the list scrolls to it. For an
        // ImFileMessage with fileInfo the row is placed 11dp above the top edge. In every other
        // case the list selects index + 1; for example, a change at index 3 selects position 4.
        listAdapter.setOnItemChangeListener( new CommOrgListAdapter.OnItemChangeListener() {

            @Override
            public void onItemChanged( int index, Object data ) {
                treeView.setAdapters( listAdapter );

                if ( data instanceof ImFileMessage ) {
                    ImFileMessage message = (ImFileMessage) data;
                    if ( message.fileInfo != null ) {
                        treeView.setSelectionFromTop( index, -DisplayUtil.dpToPx( CommOrgActivity.this, 11.0F ) );
                    } else {
                        treeView.setSelection( index + 1 );
                    }
                } else {
                    treeView.setSelection( index + 1 );
                }
                listAdapter.notifyDataSetChanged();
            }
        } );

        // screenWidth comes from the base activity; the same width goes to the adapter and to the
        // tree view.
        listAdapter.updateSelection( screenWidth );
        treeView.setAdapters( listAdapter );
        treeView.setPinnedHeaderView( pinnedHeaderView );
        treeView.setScreen( screenWidth );
    }

    /** 设置各控件和列表项的监听 */
    public void getContainer() {
        returnButton.setOnClickListener( this );
        failPromptLayout.setOnClickListener( this );

        // A long press reporting true opens the selection screen. The static
        // CommSelectActivity.screenMode must be set before startActivity, because that screen
        // reads it.
        treeView.setlaytreeViewLongPressCallBack( new JVIEW_TreeView.LongPressListener() {
            @Override
            public void onLongPress( boolean bool ) {

                if ( bool ) {
                    CommSelectActivity.screenMode = 1;
                    Intent selectIntent = new Intent( CommOrgActivity.this, CommSelectActivity.class );
                    CommOrgActivity.this.startActivity( selectIntent );
                }
            }
        } );

        operButton.setOnClickListener( this );

        // Handles four kinds of item events. A MessageBase with a title opens the profile. An
        // OrgInfo toggles expansion according to its loadStatus. String tags POS1 to POS4 open the
        // company, group or group-chat screens. A MessageBase that is not an OrgInfo also reaches
        // the string comparisons, but matches none of them.
        ChatItemBase.ItemEventCallback back = new ChatItemBase.ItemEventCallback() {
            @Override
            public void onItemEvent( int event, Object data ) {

                if ( data instanceof MessageBase ) {

                    if ( ( (MessageBase) data ).title != null ) {
                        CommonUtils.openUserInfo( CommOrgActivity.this, (MessageBase) data );
                    }
                }

                if ( data instanceof OrgInfo ) {
                    OrgInfo orgInfo = (OrgInfo) data;
                    boolean enabled = orgInfo.enabled;
                    short loadStatus = orgInfo.loadStatus;
                    // loadStatus 1 leaves the node unchanged, and 0 or 3 forces it open. Any other
                    // status flips the flag; for example, status 2 with enabled true becomes
                    // false.
                    if ( loadStatus != 1 ) {
                        if ( loadStatus == 0 || loadStatus == 3 ) {
                            orgInfo.enabled = true;
                        } else {
                            orgInfo.enabled = !enabled;
                        }
                    }

                } else {

                    if ( data.equals( "POS3" ) ) {
                        Intent intent = new Intent( CommOrgActivity.this, CompanyAndGroupActivity.class );
                        startActivity( intent );
                    } else if ( data.equals( "POS1" ) ) {

                        Intent intent = new Intent( CommOrgActivity.this, CompanyAndGroupActivity.class );
                        intent.putExtra( MapConstants.orgTypeKey, "COMPANY" );
                        startActivity( intent );
                    } else if ( data.equals( "POS4" ) ) {

                        Intent intent = new Intent( CommOrgActivity.this, CompanyAndGroupActivity.class );
                        intent.putExtra( MapConstants.orgTypeKey, "GROUP" );
                        startActivity( intent );
                    } else if ( data.equals( "POS2" ) ) {
                        // The group-chat list opens only when checkGroupState does not return 1,
                        // and it slides in from the bottom.
                        int saveUrlConfigFile = CommonUtils.checkGroupState( CommOrgActivity.this.refreshMessageList() );
                        if ( saveUrlConfigFile != 1 ) {
                            Intent groupIntent = new Intent( CommOrgActivity.this, MucListJGGroupActivity.class );
                            CommOrgActivity.this.startActivity( groupIntent );
                            CommOrgActivity.this.overridePendingTransition( com.prilaria.R.anim.slide_in_from_bottom,
                                    com.prilaria.R.anim.slide_out_from_bottom );
                        }
                    }
                }
            }
        };
        listAdapter.setFourItemListener( back );

        ChatItemBase.ClickCallback clickCallback = new ChatItemBase.ClickCallback() {

            @Override
            public void onClick( int event, Object data ) {
                // data is the search row's own view; the edit text is looked up inside it rather
                // than in the activity layout.
                View contentView = (View) data;
                searchEditText = (EditText) contentView.findViewById( R.id.searchuser_item_edittext );
                searchEditText.setFocusableInTouchMode( true );
                searchEditText.requestFocus();
                searchEditText.setCursorVisible( true );
                // Hides the title bar while searching; onResumeAdvice makes it visible again when
                // the user returns.
                titleLayout.setVisibility( View.GONE );
                openSearch();
            }
        };

        listAdapter.setChooseUserListener( clickCallback );
        ChatItemBase.ItemActionCallback memberCallback = new ChatItemBase.ItemActionCallback() {

            @Override
            public void onItemAction( int event, Object data ) {
                // Assumes data is always a MessageBase; any other type throws ClassCastException.
                MessageBase user = (MessageBase) data;
                CommonUtils.openUserInfo( CommOrgActivity.this, user );
            }
        };
        listAdapter.setBinderListener( memberCallback );

        ChatItemBase.ItemSelectCallback back1 = new ChatItemBase.ItemSelectCallback() {

            @Override
            public void onItemSelect( int event, Object data ) {
                if ( data instanceof MessageBase ) {// 点击成员展开选择弹框
                    selectedUser = (MessageBase) data;

                    // initPopupMenu must run before loadDialogItems, because it creates
                    // popupMenuAdapter on first use.
                    initPopupMenu();
                    popupMenuAdapter.loadDialogItems( 6, selectedUser );

                    popupMenu.setTitle( selectedUser.name );

                    UiConfig.ActionSheetController.showDialog( popupMenu );
                } else if ( data instanceof OrgInfo || data.equals( "CO_NAME" ) ) {// 点击组织结构、公司名称跳转

                    // Both a department row and the company-name tag lead to the same selection
                    // screen, in mode 1.
                    CommSelectActivity.screenMode = 1;
                    Intent selectIntent = new Intent( CommOrgActivity.this, CommSelectActivity.class );
                    CommOrgActivity.this.startActivity( selectIntent );
                }
            }
        };
        listAdapter.setTypeListener( back1 );

        treeView.setOnRefreshListener( new JUIBaseCustomListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Pull-to-refresh only runs the state check in hideEmptyView. The spinner is ended
                // later by handler cases 10, 12 or 101, or immediately when the state check fails.
                hideEmptyView();
            }
        } );

    }

    /** 隐藏问题界面 */
    private void hideEmptyView() {
        // When pendingOp is 2 or loginState is 4 or 5, the refresh is refused: a message is shown
        // and the spinner ends. Otherwise the service's speaker flag is set and both prompt
        // layouts are hidden.
        if ( ConnectionState.pendingOp == 2 || AppState.loginState == 5
                || AppState.loginState == 4 ) {
            showMessage( R.string.IDS_OTHER_00147 );
            if ( treeView != null ) {
                treeView.onRefreshComplete();
            }
        } else {
            IxrarelService.getInstance().setSpeakerEnabled( true );
            failPromptLayout.setVisibility( View.GONE );
            refreshPromptLayout.setVisibility( View.GONE );
        }
    }

    /** 初始化拨打电话确认框 */
    private void showFirstConfirmDialog() {
        // Created once and reused. One listener serves both buttons and dispatches on the view id.
        // On OK it dismisses the dialog first, then dials selectedUser.subject as read at click
        // time.
        if ( firstConfirmDialog == null ) {
            firstConfirmDialog = UiConfig.ActionSheetController.createConfirmDialog( this,
                    0, R.string.IDS_VCARD_00031 );
            View.OnClickListener callPhoneListener = new View.OnClickListener() {

                @Override
                public void onClick( View v ) {
                    switch ( v.getId() ) {
                        case com.teldalin.campo.R.id.dialog_button_cancal:
                            UiConfig.ActionSheetController.dismissDialog( firstConfirmDialog );
                            break;
                        case com.teldalin.campo.R.id.dialog_button_ok:
                            UiConfig.ActionSheetController.dismissDialog( firstConfirmDialog );
                            callPhone( selectedUser.subject );
                            break;
                        default:
                            break;
                    }
                }
            };

            firstConfirmDialog.setOkListener( callPhoneListener );
            firstConfirmDialog.setCancelListener( callPhoneListener );
        }
    }

    /** 初始化发送短信确认框 */
    private void showSecondConfirmDialog() {
        // Same pattern as the call dialog, but OK sends an SMS. The tree header state is set to 2
        // only the first time this dialog is created.
        if ( secondConfirmDialog == null ) {
            secondConfirmDialog = UiConfig.ActionSheetController.createConfirmDialog( this,
                    0, R.string.IDS_VCARD_00039 );

            View.OnClickListener callPhoneListener = new View.OnClickListener() {
                @Override
                public void onClick( View v ) {

                    switch ( v.getId() ) {
                        case com.teldalin.campo.R.id.dialog_button_cancal:
                            UiConfig.ActionSheetController.dismissDialog( secondConfirmDialog );
                            break;
                        case com.teldalin.campo.R.id.dialog_button_ok:
                            UiConfig.ActionSheetController.dismissDialog( secondConfirmDialog );
                            sendSms( selectedUser.subject );
                            break;
                        default:
                            break;
                    }
                }
            };

            secondConfirmDialog.setOkListener( callPhoneListener );
            secondConfirmDialog.setCancelListener( callPhoneListener );

            treeView.setHeaderState( 2 );
        }
    }

    /** 初始化选择菜单 */
    private void initPopupMenu() {
        // Built lazily and kept for the activity's lifetime. Each click dismisses the menu first
        // and then acts on the item's index. Index 1 opens a chat, 2 asks to call, and 3 asks to
        // send an SMS, all for selectedUser.
        if ( popupMenu == null ) {
            popupMenu = UiConfig.ActionSheetController.createListDialog( this, 0 );
            popupMenuAdapter = new DialogListAdapter( this );
            popupMenu.setAdapter( popupMenuAdapter );

            // 设置listview的itemlistener
            AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick( AdapterView<?> parent, View view, int position, long id ) {

                    UiConfig.ActionSheetController.dismissDialog( popupMenu );
                    ListItem selectedItem = (ListItem) parent
                            .getItemAtPosition( position );
                    switch ( selectedItem.index ) {
                        case 0:
                            CommOrgPermissionHelper.a( CommOrgActivity.this );
                            break;
                        case 1:// 通向聊天界面
                            // 打开某个聊天项
                            CommonUtils.openChat( CommOrgActivity.this, selectedUser );
                            break;

                        case 2:
                            // A null or empty subject means there is no number, so a message is
                            // shown instead of the dialog.
                            if ( selectedUser.subject == null
                                    || selectedUser.subject.equals( "" ) ) {
                                showMessage( R.string.IDS_MESSAGE_00062 );
                            } else {
                                showFirstConfirmDialog();
                                // The title is set on every use because the dialog instance is
                                // shared across different selected members.
                                firstConfirmDialog.setTitle( (CharSequence) selectedUser.subject );
                                UiConfig.ActionSheetController.showDialog( firstConfirmDialog );
                            }
                            break;

                        case 3:
                            if ( selectedUser.subject == null
                                    || selectedUser.subject.equals( "" ) ) {
                                showMessage( R.string.IDS_MESSAGE_00062 );
                            } else {
                                showSecondConfirmDialog();
                                // The SMS is sent once the user accepts the second confirm dialog.
                                secondConfirmDialog.setTitle( (CharSequence) selectedUser.subject );
                                UiConfig.ActionSheetController.showDialog( secondConfirmDialog );
                            }
                            break;

                        default:
                            break;
                    }
                }
            };
            // 设置菜单的item的监听器
            popupMenu.setItemClickListener( onItemClickListener );
        }
    }

    /** 保存到手机通讯录里 */

    void hideRevokeProgress() {

        // Saves selectedUser to the device contacts. It first loads the stored contact by title;
        // the mobile number is always taken from subject, and the name falls back to the member's
        // name.
        if ( selectedUser != null ) {
            ContactInfo2 contactInfo2 = new ContactInfo2();
            boolean loadContact = IxrarelService.getInstance()
                    .loadContact( selectedUser.title, contactInfo2 );
            contactInfo2.mobile = selectedUser.subject;
            contactInfo2.name = ( contactInfo2.name == null ) ? selectedUser.name : contactInfo2.name;
            if ( loadContact ) {
                // This condition reduces to: no name, or neither mobile nor telephone. For
                // example, a name "A" with an empty mobile but telephone "123" still saves.
                if ( ( contactInfo2.name == null || "".equals( contactInfo2.name ) || contactInfo2.mobile == null || "".equals( contactInfo2.mobile ) )
                        && ( contactInfo2.name == null || "".equals( contactInfo2.name ) || contactInfo2.telephone == null || "".equals( contactInfo2.telephone ) ) ) {
                    showMessage( R.string.IDS_CONTACTS_0005 );
                } else {
                    String telnumber = "";
                    // The extension is appended only when both parts exist: "123" with "45" gives
                    // "123,45". Otherwise telephone is used as is, even if empty.
                    if ( !TextUtils.isEmpty( contactInfo2.telephoneExt ) && !TextUtils.isEmpty( contactInfo2.telephone ) ) {
                        telnumber = contactInfo2.telephone + "," + contactInfo2.telephoneExt;
                    } else {
                        telnumber = contactInfo2.telephone;
                    }
                    boolean saved = ContactHelper.getInstance( CommOrgActivity.this )
                            .createContact( contactInfo2.name, contactInfo2.mobile, contactInfo2.email, telnumber );
                    if ( saved ) {

                        showMessage( R.string.IDS_CONTACTS_0003 );
                    } else {

                        showMessage( R.string.IDS_CONTACTS_0004 );
                    }
                }

            }

            else {
                // When no stored contact loads, a save needs both a non-empty name and a non-empty
                // subject. Email and telephone are then passed as empty strings.
                if ( selectedUser.name != null && !"".equals( selectedUser.name ) && selectedUser.subject != null
                        && !"".equals( selectedUser.subject ) ) {
                    boolean saved = ContactHelper.getInstance( CommOrgActivity.this )
                            .createContact( selectedUser.name, selectedUser.subject, "", "" );
                    if ( saved ) {

                        showMessage( R.string.IDS_CONTACTS_0003 );
                    } else {

                        showMessage( R.string.IDS_CONTACTS_0004 );
                    }
                } else {
                    showMessage( R.string.IDS_CONTACTS_0005 );
                }
            }
        } else {
            showMessage( R.string.IDS_CONTACTS_0005 );
        }
    }

    /** 打开搜索页面 */
    private void openSearch() {
        // Focus is dropped again at once, so the edit text does not stay focused behind the search
        // screen. SearchUserState.mode is static and must be set before the start.
        searchEditText.setFocusableInTouchMode( false );
        searchEditText.clearFocus();
        SearchUserState.mode = 1;
        Intent searchIntent = new Intent( this, SearchUser.class );
        startActivity( searchIntent );

        // 统计代码
        StatAgent.onEvent( (byte) 8,
                new EventParams().put( "cid", CommonUtils.getAccountDomain( UserSession.getInstance().getAccount() ) )
                        .put( "uid", CommonUtils.getAccountUserId( UserSession.getInstance().getAccount() ) )
                        .put( "event_stamp", StatAgent.getTimestamp() )
                        .put( "product_tag", "org" )
                        .put( "event_id", "contact_search" )
                        .put( "event_entrance", "search" )
                        .put( "action_tag", "click" )
                        .put( "event_param1", AppState.tabName )
                        .put( "event_param2", null )
                        .put( "event_param3", null )
                        .put( "event_param_other", null ) );
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends any running refresh animation so it does not still be spinning when the user comes
        // back.
        if ( treeView != null ) {
            treeView.onRefreshComplete();
        }

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // AppState.orgList collects departments to re-query while this screen is in the
        // background. Each TreeNode in it is refreshed once, then the list is cleared so the same
        // nodes are not refreshed on the next restart.
        int size = AppState.orgList.size();
        for ( int k = 0; k < size; k++ ) {
            OrgInfo org = AppState.orgList.get( k );
            if ( org instanceof TreeNode ) {
                listAdapter.refreshChildren( org );
            }
        }
        AppState.orgList.clear();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The guide overlay shows only once per install. If the key is missing, a fade-in is
        // scheduled after guideShowDelay and a fade-out after guideDismissDelay.
        final SharedPreferences prefs = getSharedPreferences( guidePrefsName, 0 );
        if ( prefs.contains( guideKey ) ) {
            guideLayout.setVisibility( View.GONE );
        } else {
            guideLayout.postDelayed( new Runnable() {
                @Override
                public void run() {
                    guideLayout.setVisibility( View.VISIBLE );
                    ViewAnimHelper.fadeIn( guideLayout );
                }
            }, AppState.guideShowDelay );

            guideLayout.postDelayed( new Runnable() {
                @Override
                public void run() {
                    // Fades out only if the overlay is still visible, since the user may already
                    // have dismissed it with the button.
                    if ( guideLayout != null && guideLayout.getVisibility() == View.VISIBLE )
                        ViewAnimHelper.fadeOut( guideLayout );
                }
            }, AppState.guideDismissDelay );

            // The key is written right away with apply(), so the guide stays hidden on later
            // starts even if the delayed tasks never run.
            prefs.edit().putInt( guideKey, guideShownValue ).apply();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Hides the overlay so it is not showing when the activity becomes visible again.
        if ( guideLayout != null ) {
            guideLayout.setVisibility( View.GONE );
        }
    }

    // onResume 由埋点切面织入，实际逻辑在 onResumeAdvice 中
    private static JoinPoint.StaticPart onResumeJoinPoint11;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory( "CommOrgActivity.java", CommOrgActivity.class );
        onResumeJoinPoint11 = factory.makeSJP( "method-execution",
                factory.makeMethodSig( "4", "onResume", "com.ixrarel.mobile.android.ui.im.activity.CommOrgActivity", "", "", "", "void" ),
                797 );
    }

    @Override
    protected void onResume()
    {
        // Wraps this instance and a fresh join point in a closure, and hands it to the tracking
        // manager's around-resume advice, which drives onResumeAdvice.
        try {
            JoinPoint joinPoint = Factory.makeJP(onResumeJoinPoint11, this, this);
            TrackManager trackManager = TrackManager.aspectOf();
            Object[] objArr = {this, joinPoint};
            trackManager.aroundActivityResume(new CommOrgActivityInvoker(objArr).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // Any Throwable, checked or not, is rethrown unchanged through rethrow$, without being
            // wrapped.
            throw rethrow$(throwable);
        }
    }

    static final void onResumeAdvice(
            CommOrgActivity activity,
            JoinPoint joinPoint)
    {
        // Calls the base onResume through super$onResume, because a static method cannot call
        // super directly. It then restores the title bar hidden by a search click and redraws the
        // list.
        activity.super$onResume();
        activity.titleLayout.setVisibility(View.VISIBLE);
        activity.refreshAdapterList();
    }

    /**
     * The cast to the type parameter T is erased at runtime, so the original throwable passes
     * through even though the method declares no checked exception.
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable e) throws T {
        throw (T) e;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Releases the adapter and tree view and nulls them. Handler cases that check for null
        // then do nothing after destruction.
        if ( listAdapter != null ) {
            listAdapter.release();
            listAdapter = null;
        }
        if ( treeView != null ) {
            treeView.release();
            treeView = null;
        }
        if ( searchEditText != null ) {
            searchEditText = null;
        }
        UiConfig.ActionSheetController.releaseDialog( popupMenu );
        if ( popupMenuAdapter != null ) {
            popupMenuAdapter.release();
            popupMenuAdapter = null;
        }

        // Recycles the drawable loaded in getPhotoListFragment, then releases the three dialogs.
        BitmapHelper.recycleBitmapAndDrawable( null, orgDrawable );
        UiConfig.ActionSheetController.releaseDialog( firstConfirmDialog );
        UiConfig.ActionSheetController.releaseDialog( secondConfirmDialog );
        selectedUser = null;
        pinnedHeaderView = null;
        if ( titleView != null )
            titleView = null;

        if ( failPromptLayout != null )
            failPromptLayout = null;
    }

    /**
     * Returns this activity as a BaseActivity; used by self() and as the context for
     * checkGroupState.
     */
    public BaseActivity refreshMessageList() {
        return this;
    }

    /**
     * Receives service results for this screen. It is constructed with the activity, and because
     * it is an inner class it updates the activity's views and adapter directly.
     */
    public class OrgMessageHandler extends WeakActivityListener {

        public OrgMessageHandler( Activity act ) {
            super( act );
        }

        @Override
        public void onEvent2( WeakActivityListener activity,
                Object msg ) {
            // msg must be an android.os.Message; the switch selects on its what code.
            Message message = (Message) msg;
            switch ( message.what ) {
                // Empties the adapter's items; skipped once onDestroy has nulled the adapter.
                case -139810:
                    if ( listAdapter != null ) {
                        listAdapter.clearItems();
                    }
                    break;
                // Asks the activity controller to send notify broadcast 1.
                case 8:
                    ActivityController.getInstance( CommOrgActivity.this ).sendNotifyBroadcast( 1 );
                    break;
                case 10:
                    // A failure here shows the retry prompt but does not set
                    // AppState.orgLoadFailed, unlike cases 12 and 145.
                    if ( message.arg1 != 0 || message.arg2 == 2 || message.obj == null ) {
                        failPromptLayout.setVisibility( View.VISIBLE );
                        if ( treeView != null ) {
                            treeView.onRefreshComplete();
                        }
                    }
                    break;
                case 12:
                    // Case 12 always ends the refresh first. A result counts as failed when arg1
                    // is non-zero, arg2 is 2, or obj is null; for example, arg1 0 with arg2 2
                    // still fails.
                    if ( treeView != null ) {
                        treeView.onRefreshComplete();
                    }
                    if ( message.arg1 != 0 || message.arg2 == 2 || message.obj == null ) {
                        AppState.orgLoadFailed = 1;
                        failPromptLayout.setVisibility( View.VISIBLE );
                    } else {
                        if ( listAdapter != null && UserSession.getInstance().getCompany() != null ) {
                            // On success the root departments are reloaded from the session.
                            // Unlike getContainerId2, their enabled flags are not reset here. The
                            // bitmap memory cache is then emptied.
                            listAdapter.setDataList( UserSession.getInstance().getCompany().rootDepts.toList() );
                        }
                        if ( BitmapCache.memoryCache != null ) {
                            BitmapCache.memoryCache.evictAll();
                        }
                    }
                    break;
                case 25:
                    refreshAdapterList();
                    break;
                case 96:
                    if ( message.obj != null ) {
                        ContactInfo2 contactInfo = (ContactInfo2) message.obj;
                        // Only contacts that have an avatar path cause a redraw. The cached bitmap
                        // under avatarKey is removed only when both arg1 and arg2 are 0.
                        if ( contactInfo.avatarPath != null ) {
                            String keyRead = contactInfo.avatarKey;
                            if ( message.arg1 == 0 && message.arg2 == 0 ) {
                                BitmapCache.removeCache( keyRead );
                            }
                            refreshAdapterList();
                        }
                    }
                    break;
                case 101:
                    if ( treeView != null ) {
                        treeView.onRefreshComplete();
                    }
                    refreshAdapterList();
                    break;
                case 145:
                    // Case 145 uses the same failure test as case 12, but shows the refresh prompt
                    // instead of the retry prompt. On success a TreeNode refreshes that one node,
                    // an ImSettings reloads the whole root list, and other object types are
                    // ignored.
                    if ( message.arg1 != 0 || message.arg2 == 2 || message.obj == null ) {
                        AppState.orgLoadFailed = 1;
                        refreshPromptLayout.setVisibility( View.VISIBLE );
                    } else {
                        if ( message.obj instanceof TreeNode ) {
                            listAdapter.refreshChildren( (OrgInfo) message.obj );
                        } else if ( message.obj instanceof ImSettings ) {
                            listAdapter
                            .setDataList( UserSession.getInstance().getCompany().rootDepts.toList() );
                        }
                    }
                    break;
                case 159:
                case 160: {
                    MessageBase member = (MessageBase) message.obj;
                    TreeNode org;
                    // For an ImLocContact, its parent department is refreshed now and removed from
                    // AppState.orgList, so onRestart does not refresh it again. For any other
                    // member, org is null and the list is searched for null.
                    if ( member instanceof ImLocContact ) {
                        if ( listAdapter == null ) {
                            break;
                        }
                        org = member.parentNode;
                        listAdapter.refreshChildren( org );
                    } else {
                        org = null;
                    }
                    int indexOf = AppState.orgList.indexOf( org );
                    if ( indexOf >= 0 ) {
                        AppState.orgList.remove( org );
                    }
                    break;
                }
                case 189:
                    // Scrolls back to the first row only when arg1 is 1 and the list has rows.
                    if ( message.arg1 == 1 ) {
                        if ( treeView != null && treeView.getCount() > 0 ) {
                            treeView.setSelection( 0 );
                        }
                    }
                    break;
                case 194:
                    refreshAdapterList();
                    break;
                case 243:
                    refreshAdapterList();
                    break;
                case 4102: {
                    // Passes the received credentials to the service's saveAvatar. The adapter is
                    // redrawn only while the tree is not scrolling.
                    AuthInfo2 authInfo = (AuthInfo2) message.obj;
                    if ( authInfo != null ) {
                        IxrarelService.getInstance().saveAvatar( authInfo.username, authInfo.password, authInfo.accessToken );
                    }
                    if ( treeView != null && !treeView.getIsScroll() ) {
                        listAdapter.notifyDataSetChanged();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick( View v ) {
        switch ( v.getId() ) {
            case R.id.title_button_return:
                finish();
                break;

            case R.id.title_button_oper:
                PageRouter.openPermissionPage( this );
                break;
            case R.id.comm_fail_prompt_layout:

                // Starts the list's refresh animation before the state check; hideEmptyView ends
                // it at once if the refresh is refused.
                treeView.startRefresh();
                hideEmptyView();
                break;
            default:
                break;
        }
    }

    /**
     * listAdapter is null after onDestroy, so late handler messages that call this do nothing.
     */
    public void refreshAdapterList() {
        if ( listAdapter != null ) {
            listAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Exists so that static onResumeAdvice can reach the base class onResume.
     */
    private void super$onResume() {
        super.onResume();
    }
}

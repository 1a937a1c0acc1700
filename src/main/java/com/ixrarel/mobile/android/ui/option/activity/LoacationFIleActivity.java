/*
 * Hosts a two-tab screen that switches one container between a local-file browser fragment and a
 * file-transfer list fragment, and returns the chosen paths to its caller. onCreate reads the
 * intent extras, adds the local-file fragment, finds the tab views, then wires the tabs, the
 * delete bar and the path callback. selectTab keeps currentTab, the tab styling and the visible
 * fragment in step. Each fragment is created on first use, and the other one is hidden. Selection
 * changes drive the delete bar, and its count also goes through handler12 when this activity is on
 * top. onResume runs through an AspectJ join point passed to TrackManager.
 */
package com.ixrarel.mobile.android.ui.option.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilaria.EBDocuMentActivity;
import com.prilaria.LocalFileFragment;
import com.prilaria.filebrowser.EBFileMainActivity;
import com.prilaria.SelectionListener;
import com.prilaria.FileItemListener;
import com.prilaria.updownload.fragment.EBFileTransportHeadFragment;
import com.prilaria.updownload.widget.FileTransCountTextView;
import com.ixrarel.android.uiframwork.dialog.ConfirmDialog;
import com.ixrarel.android.uiframwork.filebrowser.FileBrowserState;
import com.ixrarel.c.a.model.DiskItem;
import com.ixrarel.mobile.android.baseui.BaseActivity;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.pub.AppState;
import com.ixrarel.mobile.android.pub.common.AnalyticsHelper;
import com.ixrarel.mobile.android.pub.common.CommonUtils;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.track.aspect.TrackManager;
import com.talrabex.agent.StatAgent;
import com.talrabex.event.EventParams;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class LoacationFIleActivity extends BaseActivity implements SelectionListener, FileItemListener {
    /**
     * Holds the index of the shown tab: 0 is local file and 1 is transport. It starts at 0, which
     * matches the fragment added in onCreate, so selectTab ignores a repeat press of the current
     * tab.
     */
    AtomicInteger currentTab = new AtomicInteger();

    private LinearLayout localFileDelLayout;//展示删除已选文件的布局
    private Button localFileDelBtn;//显示删除已选文件的按钮

    private TextView localFileText, fileTransportText;
    private LinearLayout localFileLayout, fileTransportLayout;
    private ImageView localFileImage, fileTransportImage;

    /**
     * Read from the "sdCardBottomTypeWhat" extra, with a default of 0. It is passed both to the
     * local-file fragment and to EBFileMainActivity.setSelectMode.
     */
    public int sdCardBottomType = 0;//SD卡 文件选择模块---底部添加按钮类型

    /**
     * Read from the "WAPAPP_MOUDLE_NAME" extra, so it is null when the caller did not supply it.
     */
    public String moduleName;//模块类型

    /**
     * Both fragments are created lazily into fl_choicefile_content and then reused through hide
     * and show, never replaced.
     */
    private LocalFileFragment choiceFileFragment;//SD卡文件显示Fragment
    EBFileTransportHeadFragment localFileFragment;//文件传输列表Fragment

    private FragmentManager fragmentManager;

    //tab切换
    View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.ll_local_file) {//本地文件
                selectTab(0);
            } else if (v.getId() == R.id.ll_file_transport) {//文件传输
                selectTab(1);
            }

        }
    };

    @Override protected void onCreate(Bundle savedInstanceState) {
        // Saved fragments are not restored; refreshMessageList builds the local-file fragment again.
        super.onCreate(null);
        setContentView(R.layout.act_layout_loaction_file);
        fragmentManager = getSupportFragmentManager();
        // The order matters here. getPhotoListFragment fills sdCardBottomType and moduleName
        // before refreshMessageList hands them to the new fragment. getContainerId2 must also find
        // the views before getContainer sets listeners on them.
        getPhotoListFragment();
        hideRevokeProgress();
        getContainerId2();
        getContainer();
    }

    /*===============================初始化View和相关点击事件=======================================*/
    private void getPhotoListFragment() {

        AnalyticsHelper.init();
        // resumeUnfinished is called only when a transfer manager is returned for the application.
        if (EBDocuMentActivity.getFileTransferManager(getApplication()) != null) {
            EBDocuMentActivity.getFileTransferManager(getApplication()).resumeUnfinished();
        }

        sdCardBottomType = getIntent().getIntExtra("sdCardBottomTypeWhat", 0);
        moduleName = this.getIntent().getStringExtra("WAPAPP_MOUDLE_NAME");
    }

    private void getContainerId2() {
        localFileDelLayout = (LinearLayout) findViewById(R.id.ll_localfile_del);
        localFileDelBtn = (Button) findViewById(R.id.btn_localfile_del);
        localFileLayout = (LinearLayout) findViewById(R.id.ll_local_file);
        fileTransportLayout = (LinearLayout) findViewById(R.id.ll_file_transport);
        localFileImage = (ImageView) findViewById(R.id.iv_local_file_image);
        fileTransportImage = (ImageView) findViewById(R.id.iv_file_transport_image);
        localFileText = (TextView) findViewById(R.id.iv_local_file_text);
        fileTransportText = (TextView) findViewById(R.id.tv_file_transport_text);
    }

    private void getContainer() {

        // The paths chosen in the storage browser go back to the caller, as the chooser's (ChoiceLocalFileActivity's
        // MultiFileChooser) result does.
        EBFileMainActivity.setPathsCallback(new EBFileMainActivity.PathsCallback() {
            @Override public void onPathsSelected(ArrayList<String> paths) {
                // A null or empty list is ignored and the screen stays open. A non-empty list goes
                // back with RESULT_OK under "choiceChatFileResult", and the activity finishes.
                if (paths != null && paths.size() > 0) {
                    setResult(RESULT_OK, new android.content.Intent().putStringArrayListExtra("choiceChatFileResult", paths));
                    finish();
                }
            }
        });
        EBFileMainActivity.setSelectMode(sdCardBottomType, moduleName);
        localFileDelBtn.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // choiceFileFragment is already set by the time this can fire, because
                // refreshMessageList runs in onCreate before this listener is attached.
                choiceFileFragment.refreshAll();
            }
        });

        localFileLayout.setOnClickListener(tabClickListener);
        fileTransportLayout.setOnClickListener(tabClickListener);

        // currentTab is already 0, so this call only applies the tab styling. The local-file
        // fragment was already added by hideRevokeProgress.
        selectTab(0);
    }

    /*===============================逻辑请求=======================================*/
    private ConfirmDialog loadingDialog = null;

    private void hideRevokeProgress() {

        refreshMessageList();
    }

    /**
     * Hides the transport fragment if it exists. It then adds the local-file fragment once, with
     * choicelocalfile=false and this activity as its selection listener, or shows the existing
     * one. commit schedules the transaction rather than running it at once.
     */
    private synchronized void refreshMessageList() {
        FragmentTransaction transcation = getSupportFragmentManager().beginTransaction();

        if (localFileFragment != null) transcation.hide(localFileFragment);
        if (choiceFileFragment == null) {
            // The field is declared as LocalFileFragment but holds a LocationFIleFragment.
            choiceFileFragment = new LocationFIleFragment();
            choiceFileFragment.setSelectionListener(this);
            choiceFileFragment.setModuleInfo(sdCardBottomType, moduleName);
            Bundle isChoiceLocalFile = new Bundle();
            isChoiceLocalFile.putBoolean("choicelocalfile", false);
            choiceFileFragment.setArguments(isChoiceLocalFile);
            transcation.add(R.id.fl_choicefile_content, choiceFileFragment);
        } else {
            transcation.show(choiceFileFragment);
        }
        transcation.commit();
    }

    private void showTransportFragment() {
        FragmentTransaction transcation = getSupportFragmentManager().beginTransaction();

        if (choiceFileFragment != null) transcation.hide(choiceFileFragment);
        // Mirrors refreshMessageList for the transport tab. The fragment gets islocalFileWhat=true
        // when it is first created.
        if (localFileFragment == null) {
            Bundle args = new Bundle();
            args.putBoolean("islocalFileWhat", true);
            localFileFragment = new EBFileTransportHeadFragment();
            localFileFragment.setArguments(args);
            transcation.add(R.id.fl_choicefile_content, localFileFragment);
        } else {
            transcation.show(localFileFragment);
        }
        transcation.commit();
    }

    //切换tab显示状态
    private void selectTab(int tabIndex) {
        // Styling runs before the early return, so the pressed look is applied even at startup and
        // on a repeat tap.
        updateTabStyle(tabIndex);
        if (tabIndex == currentTab.get()) return;

        switch (tabIndex) {
            case 0: // local file
                currentTab.set(0);
                refreshMessageList();
                // Logs a local_file click event with the domain and user id derived from the
                // current user's account. getCurrentUser must not return null here, because
                // .account is read directly.
                StatAgent.onEvent((byte) 8, new EventParams().put("cid", CommonUtils.getAccountDomain(UserSession.getInstance().getCurrentUser().account))
                    .put("uid", CommonUtils.getAccountUserId(UserSession.getInstance().getCurrentUser().account)).put("event_stamp", StatAgent.getTimestamp())
                    .put("product_tag", "my_file").put("event_id", "local_file").put("event_entrance", "me_label")
                    .put("action_tag", "click").put("event_param1", AppState.tabName).put("event_param2", null)
                    .put("event_param3", null).put("event_param_other", null));
                break;
            case 1: // file transport
                currentTab.set(1);
                showTransportFragment();
                // Logs the same event fields as tab 0, but with event_id file_transfer.
                StatAgent.onEvent((byte) 8, new EventParams().put("cid", CommonUtils.getAccountDomain(UserSession.getInstance().getCurrentUser().account))
                    .put("uid", CommonUtils.getAccountUserId(UserSession.getInstance().getCurrentUser().account)).put("event_stamp", StatAgent.getTimestamp())
                    .put("product_tag", "my_file").put("event_id", "file_transfer").put("event_entrance", "me_label")
                    .put("action_tag", "click").put("event_param1", AppState.tabName).put("event_param2", null)
                    .put("event_param3", null).put("event_param_other", null));
                break;
        }
    }

    private void updateTabStyle(int tabIndex) {
        // For tab 0, the local-file tab gets its pressed image and highlight color, and the
        // transport tab goes back to its selector and the common bottom text color. Tab 1 swaps
        // these roles. Any other index leaves both tabs unchanged.
        switch (tabIndex) {
            case 0: // local file
                localFileImage.setBackgroundResource(R.drawable.btn_tab_local_file_press);
                localFileText.setTextColor(
                    getResources().getColor(R.color.activity_main_btn_pan_bottom_download));
                fileTransportImage.setBackgroundResource(com.prilaria.R.drawable.selector_main_transfer);
                fileTransportText.setTextColor(getResources().getColor(com.ralmetro.R.color.comm_bottom_text));
                break;
            case 1: // file transport
                fileTransportImage.setBackgroundResource(R.drawable.btn_tab_file_transfer_press);
                fileTransportText.setTextColor(getResources().getColor(R.color.activity_main_btn_pan_bottom_download));
                localFileImage.setBackgroundResource(com.prilaria.R.drawable.selector_main_localfile);
                localFileText.setTextColor(getResources().getColor(com.ralmetro.R.color.comm_bottom_text));
                break;
        }
    }

    /*===============================================本地------------------------------------------*/
    /* 选择的改变*/
    @Override public void onSelectionChanged(boolean selecting,
        com.prilaria.transfer.FileTransferUtil.OperationType operationType) {
        // Only the selecting flag is used here; operationType is ignored.
        updateDeleteBar(selecting);
    }

    /* 显示或隐藏删除栏*/
    private void updateDeleteBar(boolean type) {
        // For example, with 3 items selected the button is clickable and shows the label followed
        // by "(3)". With 0 items it is not clickable, uses the disabled color and shows the plain
        // label.
        if (type) {
            if (FileBrowserState.selectedItems.size() == 0) {
                localFileDelBtn.setClickable(false);
                localFileDelBtn.setTextColor(localFileDelBtn.getResources()
                    .getColor(R.color.activity_main_btn_pan_bottom_download_enable));
                localFileDelBtn.setText(
                    localFileDelBtn.getResources().getString(R.string.IDS_COMPAN_TRANSPORT_00005));
            } else {
                localFileDelBtn.setClickable(true);
                localFileDelBtn.setTextColor(
                    localFileDelBtn.getResources().getColorStateList(com.ralmetro.R.color.selector_main_view_bottom));
                localFileDelBtn.setText(localFileDelBtn.getResources()
                    .getString(R.string.IDS_COMPAN_TRANSPORT_00005)
                    + "(" + FileBrowserState.selectedItems.size() + ")");
            }
            // The slide-in animation is set only on the change from GONE, so repeated selection
            // updates do not replay it.
            if (localFileDelLayout.getVisibility() == View.GONE) {
                localFileDelLayout.setAnimation(AnimationUtils.loadAnimation(this, com.ralmetro.R.anim.slide_in_bottom));
            }

            localFileDelLayout.setVisibility(View.VISIBLE);

            // Posts the selection count as message 2000 to the handler of whichever
            // LoacationFIleActivity is on top. ActivityHandler then applies the same button update
            // later on the handler's looper.
            if (getActivityHelper().getTopActivity() instanceof LoacationFIleActivity) {
                ((LoacationFIleActivity) getActivityHelper().getTopActivity()).handler12
                    .obtainMessage(2000, FileBrowserState.selectedItems.size())
                    .sendToTarget();
            }
        } else {
            // The slide-out animation plays only when the bar was visible.
            if (localFileDelLayout.getVisibility() == View.VISIBLE) {
                localFileDelLayout.setAnimation(AnimationUtils.loadAnimation(this, com.ralmetro.R.anim.slide_out_bottom));
            }
            localFileDelLayout.setVisibility(View.GONE);
        }
    }

    @Override protected void onDestroy() {
        // The static choosingLocalFile flag is reset only if this screen created the local-file
        // fragment.
        if (null != choiceFileFragment) {
            LocalFileFragment.choosingLocalFile = false;
        }

        // selectedItems is static state on FileBrowserState. Clearing it here keeps a later screen
        // from starting with this screen's selection.
        FileBrowserState.selectedItems.clear();
        View view = findViewById(R.id.mainframe_TextView_msgCount);
        if (view != null) {
            // The count view is unregistered only when it exists and is a FileTransCountTextView,
            // and this happens before super.onDestroy.
            if (view instanceof FileTransCountTextView) {

                ((FileTransCountTextView) view).unregister();
            }
        }
        super.onDestroy();
    }

    @Override public void onItemClick2(DiskItem diskItem) {
        if (null != choiceFileFragment && null != FileBrowserState.selectedItems) {

            // Replaces any existing selection with just the clicked item, keyed by its name, so
            // exactly one item stays selected. refreshAll then redraws the list.
            FileBrowserState.selectedItems.clear();
            FileBrowserState.selectedItems.put(diskItem.name, diskItem);
            choiceFileFragment.refreshAll();
        }
    }

    /**
     * Holds the activity weakly, so pending messages do not keep a destroyed activity alive. A
     * message that arrives after the activity is collected is dropped.
     */
    private static class ActivityHandler extends Handler {
        WeakReference<LoacationFIleActivity> activityRef;

        ActivityHandler(LoacationFIleActivity ref) {
            activityRef = new WeakReference<>(ref);
        }

        @Override public void handleMessage(Message msg) {
            LoacationFIleActivity activity = activityRef.get();
            if (activity == null) return;
            switch (msg.what) {
                case 2000:
                    // msg.obj is the boxed selection count. A null or 0 count makes the button
                    // non-clickable and shows the plain label.
                    Integer selectCount = (Integer) msg.obj;
                    if (selectCount != null && selectCount > 0) {
                        activity.localFileDelBtn.setClickable(true);
                        activity.localFileDelBtn.setTextColor(
                            activity.localFileDelBtn.getResources().getColorStateList(com.ralmetro.R.color.selector_main_view_bottom));
                        activity.localFileDelBtn.setText(activity.localFileDelBtn.getResources()
                            .getString(R.string.IDS_COMPAN_TRANSPORT_00005)
                            + "(" + selectCount + ")");
                    } else {
                        activity.localFileDelBtn.setClickable(false);
                        activity.localFileDelBtn.setTextColor(activity.localFileDelBtn.getResources()
                            .getColor(R.color.activity_main_btn_pan_bottom_download_enable));
                        activity.localFileDelBtn.setText(
                            activity.localFileDelBtn.getResources().getString(R.string.IDS_COMPAN_TRANSPORT_00005));
                    }
                    break;
            }
        }
    }

    /**
     * Created for each instance while the activity is constructed, so every activity has its own
     * handler pointing back at it.
     */
    private Handler handler12 = new ActivityHandler(this);

    static {
        // Runs when the class is initialized. The value it assigns to onResumeSignature stays,
        // because that field's declaration has no initializer to overwrite it.
        LoacationFIleActivity.initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory jpf = new Factory("LoacationFIleActivity.java", LoacationFIleActivity.class);
        // Builds the static join point for executing onResume once per class, and every instance
        // shares it.
        onResumeSignature = jpf.makeSJP("method-execution",
            jpf.makeMethodSig("4", "onResume", "com.ixrarel.mobile.android.ui.option.activity.LoacationFIleActivity", "", "", "",
                "void"), 122);
    }

    private static JoinPoint.StaticPart onResumeSignature;

    // onResume 经切面包装执行，真正的 super.onResume() 在 onResume_aroundBody0 中
    @Override protected void onResume() {
        try {
            // Each call to onResume builds a runtime join point, with this activity as both this
            // and target, and passes an advice built from it to trackExecution. Any Throwable is
            // rethrown unchanged.
            JoinPoint join = Factory.makeJP(onResumeSignature, this, this);
            TrackManager.aspectOf()
                .trackExecution(new LocationFileAdvice(new Object[] { this, join }).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * This method is static and takes the activity as a parameter. It goes through
     * callSuperOnResume because a static method cannot call super itself.
     */
    static final void onResume_aroundBody0(LoacationFIleActivity activity, JoinPoint join) {
        activity.callSuperOnResume();
    }

    private void callSuperOnResume() {
        super.onResume();
    }

    /**
     * The cast to T is erased at runtime, so a checked Throwable passes through without being
     * wrapped or declared. The RuntimeException return type lets callers write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

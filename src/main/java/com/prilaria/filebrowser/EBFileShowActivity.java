/*
 * Shows the root list of storage locations (an internal-storage entry plus each readable and
 * writable volume) and opens EBFileMainActivity on the chosen folder. Before starting it,
 * openFolder writes the path and title into static fields. The bottom bar reflects the shared
 * static FileBrowserState.selectedItems. It is refreshed on create, on resume, on an event-bus
 * tag, from an EBFileMainActivity refresh listener and from onSelectionChanged. Confirming allows
 * at most 10 items, may show a warning or size dialog in photo mode, and then calls the static
 * selectionCallback and finishes. onResume is routed through TrackManager with a ResumeInvoker,
 * which calls back into refreshAfterResume.
 */
package com.prilaria.filebrowser;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dalderel.nuwa.Hack;

import com.prilaria.EBAlreadySelectedFileActivity;
import com.prilaria.EBDocuFragment;
import com.prilaria.LocalFileFragment;
import com.prilaria.R;
import com.prilaria.transfer.FileTransferHelper;
import com.ixrarel.android.uiframwork.JUIBaseActivity;
import com.ixrarel.android.uiframwork.dialog.ConfirmDialog;
import com.ixrarel.android.uiframwork.filebrowser.FileBrowserListener;
import com.ixrarel.android.uiframwork.filebrowser.FileBrowserState;
import com.ixrarel.android.uiframwork.filebrowser.FileItem;
import com.ixrarel.android.uiframwork.filebrowser.StorageVolumeHelper;
import com.ixrarel.android.uiframwork.listview.JUIBaseCustomListView;
import com.ixrarel.android.uiframwork.toast.ToastUtil;
import com.ixrarel.android.uiframwork.helper.CloseButtonHelper;
import com.ixrarel.android.uiframwork.widget.DialogFactory;
import com.ixrarel.c.netdisk.NetdiskEventPoster;
import com.ixrarel.mobile.android.util.FileSizeFormatter;
import com.ixrarel.track.aspect.TrackManager;

import control.EBEventBus;
import control.annotation.Subcriber;

import eb.eventbus.ThreadMode;

import network.NetworkInfo2;

import java.io.File;
import java.util.ArrayList;

public class EBFileShowActivity extends JUIBaseActivity implements View.OnClickListener, FileBrowserListener {

    /**
     * Called at most once per confirmation, just before the activity finishes; it is registered
     * statically through onItemClick2.
     */
    public interface SelectionCallback {
        void onSelectionDone();
    }

    private TextView memoryText, sdText;
    private TextView titleText;

    /**
     * Read from the intent extra "sdCardBottomTypeWhat" (default 0); the value 1 turns off the
     * bottom-text click in onClick.
     */
    public int bottomType = 0;
    /**
     * Only passed through to EBFileMainActivity as the "isOnlyDeleteWhat" extra.
     */
    private boolean onlyDelete;
    private LinearLayout memoryLayout, sdLayout;
    private ImageView backButton;
    private RelativeLayout bottomLayout;
    private TextView bottomText, sizeText;
    private Button sureButton;

    private JUIBaseCustomListView listView;
    private FileBrowserAdapter adapter;
    /**
     * Rebuilt from scratch by each loadPathList; the adapter copies its contents in setItems, so
     * clearing this list does not empty the visible rows.
     */
    private ArrayList<FileItem> pathItems = new ArrayList<FileItem>();
    /**
     * Static, so it is shared by every instance and stays set after this activity finishes until
     * onItemClick2 replaces it.
     */
    private static SelectionCallback selectionCallback;
    /**
     * Holds the most recently built dialog; the anonymous dialog listeners read this field to
     * dismiss it.
     */
    ConfirmDialog dialog;
    public CloseButtonHelper visibilityHelper;
    Handler handler = new Handler();
    TextView closeView;
    public String moduleName;
    /**
     * Built once in the static initializer and reused by every onResume call to describe the
     * tracked method.
     */
    private static org.aspectj.lang.JoinPoint.StaticPart onResumeJoinPoint2;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        org.aspectj.runtime.reflect.Factory factory = new org.aspectj.runtime.reflect.Factory("EBFileShowActivity.java", EBFileShowActivity.class);
        // Describes onResume (no parameters, void return) as a method-execution join point, which
        // onResume hands to TrackManager.
        onResumeJoinPoint2 = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onResume", "com.prilaria.filebrowser.EBFileShowActivity", "", "", "", "void"), 117);
    }

    public EBFileShowActivity() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerEventBus();
        setContentView(R.layout.filebrowser_activity);
        // Runs first so bottomType, onlyDelete and moduleName are set before any view or click
        // uses them.
        getPhotoListFragment();
        // Must come before getContainerId2 and loadPathList, which use the adapter and the buttons
        // found here.
        initViews();
        getContainerId2();
        loadPathList();
        // Runs after getContainerId2 because setOnClickListener makes the sure button clickable
        // again, and updateBottomBar may need to reset it to unclickable.
        showBottomIfSelected();
    }

    /**
     * Creates the shared static bus lazily on first use; every instance then registers on that
     * same bus.
     */
    private void registerEventBus() {
        if (NetdiskEventPoster.eventBus == null) {
            NetdiskEventPoster.eventBus = EBEventBus.createEventBus(true);
        }
        NetdiskEventPoster.eventBus.register(this);
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops the shared static bus from keeping a reference to the destroyed
        // activity.
        if (NetdiskEventPoster.eventBus != null) {
            NetdiskEventPoster.eventBus.unregister(this);
        }
        super.onDestroy();
    }

    // The real onResume body runs through the tracking advice
    @Override
    protected void onResume() {
        try {
            // Packs this activity and the join point into a ResumeInvoker; when its run is
            // invoked, it forwards them to refreshAfterResume.
            org.aspectj.lang.JoinPoint joinPoint = org.aspectj.runtime.reflect.Factory.makeJP(onResumeJoinPoint2, this, this);
            TrackManager trackManager = TrackManager.getInstance();
            Object[] args = {this, joinPoint};
            trackManager.track(new ResumeInvoker(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // rethrow$ never returns, because it throws the original throwable unwrapped; the
            // throw keyword only satisfies the compiler's flow check.
            throw rethrow$(throwable);
        }
    }

    /**
     * A static method cannot call super.onResume directly, so it goes through super$onResume. It
     * then rebuilds the volume list so storage changes made while paused show up, rebinds the
     * listeners, and refreshes the bar last for the clickable reason given in onCreate.
     */
    static final void refreshAfterResume(EBFileShowActivity activity, org.aspectj.lang.JoinPoint joinPoint) {
        activity.super$onResume();
        activity.loadPathList();
        activity.getContainerId2();
        activity.updateBottomBar();
    }

    /**
     * Refreshes the bar when either static mode flag is set, or when something is already
     * selected; otherwise the bar keeps its layout state.
     */
    private void showBottomIfSelected() {
        if (EBDocuFragment.fromLocalFile) {
            updateBottomBar();
        } else if (LocalFileFragment.choosingLocalFile) {
            updateBottomBar();
        } else {
            if (FileBrowserState.selectedItems.size() != 0) {
                updateBottomBar();
            }
        }
    }

    /**
     * Photo mode hands all bar text to FileTransferHelper. Otherwise there are two states: with no
     * selection, a hint is shown, the size is hidden and the button is grey and unclickable. With
     * a selection, for example 3 items, the text becomes hint_1 + "3" + hint_3 and the button
     * turns white and clickable.
     */
    private void updateBottomBar() {
        bottomLayout.setVisibility(View.VISIBLE);
        if (FileTransferHelper.isPhotoMode()) {
            if (bottomLayout != null) {
                bottomLayout.setVisibility(View.VISIBLE);
            }
            FileTransferHelper.updateBottomBar(getApplicationContext(), bottomText, sizeText, sureButton);
        } else {// 未选中
            if (FileBrowserState.selectedItems.size() == 0) {

                bottomText.setText(getResources().getString(R.string.IDS_COMPAN_PAN_LOCALFILE_00005));
                bottomText.setTextColor(getResources().getColor(R.color.photo_choice_btn_unclick_text_color));

                sizeText.setVisibility(View.GONE);
                sureButton.setText(R.string.IDS_CHAT_00001);
                // This is what blocks an empty confirm: the sure branch of onClick does not itself
                // check for zero items.
                sureButton.setClickable(false);
                sureButton.setTextColor(getResources().getColor(R.color.btn_text_gray_text));

                sureButton.setBackgroundResource(R.drawable.common_gray_blue_button_selector);
            } else {
                // This null check only guards the non-empty branch; the empty branch uses
                // bottomText directly.
                if (bottomText != null) {
                    bottomText.setTextColor(getResources().getColor(R.color.comm_bottom_select_text));
                    if (bottomType == 1) {
                        bottomText.setText(getResources().getString(R.string.choice_photo_select_hint_1) + FileBrowserState.selectedItems.size() + getResources().getString(R.string.choice_photo_select_hint_3));
                    } else {
                        bottomText.setText(getResources().getString(R.string.choice_photo_select_hint_1) + FileBrowserState.selectedItems.size() + getResources().getString(R.string.choice_photo_select_hint_3));
                    }
                    String oripathname = getString(R.string.IDS_CHAT_00001);
                    String sureText = String.format("", oripathname, FileBrowserState.selectedItems.size());
                    sureButton.setText(sureText);

                    sureButton.setClickable(true);
                    sureButton.setTextColor(Color.WHITE);

                    sureButton.setBackgroundResource(R.drawable.common_blue_button_selector);

                }
            }
        }

    }

    /**
     * Besides reading the extras, it adds a listener so that selection changes made in
     * EBFileMainActivity refresh this activity's bottom bar.
     */
    protected void getPhotoListFragment() {
        bottomType = getIntent().getIntExtra("sdCardBottomTypeWhat", 0);
        onlyDelete = getIntent().getBooleanExtra("isOnlyDeleteWhat", false);
        moduleName = getIntent().getStringExtra("WAPAPP_MOUDLE_NAME");
        EBFileMainActivity.addRefreshListener(new EBFileMainActivity.RefreshListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onRefresh() {
                EBFileShowActivity.this.updateBottomBar();
            }

        });
    }

    /**
     * Fires for the "NoticeAlreadySelectFile_key" tag on the main thread; the message text is
     * ignored and only the bar is refreshed.
     */
    @Subcriber(tag = "NoticeAlreadySelectFile_key", threadMode = ThreadMode.MainThread)
    public void onEvent(String msg) {
        updateBottomBar();
    }

    /**
     * 初始化控件
     */
    protected void initViews() {
        adapter = new FileBrowserAdapter(this);
        listView = (JUIBaseCustomListView) findViewById(R.id.ebfilebrowser_listview);
        // Pull-to-refresh and load-more are turned off; the list is only filled by loadPathList.
        listView.setCanRefreshable(false);
        listView.setCanLoadable(false);
        listView.setAdapter(adapter);

        bottomLayout = (RelativeLayout) findViewById(R.id.rl_filebrowser_activity_bottom);
        bottomText = (TextView) findViewById(R.id.tv_filebrowser_activity_bottom_text);
        sureButton = (Button) findViewById(R.id.btn_filebrowser_activity_bottom_sure);
        sizeText = (TextView) findViewById(R.id.tv_filebrowser_activity_bottom_size);
        memoryText = (TextView) findViewById(R.id.tv_filebrowser_memory);
        sdText = (TextView) findViewById(R.id.tv_filebrowser_sd);
        closeView = (TextView) findViewById(R.id.tv_filebrowser_close);
        backButton = (ImageView) findViewById(R.id.iv_filebrowser_back);
        titleText = (TextView) findViewById(R.id.tv_filebrowser_title);
        titleText.setText(getResources().getString(R.string.IDS_FILEBROWSER_00001));

        memoryLayout = (LinearLayout) findViewById(R.id.ll_filebrowser_memory);
        sdLayout = (LinearLayout) findViewById(R.id.ll_filebrowser_sd);

        // The override switches closeView between VISIBLE and INVISIBLE; INVISIBLE keeps its
        // layout space, so the title bar does not shift.
        visibilityHelper = new CloseButtonHelper(handler) {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            protected void onCloseVisibilityChanged(boolean visible) {
                if (closeView != null) {
                    closeView.setVisibility(View.VISIBLE);
                    if (visible) {
                        closeView.setVisibility(View.VISIBLE);
                    } else {
                        closeView.setVisibility(View.INVISIBLE);
                    }
                }
            }
        };
        // The close control starts disabled; openFolder later asks for it to be shown after 500
        // ms.
        visibilityHelper.setCloseEnabled(false);
    }

    /**
     *  设置级联列表事件
     */
    protected void getContainerId2() {
        sureButton.setOnClickListener(this);
        bottomText.setOnClickListener(this);
        closeView.setOnClickListener(this);
        adapter.setItemClickListener(new FileBrowserAdapter.ItemClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onItemClick(int position, Object object) {
                if (object instanceof FileItem) {
                    FileItem fileItem = (FileItem) object;
                    openFolder(fileItem.path, fileItem.name);
                }
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Item 0 is always the internal-storage entry. Each volume that exists and is both readable
     * and writable is appended, for example volumes "/a" and "/b" give three rows. The adapter is
     * only updated when the helper returns at least one path; otherwise the previous rows stay on
     * screen.
     */
    private void loadPathList() {
        pathItems.clear();
        FileItem internalItem = new FileItem();
        internalItem.name = getResources().getString(R.string.IDS_FILEBROWSER_00002);
        internalItem.path = "";
        pathItems.add(internalItem);

        // check sd card path
        StorageVolumeHelper volumeHelper = new StorageVolumeHelper(this);
        String[] paths = volumeHelper.getVolumePaths();
        if (paths != null && paths.length > 0) {
            for (int i = 0; i < paths.length; i++) {
                String path = paths[i];
                File file = new File(path);
                if (file.exists() && file.canWrite() && file.canRead()) {
                    // i is the index in the volume array, not among accepted volumes, so if volume
                    // 0 fails the checks, no row gets the SD-card label.
                    if (i == 0) {
                        FileItem sdItem = new FileItem();
                        sdItem.name = getResources().getString(R.string.IDS_FILEBROWSER_00003);
                        sdItem.path = file.getPath();
                        pathItems.add(sdItem);
                    } else {
                        FileItem storageItem = new FileItem();
                        storageItem.name = getResources().getString(R.string.IDS_FILEBROWSER_00007);
                        storageItem.path = file.getPath();
                        pathItems.add(storageItem);
                    }
                }
            }
            // refresh
            adapter.setItems(pathItems);
            adapter.notifyDataSetChanged();
        }
    }

    // 打开一个文件夹
    private void openFolder(String path, String name) {
        File file = new File(path);
        // A non-null listFiles result means the path is a directory that can be listed; anything
        // else shows a toast and reloads the list, since the volume may have gone away.
        if (file.exists() && file.listFiles() != null) {
            // These static fields are set before EBFileMainActivity starts, which is how the
            // chosen folder and its title reach it.
            FileBrowserState.storagePath = path;
            EBFileMainActivity.title = name;
            visibilityHelper.showCloseDelayed(500L, true);
            Intent intent = new Intent(this, EBFileMainActivity.class);
            intent.putExtra("isOnlyDeleteWhat", onlyDelete);
            startActivityAnimated(intent);
        } else {
            ToastUtil.show(this, getResources().getString(R.string.IDS_FILEBROWSER_00008));
            loadPathList();
        }
    }

    @Override
    public void onBeforeLayout() {

    }

    @Override
    public String getPageTag() {
        return null;
    }

    @Override
    public JUIBaseActivity self() {
        return this;
    }

    @Override
    public void onPathChanged(String path) {
    }

    /**
     * Called on the listener interface when the selection changes; it redraws the bar from the
     * shared selection.
     */
    @Override
    public void onSelectionChanged() {
        updateBottomBar();
    }

    @Override
    public void onItemClick(FileItem fileBrowserItem) {
    }

    /**
     * Stores the callback statically, so it must be set before the user confirms in an instance of
     * this activity.
     */
    public static void onItemClick2(SelectionCallback selectionCallback) {
        EBFileShowActivity.selectionCallback = selectionCallback;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_filebrowser_activity_bottom_sure) {// 确定
            // Limit of 10: 10 items proceed, and 11 show a toast and stay on the page.
            if (FileBrowserState.selectedItems.size() > 10) {
                ToastUtil.show(self(), R.string.IDS_FILEBROWSER_00009);
            } else {
                if (FileTransferHelper.isPhotoMode()) {
                    // If the warning dialog is already showing, the user decides there and nothing
                    // else happens here.
                    dialog = FileTransferHelper.buildWarningDialog(this, FileBrowserState.selectedItems, null);
                    if (dialog != null && dialog.isShowing()) {
                        return;
                    }
                    // Only when NetworkInfo2.netType is 0 does the user confirm the total selected
                    // size first; any other value finishes straight away.
                    if (NetworkInfo2.netType == 0) {
                        String size = FileSizeFormatter.format(FileTransferHelper.totalSize(FileBrowserState.selectedItems));
                        dialog = DialogFactory.createDialog(this, 0, getString(R.string.IDS_FILE_TRANS_00053, size), new View.OnClickListener() {
                            {
                                if (Boolean.FALSE) {
                                    System.out.println(Hack.class);
                                }
                            }

                            @Override
                            public void onClick(View v) {
                                DialogFactory.dismiss(dialog);
                                finishWithCallback();
                            }

                        }, new DialogInterface.OnCancelListener() {
                            {
                                if (Boolean.FALSE) {
                                    System.out.println(Hack.class);
                                }
                            }

                            @Override
                            public void onCancel(DialogInterface dialog) {
                                // Cancelling only closes the dialog; the selection stays and the
                                // activity remains open.
                                DialogFactory.dismiss(EBFileShowActivity.this.dialog);
                            }

                        });
                    } else {
                        finishWithCallback();
                    }

                } else {
                    finishWithCallback();
                }
            }
        } else if (view.getId() == R.id.tv_filebrowser_activity_bottom_text) {// 多选确认框点击事件
            // With bottomType 1 the bottom text does nothing; otherwise it opens a preview in
            // photo mode or the selected-files list, but only when something is selected.
            if (bottomType == 1) {
            } else {
                if (FileBrowserState.selectedItems.size() > 0) {
                    if (FileTransferHelper.isPhotoMode()) {
                        FileTransferHelper.openPreview(this);
                    } else {
                        startActivity(new Intent(this, EBAlreadySelectedFileActivity.class));
                    }
                }
            }
        } else if (view.getId() == R.id.tv_filebrowser_close) {
            finish();
        }

    }

    /**
     * The callback runs before finish, while the activity is still alive; with no callback
     * registered it just finishes.
     */
    private void finishWithCallback() {
        if (selectionCallback != null) {
            selectionCallback.onSelectionDone();
        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK for request code 1001 confirms and finishes; every other result is
        // ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1001:
                    finishWithCallback();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * T is inferred as an unchecked type at the call site, so a checked throwable escapes without
     * a throws clause and without wrapping.
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Gives the static refreshAfterResume a way to reach JUIBaseActivity.onResume.
     */
    private void super$onResume() {
        super.onResume();
    }

}

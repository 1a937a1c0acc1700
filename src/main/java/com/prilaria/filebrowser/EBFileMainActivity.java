/*
 * Hosts a file browser page with a bottom bar that summarises what the user has picked, then hands
 * that pick to whatever static callbacks other screens have set. onCreate registers the activity
 * on the shared netdisk event bus and adds a FileBrowserFragment whose select mode comes from
 * static flags in EBDocuFragment and LocalFileFragment. It then binds the views and draws the
 * bottom bar. The selection lives in the shared FileBrowserState.selectedItems map, and fragment
 * callbacks, bus events and onRestart all redraw the bar from it. Confirming runs
 * finishWithSelection, which calls the listeners, finishes any EBFileShowActivity in the activity
 * stack and then finishes this page.
 */
package com.prilaria.filebrowser;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilaria.EBAlreadySelectedFileActivity;
import com.prilaria.EBDocuFragment;
import com.prilaria.EBLocalfilePreviewActivity;
import com.prilaria.LocalFileFragment;
import com.prilaria.R;
import com.prilaria.transfer.FileTransferHelper;
import com.ixrarel.android.uiframwork.ActivityTransitions;
import com.ixrarel.android.uiframwork.JUIBaseActivity;
import com.ixrarel.android.uiframwork.activity.UiConfig;
import com.ixrarel.android.uiframwork.dialog.ConfirmDialog;
import com.ixrarel.android.uiframwork.filebrowser.FileBrowserFragment;
import com.ixrarel.android.uiframwork.filebrowser.FileBrowserListener;
import com.ixrarel.android.uiframwork.filebrowser.FileBrowserState;
import com.ixrarel.android.uiframwork.filebrowser.FileItem;
import com.ixrarel.android.uiframwork.filebrowser.FileListAdapter;
import com.ixrarel.android.uiframwork.helper.CloseButtonHelper;
import com.ixrarel.android.uiframwork.toast.ToastUtil;
import com.ixrarel.android.uiframwork.widget.DialogFactory;
import com.ixrarel.c.a.model.DiskItem;
import com.ixrarel.c.netdisk.NetdiskEventPoster;
import com.ixrarel.mobile.android.util.FileSizeFormatter;

import control.EBEventBus;
import control.annotation.Subcriber;

import eb.eventbus.ThreadMode;

import network.NetworkInfo2;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Stack;

public class EBFileMainActivity extends JUIBaseActivity
        implements View.OnClickListener, FileBrowserListener {

    public interface FinishListener {
        void onFinish();
    }

    public interface PathsCallback {
        void onPathsSelected(ArrayList<String> paths);
    }

    public interface RefreshListener {
        void onRefresh();
    }

    /**
     * Set from outside before launch. bindViews reads title only once, so a change after onCreate
     * does not reach the shown page.
     */
    public static String title = "";
    /**
     * Holds the item that onItemClick opened for preview, so the preview screen can read it.
     * goBack clears it.
     */
    public static FileItem previewFile = null;
    /**
     * Each non-null entry is called by onSelectionChanged after the bar is redrawn. Nothing in
     * this class removes entries.
     */
    public static ArrayList<RefreshListener> refreshListeners = new ArrayList();
    static String selectTag;
    /**
     * Single static slot that setFinishListener replaces. finishWithSelection calls it before
     * pathsCallback.
     */
    private static FinishListener finishListener;
    private static ArrayList<FinishListener> finishListeners = new ArrayList();
    private static PathsCallback pathsCallback;
    /**
     * Holds only the listener passed most recently to addRefreshListener.
     */
    private static RefreshListener refreshListener;
    private RelativeLayout bottomBar;
    private TextView bottomSizeText;
    /**
     * Holds the dialog that the sure button built most recently, so the confirm and cancel
     * handlers can dismiss that same dialog.
     */
    ConfirmDialog dialog;
    
    private FileBrowserFragment browserFragment;
    private FragmentManager fragmentManager;
    private ImageView backButton;
    private TextView closeText;
    private TextView pathText;
    private ListView fileListView;
    private TextView selectLabel;
    /**
     * Created in bindViews. refreshFileList, goBack and the click handlers dereference it, so none
     * of them may run before bindViews.
     */
    CloseButtonHelper closeVisibilityHelper;
    private TextView bottomText;
    private Button sureButton;
    /**
     * Created while the activity is constructed on the main thread, so the delayed work the helper
     * posts through it runs on the UI thread.
     */
    Handler handler = new Handler();
    /**
     * Read from the launching intent's "isOnlyDeleteWhat" extra, which defaults to false, and
     * passed on to the preview screen.
     */
    private boolean onlyDelete;


    /**
     * A value of 1 switches the non-photo bottom bar to the count hint; any other value shows the
     * total size of the selection. Set through setSelectMode.
     */
    static int selectMode = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration comes first, so bus posts are received from the start. fragmentManager must
        // be set before setupFileFragment, and bindViews must run before bindBottomClicks and
        // checkSelectionState, because both use the bound views.
        getPhotoListFragment();
        setContentView(R.layout.activity_filebrowser_list_main);
        this.fragmentManager = getSupportFragmentManager();
        getContainerId2();
        this.setupFileFragment();
        this.bindViews();
        this.bindBottomClicks();
        emptySetup();
        checkSelectionState();
    }
    private void getPhotoListFragment() {
        if (NetdiskEventPoster.eventBus == null) {
            NetdiskEventPoster.eventBus = EBEventBus.createEventBus(true);
        }

        NetdiskEventPoster.eventBus.register(this);
    }

    private void getContainerId2() {
        this.onlyDelete = this.getIntent().getBooleanExtra("isOnlyDeleteWhat", false);
    }

    private void emptySetup() {
    }

    @Subcriber(
            tag = "NoticeAlreadySelectFile_key",
            threadMode = ThreadMode.MainThread
    )
    public void onEvent(String test) {
        updateBottomBar();
        refreshFileList();
    }


    @Override
    protected void onRestart() {
        // Coming back from the preview or the selected-files screen, the selection may have
        // changed, so the list and the bar are redrawn.
        super.onRestart();
        refreshFileList();
        updateBottomBar();
    }

    private void refreshFileList() {
        if (browserFragment != null) {
            FileListAdapter adapter = browserFragment.getAdapter();
            // A list refresh always shows the close text again, including a refresh that comes
            // back from a child screen.
            closeVisibilityHelper.setCloseEnabled(true);
            if (adapter != null) {
                // Redraws the visible rows, so they match the current state after a selection
                // change.
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * At creation the bar is drawn only when the page was opened to pick a local file, or when
     * items are already selected. Otherwise it keeps its layout state until the first selection
     * change.
     */
    private void checkSelectionState() {
        if (EBDocuFragment.fromLocalFile) {
            updateBottomBar();
        } else if (LocalFileFragment.choosingLocalFile) {
            updateBottomBar();
        } else if (FileBrowserState.selectedItems.size() != 0) {
            updateBottomBar();
        }
    }

    /**
     * Chooses one of four layouts. Photo mode hands the texts and the button to
     * FileTransferHelper. Otherwise an empty selection greys out and disables the sure button,
     * selectMode 1 shows a count hint, and any other mode computes the total size off the main
     * thread.
     */
    private void updateBottomBar() {
        if (FileTransferHelper.isPhotoMode()) {
            if (bottomBar != null) {
                bottomBar.setVisibility(View.VISIBLE);
            }
            // Replacing the listener that bindBottomClicks set means that, in photo mode, tapping
            // the bottom text opens the preview instead of the selected-files screen handled in
            // onClick.
            bottomText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FileTransferHelper.openPreview(EBFileMainActivity.this);
                }
            });
            FileTransferHelper.updateBottomBar(getApplicationContext(),bottomText, bottomSizeText, sureButton);
        } else {
            if (bottomBar != null) {
                bottomBar.setVisibility(View.VISIBLE);
                if (FileBrowserState.selectedItems.size() == 0) {
                    bottomText.setText(getResources().getString(R.string.IDS_COMPAN_PAN_LOCALFILE_00005));
                    bottomText.setTextColor(getResources().getColor(R.color.photo_choice_btn_unclick_text_color));
                    // Mode 1 overrides the grey colour set just above it.
                    if (selectMode  == 1) {
                        bottomText.setTextColor(getResources().getColorStateList(R.color.activity_main_btn_pan_bottom_download_enable));
                    }
                    bottomSizeText.setVisibility(View.GONE);
                    sureButton.setText(R.string.IDS_CHAT_00001);
                    sureButton.setClickable(false);
                    sureButton.setBackgroundResource(
                            R.drawable.common_gray_blue_button_selector);
                    sureButton
                            .setTextColor(getResources().getColor(R.color.btn_text_gray_text));
                } else {
                    if (selectMode == 1) {
                        // For example, with 3 items selected the text reads hint_1 followed by "3"
                        // followed by hint_3.
                        bottomText.setText(getResources().getString(R.string.choice_photo_select_hint_1) + FileBrowserState.selectedItems.size() + getResources().getString(R.string.choice_photo_select_hint_3));
                        bottomText.setTextColor(getResources().getColorStateList(R.color.selector_main_view_bottom));
                        sureButton.setClickable(true);
                        sureButton.setText(R.string.IDS_CHAT_00001);
                        sureButton.setTextColor(Color.WHITE);
                        sureButton.setBackgroundResource(
                                R.drawable.common_blue_button_selector);
                    } else {
                        sureButton.setClickable(true);
                        sureButton.setBackgroundResource(
                                R.drawable.common_blue_button_selector);
                        sureButton.setTextColor(Color.WHITE);
                        // The map is copied on the main thread, so the io-thread sum works on a
                        // snapshot rather than on the shared map while the user keeps selecting.
                        Observable.just(new HashMap<String, Object>(FileBrowserState.selectedItems)).flatMap(new Func1<HashMap<String, Object>, Observable<String>>() {
                            public Observable<String> toSizeText(HashMap<String, Object> map) {
                                return Observable.just(formatSelectionSize(map));
                            }

                            @Override
                            public Observable<String> call(HashMap<String, Object> stringObjectHashMap) {
                                return toSizeText(stringObjectHashMap);
                            }
                        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<String>() {
                            public void showSize(String str) {
                                if (bottomText != null) {
                                    bottomText.setText(getString(R.string.IDS_FILEBROWSER_00004) + str);
                                }
                                // The count is read from the live map when the result arrives, not
                                // from the snapshot. With 3 items selected the button reads the
                                // send label followed by "(3)".
                                String sendBtnDesBottom = String.format("%s(%s)", new Object[]{getString(R.string.IDS_CHAT_00001), Integer.valueOf(FileBrowserState.selectedItems.size())});
                                sureButton.setText(sendBtnDesBottom);
                            }

                            @Override
                            public void call(String sizeText) {
                                this.showSize(sizeText);
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // The size label keeps its previous text when the size cannot be computed.
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Runs on the io scheduler. It sums the sizes of the snapshot through
     * FileTransferHelper.totalSize and formats the total for display.
     */
    private String formatSelectionSize(HashMap<String, Object> selectedItems) {
        return FileSizeFormatter.format(FileTransferHelper.totalSize(selectedItems));
    }

    /**
     * All four views share onClick, which dispatches on the view id.
     */
    private void bindBottomClicks() {
        this.bottomText.setOnClickListener(this);
        this.backButton.setOnClickListener(this);
        this.closeText.setOnClickListener(this);
        this.sureButton.setOnClickListener(this);
    }

    private void bindViews() {
        this.bottomBar = (RelativeLayout) findViewById(R.id.rl_filebrowser_list_main_bottom);
        this.bottomText = (TextView) findViewById(R.id.tv_list_main_bottom_text);
        this.sureButton = (Button) findViewById(R.id.btn_list_main_bottom_sure);
        this.bottomSizeText = (TextView) findViewById(R.id.tv_list_main_bottom_size);

        ((TextView) findViewById(R.id.tv_filebrowser_title)).setText(title);
        this.closeText = (TextView) findViewById(R.id.tv_filebrowser_close);
        this.backButton = (ImageView) findViewById(R.id.iv_filebrowser_back);
        this.pathText = (TextView) findViewById(R.id.tv_filebrowser_path);
        this.fileListView = (ListView) findViewById(R.id.lv_filebrowser);
        this.selectLabel = (TextView) findViewById(R.id.tv_filebrowser_select);
        // INVISIBLE, unlike GONE, keeps the close text's space in the title bar, so the layout
        // does not shift when the text toggles.
        this.closeVisibilityHelper = new CloseButtonHelper(handler) {
            @Override
            protected void onCloseVisibilityChanged(boolean visible) {
                if (closeText != null) {
                    closeText.setVisibility(View.VISIBLE);
                    if (visible) {
                        closeText.setVisibility(View.VISIBLE);
                    } else {
                        closeText.setVisibility(View.INVISIBLE);
                    }
                }
            }
        };
        // The close text starts hidden until a list refresh or a delayed show enables it.
        this.closeVisibilityHelper.setCloseEnabled(false);

    }

    /**
     * Opening from EBDocuFragment's local-file flow forces single selection with multi-select off.
     * In every other case LocalFileFragment's static flags decide both modes.
     */
    private void setupFileFragment() {
        FragmentTransaction transaction = fragmentManager.beginTransaction();


        browserFragment = new FileBrowserFragment();
        browserFragment.setFileBrowserListener(this);
        if (EBDocuFragment.fromLocalFile) {
            browserFragment.setSingleSelectMode(true);
            browserFragment.setMultiSelectMode(false);
        } else {
            browserFragment.setSingleSelectMode(LocalFileFragment.choosingLocalFile);
            browserFragment.setMultiSelectMode(LocalFileFragment.selectMode);
        }

        // slides in as ActivityTransitions.slideInWithResult does (the browser page is the
        // support library's own Fragment, not the i_2 type that helper takes)
        transaction.setCustomAnimations(R.anim.translate_in, R.anim.translate_out);
        transaction.add(R.id.fl_filebrowser_content, browserFragment);
        // Because onKeyDown consumes the back key, the system never pops this back stack entry;
        // back navigation goes through goBack instead.
        transaction.addToBackStack(null);
        transaction.commit();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true stops the default back handling, so back walks up the directory tree
        // instead of closing the page at once.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * With a root of "/sdcard", being in "/sdcard/Download" loads "/sdcard", and being in
     * "/sdcard" finishes the page. A path with no parent, such as "/", also finishes.
     */
    private void goBack() {
        previewFile  = null;
        // Requests the close text after 500 ms on every back press. The parent branch below hides
        // it again at once.
        closeVisibilityHelper.showCloseDelayed(500L, true);
        if (browserFragment != null) {
            String currentPath = browserFragment.getCurrentPath();
            if (currentPath.equals(browserFragment.getRootPath())) {
                finish();
            } else {
                String parentPath = new File(currentPath).getParent();
                if (parentPath != null) {
                    // The close text stays hidden while the parent directory loads;
                    // refreshFileList() shows it again.
                    closeVisibilityHelper.setCloseEnabled(false);
                    browserFragment.loadDirectory(parentPath);
                } else {
                    finish();
                }
            }
        }
    }

    @Override
    public JUIBaseActivity self() {
        return this;
    }

    @Override
    public void onBeforeLayout() {

    }

    @Override
    public String getPageTag() {
        return null;
    }

    @Override
    public void onClick(View v) {
            if (v.getId() == R.id.iv_filebrowser_back) {
                goBack();
            } else if (v.getId() == R.id.tv_filebrowser_close) {
                // Closing skips both listeners and finishes every EBFileShowActivity in the stack
                // together with this page.
                Stack<Activity> activities = UiConfig.stackManager.getStack();
                Iterator iterator = activities.iterator();
                while(iterator.hasNext()) {
                    Activity activity = (Activity)iterator.next();
                    if (activity instanceof EBFileShowActivity) {
                        activity.finish();
                    }
                }
                finish();
        } else if (v.getId() == R.id.btn_list_main_bottom_sure) {
            // The limit is strict: 11 selected items only show a toast, while 10 items go on.
            if (FileBrowserState.selectedItems.size() > 10) {
                ToastUtil.show(self(),R.string.IDS_FILEBROWSER_00009);
            } else {
                // In photo mode, a warning dialog that is showing stops the action here. When
                // NetworkInfo2.type is 0, the user must confirm with the total size first, and
                // only the confirm button finishes the selection. In any other case the code falls
                // through to finishWithSelection() at once.
                if (FileTransferHelper.isPhotoMode()) {
                    dialog = FileTransferHelper
                            .buildWarningDialog(this, FileBrowserState.selectedItems, null);
                    if (dialog != null && dialog.isShowing()) {
                        return;
                    } else if (NetworkInfo2.type == 0) {
                        String size = FileSizeFormatter
                                .format(FileTransferHelper.totalSize(FileBrowserState.selectedItems));
                        dialog = DialogFactory.showConfirmDialog(this, 0, getString(R.string.IDS_FILE_TRANS_00053,
                                size), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DialogFactory.dismiss(dialog);
                                finishWithSelection();
                            }
                        }, new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialogInterface) {
                                DialogFactory.dismiss(dialog);
                            }
                        });
                        return;
                    }
                }
                finishWithSelection();
            }
        } else if (v.getId() == R.id.tv_list_main_bottom_text) {
            // Opens the selected-files screen only when something is selected. The close text
            // stays hidden while away, and refreshFileList shows it again from onRestart.
            if (FileBrowserState.selectedItems.size() > 0) {
                Intent intent = new Intent(this, EBAlreadySelectedFileActivity.class);
                closeVisibilityHelper.setCloseEnabled(false);
                startActivityAnimated(intent);
            }
        }
    }

    /**
     * Order: finish listener, then paths callback, then the stacked EBFileShowActivity pages, then
     * this page. Both callbacks run before any activity finishes.
     */
    private void finishWithSelection() {
        if (finishListener != null) {
            finishListener.onFinish();
        }
        if (pathsCallback != null) {
            ArrayList<String> paths = new ArrayList();
            Iterator iterator = FileBrowserState.selectedItems.entrySet().iterator();

            // Collect the paths of the selected disk items and local files
            while(iterator.hasNext()) {
                Map.Entry<String, Object> item = (Map.Entry)iterator.next();
                // A DiskItem contributes its title and a FileItem its path. Values of other types
                // are skipped, so the list can be shorter than the selection.
                if (item.getValue() instanceof DiskItem) {
                    paths.add(((DiskItem)item.getValue()).title);
                } else if (item.getValue() instanceof FileItem) {
                    paths.add(((FileItem)item.getValue()).path);
                }
            }
            pathsCallback.onPathsSelected(paths);
        }
        // Finishes every EBFileShowActivity still in the shared activity stack, the same way the
        // close text does.
        Stack<Activity> activities = UiConfig.stackManager.getStack();
        for (int i = 0; i < activities.size(); i++) {
            if (activities.get(i) instanceof EBFileShowActivity) {
                ((EBFileShowActivity) activities.get(i)).finish();
                }
            }
        finish();
        }


    @Override
    public void onPathChanged(String path) {
    }

    @Override
    public void onSelectionChanged() {
        updateBottomBar();
        Iterator iterator = refreshListeners.iterator();
        while(iterator.hasNext()) {
            RefreshListener listener = (RefreshListener)iterator.next();
            if (listener != null) {
                listener.onRefresh();
            }
        }
    }

    /**
     * Adding the same listener twice stores it twice, so it is then called twice per selection
     * change.
     */
    public static void addRefreshListener(RefreshListener listener) {
        refreshListener = listener;
        refreshListeners.add(EBFileMainActivity.refreshListener);
    }

    public static void setFinishListener(FinishListener listener) {
        finishListener = listener;
    }

    public static void setPathsCallback(PathsCallback callback) {
        pathsCallback = callback;
    }

    /**
     * Stores both values statically, so they apply to the next page that reads them, not only to
     * the current one.
     */
    public static void setSelectMode(int mode,String tagName) {
        selectMode = mode;
        selectTag = tagName;
    }
    @Override
    protected void onDestroy() {
        // Mirrors the registration in onCreate. The shared bus object itself is kept for its other
        // registrants.
        if (NetdiskEventPoster.eventBus != null) {
            NetdiskEventPoster.eventBus.unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public void onItemClick(FileItem item) {
        if (item != null) {
            LocalFileFragment.sFileItem = null;
            previewFile = item;
            EBLocalfilePreviewActivity.previewType = 0;
            Intent intent = new Intent(self(), EBLocalfilePreviewActivity.class);
            intent.putExtra("isOnlyDeleteWhat", onlyDelete);
            closeVisibilityHelper.showCloseDelayed(500L, true);
            startActivityAnimated(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A RESULT_OK result for request code 1001 completes the selection directly, without the
        // 10-item limit and the dialog checks that the sure button applies. Other results are
        // ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1001:
                    finishWithSelection();
                    break;
                default:
                    break;
            }
        }
    }
}

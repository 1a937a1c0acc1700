/*
 * Lets the user pick local files in a LocalFileFragment and hands the choice to a presenter: a
 * MultiFileChooser when the intent's CHAT extra is true, a SingleFileChooser otherwise. onCreate
 * reads the intent extras, adds the fragment, finds the bottom bar views and registers static
 * callbacks on the file browser activities, which turn chosen paths into a result through the
 * presenter. The selection lives in the static map FileBrowserState.selectedItems, which the
 * bottom bar, the confirm button and the callbacks all read. onDestroy clears the selection,
 * resets the static flags and removes the callbacks.
 */
package com.ixrarel.mobile.android.ui.mgt.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.dalderel.nuwa.Hack;

import com.prilaria.LocalFileFragment;
import com.prilaria.SelectionListener;
import com.prilaria.filebrowser.EBFileMainActivity;
import com.prilaria.filebrowser.EBFileShowActivity;
import com.prilaria.transfer.FileTransferUtil;
import com.prilaria.transfer.FileTransferHelper;
import com.ixrarel.android.uiframwork.JUIBaseActivity;
import com.ixrarel.android.uiframwork.dialog.ConfirmDialog;
import com.ixrarel.android.uiframwork.filebrowser.FileBrowserState;
import com.ixrarel.android.uiframwork.filebrowser.FileItem;
import com.ixrarel.android.uiframwork.toast.ToastUtil;
import com.ixrarel.android.uiframwork.widget.DialogFactory;
import com.ixrarel.c.a.model.DiskItem;
import com.ixrarel.mobile.android.baseui.BaseActivity;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.model.ImSettings;
import com.ixrarel.mobile.android.mvp.base.BasePresenter;
import com.ixrarel.mobile.android.patch.AppHelper;
import com.ixrarel.mobile.android.pub.AppState;
import com.ixrarel.mobile.android.pub.common.AnalyticsHelper;
import com.ixrarel.mobile.android.ui.mgt.filechooser.FileChooserHandler;
import com.ixrarel.mobile.android.ui.mgt.filechooser.MultiFileChooser;
import com.ixrarel.mobile.android.ui.mgt.filechooser.SingleFileChooser;
import com.ixrarel.mobile.android.ui.mgt.view.MgtView;
import com.ixrarel.mobile.android.util.FileSizeFormatter;
import com.ixrarel.mobile.android.config.session.UserSession;

import network.NetworkInfo2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ChoiceLocalFileActivity extends BaseActivity
    implements View.OnClickListener, SelectionListener, MgtView {
    /**
     * Created in createPresenter. Every use below checks it for null and does nothing without it.
     */
    FileChooserHandler presenter9;
    /**
     * Read from the sdCardBottomTypeWhat extra, default 0. The value 1 picks the hint and button
     * style in getPhotoListFragment, and the value is passed on to the fragment and the file
     * browser.
     */
    public int bottomType = 0;
    ConfirmDialog loadingDialog;
    public String moduleName;
    private boolean chatMode = false;
    private Button confirmButton;
    private TextView bottomTextView;
    private TextView panNameView;
    private FragmentManager fragmentManager;
    private LocalFileFragment fileFragment;

    public ChoiceLocalFileActivity() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        // Saved fragments are not restored; hideEmptyView builds the local-file fragment again.
        super.onCreate(null);
        setContentView(R.layout.activity_choicelocalfile);
        fragmentManager = getSupportFragmentManager();
        AnalyticsHelper.init();

        // The extras must be read first, since the fragment built next takes bottomType,
        // moduleName and chatMode from these fields.
        refreshMessageList();
        hideEmptyView();
        // The bottom views must be found before initFileBrowser, which sets the confirm button's
        // listener.
        findBottomViews();
        initFileBrowser();

        // Only chat mode sets the transfer options, which FileTransferHelper keeps in static
        // state.
        if (this.chatMode) {
            hideRevokeProgress();
        }
    }

    /**
     * Turns on photo mode and the size limit. Transfer mode is on only when the IM settings exist,
     * their software edition is 2 and the edition is activated. Offline mode is on only when
     * offlineMode is 1, and missing settings turn both off.
     */
    private void hideRevokeProgress() {
        FileTransferHelper.setPhotoMode(true);
        FileTransferHelper.setLimitMb(AppState.transferLimit);
        ImSettings imSetting = UserSession.getInstance().getImSettings();
        FileTransferHelper.setTransferMode(imSetting != null
            && 2 == imSetting.getEdition().getSoftwareEdition()
            && imSetting.getEdition().isActivated());

        FileTransferHelper.setOfflineMode(imSetting != null && imSetting.offlineMode == 1);
    }

    private void refreshMessageList() {
        this.bottomType = getIntent().getIntExtra("sdCardBottomTypeWhat", 0);
        this.moduleName = getIntent().getStringExtra("WAPAPP_MOUDLE_NAME");
        this.chatMode = getIntent().getBooleanExtra("CHAT", false);
    }

    @Override public BasePresenter createPresenter() {
        // Reads the CHAT extra itself instead of using the field, so the right chooser is made
        // whether or not refreshMessageList has run yet.
        this.chatMode = getIntent().getBooleanExtra("CHAT", false);
        if (this.chatMode) {
            this.presenter9 = new MultiFileChooser(this);
        } else {
            this.presenter9 = new SingleFileChooser(this);
        }
        return this.presenter9;
    }

    private void initFileBrowser() {
        confirmButton.setOnClickListener(this);

        // EBFileMainActivity holds this callback statically, and the callback refers to this
        // activity; onDestroy sets it back to null. Only a non-empty path list is passed on.
        EBFileMainActivity.setPathsCallback(new EBFileMainActivity.PathsCallback() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override public void onPathsSelected(ArrayList<String> paths) {
                if (paths != null && paths.size() > 0) {
                    returnSelectedFiles(paths);
                }
            }
        });

        if (chatMode) {
            // In chat mode this callback builds the paths from the shared selection: a DiskItem
            // gives its title, a FileItem gives its path, and values of other types are skipped.
            // With one of each selected, two strings are returned.
            EBFileShowActivity.onItemClick2(new EBFileShowActivity.SelectionCallback() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override public void onSelectionDone() {
                    ArrayList<String> paths = new ArrayList<>();
                    for (Map.Entry<String, Object> entry : FileBrowserState.selectedItems.entrySet()) {
                        if (entry.getValue() instanceof DiskItem) {
                            paths.add(((DiskItem) entry.getValue()).title);
                        } else if (entry.getValue() instanceof FileItem) {
                            paths.add(((FileItem) entry.getValue()).path);
                        }
                    }
                    if (paths != null && paths.size() > 0) {
                        returnSelectedFiles(paths);
                    }
                }
            });
        }

        // Passes bottomType and moduleName on to the file browser before the presenter's onCancel
        // runs.
        EBFileMainActivity.setSelectMode(bottomType, moduleName);
        if (presenter9 != null) {
            presenter9.onCancel();
        }
    }

    @Override protected void onStart() {
        super.onStart();
        // The bottom bar is redrawn from the shared selection on each start.
        getPhotoListFragment();
    }

    private void hideEmptyView() {
        // Builds a new fragment each time onCreate runs. The fragment reports selection changes to
        // this activity through onSelectionChanged and gets the CHAT and choicelocalfile flags as
        // arguments.
        FragmentTransaction transaction = this.fragmentManager.beginTransaction();
        this.fileFragment = new LocalFileFragment();
        this.fileFragment.setSelectionListener((SelectionListener) this);
        this.fileFragment.setModuleInfo(this.bottomType, this.moduleName);
        Bundle data = new Bundle();
        data.putBoolean("CHAT", this.chatMode);
        data.putBoolean("choicelocalfile", true);
        this.fileFragment.setArguments(data);
        transaction.add(R.id.fl_choicefile_content, this.fileFragment);
        transaction.commit();
    }

    private void findBottomViews() {
        this.bottomTextView = (TextView) findViewById(com.ralmetro.R.id.tv_pan_localfile_bottom_text);
        this.panNameView = (TextView) findViewById(com.ralmetro.R.id.tv_pan_localfile_bottom_panname);
        this.confirmButton = (Button) findViewById(com.ralmetro.R.id.btn_pan_localfile_bottom_sure);
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case com.ralmetro.R.id.btn_pan_localfile_bottom_sure:
                // More than 10 selected items, for example 11, only show a toast and return
                // nothing.
                if (FileBrowserState.selectedItems.size() > 10) {
                    ToastUtil.showToast(self(), com.ralmetro.R.string.IDS_FILEBROWSER_00009);
                    break;
                }
                // In photo mode FileTransferHelper may build a warning dialog. If that dialog is
                // showing, the press ends there; otherwise the flow goes on to the network check.
                if (FileTransferHelper.isPhotoMode()) {
                    loadingDialog = FileTransferHelper.buildWarningDialog(this, FileBrowserState.selectedItems, null);
                    if (this.loadingDialog == null || !this.loadingDialog.isShowing()) {
                        // On network type 0 a confirm dialog shows the total size, and only its
                        // confirm button finishes; cancelling just closes it. On any other network
                        // type the selection finishes at once.
                        if (NetworkInfo2.networkType == 0) {
                            loadingDialog = DialogFactory.createConfirmDialog(this,
                                0,
                                getString(R.string.IDS_FILE_TRANS_00053,
                                    buildFileSizeText(FileBrowserState.selectedItems)), new View.OnClickListener() {
                                    {
                                        if (Boolean.FALSE) {
                                            System.out.println(Hack.class);
                                        }
                                    }

                                    @Override public void onClick(View v) {
                                        DialogFactory.dismiss(loadingDialog);
                                        finishPresenterAction();
                                    }
                                }, new DialogInterface.OnCancelListener() {
                                    {
                                        if (Boolean.FALSE) {
                                            System.out.println(Hack.class);
                                        }
                                    }

                                    @Override public void onCancel(DialogInterface dialog) {
                                        DialogFactory.dismiss(loadingDialog);
                                    }
                                });
                            break;
                        }
                        finishPresenterAction();
                        break;
                    }
                    break;
                }
                // Outside photo mode the selection finishes directly.
                finishPresenterAction();
                break;
            default:
                break;
        }
    }

    /**
     * Shared end point for the confirm button, its confirm dialog and a RESULT_OK from request
     * 1001.
     */
    private void finishPresenterAction() {
        if (this.presenter9 != null) {
            this.presenter9.finishWithSelection();
        }
    }

    /**
     * Hands a new empty Intent and the paths to the presenter's handleResult.
     */
    private void returnSelectedFiles(ArrayList<String> sendFiles) {
        Intent data = new Intent();
        if (this.presenter9 != null) {
            this.presenter9.handleResult(data, sendFiles);
        }
    }

    /**
     * The fragment calls this on each check change, and it is passed on to the presenter with the
     * operation type.
     */
    @Override public void onSelectionChanged(boolean checked, FileTransferUtil.OperationType opType) {
        if (this.presenter9 != null) {
            this.presenter9.handleAction(checked, opType);
        }
    }

    /**
     * Redraws the bottom bar from the shared selection. With nothing selected, only bottomType 1
     * changes the text and greys the button. With items selected, type 1 shows the count between
     * two hint strings and makes the button white on blue and clickable. Other types show the
     * count followed by the total size, so 3 files give the two strings around "3" and then the
     * formatted size.
     */
    @Override public void getPhotoListFragment() {
        this.panNameView.setTextColor(getResources().getColor(com.teldalin.ecircle.R.color.black));
        this.panNameView.setVisibility(View.GONE);
        this.bottomTextView.setClickable(false);
        if (FileBrowserState.selectedItems.size() == 0) {
            if (this.bottomType == 1) {
                this.bottomTextView.setText(R.string.IDS_COMPAN_PAN_LOCALFILE_00005);
                this.bottomTextView.setTextColor(getResources().getColor(com.ralmetro.R.color.comm_bottom_text));
                this.confirmButton.setTextColor(getResources().getColor(R.color.btn_text_gray_text));
                this.confirmButton.setBackgroundResource(com.ralmetro.R.drawable.common_gray_blue_button_selector);
            }
        } else if (this.bottomType == 1) {
            this.bottomTextView.setText(getResources().getString(com.ralmetro.R.string.choice_photo_select_hint_1)
                + FileBrowserState.selectedItems.size()
                + getResources().getString(com.ralmetro.R.string.choice_photo_select_hint_3));
            this.bottomTextView.setTextColor(
                getResources().getColorStateList(com.ralmetro.R.color.selector_main_view_bottom));
            this.confirmButton.setClickable(true);
            this.confirmButton.setTextColor(Color.WHITE);
            this.confirmButton.setBackgroundResource(com.ralmetro.R.drawable.common_blue_button_selector);
        } else {
            this.bottomTextView.setText(getResources().getString(com.prilaria.R.string.IDS_COMPAN_PAN_LOCALFILE_00009)
                + FileBrowserState.selectedItems.size()
                + getResources().getString(com.prilaria.R.string.IDS_COMPAN_PAN_LOCALFILE_00010)
                + buildFileSizeText(FileBrowserState.selectedItems));
        }
    }

    public void onRefresh() {

    }

    /**
     * Makes the bottom text open a preview of the selection with the current presenter, then lets
     * FileTransferHelper update the three bottom views.
     */
    @Override public void getContainerId2() {
        this.bottomTextView.setOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override public void onClick(View v) {
                PreviewMultiFileActivity.gotoPreviewMulitFile(ChoiceLocalFileActivity.this, presenter9);
            }
        });
        FileTransferHelper.updateBottomBar(AppHelper.getContext(), this.bottomTextView, this.panNameView,
            this.confirmButton);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled, and of those only request 1001, which finishes the
        // selection.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1001:
                    finishPresenterAction();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Adds up the sizes of the selected items through FileTransferHelper and formats the total for
     * display.
     */
    private String buildFileSizeText(HashMap<String, Object> selectedMap) {
        return FileSizeFormatter.format(FileTransferHelper.totalSize(selectedMap));
    }

    @Override public JUIBaseActivity self() {
        return this;
    }

    @Override public void getContainer() {
        // Replaces any earlier click listener on the bottom text, such as the preview one from
        // getContainerId2, with one that does nothing.
        this.bottomTextView.setOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override public void onClick(View v) {

            }
        });
    }

    /**
     * Returns the given data with RESULT_OK and closes the activity.
     */
    @Override public void launchIntent(Intent data) {
        setResult(RESULT_OK, data);
        finish();
    }

    @Override public String getPageTag() {
        return null;
    }

    @Override protected void onDestroy() {
        // These statics outlive the activity, so they are reset here; the next screen then starts
        // with no selection and no select mode.
        LocalFileFragment.choosingLocalFile = false;
        LocalFileFragment.selectMode = false;
        FileBrowserState.selectedItems.clear();
        // The static callbacks hold this activity through their inner classes, so they are cleared
        // here. The selection callback is only cleared in chat mode, the only mode that sets it.
        EBFileMainActivity.setPathsCallback((EBFileMainActivity.PathsCallback) null);
        if (chatMode) {
            EBFileShowActivity.onItemClick2((EBFileShowActivity.SelectionCallback) null);
        }
        // Photo mode is turned off whether or not chat mode turned it on.
        FileTransferHelper.setPhotoMode(false);
        super.onDestroy();
    }
}

/*
 * Shows one local file full screen and offers upload, delete and a menu of other actions for it.
 * onCreate reads the launching Intent's extras into flags and, when a DiskItem is passed, into the
 * static LocalFileFragment.sFileItem. It then finds the views, wires the listeners, and finally
 * sets button visibility and fills the preview. The file shown is taken from
 * LocalFileFragment.sFileItem when set, otherwise from EBFileMainActivity.previewFile, and every
 * action follows that same order. Image types are decoded into a zoomable view, while other types
 * show a name, a size and an icon.
 */
package com.prilaria;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prilaria.filetree.tree.TaskListenerAdapter;
import com.prilaria.filebrowser.EBFileMainActivity;
import com.prilaria.transfer.ConfirmDialog;
import com.prilaria.transfer.FileIconCache;
import com.prilaria.transfer.FileTransferUtil;
import com.ixrarel.android.uiframwork.JUIBaseActivity;
import com.ixrarel.android.uiframwork.dialog.ListDialog;
import com.ixrarel.android.uiframwork.widget.DialogFactory;
import com.ixrarel.android.uiframwork.filebrowser.FileItem;
import com.ixrarel.android.uiframwork.photochoice.ui.photogallry.decoder.TouchImageView;
import com.ixrarel.android.uiframwork.util.ToastUtil;
import com.ixrarel.mobile.android.ac.codec.StringUtils;
import com.ixrarel.mobile.android.util.BitmapHelper;
import com.ixrarel.mobile.android.util.FileSizeFormatter;
import com.ixrarel.core.NetDiskManager;
import com.ixrarel.c.netdisk.NetdiskEventPoster;
import com.ixrarel.c.a.model.DiskItem;
import com.ixrarel.upload.model.TaskWrapper;

import java.io.File;
import java.io.Serializable;

public class EBLocalfilePreviewActivity extends EBBaseActivity implements View.OnClickListener{

    private Button appButton;
    private Button panButton;
    private Button deleteButton;
    private TouchImageView photoView;
  
	ConfirmDialog<DiskItem> fileDeleter;
    ListDialog operatorDialog;
	private RelativeLayout noPreviewLayout;
	private ImageView typeIcon;
	private TextView nameText;
	private TextView sizeText;
	private ImageView backButton;
	private ImageView rightOperButton;
	private View dividerLine;
    /**
     * Hides the pan button. It comes from the "isOnlyDeleteWhat" extra and is forced true when the
     * passed item's width is 3.
     */
    private boolean onlyDelete;
	/**
	 * Defaults to true. When false, the delete button and the divider line are hidden.
	 */
	private boolean viewDelete;
    /**
     * Static, so callers such as EBPictureFragment also write it before launching. onCreate
     * overwrites it from "pretypeWhat" (default 0), and the delete callback treats 2 as a request
     * to also delete through NetDiskManager.
     */
    public static int previewType = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_eblocalfilepreview);
        // Must run before getContainerId2, which reads the flags and sFileItem set here.
        getPhotoListFragment();
        // Must run before bindListeners, because the listeners attach to these views and
        // fileDeleter is created here.
        findViews();
        bindListeners();
        getContainerId2();
	}

    private void getPhotoListFragment() {
		Intent intent=this.getIntent();
		onlyDelete=intent.getBooleanExtra("isOnlyDeleteWhat",false);
		viewDelete=intent.getBooleanExtra("viewDeleteWhat",true);
        previewType= intent.getIntExtra("pretypeWhat",0);
		Serializable tmp = intent.getSerializableExtra("pretaskWhat");
		// sFileItem is replaced only when the extra is a DiskItem; otherwise whatever the static
		// already holds is kept and previewed.
		if (tmp != null && tmp instanceof DiskItem) {
			LocalFileFragment.sFileItem=(DiskItem) tmp;
            if( LocalFileFragment.sFileItem.width == 3){
                onlyDelete=true;
            }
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
	protected void onDestroy() {
		super.onDestroy();
	}

    private void getContainerId2() {
        Button btn = (Button) findViewById(R.id.btn_eb_localfilepreview_pan);
        // The current layout visibility is saved so that, when not in delete-only mode, the pan
        // button keeps it unchanged.
        int btnVisibility = btn.getVisibility();
        if(onlyDelete){
            btn = (Button) findViewById(R.id.btn_eb_localfilepreview_pan);
            btn.setVisibility(View.GONE);
        }else{
            btn = (Button) findViewById(R.id.btn_eb_localfilepreview_pan);
            btn.setVisibility(btnVisibility);

            View line = findViewById(R.id.view_localfilepreview_line);
            line.setVisibility(View.GONE);
        }

        // This runs after the branch above, so a hidden delete button always hides the divider,
        // whatever onlyDelete is.
        if(!viewDelete){
            View button = findViewById(R.id.btn_eb_localfilepreview_delete);
            button.setVisibility(View.GONE);

            View line = findViewById(R.id.view_localfilepreview_line);
            line.setVisibility(View.GONE);
        }
        FileIconCache cache = new FileIconCache(this);

        if (null!=LocalFileFragment.sFileItem) {

            // remark is passed as the type, path as the file to load, owner as the title, and type
            // as the number shown as the size.
            this.showFileInfo(cache, LocalFileFragment.sFileItem.remark, LocalFileFragment.sFileItem.path,
                    LocalFileFragment.sFileItem.owner, LocalFileFragment.sFileItem.type);
        } else {
                if(EBFileMainActivity.previewFile!=null){
                    // In this branch the delete button and divider are always hidden, so the
                    // delete dialog is not offered for EBFileMainActivity.previewFile.
                    View button = findViewById(R.id.btn_eb_localfilepreview_delete);
                    button.setVisibility(View.GONE);

                    View line = findViewById(R.id.view_localfilepreview_line);
                    line.setVisibility(View.GONE);
                    String name = EBFileMainActivity.previewFile.name;
                    // The extension is the text after the last dot: "a.b.PNG" gives "PNG". With no
                    // dot, lastIndexOf returns -1 and the whole name is used, so "notes" gives
                    // "notes".
                    String t = name.substring(name.lastIndexOf(".") + 1, name.length());
                    // lastModified goes into the size parameter and is formatted as a size.
                    this.showFileInfo(cache, t, EBFileMainActivity.previewFile.path, EBFileMainActivity.previewFile.name,
                            EBFileMainActivity.previewFile.lastModified);
                }

            }

    }

    private void showFileInfo( FileIconCache cache, String remark, String fileName, String title, long width) {

        // remark must be non-null here. Lowercasing lets "JPG" match "jpg".
        String type = remark.toLowerCase();

		if (type.equals("bmp") || type.equals("gif") || type.equals("ico") || type.equals("tiff") || type.equals("jpeg") || type.equals("jpg")
				|| type.equals("png")) {
			photoView.setVisibility(View.VISIBLE);
			noPreviewLayout.setVisibility(View.GONE);
			File file = new File(fileName);
			// When the file is missing, the image view stays visible but empty, and the app button
			// is disabled and recolored.
			if (file.exists()) {
				Bitmap previewPic = BitmapHelper.loadRotatedBitmap(fileName);
				photoView.setImageBitmap(previewPic);
			} else {
				appButton.setClickable(false);
				appButton.setTextColor(getResources().getColor(R.color.activity_main_btn_pan_bottom_download_enable));
			}
		} else {
			photoView.setVisibility(View.GONE);
			noPreviewLayout.setVisibility(View.VISIBLE);
			nameText.setText(title);
			// The long parameter is formatted as a byte size for display.
			sizeText.setText(FileSizeFormatter.format(width));
			
			// The icon is looked up by the title's name with mode 2, and no other data is passed.
			typeIcon.setBackgroundDrawable(cache.getFileIcon(2, null, title));
		}
	}

	private void bindListeners() {
		backButton.setOnClickListener(this);
		rightOperButton.setOnClickListener(this);
		appButton.setOnClickListener(this);
		panButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		// Runs after the user answers the confirm dialog. On cancel, nothing happens and the
		// activity stays open.
		fileDeleter.setCallback(new ConfirmDialog.Callback<DiskItem>() {
			@Override
			public void onResult(boolean ok, DiskItem data) {
				if (ok) {
                    TaskWrapper taskWrapper = new TaskWrapper();
                    // count carries previewType to subscribers of the delete event.
                    taskWrapper.count =previewType;
                    // Files are removed through NetDiskManager only when previewType is 2 or the
                    // item's width is 3. Otherwise only the event below is posted.
                    if( data != null && (taskWrapper.count == 2 || data.width == 3)){
                        NetDiskManager.getExistingInstance().deleteFiles(data.name, data.path);
                    }
					// data is the item given to showDialog and may be null if sFileItem was null.
					// In that case no event is posted, but the activity still finishes with a
					// delete result.
					if (data != null) {
                        taskWrapper.task=data;
                        NetdiskEventPoster.eventBus.post(taskWrapper, "LocalFile_preview_task_del");
                     }
                    Intent intent = new Intent();
                    // The caller reads "opreateTypeWhat" to learn that a delete happened.
                    intent.putExtra("opreateTypeWhat", "delete");
                    setResult(RESULT_OK,intent);
					finish();
				}
			}
		});
	}
	private void findViews() {

        backButton = (ImageView) findViewById(R.id.eb_title_left_iv_back);
        rightOperButton = (ImageView) findViewById(R.id.eb_title_right_oper);
        dividerLine = findViewById(R.id.view_localfilepreview_line);
		appButton = (Button) findViewById(R.id.btn_eb_localfilepreview_app);
		panButton = (Button) findViewById(R.id.btn_eb_localfilepreview_pan);
		deleteButton = (Button) findViewById(R.id.btn_eb_localfilepreview_delete);
		photoView = (TouchImageView) findViewById(R.id.pv_eb_localfilepreview);
		
		noPreviewLayout = (RelativeLayout) findViewById(R.id.rl_localfilepreview);
		typeIcon = (ImageView) findViewById(R.id.iv_localfilepreview_pic_type);
		nameText = (TextView) findViewById(R.id.tv_localfilepreview_name);
		sizeText = (TextView) findViewById(R.id.tv_localfilepreview_size);
		
		// fileDeleter exists only after this line, so bindListeners must be called later.
		fileDeleter = new ConfirmDialog<DiskItem>(this);
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The listener fires through ChoiceNetPathActivity's result handling. The upload branch
        // runs when the callback reports ok as false.
        ChoiceNetPathActivity.handlePathResult(requestCode, resultCode, data, new TaskListenerAdapter(){
            @Override
           public void onItemUpdated(boolean ok, String fileName, String fileDescription, int fileType) {
                if(!ok){
                    if (null!=LocalFileFragment.sFileItem) {
                        DiskItem mFileItem=LocalFileFragment.sFileItem;
                        // Each upload gets a fresh id from StringUtils.generate(). The sFileItem's
                        // owner is passed as the name.
                        EBDocuMentActivity.getFileTransferManager(getApplication()).uploadFile(true, StringUtils.generate(), mFileItem.path, fileDescription, fileType, mFileItem.owner);
                    }else if(EBFileMainActivity.previewFile!=null){
                        FileItem fileItem = EBFileMainActivity.previewFile;
                        // An unreadable file only produces a toast. The upload is still queued on
                        // the next line.
                        if(!new File(fileItem.path).canRead()){
                            ToastUtil.show(EBLocalfilePreviewActivity.this,getResources().getString(R.string.IDS_LOCALFILE_PREVIEW_00006));
                        }
                        EBDocuMentActivity.getFileTransferManager(getApplication()).uploadFile(true, StringUtils.generate(), fileItem.path, fileDescription, fileType, fileItem.name);
                    }
                    Toast.makeText(EBLocalfilePreviewActivity.this, R.string.IDS_FILE_TRANS_00034, Toast.LENGTH_SHORT).show();
                }
            }
        });
        super.onActivityResult(requestCode, resultCode, data);
        // Runs after every result, whatever the request code, so this screen closes once any
        // launched activity returns.
        finishSuper();
    }


    private void showOperatorDialog() {
        operatorDialog = DialogFactory.createListDialog(this, R.string.IDS_LOCALFILE_PREVIEW_00011,
                R.array.local_file_opeator, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                        DialogFactory.dismiss(operatorDialog);
                        // Positions follow the entries of R.array.local_file_opeator. 0 picks a
                        // pan path, as the pan button does; 1 and 2 call checkObjectName with
                        // false and true, using the same sFileItem-then-previewFile order.
                        switch (position) {
                            case 0:
                                ChoiceNetPathActivity.start(self());
                                break;
                            case 1:
                                if (null!=LocalFileFragment.sFileItem) {
                                    FileTransferUtil.checkObjectName(LocalFileFragment.sFileItem, EBLocalfilePreviewActivity.this, false);
                                }else if(EBFileMainActivity.previewFile!=null){
                                    FileTransferUtil.checkObjectName(EBFileMainActivity.previewFile, EBLocalfilePreviewActivity.this, false);
                                }
                                break;
                            case 2:
                                if (null!=LocalFileFragment.sFileItem) {
                                    FileTransferUtil.checkObjectName(LocalFileFragment.sFileItem, EBLocalfilePreviewActivity.this, true);
                                }else if(EBFileMainActivity.previewFile!=null){
                                    FileTransferUtil.checkObjectName(EBFileMainActivity.previewFile, EBLocalfilePreviewActivity.this, true);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
		// Does the same as menu position 1: checkObjectName with false.
		if (v.getId() == R.id.btn_eb_localfilepreview_app) {
			if (LocalFileFragment.sFileItem != null) {
                FileTransferUtil.checkObjectName(LocalFileFragment.sFileItem, this, false);
			} else {
                if(EBFileMainActivity.previewFile!=null){
                    FileTransferUtil.checkObjectName(EBFileMainActivity.previewFile, this, false);
                }
            }
		} else if (v.getId() == R.id.btn_eb_localfilepreview_pan) {
			ChoiceNetPathActivity.start(self());
		} else if (v.getId() == R.id.btn_eb_localfilepreview_delete) {
			// Passes sFileItem as it is, which may be null. The callback then skips the
			// NetDiskManager delete and the bus event.
			fileDeleter.showDialog(LocalFileFragment.sFileItem);
		} else if (v.getId() == R.id.eb_title_left_iv_back) {
            finish();
        }else if (v.getId() == R.id.eb_title_right_oper) {
            showOperatorDialog();
        }
	}


}

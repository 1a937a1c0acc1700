/*
 * Lets the user pick photos on a list page or a preview page that share one container, then
 * returns the chosen paths to the caller as the activity result. onCreate reads the limit and
 * module label from the launch intent, builds both fragments and shows the list first. The
 * fragments call back through the ChoiceHost and ChoiceViews methods, which switch
 * currentFragment, toggle the two bottom bars and hand over bottom views. The selection listener
 * keeps selectedCount and the count badges in step. One send listener, bound to all three send
 * controls, runs a ProcessTask whose completion packs the paths into the result intent and
 * finishes.
 */
package com.teldalin.campo.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldalin.campo.R;
import com.ixrarel.android.uiframwork.JUIBaseActivity;
import com.ixrarel.android.uiframwork.photochoice.callback.VisibilityListener;
import com.ixrarel.android.uiframwork.photochoice.fragment.ChoiceHost;
import com.ixrarel.android.uiframwork.photochoice.fragment.ChoiceViews;
import com.ixrarel.android.uiframwork.photochoice.fragment.PhotoListFragment;
import com.ixrarel.android.uiframwork.photochoice.fragment.PhotoPreviewFragment;
import com.ixrarel.android.uiframwork.photochoice.fragment.ProcessTask;
import com.ixrarel.android.uiframwork.photochoice.fragment.SelectionListener;
import com.ixrarel.android.uiframwork.photochoice.model.PhotoItem;
import com.ixrarel.android.uiframwork.util.ToastUtil;
import com.ixrarel.core.NetDiskManager;
import com.ixrarel.mobile.android.ac.codec.StringUtils;
import com.ixrarel.mobile.android.ac.contact.ContactHelper;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.service.IxrarelService;

import java.util.ArrayList;
import java.util.List;

public class AttChoicePhotoActivity extends JUIBaseActivity implements ChoiceHost,
        ChoiceViews {
    PhotoListFragment choiceFragment;
    PhotoPreviewFragment previewFragment;
    FragmentManager fragmentManager;
    FragmentTransaction fragmentTransaction;
    /**
     * Whichever fragment was last handed out through getPhotoListFragment or getPreviewOptions;
     * the send listener reads it to decide which list of photos to send.
     */
    Fragment currentFragment;
    TextView bottomLeftText;
    TextView bottomRightText;
    TextView photoNumberText;
    TextView bottomContentText;
    TextView bottomSendText;
    TextView previewPhotoNumberText;
    CheckBox bottomCheckBox;
    TextView bottomFileSizeText;
    /**
     * Last count reported to onCountChanged; updateSelectionUi tests this field rather than its
     * argument, so the field must be written first.
     */
    int selectedCount;
    RelativeLayout pathBottomLayout;
    RelativeLayout previewBottomLayout;
    LinearLayout bottomLayout;

    /**
     * Screen size from ContactHelper, passed to every ProcessTask the send listener starts.
     */
    int screenWidth;
    int screenHeight;

    String moduleName;

    SelectionListener selectionListener;

    /**
     * Maximum number of photos the list fragment lets the user select, read from the
     * limitCountWhat extra with a default of 10.
     */
    int limitCount;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_att_photo_choice_layout);
        // Extras are read before initViews because initViews passes limitCount to the list
        // fragment and puts moduleName in the bottom text.
        readIntentExtras(getIntent());
        initViews();
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        // The list fragment is shown first and recorded as current, so a send before any page
        // switch takes the list's selection.
        currentFragment = (Fragment) choiceFragment;
        fragmentTransaction.replace(R.id.phtochoice_content, choiceFragment);
        fragmentTransaction.commit();
        // Page 1 is the list's bottom bar; this call needs the layouts that initViews looked up.
        updateBottomLayout(1);
        bindListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initViews() {
        choiceFragment = new PhotoListFragment();
        previewFragment = new PhotoPreviewFragment();

        choiceFragment.setMaxNumHint(getResources().getString(R.string.choice_photo_select_max));
        previewFragment.setMaxMessage(getResources().getString(R.string.choice_photo_select_max));
        previewFragment.setSendTextResId(R.string.choice_photo_pre_afirm);
        bottomLeftText = (TextView) findViewById(R.id.eb_bottom_left_tv);
        bottomLeftText.setText(R.string.choice_photo_pre_text);

        choiceFragment.setMaxSelectNum(limitCount);

        choiceFragment.setShowPreview(false);
        choiceFragment.setShowCancel(true);

        bottomContentText = (TextView) findViewById(R.id.eb_bottom_content_tv);
        bottomContentText.setText(moduleName);
        bottomRightText = (TextView) findViewById(R.id.eb_bottom_right_tv);
        photoNumberText = (TextView) findViewById(R.id.eb_photo_number_text);
        bottomLayout = (LinearLayout) findViewById(R.id.photo_choice_bottom_ll);

        pathBottomLayout = (RelativeLayout) findViewById(R.id.eb_targ_path_bottom);
        previewBottomLayout = (RelativeLayout) findViewById(R.id.eb_targ_pre_bottom);
        bottomSendText = (TextView) findViewById(R.id.eb_bottom_send_pre);
        previewPhotoNumberText = (TextView) findViewById(R.id.eb_pre_photo_number_text);

        bottomCheckBox = (CheckBox) self().findViewById(R.id.eb_bottom_checkbox);
        bottomFileSizeText = (TextView) self().findViewById(R.id.eb_bottom_filesize);

        bottomRightText.setText(R.string.choice_photo_pre_afirm);

        // Index 0 goes to screenWidth and index 1 to screenHeight; the int casts drop any
        // fraction.
        float[] s = ContactHelper.getInstance(getApplicationContext()).getScreenMetrics();
        screenWidth = (int) s[0];
        screenHeight = (int) s[1];
    }

    private void bindListeners() {
        // The left text confirms the list selection; onCountChanged keeps it unclickable while
        // nothing is selected.
        bottomLeftText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                choiceFragment.confirmSelection();
            }
        });

        // The list fragment drives the whole bottom bar's visibility through this listener;
        // onReset does nothing.
        choiceFragment.setBottomListener(new VisibilityListener() {

            @Override
            public void onShown() {
                bottomLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onHidden() {
                bottomLayout.setVisibility(View.GONE);
            }

            @Override
            public void onReset() {

            }
        });

        View.OnClickListener sendListener = new View.OnClickListener() {

            @SuppressWarnings("null")
            @Override
            public void onClick(View v) {
                // Sending is refused with a toast when free external storage is 5 MB or less, that
                // is, at most 5,242,880 bytes.
                if (isStorageLow(5)) {
                    ToastUtil.show(AttChoicePhotoActivity.this, R.string.IDS_PHOTO_106);
                } else {
                    List<PhotoItem> photoItems = null;
                    // The list that is sent depends on the page that was last handed out, either
                    // the list's chosen photos or the preview's selected ones.
                    if (currentFragment instanceof PhotoListFragment) {
                        photoItems = choiceFragment.getChoicePhotoList();
                    } else if (currentFragment instanceof PhotoPreviewFragment) {
                        photoItems = previewFragment.getSelectedPhotos();
                    }

                    // In single-select mode, the preview's current image replaces any list. It is
                    // sent as a one-item list with the original flag cleared.
                    if (!choiceFragment.isMultipleSelect()) {
                        if (choiceFragment.previewFragment != null) {
                            String path = choiceFragment.previewFragment.getImagePath();
                            photoItems = new ArrayList<>();
                            PhotoItem item = new PhotoItem();
                            item.setPath(path);
                            item.setOriginal(false);
                            photoItems.add(item);
                        }
                    }

                    // Processed images go into the current user's download directory, which comes
                    // from the net-disk service.
                    NetDiskManager netDiskManager = (NetDiskManager) IxrarelService.getInstance().getValue(
                            "NETDISKSERVICE");
                    String cropImageDir = netDiskManager
                            .getDownloadPath(UserSession.getInstance().getUserId());

                    new ProcessTask(AttChoicePhotoActivity.this, photoItems, cropImageDir,
                            screenWidth, screenHeight) {

                        @Override
                        public Object processItems(List<PhotoItem> pis) {
                            // onPhotosSelected is empty, so this hook does no work and hands null
                            // on as the result, which onItemsProcessed ignores.
                            onPhotosSelected(pis);
                            return null;
                        }

                        @Override
                        public void onItemsProcessed(List<PhotoItem> pis, Object result) {

                            int picNum = pis.size();
                            // isOriginal ends up as the flag of the last item. With an empty list
                            // it stays false and both arrays have length zero.
                            boolean isOriginal = false;
                            String[] photoPath = new String[picNum];
                            String[] photoOriginPath = new String[picNum];
                            for (int i = 0; i < pis.size(); i++) {
                                isOriginal = pis.get(i).isOriginal();
                                // Both arrays are index-aligned: the processed send path and the
                                // source path of the same item share an index.
                                photoPath[i] = pis.get(i).getSendPath();
                                photoOriginPath[i] = pis.get(i).getPath();
                            }

                            Intent intent = new Intent();
                            // isSingleChoiceWhat is simply the inverse of the list fragment's
                            // multiple-select mode.
                            intent.putExtra("isSingleChoiceWhat", choiceFragment.isMultipleSelect() ? false : true);
                            intent.putExtra("isOrignalWhat", isOriginal);
                            intent.putExtra("photoPathWhat", photoPath);
                            intent.putExtra("photoOriginPathWhat", photoOriginPath);
                            setResult(RESULT_OK, intent);
                            finish();
                        }

                    }.execute();
                }

            }
        };
        // All three controls share one listener, so the right text, the preview send text and the
        // fragment's preview click all go through the same storage check and page choice.
        bottomRightText.setOnClickListener(sendListener);
        bottomSendText.setOnClickListener(sendListener);
        choiceFragment.setPreviewClickListener(sendListener);
    }

    private void onPhotosSelected(List<PhotoItem> pis) {

    }

    @Override
    public String getPageTag() {
        return StringUtils.getCurrentTag();
    }

    @Override
    public void onBeforeLayout() {

    }

    @Override
    public PhotoListFragment getPhotoListFragment() {
        // Besides returning the fragment, this marks the list page as current and shows its bottom
        // bar, which the send listener relies on.
        currentFragment = choiceFragment;
        updateBottomLayout(1);
        return choiceFragment;
    }

    @Override
    public PhotoPreviewFragment getPreviewOptions() {
        // Marks the preview page as current and swaps to the preview bottom bar, so a later send
        // takes the preview's selected photos.
        currentFragment = previewFragment;
        updateBottomLayout(2);
        return previewFragment;
    }

    @Override
    public int getContainerId2() {
        return R.id.phtochoice_content;
    }

    @Override
    public JUIBaseActivity self() {
        return this;
    }

    @Override
    public SelectionListener getSelectionListener() {
        // Created once on first request and reused on every later call.
        if (null == selectionListener) {
            selectionListener = new SelectionListener() {

                @Override
                public void onItemSelected(PhotoItem item, boolean selected) {
                }

                @Override
                public void onCountChanged(int newCount) {
                    // Both branches hide the module label and set the same text. A count of zero
                    // makes the left text unclickable and greyed; any other count makes it
                    // clickable and black.
                    if (newCount == 0) {
                        bottomLeftText.setText(R.string.photo_choice_pre);
                        bottomLeftText.setClickable(false);
                        bottomContentText.setVisibility(View.GONE);
                        bottomLeftText.setTextColor(getResources().getColor(
                                R.color.photo_choice_btn_unclick_text_color));
                    } else {
                        bottomContentText.setVisibility(View.GONE);
                        bottomLeftText.setText(R.string.photo_choice_pre);
                        bottomLeftText.setClickable(true);
                        bottomLeftText.setTextColor(getResources().getColor(R.color.black));
                    }

                    // The count is stored before updateSelectionUi runs because that method reads
                    // selectedCount to choose its branch.
                    selectedCount = newCount;
                    updateSelectionUi(newCount);
                }
            };
        }
        return selectionListener;
    }

    private void updateSelectionUi(int newCount) {
        // For a count of 3, both number badges show "3" and the right text becomes clickable in
        // the send colour. For 0, both badges hide and the right text is greyed and unclickable.
        // The send text gets the same string either way.
        boolean selected = selectedCount == 0 ? false : true;
        if (selected) {
            bottomRightText.setClickable(true);
            bottomSendText.setText(getResources().getString(
                    R.string.choice_photo_pre_afirm));
            previewPhotoNumberText.setVisibility(View.VISIBLE);
            previewPhotoNumberText.setText(String.valueOf(newCount));
            bottomRightText.setTextColor(getResources().getColor(R.color.btn_send_normal_color));
            photoNumberText.setVisibility(View.VISIBLE);
            photoNumberText.setText(String.valueOf(newCount));
        } else {
            photoNumberText.setVisibility(View.GONE);
            bottomRightText.setClickable(false);
            bottomSendText
                    .setText(getResources().getString(R.string.choice_photo_pre_afirm));
            previewPhotoNumberText.setVisibility(View.GONE);
            bottomRightText.setTextColor(getResources().getColor(
                    R.color.photo_choice_btn_unclick_text_color));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * 读取参数
     */
    private void readIntentExtras(Intent intent) {
        limitCount = intent.getIntExtra("limitCountWhat", 10);
        moduleName = intent.getStringExtra("WAPAPP_MOUDLE_NAME");
    }

    @Override
    public void onBackPressed() {
        // With no host fragment manager the activity finishes. Otherwise commitSelection decides,
        // and the activity finishes only when it returns false.
        if (previewFragment != null) {
            fragmentManager = previewFragment.getHostFragmentManager();
            if (fragmentManager == null) {
                finish();
            } else {
                if (!previewFragment.commitSelection()) {
                    finish();
                }
            }
        }
    }

    private void updateBottomLayout(int fragmentPage) {
        // Single-select mode hides both bars on either page. Page values other than 1 or 2 leave
        // the bars unchanged.
        if (choiceFragment != null && !choiceFragment.isMultipleSelect()) {
            pathBottomLayout.setVisibility(View.GONE);
            previewBottomLayout.setVisibility(View.GONE);
        } else {
            switch (fragmentPage) {
                case 1:
                    pathBottomLayout.setVisibility(View.VISIBLE);
                    previewBottomLayout.setVisibility(View.GONE);
                    break;
                case 2:
                    pathBottomLayout.setVisibility(View.GONE);
                    previewBottomLayout.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    private long availableStorageBytes() {
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // blockSize is a long, so the product is computed in long arithmetic rather than int.
        long blockSize = statFs.getBlockSize();
        return statFs.getAvailableBlocks() * blockSize;
    }

    // true when free external storage does not exceed the given number of megabytes
    private boolean isStorageLow(int reservedMb) {
        // For reservedMb 5 the limit is 5 × 1024 × 1024 = 5,242,880 bytes, computed in int before
        // the comparison with the long byte count.
        return availableStorageBytes() <= (reservedMb * 1024 * 1024);
    }

    /**
     * These ChoiceViews getters hand over bottom views. The checkbox comes from this getter, the
     * file-size text from getNameText, the send text from getCountText and the preview count badge
     * from getHintText.
     */
    @Override
    public CheckBox getCheckBox() {
        return bottomCheckBox;
    }

    @Override
    public TextView getNameText() {
        return bottomFileSizeText;
    }

    @Override
    public TextView getCountText() {
        return bottomSendText;
    }

    @Override
    public TextView getHintText() {
        return previewPhotoNumberText;
    }

}

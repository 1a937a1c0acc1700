/*
 * Builds a photo picker inside a container of the host activity: it inflates the picker layout and
 * the host's bottom bar, shows a photo list fragment, and can swap in a preview fragment of the
 * checked photos. The fragments call back through the ChoiceHost getters, which also record the
 * current fragment and switch between the two bottom bars. Selection counts arrive through a
 * lazily built SelectionListener and restyle the send and preview buttons. Sending, or a single
 * item change, first checks free external storage and then runs a ProcessTask whose work and
 * result are handed to the host. Construction must run initViews, then bindListeners, then
 * initFragments, because each step uses fields the one before it sets.
 */
package com.ixrarel.android.uiframwork.photochoice.ui.host;

import android.os.Environment;
import android.os.StatFs;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrarel.android.uiframwork.R;
import com.ixrarel.android.uiframwork.photochoice.callback.VisibilityListener;
import com.ixrarel.android.uiframwork.photochoice.fragment.ChoiceHost;
import com.ixrarel.android.uiframwork.photochoice.fragment.PhotoChangeListener;
import com.ixrarel.android.uiframwork.photochoice.fragment.PhotoListFragment;
import com.ixrarel.android.uiframwork.photochoice.fragment.PhotoPreviewFragment;
import com.ixrarel.android.uiframwork.photochoice.fragment.ProcessTask;
import com.ixrarel.android.uiframwork.photochoice.fragment.SelectionListener;
import com.ixrarel.android.uiframwork.photochoice.model.PhotoItem;
import com.ixrarel.android.uiframwork.photochoice.ui.utils.PhotoCropUtils;
import com.ixrarel.mobile.android.ac.contact.ContactHelper;
import com.ixrarel.mobile.android.config.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Encapsulate view coordinates between {@link PhotoListFragment} and
 * {@link PhotoPreviewFragment}.
 * <p/>
 */
public class PhotoChoiceView implements ChoiceHost, PhotoChangeListener {

    /**
     * Supplies the activity, the resource ids, the save path and the processing callbacks used
     * throughout.
     */
    PhotoChoiceHost host;

    PhotoListFragment photoFragment;
    PhotoPreviewFragment selectedFragment;


    FragmentManager supportFragmentManager;
    FragmentTransaction fragmentTransaction;
    /**
     * Tells the send click which fragment's selection to process. Only initFragments and the two
     * ChoiceHost getters change it.
     */
    Fragment currentFragment;
    /**
     * Created on first request and then reused, so every caller gets the same instance.
     */
    SelectionListener selectionListener;


    TextView sendCountText;
    TextView numberText;
    TextView bottomSendText;
    View rootView;
    /**
     * Screen metrics truncated from float to int. The width is passed to ProcessTask and to the
     * crop call.
     */
    int screenWidth;
    int screenHeight;
    private boolean enabled = false;
    RelativeLayout pathBottomBar;
    TextView previewButton;


    RelativeLayout preBottomBar;

    int sendTextResId; // If is not set, use default string send;
    /**
     * Read only by the single-select crop call. Processing uses host.getSavePath() instead.
     */
    public String savePath;
    /**
     * The view displayed on bottom bar by client which contains the submit
     * button.
     */
    View bottomBarView;
    View sendButton;
    /**
     * Last count reported by onCountChanged. Zero switches the send and preview buttons to their
     * disabled look.
     */
    int selectedCount;
    private RelativeLayout operateBar;
    private View lineView;

    private boolean thisChoiceMode = false;

    /**
     * A null host returns at once and leaves every field null. The three init calls must keep this
     * order: bindListeners wires views that initViews found, and initFragments commits the
     * fragment that initViews created.
     */
    public PhotoChoiceView(PhotoChoiceHost host, boolean thisChoiceMode) {
        if (host == null) {
            return;
        }
        this.thisChoiceMode = thisChoiceMode;
        this.host = host;
        initViews();
        bindListeners();
        initFragments();
    }

    private void initFragments() {
        supportFragmentManager = host.getActivity().getSupportFragmentManager();
        fragmentTransaction = supportFragmentManager.beginTransaction();
        // Starting on the list fragment makes the send click read the list's choices until a
        // getter switches it.
        currentFragment = photoFragment;
        fragmentTransaction.replace(R.id.uic_phtochoice_content, photoFragment);
        fragmentTransaction.commit();
        switchBottomBar(MSG_FROM_PTOTOLIST);
    }

    public void setSendTextRes(int resId) {
        sendTextResId = resId;
        // The id is kept for updateSendButton, where any value above zero replaces the default
        // send label, and is also passed to the preview fragment.
        selectedFragment.setSendTextResId(resId);
    }

    public void setPhotoFragmentIndex(int index) {
        photoFragment.setMaxSelectNum(index);
    }

    public void setSelectedEnabled(boolean isDo) {
        selectedFragment.setSendOriginal(isDo);
    }

    public void bindPhotoFragment(boolean isBind) {
        photoFragment.setDirectCallback(isBind);
        photoFragment.setSelectCallback(this);
    }


    public void setBottomBarVisible(boolean isMulti) {
        photoFragment.setSingleSelect(isMulti);
        if (null != rootView) {
            View view = rootView.findViewById(R.id.uic_photo_choice_bottom_ll);
            if (null != view && !photoFragment.isMultipleSelect()) {
                view.setVisibility(View.GONE);
            } else {
                view.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setSelectionAllowed(boolean isAllow) {
        photoFragment.setFinishAfterSelect(isAllow);
    }

    void initViews() {
        // When the id is negative or does not resolve to a ViewGroup, nothing is inflated or
        // created, and the fragment and view fields stay null.
        if (host.getContainerId() >= 0) {//holder that must have one
            View holder = host.getActivity().findViewById(host.getContainerId());
            if (holder != null && holder instanceof ViewGroup) {
                final ViewGroup container = (ViewGroup) holder;
                photoFragment = new PhotoListFragment();
                selectedFragment = new PhotoPreviewFragment();
                // The mode picks one of two max-count strings, and the same string goes to both
                // fragments so the list and the preview give the same message.
                if (thisChoiceMode) {
                    photoFragment.setMaxNumHint(host.getActivity().getResources().getString(R.string.photo_this_choice_max_num));
                    selectedFragment.setMaxMessage(host.getActivity().getResources().getString(R.string.photo_this_choice_max_num));
                } else {
                    photoFragment.setMaxNumHint(host.getActivity().getResources().getString(R.string.photo_choice_max_num));
                    selectedFragment.setMaxMessage(host.getActivity().getResources().getString(R.string.photo_choice_max_num));
                }
                photoFragment.setShowPreview(false);
                photoFragment.setShowCancel(true);
                // Inflated with no parent, so it is attached only when addView runs at the end of
                // this block.
                rootView = LayoutInflater.from(host.getActivity()).inflate(R.layout.activity_uic_photo_choice_layout, null);
                lineView = rootView.findViewById(R.id.view_photo_choice_layout_line);
                pathBottomBar = (RelativeLayout) rootView.findViewById(R.id.photo_targ_path_bottom);

                // The host's bottom layout is inflated and added across the full width of the path
                // bar.
                bottomBarView = LayoutInflater.from(host.getActivity()).inflate(host.getBottomLayoutId(), null);




                if (bottomBarView != null) {
                    pathBottomBar.addView(bottomBarView, new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
                if (bottomBarView != null && host.getBottomBarId() > 0) {
                    sendButton = bottomBarView.findViewById(host.getBottomBarId());
                    sendCountText = (TextView) bottomBarView.findViewById(R.id.photo_ecircle_number_text);


                    // The label is reset to the default send text whatever the layout declared.
                    // updateSendButton applies the custom text later.
                    if (sendButton != null && sendButton instanceof TextView) {
                        ((TextView) sendButton).setText(R.string.photo_choice_send);
                    }
                }

                if (bottomBarView != null && host.getPreviewButtonId() > 0) {
                    View previewView = bottomBarView.findViewById(host.getPreviewButtonId());
                    // The preview button is kept only when it is a TextView, because
                    // updateSendButton changes its text color.
                    if (previewView != null && previewView instanceof TextView) {
                        previewButton = (TextView) previewView;
                    }
                }

                if (bottomBarView != null) {
                    operateBar = (RelativeLayout) bottomBarView.findViewById(getOperateBarId());
                }
                preBottomBar = (RelativeLayout) rootView.findViewById(R.id.photo_targ_pre_bottom);


                bottomSendText = (TextView) rootView.findViewById(R.id.photo_bottom_send);
                numberText = (TextView) rootView.findViewById(R.id.photo_number_text);

                float[] screen = ContactHelper.getInstance(host.getActivity().getApplicationContext()).getScreenMetrics();
                this.screenWidth = (int) screen[0];
                this.screenHeight = (int) screen[1];
                // The root view is added only after every child lookup is done.
                container.addView(rootView);
            }
        }
    }

    /**
     * Values accepted by switchBottomBar: 1 for the photo list and 2 for the preview.
     */
    private static final int MSG_FROM_PTOTOLIST = 1;
    private static final int MSG_FROM_PREODTOS = 2;

    private void bindListeners() {

        if (null != photoFragment) {
            // The divider line and the path bottom bar are shown and hidden together, and a reset
            // changes nothing.
            photoFragment.setBottomListener(new VisibilityListener() {
                @Override
                public void onShown() {
                    if (pathBottomBar != null) {
                        lineView.setVisibility(View.VISIBLE);
                        pathBottomBar.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onHidden() {
                    if (pathBottomBar != null) {
                        lineView.setVisibility(View.GONE);
                        pathBottomBar.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onReset() {
                }
            });
        }


        View.OnClickListener sendClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The check returns true when free space is 5 MB or less. In that case only a
                // toast is shown and no processing starts.
                if (hasEnoughSpace(5)) {
                    Toast.makeText(host.getActivity(), R.string.IDS_PHOTO_106, Toast.LENGTH_SHORT).show();
                } else {
                    List<PhotoItem> selectedList = null;
                    // The selection comes from whichever fragment was made current last, so the
                    // preview's own selection is sent while it is on screen.
                    if (currentFragment instanceof PhotoListFragment) {
                        selectedList = photoFragment.getChoicePhotoList();
                    } else if (currentFragment instanceof PhotoPreviewFragment) {
                        selectedList = selectedFragment.getSelectedPhotos();
                    }

                    String strSavePath = host.getSavePath();
                    // A null save path from the host falls back to a "temp" folder under the app
                    // base directory.
                    if (host.getSavePath() == null) {
                        strSavePath = AppUtils.baseDir + "/temp/";
                    }
                    // The task's work and its completion are both handed to the host's
                    // processPhotos and onPhotosProcessed.
                    new ProcessTask(host.getActivity(), selectedList, strSavePath, screenWidth, screenWidth) {

                        @Override
                        public Object processItems(List<PhotoItem> items) {
                            return host.processPhotos(items);
                        }

                        @Override
                        public void onItemsProcessed(List<PhotoItem> items, Object data) {
                            host.onPhotosProcessed(items, data);
                        }
                    }.execute();
                }
            }
        };


        if (sendButton != null) {
            sendButton.setOnClickListener(sendClickListener);
        }
        // The bottom send text shares the same click handler as the host's send button.
        bottomSendText.setOnClickListener(sendClickListener);

        if (null != previewButton) {
            previewButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ChoiceHost choiceHost = PhotoChoiceView.this;
                    FragmentTransaction ft = supportFragmentManager.beginTransaction();
                    // Calling getPreviewOptions also makes the preview current and shows the
                    // preview bottom bar. The list's current choices are loaded starting at index
                    // 0 before the commit.
                    ft.replace(choiceHost.getContainerId2(), choiceHost.getPreviewOptions());
                    choiceHost.getPreviewOptions().setPhotoList(photoFragment.getChoicePhotoList(), 0);
                    ft.commit();
                }
            });
        }

    }

    /**
     * Shows one bottom bar and hides the other. Any value other than the two constants leaves both
     * bars unchanged.
     */
    private void switchBottomBar(int msgasFrom) {
        switch (msgasFrom) {
            case MSG_FROM_PTOTOLIST:
                pathBottomBar.setVisibility(View.VISIBLE);
                preBottomBar.setVisibility(View.GONE);

                break;
            case MSG_FROM_PREODTOS:
                pathBottomBar.setVisibility(View.GONE);
                preBottomBar.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public PhotoListFragment getPhotoListFragment() {
        // These getters also set state: each call makes its fragment current and switches the
        // bottom bar to match.
        currentFragment = photoFragment;
        switchBottomBar(MSG_FROM_PTOTOLIST);
        return photoFragment;
    }

    @Override
    public PhotoPreviewFragment getPreviewOptions() {
        currentFragment = selectedFragment;
        switchBottomBar(MSG_FROM_PREODTOS);
        return selectedFragment;
    }

    @Override
    public int getContainerId2() {
        return R.id.uic_phtochoice_content;
    }

    @Override
    public SelectionListener getSelectionListener() {
        if (selectionListener == null) {
            selectionListener = new SelectionListener() {

                @Override
                public void onCountChanged(int currentSize) {
                    // Stores the count before updating, because updateSendButton reads the field
                    // to choose its mode and the argument only for the count text.
                    selectedCount = currentSize;
                    updateSendButton(selectedCount);
                }

                @Override
                public void onItemSelected(PhotoItem item, boolean selected) {
                    // In single-select mode a selection goes straight to cropping, with the screen
                    // width as the size and the savePath field as the target.
                    if (!photoFragment.isMultipleSelect() && selected) {
                        PhotoCropUtils.startCropFromPath(host.getActivity(),
                                item.getPath(), 3, screenWidth, savePath);
                    }
                }
            };
        }
        return selectionListener;
    }

    private void updateSendButton(int currentSelect) {


        // For example, a count of 0 makes the buttons unclickable, grey and hides the count, while
        // a count of 3 makes them clickable and shows "3".
        int drawableMode = selectedCount == 0 ? 0 : 1;

        TextView sendBtn = null;
        if (sendButton != null && sendButton instanceof TextView) {
            sendBtn = (TextView) sendButton;
        }

        if (drawableMode != 0) {
            if (previewButton != null) {
                previewButton.setClickable(true);
                // The enabled preview color is a selector state list. The disabled branch uses a
                // plain color instead.
                previewButton.setTextColor(android.support.v4.content.ContextCompat.getColorStateList(previewButton.getContext(), R.color.btn_imagereview_send_selector));
            }
            if (sendBtn != null) {
                sendBtn.setClickable(true);
                // A custom send text id above zero replaces the default send label. The count text
                // sits beside the label in both cases.
                if (sendTextResId > 0) {
                    sendBtn.setText(host.getActivity().getResources().getString(sendTextResId));
                    sendCountText.setText(String.valueOf(currentSelect));
                } else {
                    sendBtn.setText(host.getActivity().getResources().getString(R.string.photo_choice_send));
                    sendCountText.setText(String.valueOf(currentSelect));
                }
                sendCountText.setVisibility(View.VISIBLE);
                sendBtn.setTextColor(host.getActivity().getResources().getColor(R.color.btn_send_normal_color));
            }
        } else {
            if (previewButton != null) {
                previewButton.setClickable(false);
                previewButton.setTextColor(host.getActivity().getResources().getColor(R.color.photo_choice_btn_unclick_text_color));
            }
            if (sendBtn != null) {
                sendBtn.setClickable(false);
                sendCountText.setVisibility(View.GONE);
                if (sendTextResId > 0) {
                    sendBtn.setText(host.getActivity().getResources().getString(sendTextResId));
                } else {
                    sendBtn.setText(host.getActivity().getResources().getString(R.string.photo_choice_send));
                }
                sendBtn.setTextColor(host.getActivity().getResources().getColor(R.color.photo_choice_btn_unclick_text_color));
            }
        }
    }

    /**
     * Finishes the host activity if the preview fragment has no fragment
     * manager or {@code commitSelection()} returns false.
     */
    public void finishIfEmpty() {
        if (selectedFragment != null) {
            // The field is replaced by the preview fragment's manager, so later preview-button
            // transactions use that manager.
            supportFragmentManager = selectedFragment.getHostFragmentManager();
            if (supportFragmentManager == null) {
                host.getActivity().finish();
            } else {
                // A false result from commitSelection, like a missing manager, closes the host
                // activity.
                if (!selectedFragment.commitSelection()) {
                    host.getActivity().finish();
                }
            }
        }
    }

    /**
     * SD卡可用空间是否不超过指定大小（单位：M）
     */
    private boolean hasEnoughSpace(int space) {
        long availableStorage = getAvailableStorage();
        // The limit is computed in int megabytes times 1024 times 1024. For 5 that is 5,242,880
        // bytes, so 4,096,000 free bytes returns true.
        if (availableStorage <= space * 1024 * 1024) {
            return true;
        }
        return false;
    }

    private long getAvailableStorage() {
        // Free space on external storage in bytes is the available block count times the block
        // size, both as long. For example, 1,000 blocks of 4,096 bytes give 4,096,000.
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        return availableBlocks * blockSize;
    }

    public int getOperateBarId() {
        return R.id.photo_choice_operate_bar_rl;
    }

    @Override
    public void onItemChanged(PhotoItem itemPath) {

        if (hasEnoughSpace(5)) {
            Toast.makeText(host.getActivity(), R.string.IDS_PHOTO_106, Toast.LENGTH_SHORT).show();
        } else {
            List<PhotoItem> sList = new ArrayList<PhotoItem>();
            sList.add(itemPath);

            String strSavePath = host.getSavePath();
            if (host.getSavePath() == null) {
                strSavePath = AppUtils.baseDir + "/temp/";
            }
            new ProcessTask(host.getActivity(), sList, strSavePath, screenWidth, screenWidth) {

                @Override
                public Object processItems(List<PhotoItem> items) {
                    return host.processPhotos(items);
                }

                @Override
                public void onItemsProcessed(List<PhotoItem> items, Object data) {
                    host.onPhotosProcessed(items, data);
                }
            }.execute();
        }
    }

    public void refresh() {
        // Only the list fragment's selection is cleared. The stored count and the button states
        // change only if that clearing reports a new count back through the listener.
        if (photoFragment != null) {
            photoFragment.clearSelection();
        }
    }
}

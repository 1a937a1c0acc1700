/*
 * Full-screen pager that previews a list of PhotoItem objects and lets the user toggle each
 * photo's selection and a shared original-size flag. The host passes in the list and start page
 * through setPhotoList before the view is created. onCreateView then posts message 1, and
 * handleMessage runs initGallery, which builds the PhotoPagerAdapter once and reuses it on later
 * shows. Page changes and clicks update the check image, the checkbox and the send bar, mostly
 * through the handler, and some of those views are borrowed from the activity. commitSelection
 * hands the adapter's list and current page back to the host's list fragment.
 */
package com.ixrarel.android.uiframwork.photochoice.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrarel.android.uiframwork.R;
import com.ixrarel.android.uiframwork.photochoice.model.PhotoItem;
import com.ixrarel.android.uiframwork.photochoice.ui.photogallry.decoder.GalleryViewPager;
import com.ixrarel.android.uiframwork.photochoice.ui.photogallry.decoder.PhotoPagerAdapter;
import com.ixrarel.android.uiframwork.photochoice.ui.photolist.widget.PhotoChioceView;

import java.io.File;
import java.util.List;

public class PhotoPreviewFragment extends android.support.v4.app.Fragment {

    PhotoPagerAdapter adapter;
    List<PhotoItem> photos;
    int position;
    ImageView backButton;
    GalleryViewPager viewPager;
    TextView titleText;
    ImageView checkImage;
    FragmentManager fragmentManager;
    /**
     * Filled lazily by getChoiceHost, and stays null when the activity is not a ChoiceHost.
     */
    ChoiceHost host;
    /**
     * Format string for the limit toast, filled with the maximum count. When it is null or empty,
     * canSelectMore uses a string resource instead.
     */
    String maxMessage = null;

    // UI updates by message: 1 gallery, 2 check image, 3 check state, 4 original checkbox, 5 file size, 6 clickable state
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages can arrive after the fragment has been detached. getResources and the views
            // can't be used then, so such messages are dropped.
            if (!PhotoPreviewFragment.this.isAdded()) {
                return;
            }
            switch (msg.what) {
                case 1:
                    initGallery();
                    break;
                case 2:
                    if (msg.obj instanceof Boolean) {
                        updateCheckImage((Boolean) msg.obj);
                    }
                    break;
                case 3:
                    if (msg.obj instanceof Integer) {
                        updateCheckState((Integer) msg.obj);
                    }
                    break;
                case 4:
                    // checkBox is null when the activity has neither a ChoiceViews nor a view with
                    // that id.
                    if (msg.obj != null && checkBox != null) {
                        checkBox.setChecked((Boolean) msg.obj);
                    }
                    break;
                case 5:
                    if (msg.obj != null) {
                        String path = (String) msg.obj;
                        updateFileSize(path);
                    }
                    break;
                case 6:
                    // Codes 0, 1 and 2 work like updateCheckState, but they also set the bottom
                    // checkbox's clickable state and choose which listeners are bound.
                    if (msg.obj != null && msg.obj instanceof Integer) {
                        int check_str = (Integer) msg.obj;
                        switch (check_str) {
                            case 0:
                                checkImage.setClickable(false);
                                if (checkBox != null) {
                                    checkBox.setClickable(false);
                                }
                                break;
                            case 1:
                                checkImage.setClickable(true);
                                if (checkBox != null) {
                                    checkBox.setClickable(true);
                                }
                                // Rebinding both listeners replaces the limit toast that code 2
                                // may have put on the check image.
                                bindCheckClick();
                                bindCheckBoxListener();
                                break;
                            case 2:
                                checkImage.setClickable(true);
                                if (checkBox != null) {
                                    checkBox.setClickable(true);
                                }
                                bindMaxSelectToast();
                                break;
                            default:
                                break;
                        }
                    }
                    break;
            }
        }
    };
    CheckBox checkBox;
    TextView fileSizeText;
    TextView sendText;
    /**
     * Static, so every instance shares one value that outlives the fragment. initGallery reapplies
     * it to each new adapter and to the checkbox.
     */
    public static boolean sendOriginal = false;
    TextView numberText;
    /**
     * Each of these listeners is created on first use and then reused, so rebinding allocates
     * nothing new.
     */
    View.OnClickListener maxSelectListener;
    View.OnClickListener selectListener;
    View rootView;
    /**
     * Zero, the default, means updateSendButton shows the default send label.
     */
    int sendTextResId;
    View.OnClickListener checkBoxListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentManager = getActivity().getSupportFragmentManager();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across onDestroyView, so views and listeners are set up only
        // once. Inflating with a null parent lets the same view be attached to a new container
        // later.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_photopreview_layout, null);
            initViews(rootView);
            initBackListener();
        }
        // initGallery runs on the handler after this method returns, and only while the fragment
        // is added.
        handler.sendEmptyMessage(1);

        return rootView;
    }

    public void setMaxMessage(String maxMessage) {
        this.maxMessage = maxMessage;
    }

    @Override
    public void onDestroyView() {
        // Removing the kept rootView from its old parent lets onCreateView return it again,
        // because a View can have only one parent.
        super.onDestroyView();
        ((ViewGroup) rootView.getParent()).removeView(rootView);
    }

    private void initViews(View root) {
        viewPager = (GalleryViewPager) root.findViewById(R.id.photo_preview_view);
        backButton = (ImageView) root.findViewById(R.id.dialog_photo_back_tv);
        titleText = (TextView) root.findViewById(R.id.dialog_photo_title_tv);
        checkImage = (ImageView) root.findViewById(R.id.dialog_photo_check_img);

        // A ChoiceViews activity supplies the bottom-bar views. Otherwise they are looked up by id
        // in the activity layout and may be null.
        if (getActivity() instanceof ChoiceViews) {
            ChoiceViews choiceViews = (ChoiceViews) getActivity();
            checkBox = choiceViews.getCheckBox();
            fileSizeText = choiceViews.getNameText();
            sendText = choiceViews.getCountText();
            numberText = choiceViews.getHintText();
        } else {
            checkBox = (CheckBox) getActivity().findViewById(R.id.photo_bottom_checkbox);
            fileSizeText = (TextView) getActivity().findViewById(R.id.photo_bottom_filesize);
            sendText = (TextView) getActivity().findViewById(R.id.photo_bottom_send);
            numberText = (TextView) getActivity().findViewById(R.id.photo_number_text);
        }
    }

    /**
     * Precondition: setPhotoList must already have supplied a non-empty list and a valid position,
     * otherwise photos.get(position) throws. The first call creates the adapter and wires its page
     * callbacks. Later calls only hand it the current list. Both paths then reapply the original
     * flag, title, file size, send bar and check image, and jump to the start page.
     */
    private void initGallery() {
        if (adapter == null) {
            adapter = new PhotoPagerAdapter(getActivity());
            adapter.setOnPageListener(new PhotoPagerAdapter.OnPageListener() {
                @Override
                public List<PhotoItem> onPageSelected(List<PhotoItem> photos, int position) {
                    // The item comes from the adapter's list, but the title's total is taken from
                    // the fragment's own list. For example, the third of eight pages shows "3/8".
                    if (photos != null && photos.size() > 0) {
                        PhotoItem item = photos.get(position);
                        titleText.setText((position + 1) + "/" + PhotoPreviewFragment.this.photos.size());
                        postOriginalChanged(item.isSelect());
                        postFilePath(item.getPath());
                        updateCheckState(item.getIndex());
                        updateSendButton(countSelected(photos));
                    }

                    return photos;
                }

                @Override
                public void onPageChanged(int index, int currentPosition) {
                    // The index is applied only when the change concerns the page being shown, so
                    // updates for other pages don't change the check image's behaviour.
                    if (currentPosition == adapter.getCurrentPosition()) {
                        updateCheckState(index);
                    }
                }
            });
            viewPager.setAdapter(adapter);
            adapter.setPhotos(photos);
            updateSendButton(0);
        } else {
            adapter.setPhotos(photos);
            updateSendButton(countSelected(photos));
        }
        adapter.setOriginal(sendOriginal);
        titleText.setText((position + 1) + "/" + photos.size());
        // Posted instead of applied directly, so the file-size label and the checkbox update in
        // order on the handler.
        postFilePath(photos.get(position).getPath());
        postSendOriginal(sendOriginal);

        updateSendButton(countSelected(photos));

        postOriginalChanged(photos.get(position).isSelect());
        // Reopening from the list view therefore lands on the tapped photo and not on page 0.
        viewPager.setCurrentItem(position);
    }

    /**
     * Keeps a reference to the caller's list, not a copy. The pager's selection toggles act on the
     * adapter's list.
     */
    public void setPhotoList(List<PhotoItem> photos, int position) {
        this.photos = photos;
        this.position = position;
    }

    /**
     * Posts message 2, which sets the check image to the page's selected or unselected drawable.
     */
    private void postOriginalChanged(boolean select) {
        Message msg = handler.obtainMessage();
        msg.what = 2;
        msg.obj = select;
        handler.sendMessage(msg);
    }

    private void updateCheckImage(boolean select) {
        if (select) {
            checkImage.setBackgroundResource(R.drawable.chk_public_top_pre);
        } else {
            checkImage.setBackgroundResource(R.drawable.chk_public_top);
        }
    }

    private void initBackListener() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commitSelection();
            }
        });
        // This runs once, from the first onCreateView. Message 6 with code 1 can bind the checkbox
        // listener again later.
        bindCheckBoxListener();
    }

    public void setSendTextResId(int resId) {
        sendTextResId = resId;
    }

    public FragmentManager getHostFragmentManager() {
        return fragmentManager;
    }

    /**
     * Swaps this fragment for the host's photo list fragment in the host's second container. It
     * passes back the adapter's photos and the current page, so the adapter must already exist.
     * Returns false and does nothing when the activity is not a ChoiceHost.
     */
    public boolean commitSelection() {
        if (fragmentManager == null) {
            fragmentManager = getActivity().getSupportFragmentManager();
        }

        boolean ret = false;
        if (getActivity() instanceof ChoiceHost) {
            ChoiceHost host = (ChoiceHost) getActivity();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            host.getPhotoListFragment().setPhotoList(adapter.getPhotos(), viewPager.getCurrentItem());
            ft.replace(host.getContainerId2(), host.getPhotoListFragment());
            ft.commit();
            ret = true;
        }
        return ret;
    }

    /**
     * Index 0 makes the check image unclickable, 1 binds the selection toggle and 2 binds the
     * limit toast. Any other value leaves it unchanged.
     */
    private void updateCheckState(int index) {
        switch (index) {
            case 0:
                checkImage.setClickable(false);
                break;
            case 1:
                checkImage.setClickable(true);
                bindCheckClick();
                break;
            case 2:
                checkImage.setClickable(true);
                bindMaxSelectToast();
                break;
            default:
                break;
        }
    }

    /**
     * The listener shows a toast and never changes a photo's selection.
     */
    private void bindMaxSelectToast() {
        if (maxSelectListener == null) {
            maxSelectListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(getContext(), R.string.IDS_PHOTO_101, Toast.LENGTH_SHORT).show();
                    if (v instanceof CheckBox) {
                        ((CheckBox) v).setChecked(false);
                    }
                }
            };
        }
        checkImage.setOnClickListener(maxSelectListener);
    }

    /**
     * A tap always deselects a selected photo. It selects an unselected photo only when
     * canSelectMore allows it. After a change, the host's selection listener, if there is one,
     * gets the adapter's new selected count, and the send bar is refreshed.
     */
    private void bindCheckClick() {
        if (checkImage != null) {
            if (selectListener == null) {
                selectListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        boolean isSelect = adapter.getPhotos().get(adapter.getCurrentPosition()).isSelect();
                        if (isSelect || canSelectMore()) {
                            adapter.getPhotos().get(adapter.getCurrentPosition()).setSelect(!isSelect);
                            updateCheckImage(!isSelect);
                            if (getChoiceHost() != null && getChoiceHost().getSelectionListener() != null) {
                                getChoiceHost().getSelectionListener().onCountChanged(adapter.getSelectedPhotos().size());
                            }
                            updateSendButton(countSelected(adapter.getPhotos()));
                        }
                    }
                };
            }
            checkImage.setOnClickListener(selectListener);
        }
    }

    /**
     * Example: with a maximum of 9 and 9 photos already selected, it shows "9" formatted into the
     * limit message and returns false. With 8 selected it returns true and shows nothing.
     */
    private boolean canSelectMore() {
        boolean can = true;
        int selectedCount = countSelected(photos);
        if (selectedCount >= PhotoChioceView.getMaxSelectNum()) {
            String stringBase = TextUtils.isEmpty(maxMessage) ? getActivity().getResources().getString(R.string.IDS_PHOTO_102) : maxMessage;
            String format = String.format(stringBase, PhotoChioceView.getMaxSelectNum());
            Toast.makeText(getContext(), format, Toast.LENGTH_SHORT).show();
            can = false;
        }
        return can;
    }

    /**
     * Linear scan. The list must not be null, and an empty list gives 0.
     */
    private int countSelected(List<PhotoItem> photos) {
        int count = 0;
        for (int i = 0; i < photos.size(); i++) {
            if (photos.get(i).isSelect()) {
                count++;
            }
        }
        return count;
    }

    public List<PhotoItem> getSelectedPhotos() {
        return adapter.getSelectedPhotos();
    }

    /**
     * The activity is cast only once. After that the cached value is returned.
     */
    public ChoiceHost getChoiceHost() {
        if (host == null && getActivity() instanceof ChoiceHost) {
            host = (ChoiceHost) getActivity();
        }
        return host;
    }

    /**
     * Posts message 4, which sets the bottom checkbox to this value when the checkbox exists.
     */
    private void postSendOriginal(Boolean sendOriginal) {
        Message msg = handler.obtainMessage(4, sendOriginal);
        handler.sendMessage(msg);
    }

    private void postFilePath(String path) {
        handler.sendMessage(handler.obtainMessage(5, path));
    }

    /**
     * When the path is not an existing regular file, the label keeps its previous text. Otherwise
     * it shows the label string followed by the size, for example "(1.5K)".
     */
    private void updateFileSize(String path) {
        File file = new File(path);
        if (file != null && file.isFile() && file.exists()) {
            long size = file.length();
            String formatSize = formatFileSize(size);
            String send_original = getResources().getString(R.string.IDS_CHAT_PRE_00069) + "(" + formatSize + ")";
            if (fileSizeText != null) {
                fileSizeText.setText(send_original);
            }
        }
    }

    /**
     * Reads the checkbox after the click has toggled it. The result goes to the static flag, to
     * the checkbox through message 4, and to the adapter.
     */
    private void bindCheckBoxListener() {
        if (checkBox != null) {
            if (checkBoxListener == null) {
                checkBoxListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (checkBox.isChecked()) {
                            sendOriginal = true;
                            postSendOriginal(true);
                            adapter.setOriginal(true);
                        } else {
                            sendOriginal = false;
                            postSendOriginal(false);
                            adapter.setOriginal(false);
                        }
                    }
                };
            }
            checkBox.setOnClickListener(checkBoxListener);
        }
    }

    /**
     * With zero selected, it hides the count and makes send unclickable with the inactive colour.
     * With more selected, it shows the count and enables send. It assumes numberText exists
     * whenever sendText does. sendTextResId, when positive, overrides the default label in both
     * cases.
     */
    private void updateSendButton(int selectNumber) {
        if (sendText != null) {
            if (selectNumber == 0) {
                numberText.setVisibility(View.GONE);
                sendText.setClickable(false);
                sendText.setTextColor(getResources().getColor(R.color.photo_choice_btn_unclick_text_color));
                if (sendTextResId > 0) {
                    sendText.setText(getResources().getString(sendTextResId));
                } else {
                    sendText.setText(getResources().getString(R.string.photo_choice_send));
                }
            } else {
                numberText.setVisibility(View.VISIBLE);
                sendText.setClickable(true);
                if (sendTextResId > 0) {
                    sendText.setText(getResources().getString(sendTextResId));
                } else {
                    sendText.setText(getResources().getString(R.string.photo_choice_send));
                }
                numberText.setText(String.valueOf(selectNumber));
                sendText.setTextColor(getResources().getColor(R.color.btn_send_normal_color));
            }
        }
    }

    // Formats a byte count as B, K, M or G, truncated to one decimal place.
    public static String formatFileSize(long fileS) {
        String fileSizeString = "";
        if (fileS < 1000) {
            fileSizeString = fileS + "B";
        } else if (fileS < 1000 * 1024) {
            // Multiplying by 10 before the whole-number division keeps one truncated decimal. For
            // 1536 bytes, 15360 / 1024 is 15, and 15 / 10.0 gives "1.5K". For 1000 bytes the
            // result is "0.9K". The thresholds are 1000 bytes, 1,024,000 bytes and 1,048,576,000
            // bytes.
            fileSizeString = 10L * fileS / 1024L / 10.0 + "K";
        } else if (fileS < 1024 * 1000 * 1024) {
            fileSizeString = 10L * fileS / 1048576L / 10.0 + "M";
        } else {
            fileSizeString = 10L * fileS / 1073741824L / 10.0 + "G";
        }
        return fileSizeString;
    }

    /**
     * Writes the static field, so the change reaches every instance.
     */
    public void setSendOriginal(boolean sendOriginal) {
        this.sendOriginal = sendOriginal;
    }
}

/*
 * Shows a full-screen pager over a list of PhotoItem objects so the user can flip through photos,
 * toggle each one's selection and switch the original-size flag, then hands the edited list back
 * to the host's list fragment. The host calls setPhotos before the view is created, and
 * onCreateView posts message 1 so initPager runs from the main looper and binds the adapter,
 * title, check image, file size and send button. Many view updates go through PhotoPreviewHandler
 * message codes rather than direct calls. The static selectAll flag outlives any one instance and
 * is pushed into the adapter on each initPager. finishPreview swaps the list fragment back in at
 * the current page.
 */
package com.prilaria.photopreview;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilaria.R;
import com.prilaria.base.DocumentBaseFragment;
import com.ixrarel.android.uiframwork.util.ToastUtil;
import com.ixrarel.android.uiframwork.photochoice.model.PhotoItem;
import com.ixrarel.android.uiframwork.photochoice.ui.photogallry.decoder.GalleryViewPager;
import com.ixrarel.android.uiframwork.photochoice.ui.photogallry.decoder.PhotoPagerAdapter;
import com.ixrarel.android.uiframwork.photochoice.ui.photogallry.decoder.PhotoPagerAdapter.OnPageListener;
import com.ixrarel.android.uiframwork.photochoice.ui.photolist.widget.PhotoChioceView;
import com.ixrarel.mobile.android.config.AppUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

public class PhotoPreviewFragment extends DocumentBaseFragment {

    GalleryViewPager viewPager;
    PhotoPagerAdapter pagerAdapter;
    PhotoPickerHost host;
    View rootView;
    ImageView backButton;
    TextView titleView;
    TextView sendView;
    ImageView checkImage;
    /**
     * Set by setPhotos. canSelectMore counts selections here, while the check click toggles items
     * read from the adapter's list.
     */
    List<PhotoItem> photoList;
    /**
     * Index of the page to open; initPager calls photoList.get(position), so it must lie within
     * 0..size-1 of a non-empty list.
     */
    int position;
    FragmentManager fragmentManager;
    OnClickListener checkClickListener;
    OnClickListener maxReachedListener;
    CheckBox bottomCheckBox;
    TextView fileSizeView;
    OnClickListener checkBoxListener;

    /**
     * Static, so the value carries over between fragment instances and is reapplied to the adapter
     * and bottom checkbox each time initPager runs.
     */
    public static boolean selectAll = false;
    /**
     * Format string with one placeholder for the maximum count; when null or empty, canSelectMore
     * uses the IDS_PHOTO_102 resource instead.
     */
    String limitMessage = null;

    public void setLimitMessage(String limitMessage) {
        this.limitMessage = limitMessage;
    }

    public PhotoPreviewFragment() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached for finishPreview, which fetches it again if it is still null.
        fragmentManager = getActivity().getSupportFragmentManager();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept and reused when the view is created again, so views and
        // listeners are bound only on the first pass.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_photopreview_layout, null);
            bindViews(rootView);
            bindListeners();
        }
        // Posted rather than called directly, so initPager runs after this method has returned the
        // view; it runs on every view creation and re-reads photoList and position.
        handler.sendEmptyMessage(1);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ((ViewGroup) rootView.getParent()).removeView(rootView);
    }

    private void bindViews(View v) {
        viewPager = (GalleryViewPager) v.findViewById(R.id.photo_preview_view);
        backButton = (ImageView) v.findViewById(R.id.dialog_photo_back_tv);
        titleView = (TextView) v.findViewById(R.id.dialog_photo_title_tv);
        checkImage = (ImageView) v.findViewById(R.id.dialog_photo_check_img);
        // These bottom-bar views come from the activity's layout, not from rootView, so they are
        // found only if the host layout contains them; setSelectAllClick skips wiring when the
        // checkbox is null.
        bottomCheckBox = (CheckBox) getActivity().findViewById(R.id.eb_bottom_checkbox);
        fileSizeView = (TextView) getActivity().findViewById(R.id.eb_bottom_filesize);
        sendView = (TextView) getActivity().findViewById(R.id.eb_bottom_send);

    }

    /**
     * On the first call this builds the adapter and its page listener; on later calls it reloads
     * the existing adapter with photoList and reattaches it so the pager rebuilds its pages. Both
     * paths then resync the title, select-all state, file size, check image and send button for
     * the current position.
     */
    private void initPager() {
        if (pagerAdapter == null) {
            pagerAdapter = new PhotoPagerAdapter(getActivity());
            pagerAdapter.setOnPageListener(new OnPageListener() {
                @Override
                public void onPageChanged(int arg0, int arg1) {
                    // The clickable state arg0 is applied only when arg1 equals the adapter's
                    // current page, so reports about other pages are ignored.
                    if (arg1 == pagerAdapter.getCurrentPosition()) {
                        setCheckClickableState(arg0);
                    }
                }

                @Override
                public List<PhotoItem> onPageSelected(List<PhotoItem> data, int pos) {
                    if (data != null && data.size() > 0) {

                        PhotoItem item = data.get(pos);
                        // Title is one-based, e.g. pos 2 of 10 photos shows "3/10".
                        titleView.setText((pos + 1) + "/" + photoList.size());
                        sendCheckState(item.isSelect());
                        sendFileSizeMessage(item.getPath());
                        setCheckClickableState(item.getIndex());
                        updateSendButton(countSelected(data));
                    }
                    return data;
                }
            });
            viewPager.setAdapter(pagerAdapter);
            pagerAdapter.setPhotos(photoList);
            updateSendButton(0);
        } else {
            pagerAdapter.getPhotos().clear();
            pagerAdapter.setPhotos(photoList);
            viewPager.setAdapter(pagerAdapter);
            updateSendButton(countSelected(photoList));
        }
        // Reapplies the static flag so a new adapter or a new instance keeps the last
        // original-size choice.
        pagerAdapter.setOriginal(selectAll);
        titleView.setText((position + 1) + "/" + photoList.size());
        sendSelectAllMessage(selectAll);
        sendFileSizeMessage(photoList.get(position).getPath());
        sendCheckState(photoList.get(position).isSelect());
        // Done after the adapter is set so the pager can move to the requested page.
        viewPager.setCurrentItem(position);
        updateSendButton(countSelected(photoList));
    }

    /**
     * Must be called before the first initPager, which dereferences both values.
     */
    void setPhotos(List<PhotoItem> photos, int pos) {
        this.photoList = photos;
        this.position = pos;
    }

    /**
     * The boolean is boxed into msg.obj; handler case 2 checks its type and updates the check
     * image.
     */
    private void sendCheckState(boolean isSelected) {
        Message msg = handler.obtainMessage();
        msg.what = 2;
        msg.obj = isSelected;
        handler.sendMessage(msg);
    }

    private void setCheckImage(boolean isSelected) {
        if (isSelected) {
            checkImage.setBackgroundResource(R.drawable.btn_list_check);
        } else {
            checkImage.setBackgroundResource(R.drawable.btn_list_option);
        }
    }

    private void bindListeners() {
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finishPreview();
            }
        });
        setSelectAllClick();
    }

    public FragmentManager getManager() {
        return fragmentManager;
    }

    /**
     * Returns true only when the activity is a PhotoPickerHost; otherwise nothing changes and
     * false is returned. The list fragment is given the adapter's list and the current page before
     * the replace is committed.
     */
    public boolean finishPreview() {
        if (fragmentManager == null) {
            fragmentManager = getActivity().getSupportFragmentManager();
        }
        boolean flag = false;
        if (getActivity() instanceof PhotoPickerHost) {
            PhotoPickerHost host = (PhotoPickerHost) getActivity();
            FragmentTransaction trans = fragmentManager.beginTransaction();
            host.getPhotoListFragment().updatePhotoList(pagerAdapter.getPhotos(), viewPager.getCurrentItem());
            trans.replace(host.getContainerId2(), host.getPhotoListFragment());
            trans.commit();
            flag = true;
        }
        return flag;
    }

    // Message codes: 1 init pager, 2 check image, 3 check clickable state,
    // 4 select-all checkbox, 5 file size, 6 check and select-all clickable state
    private static class PhotoPreviewHandler extends Handler {

        /**
         * Held weakly so queued messages do not keep the fragment alive; once it is collected,
         * pending messages are dropped.
         */
        private WeakReference<PhotoPreviewFragment> fragmentRef;

        public PhotoPreviewHandler(PhotoPreviewFragment fragment) {
            fragmentRef = new WeakReference<PhotoPreviewFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            PhotoPreviewFragment fragment = fragmentRef.get();
            if (fragment != null) {
                switch (msg.what) {
                    case 1:
                        fragment.initPager();
                        break;
                    case 2:
                        if (msg.obj instanceof Boolean) {
                            fragment.setCheckImage(((Boolean) (msg.obj)).booleanValue());
                        }
                        break;
                    case 3:
                        if (msg.obj instanceof Integer) {
                            fragment.setCheckClickableState(((Integer) (msg.obj)).intValue());
                        }
                        break;
                    case 4:

                        if (msg.obj != null) {
                            // The boxed Boolean is unboxed straight into the bottom checkbox; a
                            // null obj leaves it unchanged.
                            fragment.bottomCheckBox.setChecked((boolean) msg.obj);
                        }
                        break;
                    case 5:
                        if (msg.obj != null) {
                            fragment.updateFileSize((String) (msg.obj));
                        }
                        break;
                    // State 0 disables the check image and bottom checkbox; 1 enables both with
                    // the normal select and select-all listeners; 2 enables both but gives the
                    // check image the max-reached listener. Any other value changes nothing.
                    case 6:
                        if (msg.obj != null && msg.obj instanceof Integer) {
                            int state = (int) msg.obj;
                            switch (state) {
                                case 0:
                                    fragment.checkImage.setClickable(false);
                                    fragment.bottomCheckBox.setClickable(false);
                                    break;
                                case 1:
                                    fragment.checkImage.setClickable(true);
                                    fragment.bottomCheckBox.setClickable(true);
                                    fragment.setCheckClick();
                                    fragment.setSelectAllClick();
                                    break;
                                case 2:
                                    fragment.checkImage.setClickable(true);
                                    fragment.bottomCheckBox.setClickable(true);
                                    fragment.setMaxReachedClick();
                                    break;
                            }
                        }
                        break;
                }
            }
        }
    }

    /**
     * Same 0/1/2 meaning as handler case 6, but only the check image is affected; values outside
     * 0..2 leave it as it is.
     */
    private void setCheckClickableState(
            int state) {
        switch (state) {
            case 0:
                checkImage.setClickable(false);
                break;
            case 1:
                checkImage.setClickable(true);
                setCheckClick();
                break;
            case 2:
                checkImage.setClickable(true);
                setMaxReachedClick();
                break;
        }

    }

    /**
     * Created once and reused; a click only shows the limit toast instead of changing the
     * selection.
     */
    private void setMaxReachedClick() {
        if (maxReachedListener == null) {
            maxReachedListener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtil.showToastRes(getActivity(), R.string.IDS_PHOTO_101);
                    if (v instanceof CheckBox) {
                        ((CheckBox) v).setChecked(false);
                    }
                }
            };
        }
        checkImage.setOnClickListener(maxReachedListener);
    }

    /**
     * An instance field initialiser, so the handler exists before onCreateView posts to it.
     */
    Handler handler = new PhotoPreviewHandler(this);

    /**
     * Deselecting is always allowed, while selecting needs canSelectMore. After a toggle it flips
     * the check image, reports the adapter's selected count to the host's index listener if there
     * is one, and recounts for the send button.
     */
    private void setCheckClick() {
        if (checkImage != null) {
            if (checkClickListener == null) {
                checkClickListener = new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        boolean selected = pagerAdapter.getPhotos().get(pagerAdapter.getCurrentPosition()).isSelect();
                        if (selected || canSelectMore()) {
                            pagerAdapter.getPhotos().get(pagerAdapter.getCurrentPosition()).setSelect(!selected);
                            setCheckImage(selected ? false : true);
                            if (getHostActivity() != null && getHostActivity().getIndexListener() != null) {
                                getHostActivity().getIndexListener().onIndexChanged(pagerAdapter.getSelectedPhotos().size());
                            }
                            updateSendButton(countSelected(pagerAdapter.getPhotos()));
                        }
                    }
                };
            }
            checkImage.setOnClickListener(checkClickListener);
        }
    }

    /**
     * True while fewer than the maximum are selected. With a maximum of 9, 8 selected allows
     * another, while 9 selected returns false and shows the message formatted with 9.
     */
    private boolean canSelectMore() {
        boolean res = false;
        if (countSelected(photoList) < PhotoChioceView.getMaxSelectNum()) {
            res = true;
        } else {
            String message = TextUtils.isEmpty(limitMessage) ? getActivity().getResources().getString(R.string.IDS_PHOTO_102) : limitMessage;
            ToastUtil.showToast(getActivity(), String.format(message, PhotoChioceView.getMaxSelectNum()));
        }
        return res;
    }

    /**
     * Linear scan over the list; an empty list gives 0.
     */
    private int countSelected(List<PhotoItem> list) {
        int count = 0;
        for (int i = 0; i < list.size(); i++) {
            PhotoItem item = list.get(i);
            if (item.isSelect()) {
                count++;
            }
        }
        return count;
    }

    public List<PhotoItem> getSelectedPhotos() {
        return pagerAdapter.getSelectedPhotos();
    }

    /**
     * Cached after the first successful cast; if the activity is not a host it stays null and the
     * check is retried on each call.
     */
    public PhotoPickerHost getHostActivity() {
        if (host == null && getActivity() instanceof PhotoPickerHost) {
            host = (PhotoPickerHost) getActivity();
        }
        return host;
    }

    private void sendSelectAllMessage(Boolean isCheck) {
        Message msg = handler.obtainMessage(4, isCheck);
        handler.sendMessage(msg);
    }

    private void sendFileSizeMessage(String path) {
        Message msg = handler.obtainMessage(5, path);
        handler.sendMessage(msg);

    }

    /**
     * Updates the label only when the path names an existing regular file; otherwise the previous
     * text stays. The result reads as the IDS_CHAT_PRE_00069 label followed by the formatted size
     * in brackets.
     */
    private void updateFileSize(String path) {
        File file = new File(path);
        if (file != null && file.isFile() && file.exists()) {
            String size = AppUtils.formatFileSize(file.length());
            size = getResources().getString(R.string.IDS_CHAT_PRE_00069) + "(" + size + ")";
            fileSizeView.setText(size);
        }
    }

    /**
     * The click handler reads the checkbox after it has toggled, stores that in the static flag,
     * posts message 4 to mirror it and passes it to the adapter as the original-size setting. The
     * listener is built once and reused.
     */
    private void setSelectAllClick() {
        if (bottomCheckBox != null) {
            if (checkBoxListener == null) {
                checkBoxListener = new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (bottomCheckBox.isChecked()) {
                            selectAll = true;
                            sendSelectAllMessage(true);
                            pagerAdapter.setOriginal(true);
                        } else {
                            selectAll = false;
                            sendSelectAllMessage(false);
                            pagerAdapter.setOriginal(false);
                        }
                    }
                };
            }
            bottomCheckBox.setOnClickListener(checkBoxListener);
        }
    }

    /**
     * A zero count makes the button unclickable and grey; any other count enables it with the
     * normal colour, and the label is the same in both cases.
     */
    private void updateSendButton(int count) {
        if (count == 0) {
            sendView.setClickable(false);
            sendView.setTextColor(getResources().getColor(R.color.photo_choice_btn_unclick_text_color));
            sendView.setText(getResources().getString(R.string.IDS_PHOTO_CHOICE_0004));
        } else {
            sendView.setClickable(true);
            sendView.setText(getResources().getString(R.string.IDS_PHOTO_CHOICE_0004));
            sendView.setTextColor(getResources().getColor(R.color.btn_send_normal_color));
        }
    }

    /**
     * Writes the static field through the instance, so the value is shared by every instance.
     */
    public void setSelectAll(boolean flag) {
        this.selectAll = flag;
    }
}

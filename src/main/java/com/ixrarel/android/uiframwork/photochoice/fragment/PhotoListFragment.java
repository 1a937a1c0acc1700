/*
 * Shows a device photo grid through a PhotoChioceView and turns taps in it into single- or
 * multi-select behaviour, swapping preview fragments into the host activity's second container
 * when that activity implements ChoiceHost. Configuration setters are read by initView only when
 * the root view is first inflated, so they must be called before the first onCreateView. After
 * that, the grid's FragmentCallback and VisibilityListener events drive everything: selection
 * counts go to the host's selection listener and update the preview button. Taps either open a
 * preview fragment, fire a direct callback or finish the activity. setPhotoList merges photo
 * updates coming back from a preview into the grid by matching paths.
 */
package com.ixrarel.android.uiframwork.photochoice.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrarel.android.uiframwork.R;
import com.ixrarel.android.uiframwork.photochoice.callback.FragmentCallback;
import com.ixrarel.android.uiframwork.photochoice.callback.VisibilityListener;
import com.ixrarel.android.uiframwork.photochoice.model.PhotoItem;
import com.ixrarel.android.uiframwork.photochoice.ui.photolist.widget.PhotoChioceView;
import com.ixrarel.mobile.android.util.log.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 照片list展示界面
 */
public class PhotoListFragment extends Fragment {


    PhotoChioceView photoListView;
    ChoiceHost photoActivity;
    /**
     * Stays null until setPhotoList is first called; refreshPhotoList only re-pushes the grid's
     * folder list once this is non-null.
     */
    List<PhotoItem> photoList;
    int photoIndex;
    public SinglePhotoFragment previewFragment;

    View rootView;

    String maxNumHint = null;

    boolean showPreview = true; // 控制是否显示预览 过滤用
    boolean showCancel = false; // 控制是否显示取消按钮

    private boolean directCallback = false; // 单选时直接回调
    private boolean finishAfterSelect = false; // 回调后是否finish界面
    private PhotoChangeListener selectCallback = null; // 图片选择后的回调

    Handler handler;
    View.OnClickListener previewClickListener;

    public void setFinishAfterSelect(boolean finishAfterSelect) {
        this.finishAfterSelect = finishAfterSelect;
    }

    public void setSelectCallback(PhotoChangeListener selectCallback) {
        this.selectCallback = selectCallback;
    }

    public PhotoListFragment() {
        // The no-argument Handler binds to the looper of the constructing thread, normally the
        // main thread, and is used to defer grid refreshes until after the view is returned.
        handler = new Handler();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void setMaxNumHint(String maxNumHint) {
        this.maxNumHint = maxNumHint;
    }

    public void setDirectCallback(boolean directCallback) {
        this.directCallback = directCallback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Logger.log("PhotoListFragment", "onCreateView-------");

        // The inflated root is cached across view recreation, so initView and initListeners run
        // only once per fragment instance and later setter calls no longer affect the layout.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.framgent_photolist_layout, container, false);
            initView(rootView);
            initListeners();
            Logger.log("PhotoListFragment", "initView------");
        }

        // Posting the refresh lets it run after this method returns and the view is attached,
        // rather than during inflation.
        handler.post(new Runnable() {
            @Override
            public void run() {
                refreshPhotoList();
            }
        });

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // The cached root must be detached from its old parent, or re-adding it in the next
        // onCreateView would fail because a view can have only one parent.
        super.onDestroyView();
        ((ViewGroup) rootView.getParent()).removeView(rootView);
    }

    /**
     * Receives the list edited in a preview fragment; on the first call the grid's current folder
     * list is taken as the baseline to compare against.
     */
    public void setPhotoList(List<PhotoItem> photoList, int index) {
        if (null == this.photoList) {
            this.photoList = photoListView.getFolderPhotoList();
        }
        // Equal sizes are treated as the same folder: the list and index are only stored, and the
        // grid is redrawn from its own folder list on the next refresh.
        if (this.photoList.size() == photoList.size()) {
            this.photoList = photoList;
            this.photoIndex = index;
        } else {
            // Different sizes trigger a path-based merge into the stored list, which
            // mergeFolderPhotos edits in place, and the result is pushed straight to the grid.
            List<PhotoItem> mergePhotoList = mergeFolderPhotos(this.photoList, photoList);
            photoListView.setPhotos(mergePhotoList, false);
        }
    }

    /**
     * 更新预览按钮状态
     */
    private void updatePreviewState(int count) {
        // The preview button acts as a confirm control that is enabled only while at least one
        // photo is chosen; a count of zero greys it out and blocks clicks.
        if (photoListView.getPreView() == null) {
            return;
        }

        if (count == 0) {
            photoListView.getPreView().setClickable(false);
            photoListView.getPreView().setTextColor(
                    getResources().getColor(R.color.photo_choice_btn_unclick_text_color));
        } else {
            photoListView.getPreView().setClickable(true);
            photoListView.getPreView().setTextColor(
                    getResources().getColor(R.color.title_right_text_normal));
        }
    }

    /**
     * Applies the select mode and preview/cancel flags captured by the setters; the preview button
     * ends up visible only when showPreview and multipleSelect are both true, whatever the earlier
     * branch set.
     */
    private void initView(View v) {
        photoListView = (PhotoChioceView) v.findViewById(R.id.photo_list_view);
        photoListView.getTitleCancelTV().setVisibility(View.GONE);
        if (multipleSelect) {
            photoListView.setMaxSelectNum(maxSelectNum);
            photoListView.setPreView(previewView);
            photoListView.getPreView().setVisibility(View.VISIBLE);
            photoListView.setSelectIsMultiple(true);
        } else {
            photoListView.setSelectIsMultiple(false);
            photoListView.setMaxSelectNum(maxSelectNum);
            photoListView.getPreView().setVisibility(View.GONE);
        }

        if (showPreview && multipleSelect) {
            photoListView.getPreView().setVisibility(View.VISIBLE);
        } else {
            photoListView.getPreView().setVisibility(View.GONE);
        }

        if (showCancel) {
            photoListView.getTitleCancelTV().setVisibility(View.VISIBLE);
        }

        // Clicking the preview button confirms the current multi-selection by opening the host's
        // preview-options fragment.
        photoListView.getPreView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmSelection();
            }
        });

        // The button starts disabled because nothing is selected yet; updatePreviewState enables
        // it once the count is above zero.
        photoListView.getPreView().setClickable(false);
        photoListView.getPreView().setTextColor(
                getResources().getColor(R.color.photo_choice_btn_unclick_text_color));
    }

    /**
     * Replaces the host's second container with its preview-options fragment and gives it the
     * chosen photos starting at index 0; it does nothing when the activity is not a ChoiceHost.
     */
    public void confirmSelection() {
        if (null == fragmentManager) {
            fragmentManager = getActivity().getSupportFragmentManager();
        }
        if (getActivity() instanceof ChoiceHost) {
            ChoiceHost host = (ChoiceHost) getActivity();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(host.getContainerId2(), host.getPreviewOptions());
            host.getPreviewOptions().setPhotoList(photoListView.getChoicePhotoList(), 0);
            transaction.commit();
        }
    }

    FragmentManager fragmentManager;
    TextView previewView;
    /**
     * Default cap of 10 photos, passed to the grid in initView unless setMaxSelectNum is called
     * before the view is created.
     */
    int maxSelectNum = 10;
    //可配置是单选还是多选
    boolean multipleSelect = true;

    public void setMaxSelectNum(int maxSelectNum) {
        this.maxSelectNum = maxSelectNum;
    }

    /**
     * Stored inverted, so passing true switches the grid to single selection.
     */
    public void setSingleSelect(boolean singleSelect) {
        //参数控制，switch取反
        this.multipleSelect = !singleSelect;
    }

    public void setShowPreview(boolean showPreview) {
        this.showPreview = showPreview;
    }

    public void setShowCancel(boolean showCancel) {
        this.showCancel = showCancel;
    }

    /**
     * Before the view exists, this reports the configured flag; afterwards, it reports the grid's
     * own mode.
     */
    public boolean isMultipleSelect() {
        if (null == photoListView) {
            return multipleSelect;
        }
        return photoListView.getSelectIsMultiple();
    }


    /**
     * Always resyncs the preview button with the grid's current chosen count, even when no photo
     * list has been delivered yet.
     */
    private void refreshPhotoList() {
        if (photoList != null) {
            List<PhotoItem> photos = photoListView.getFolderPhotoList();
            photoListView.setPhotos(photos, false);
        }

        // 图片选择状态处理
        updatePreviewState(photoListView.getChoicePhotoList().size());

    }

    private VisibilityListener bottomListener;

    public void setBottomListener(VisibilityListener bottomListener) {
        this.bottomListener = bottomListener;
    }

    /**
     * Wires the grid's events once, when the view is first created, then reports a count of zero
     * to the host so its counter starts cleared.
     */
    private void initListeners() {

        if (photoListView.getTitleCancelTV() != null) {
            photoListView.getTitleCancelTV().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getActivity().finish();
                }
            });
        }

        // Show/hide events of the grid's bottom bar are passed on to bottomListener when one is
        // set; a reset finishes the whole activity.
        photoListView.setIPhotoBottomViewShowHide(new VisibilityListener() {
            @Override
            public void onShown() {
                if (bottomListener != null) {
                    bottomListener.onShown();
                }
            }

            @Override
            public void onHidden() {
                if (bottomListener != null) {
                    bottomListener.onHidden();
                }
            }

            @Override
            public void onReset() {
                getActivity().finish();
            }
        });

        photoListView.setIPhotoChiceDataChangeListener(new FragmentCallback() {
            @Override
            public void onClear() {
                getActivity().finish();
            }

            @Override
            public void onPositionChanged(int position) {
            }

            @Override
            public void onItemChecked(List<PhotoItem> photos, PhotoItem item, int position,
                                      boolean isCheck) {
                // In multi-select mode, a tap opens the preview options on the full folder list at
                // the tapped position instead of a single-photo preview.
                if (photoListView.getSelectIsMultiple()) {
                    if (null == fragmentManager) {
                        fragmentManager = getActivity().getSupportFragmentManager();
                    }
                    if (getActivity() instanceof ChoiceHost) {
                        ChoiceHost host = (ChoiceHost) getActivity();
                        FragmentTransaction transaction = fragmentManager.beginTransaction();
                        transaction.replace(host.getContainerId2(), host.getPreviewOptions());
                        host.getPreviewOptions().setPhotoList(photoListView.getFolderPhotoList(), position);
                        transaction.commit();
                    }
                } else {
                    // Single-select has three outcomes: with directCallback, only selectCallback
                    // hears of the item; otherwise, the host's selection listener is told first,
                    // and with finishAfterSelect set the method stops there.
                    if (directCallback) {// 直接回调
                        if (selectCallback != null) {
                            selectCallback.onItemChanged(item);
                        }
                    } else {
                        // 选择后进入单张图片预览
                        ChoiceHost hostActivity = getHostActivity();
                        if (hostActivity != null && hostActivity.getSelectionListener() != null) {
                            hostActivity.getSelectionListener().onItemSelected(item, finishAfterSelect);
                            if (finishAfterSelect) {
                                return;
                            }
                        }

                        // Without finishAfterSelect, the tapped photo is shown in the reusable
                        // SinglePhotoFragment, whose cancel button returns to the host's photo
                        // list.
                        if (null == fragmentManager) {
                            fragmentManager = getActivity().getSupportFragmentManager();
                        }
                        if (getActivity() instanceof ChoiceHost) {
                            ChoiceHost host = (ChoiceHost) getActivity();
                            FragmentTransaction transaction = fragmentManager.beginTransaction();
                            getPreviewFragment().setImagePath(item.getPath());
                            transaction.replace(host.getContainerId2(), getPreviewFragment());
                            transaction.commit();
                        }
                    }

                }
            }

            // The value received here is forwarded both as the host's selection count and to
            // updatePreviewState, so zero disables the preview button.
            @Override
            public void onScrolled(int position) {

                if (getHostActivity() != null && getHostActivity().getSelectionListener() != null) {
                    getHostActivity().getSelectionListener().onCountChanged(position);
                }

                updatePreviewState(position);
            }

            @Override
            public void onMaxChanged(int maxLength) {
                // maxNumHint, when set, is used as a format string and must take the limit as its
                // one argument; for example, a hint of "max %d" with a limit of 9 gives "max 9".
                // The limit comes from the grid's static getter, not from maxLength.
                String tip = String.format(
                        TextUtils.isEmpty(maxNumHint) ? getActivity().getResources().
                                getString(R.string.IDS_PHOTO_102) : maxNumHint,
                        PhotoChioceView.getMaxSelectNum());
                Toast.makeText(getContext(), tip, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSubmit() {

                // After submitting, the host's counter is reset to zero and the grid refresh is
                // posted so it runs after this callback returns.
                ChoiceHost hostActivity = getHostActivity();
                if (hostActivity != null && hostActivity.getSelectionListener() != null) {
                    hostActivity.getSelectionListener().onCountChanged(0);
                }

                // 刷新图片列表
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshPhotoList();
                    }
                });
            }
        });

        if (getHostActivity() != null && getHostActivity().getSelectionListener() != null) {
            getHostActivity().getSelectionListener().onCountChanged(0);
        }

    }

    public void clearSelection() {
        if (photoListView != null) {
            photoListView.clearSelection();
        }
    }

    public List<PhotoItem> getChoicePhotoList() {
        return photoListView.getChoicePhotoList();
    }

    /**
     * Caches the activity cast on first success; returns null while the activity is absent or not
     * a ChoiceHost.
     */
    public ChoiceHost getHostActivity() {
        if (photoActivity == null && getActivity() instanceof ChoiceHost) {
            photoActivity = (ChoiceHost) getActivity();
        }

        return photoActivity;
    }

    /**
     * Created lazily and reused; the OK listener is reapplied on every call, so a listener set
     * later through setPreviewClickListener takes effect on the next preview.
     */
    private SinglePhotoFragment getPreviewFragment() {
        if (null == previewFragment) {
            previewFragment = new SinglePhotoFragment();
        }

        previewFragment.setOkListener(previewClickListener);
        previewFragment.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null == fragmentManager) {
                    fragmentManager = getActivity().getSupportFragmentManager();
                }

                // Cancelling swaps the host's photo list fragment back into the second container,
                // which hands this fragment's cached root view back to onCreateView.
                if (previewFragment.getActivity() instanceof ChoiceHost) {
                    ChoiceHost host = (ChoiceHost) previewFragment.getActivity();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.replace(host.getContainerId2(), host.getPhotoListFragment());
                    transaction.commit();
                }
            }
        });
        return previewFragment;
    }

    public void setPreviewClickListener(View.OnClickListener previewClickListener) {
        this.previewClickListener = previewClickListener;
    }

    /**
     * 合并两个list中的内容（若有重复则替换）
     */
    private List<PhotoItem> mergeFolderPhotos(List<PhotoItem> originList, List<PhotoItem> resultList) {
        // An empty or null original gives a new empty list, so the grid is cleared rather than
        // merged; otherwise the original list itself is edited and returned.
        List<PhotoItem> mergeResult = null;
        if (null == originList || originList.size() == 0) {
            return new ArrayList<>();
        } else {
            mergeResult = originList;
        }
        int testSize = resultList.size();
        PhotoItem testItem = null;
        for (int i = 0; i < testSize; i++) {
            testItem = resultList.get(i);
            // path相同时替换
            if (mergeResult.indexOf(testItem) < 0) {
                mergeResult = replacePhoto(mergeResult, testItem);
            }
        }
        return mergeResult;
    }

    /**
     * 替换
     */
    private List<PhotoItem> replacePhoto(List<PhotoItem> list, PhotoItem photoItem) {
        // Replaces the first entry whose path equals the item's path and stops; with no match or a
        // null item path, the list comes back unchanged.
        if (null == list || list.size() == 0) {
            return list;
        }
        int testSize = list.size();
        String photoPath = "";
        for (int i = 0; i < testSize; i++) {
            photoPath = photoItem.getPath();
            if (null == photoPath) {// path为空时不替换
                return list;
            }
            if (photoPath.equals(list.get(i).getPath())) {
                // 替换
                list.set(i, photoItem);
                return list;
            }
        }
        return list;
    }
}

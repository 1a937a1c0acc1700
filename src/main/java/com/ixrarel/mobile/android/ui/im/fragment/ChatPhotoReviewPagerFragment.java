/*
 * Pages through chat photos in a gallery pager, keeping them in an ordered map keyed by image ID
 * and telling a PhotoPagerListener when the shown photo is set or one of its transfer tasks
 * changes. loadPhotos rebuilds that map from task records and remaps currentPage from a position
 * in the input list to a position in the map; updateTask later swaps a fresh transfer task into
 * one entry and reloads its page. photoCache and currentPage are read by onCreateView,
 * setCurrentPage and getCurrentTask, so loadPhotos may run before or after the view exists: the
 * first onCreateView builds the adapter from photoCache, and later calls refresh it through
 * updatePhotos.
 */
package com.ixrarel.mobile.android.ui.im.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.android.uiframwork.JVIEWTextView;
import com.ixrarel.android.uiframwork.photochoice.ui.photogallry.decoder.GalleryViewPager;
import com.ixrarel.mobile.android.model.OrderedMap;
import com.ixrarel.mobile.android.model.FileTask;
import com.ixrarel.mobile.android.model.TaskRecord;
import com.ixrarel.mobile.android.model.TransferTask;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.ui.im.adapter.GalleryPagerAsyncOriginAdapter;
import com.ixrarel.android.uiframwork.toast.ToastUtil;

import java.util.List;

public class ChatPhotoReviewPagerFragment extends Fragment {
    View rootView;
    GalleryViewPager viewPager;
    JVIEWTextView pageNumView;
    GalleryPagerAsyncOriginAdapter<String, ChatPhotoItem> adapter;
    PhotoPagerListener listener;
    FragmentManager fragmentManager;
    OrderedMap<String, ChatPhotoItem> photoCache;
    LinearLayout moreButtonContainer;

    /**
     * Index into photoCache of the shown photo; it can be set before the view exists and reaches
     * the pager through setCurrentPage once both cache and pager are present.
     */
    public int currentPage;

    public ChatPhotoReviewPagerFragment() {
        // never true; only references the Nuwa Hack class
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity's support fragment manager is fetched here, so this needs the fragment
        // attached to an activity.
        fragmentManager = getActivity().getSupportFragmentManager();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_chat_photopreview_page_layout, null);
            View rootView = this.rootView;

            viewPager = (GalleryViewPager) rootView.findViewById(R.id.fg_chat_photo_viewer);
            rootView.findViewById(R.id.title_button_return).setVisibility(View.GONE);
            rootView.findViewById(R.id.title_textview_name).setVisibility(View.GONE);

            rootView.findViewById(R.id.title_button_oper).setVisibility(View.GONE);

            pageNumView = (JVIEWTextView) rootView.findViewById(R.id.fg_chat_photo_pagenum_tv);
            moreButtonContainer = (LinearLayout) rootView.findViewById(R.id.fg_chat_photo_more_btn);

        }
        // The first call creates the adapter from photoCache; later calls push the current
        // photoCache into the existing adapter. Exceptions from either are printed, not rethrown.
        if (adapter == null) {
            try {
                adapter = new GalleryPagerAsyncOriginAdapter(this.getActivity(), photoCache);
            } catch (Exception e) {
                e.printStackTrace();
            }
            viewPager.setAdapter(adapter);
        } else {
            try {
                adapter.updatePhotos(photoCache);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        // Reapplies the stored page, so a page chosen before the view existed is shown and
        // reported to the listener.
        setCurrentPage(currentPage);

        adapter.setPageSelectedListener(new PageSelectedListener(this));
        adapter.setLoadListener(new LoadListener(this));
        adapter.setItemClickListener(new ItemClickListener(this));
        moreButtonContainer.setOnClickListener(new MoreButtonClickListener(this));
        return rootView;
    }

    public final LinearLayout getMoreButtonContainer() {
        return moreButtonContainer;
    }

    public final TaskRecord getCurrentTask() {
        // A page past the end is clamped to the last entry: currentPage 5 with three photos
        // returns the record at index 2.
        if (currentPage > photoCache.size() - 1) {
            return photoCache.getAt(photoCache.size() - 1).record;
        }
        return photoCache.getAt(currentPage).record;
    }

    public final void loadPhotos(List<TaskRecord> users) {
        if (users != null && users.size() != 0) {
            photoCache = new OrderedMap<>();
            for (int index = 0; index < users.size(); index++) {
                TaskRecord task = users.get(index);
                if (task.FTCompTask != null) {
                    ChatPhotoItem item = new ChatPhotoItem(task);
                    if (photoCache == null) {
                        photoCache = new OrderedMap<>();
                    }
                    photoCache.put(((FileTask) task.FTTask).ImgID, item);
                    // Remaps currentPage from input index to map index: with records 0 to 3,
                    // record 1 lacking an FTCompTask and currentPage 3, record 3 becomes the third
                    // entry, so currentPage becomes 2. If the record at currentPage is skipped,
                    // currentPage keeps its old value.
                    if (index == currentPage) {
                        currentPage = photoCache.size() - 1;
                    }
                }
            }
        } else {
            if (photoCache != null) {
                photoCache.clear();
            }
            photoCache = new OrderedMap<>();
        }

        if (adapter != null) {
            try {
                adapter.updatePhotos(photoCache);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        setCurrentPage(currentPage);
    }

    public final void updateTask(TransferTask task) {
        String photoId = null;
        if (task instanceof FileTask) {
            photoId = ((FileTask) task).ImgID;
        }

        int index = photoCache.indexOfKey(photoId);
        if (index >= 0) {
            // ImgType picks the task slot that is replaced: 1 for FTTask, 2 for FTOrigTask, 3 for
            // FTCompTask; any other type changes no slot but still notifies and reloads below.
            switch (((FileTask) task).ImgType) {
                case 1:
                    photoCache.getAt(index).record.FTTask = (FileTask) task;
                    break;
                case 2:
                    photoCache.getAt(index).record.FTOrigTask = (FileTask) task;
                    // A Status of 4 on the original or compressed task shows the download error
                    // toast.
                    if (photoCache.getAt(index).record.FTOrigTask.Status == 4) {
                        ToastUtil.show(getActivity(), R.string.IDS_CHAT_PHOTOPRE_DOWNLOAD_ERROR);
                    }
                    break;
                case 3:
                    photoCache.getAt(index).record.FTCompTask = (FileTask) task;
                    if (photoCache.getAt(index).record.FTCompTask.Status == 4) {
                        ToastUtil.show(getActivity(), R.string.IDS_CHAT_PHOTOPRE_DOWNLOAD_ERROR);
                    }
                    break;
                default:
            }

            // Only a change to the photo on the visible pager item is reported to the listener.
            if (index == this.viewPager.getCurrentItem() && this.listener != null) {
                this.listener.onPhotoChanged(photoCache.getAt(index));
            }
            // The adapter reloads the page named by the record's RecordID as a string.
            adapter.loadPage(photoCache.getAt(index).record.RecordID + "");
        }
    }

    public final void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
        // The page number is always stored, but the pager moves and onPhotoLoaded fires only when
        // the index lies inside the cache.
        if (photoCache != null && viewPager != null && photoCache.size() > currentPage) {
            if (listener != null) {
                listener.onPhotoLoaded(photoCache.getAt(currentPage));
            }
            this.viewPager.setCurrentItem(currentPage, false);
        }
    }

    public final void setListener(PhotoPagerListener listener) {
        this.listener = listener;
    }

    public interface PhotoPagerListener {
        /**
         * Called when the current page is set.
         *
         * @param item current ChatPhotoItem
         */
        void onPhotoLoaded(ChatPhotoItem item);

        /**
         * Called when a task of the photo on the current page is updated.
         *
         * @param item current ChatPhotoItem
         */
        void onPhotoChanged(ChatPhotoItem item);

        void onPhotoSelected(ChatPhotoItem item);

        void onClose();
    }
}

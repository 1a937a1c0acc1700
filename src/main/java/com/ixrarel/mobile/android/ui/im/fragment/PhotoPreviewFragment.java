/*
 * Shows chat photo messages as full-screen pages in a GalleryViewPager. The caller passes messages
 * to setPhotoList, which keeps only those with a leftPanel in an OrderedCache keyed by handler id
 * and maps currentIndex from a list position to a cache position. onCreateView inflates the views
 * once, then binds the cache to a PhotoPagerAdapter and jumps to currentIndex. A tap finishes the
 * activity after its transition; page changes, long-presses and the more button go to the
 * PhotoPreviewListener. onPhotoUpdated merges download updates into the cached message and asks
 * the adapter to reload that photo.
 */
package com.ixrarel.mobile.android.ui.im.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ixrarel.android.uiframwork.JVIEWTextView;
import com.ixrarel.android.uiframwork.photochoice.ui.photogallry.decoder.GalleryViewPager;
import com.ixrarel.android.uiframwork.photochoice.ui.photogallry.decoder.OrderedCache;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.model.ChatMessageBase;
import com.ixrarel.mobile.android.model.ImEntity;
import com.ixrarel.mobile.android.model.ImUserEntity;
import com.ixrarel.mobile.android.ui.im.adapter.PhotoPagerAdapter;
import com.ixrarel.android.uiframwork.toast.ToastUtil;

import java.util.List;

public class PhotoPreviewFragment extends Fragment {
    LinearLayout moreButton;
    JVIEWTextView pageNumText;
    View rootView;
    FragmentManager fragmentManager;
    PhotoPagerAdapter<PhotoPreviewItem> adapter;
    GalleryViewPager viewPager;
    /**
     * Null until setPhotoList runs; after that it is cleared and refilled in place, so the adapter
     * keeps the same instance.
     */
    OrderedCache<String, PhotoPreviewItem> pageCache;
    /**
     * Before setPhotoList this is read as a position in the caller's message list; afterwards it
     * is a position in pageCache.
     */
    public int currentIndex;
    PhotoPreviewListener listener;

    public PhotoPreviewFragment() {
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.fragmentManager = this.getActivity().getSupportFragmentManager();
    }

    /**
     * rootView survives view destruction, so layout inflation and view lookup happen only once.
     * Pages and listeners are bound again on every call.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (this.rootView == null) {
            this.rootView = inflater.inflate(R.layout.fragment_chat_photopreview_page_layout, (ViewGroup) null);
            this.initViews(this.rootView);
        }

        this.refreshPages();
        this.bindListeners();
        return this.rootView;
    }

    private void initViews(View rootView) {
        this.viewPager = (GalleryViewPager) rootView.findViewById(R.id.fg_chat_photo_viewer);
        // The title bar's return button, name and action button are hidden on this screen.
        rootView.findViewById(R.id.title_button_return).setVisibility(View.GONE);
        rootView.findViewById(R.id.title_textview_name).setVisibility(View.GONE);
        rootView.findViewById(R.id.title_button_oper).setVisibility(View.GONE);
        this.pageNumText = (JVIEWTextView) rootView.findViewById(R.id.fg_chat_photo_pagenum_tv);
        this.moreButton = (LinearLayout) rootView.findViewById(R.id.fg_chat_photo_more_btn);
    }

    public LinearLayout getMoreButton() {
        return this.moreButton;
    }

    /**
     * The adapter is created on the first call and reused afterwards with the current cache. The
     * enter transition is released only after the pages are set, so a postponed shared-element
     * transition can target the shown photo.
     */
    private void refreshPages() {
        if (this.adapter == null) {
            this.adapter = new PhotoPagerAdapter<>(this.getActivity(), pageCache);
            this.viewPager.setAdapter(this.adapter);
        } else {
            this.adapter.setPhotos(pageCache);
        }
        setCurrentPage(currentIndex);
        this.startPostponedEnterTransition();
    }

    private void bindListeners() {
        this.adapter.setPageChangeListener(new PhotoPagerAdapter.PageChangeListener<PhotoPreviewItem>() {
            @Override
            public void onPageChanged(PhotoPreviewItem item, int position) {
                // Shows a one-based page number over the page count: position 2 of 5 cached pages
                // reads "3/5".
                PhotoPreviewFragment.this.pageNumText.setText(String.format("%s/%s", new Object[]{Integer.valueOf(position + 1), Integer.valueOf(PhotoPreviewFragment.this.pageCache.size())}));
                PhotoPreviewFragment.this.currentIndex = position;
                if (PhotoPreviewFragment.this.listener != null) {
                    PhotoPreviewFragment.this.listener.onPageChanged(item, position);
                }

            }
        });
        this.adapter.setItemClickListener(new PhotoPagerAdapter.ItemClickListener() {
            public void onItemClick(int code, Object object) {
                android.support.v4.app.ActivityCompat.finishAfterTransition(PhotoPreviewFragment.this.getActivity());
            }
        });
        this.adapter.setItemLongClickListener(new PhotoPagerAdapter.ItemLongClickListener() {
            public void onItemLongClick(int code, Object object) {
                // A long-press acts like the more button, but only while that button is visible.
                if (PhotoPreviewFragment.this.moreButton != null && PhotoPreviewFragment.this.moreButton.getVisibility() == View.VISIBLE && PhotoPreviewFragment.this.listener != null) {
                    PhotoPreviewFragment.this.listener.onMoreClick();
                }
            }
        });
        this.moreButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (PhotoPreviewFragment.this.listener != null) {
                    PhotoPreviewFragment.this.listener.onMoreClick();
                }
            }
        });
    }

    @Override
    public void startPostponedEnterTransition() {
        super.startPostponedEnterTransition();
    }

    /**
     * An index past the end is clamped to the last page: currentIndex 7 with 5 pages returns page
     * 4's message.
     */
    public ChatMessageBase getCurrentPhotoMessage() {
        return this.currentIndex > this.pageCache.size() - 1 ? this.pageCache.getByIndex(this.pageCache.size() - 1).getPhotoMessage() : this.pageCache.getByIndex(this.currentIndex).getPhotoMessage();
    }

    /**
     * Reaching a kept target overwrites currentIndex with its cache position, so the decrements
     * only matter when the target itself is dropped. Example: five messages, currentIndex 3, and
     * message 1 has no leftPanel. Message 1 decrements the index to 2, and message 3 then sets it
     * to cache position 2. If the target is dropped, the index lands on the kept message before
     * it. If the target is 0 and dropped, the index becomes -1 and setCurrentPage ignores it.
     */
    public void setPhotoList(List<ChatMessageBase> photoList) {
        if (this.pageCache != null) {
            this.pageCache.clear();
        } else {
            this.pageCache = new OrderedCache<>();
        }

        if (photoList != null) {
            int target = this.currentIndex;
            for (int i = 0; i < photoList.size(); ++i) {
                ChatMessageBase photoMessage = photoList.get(i);
                if (photoMessage.leftPanel != null) {
                    PhotoPreviewItem item = new PhotoPreviewItem(photoMessage);
                    this.pageCache.put(photoMessage.handler.id, item);
                    if (i == target) {
                        this.currentIndex = this.pageCache.size() - 1;
                    }
                } else if (target >= i) {
                    currentIndex--;
                }
            }
        }

        // An exception from the adapter is printed and swallowed, so the page jump below still
        // runs.
        if (this.adapter != null) {
            try {
                this.adapter.setPhotos(this.pageCache);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        setCurrentPage(currentIndex);
    }

    /**
     * Unknown ids are ignored. The update is merged only when its photo is the page now shown, and
     * the update's width field selects the part to replace: 1 the handler, 2 the right panel, 3
     * the left panel. A new panel with flag 4 shows a download-error toast. The update must be an
     * ImUserEntity. The adapter reloads the photo for any cached id, keyed by messageId as a
     * string, the same key PhotoPreviewItem.getPath returns.
     */
    public void onPhotoUpdated(String id, ImEntity update) {
        int index = this.pageCache.indexOf(id);
        if (index >= 0) {
            if (index == this.viewPager.getCurrentItem()) {
                switch (((ImUserEntity) update).width) {
                    case 1:
                        this.pageCache.getByIndex(index).photoMessage.handler = update;
                        break;
                    case 2:
                        this.pageCache.getByIndex(index).photoMessage.rightPanel = (ImUserEntity) update;
                        if (this.pageCache.getByIndex(index).photoMessage.rightPanel.flag == 4) {
                            ToastUtil.show(getActivity(), R.string.IDS_CHAT_PHOTOPRE_DOWNLOAD_ERROR, 5);
                        }
                        break;
                    case 3:
                        this.pageCache.getByIndex(index).photoMessage.leftPanel = (ImUserEntity) update;
                        if (this.pageCache.getByIndex(index).photoMessage.leftPanel.flag == 4) {
                            ToastUtil.show(getActivity(), R.string.IDS_CHAT_PHOTOPRE_DOWNLOAD_ERROR, 5);
                        }
                        break;
                }

                if (this.listener != null) {
                    this.listener.onPhotoUpdated(this.pageCache.getByIndex(index), index);
                }
            }

            this.adapter.loadPhoto(this.pageCache.getByIndex(index).photoMessage.messageId + "", this.pageCache.getByIndex(index).photoMessage);
        }
    }

    /**
     * Ignored until setPhotoList has built the cache and the view exists, and when pageIndex is
     * negative or not below the cache size. The listener hears onPageShown before the pager moves.
     */
    public void setCurrentPage(int pageIndex) {
        if (this.pageCache != null && this.viewPager != null && pageIndex >= 0 && this.pageCache.size() > pageIndex) {
            if (this.listener != null) {
                this.listener.onPageShown(this.pageCache.getByIndex(pageIndex), pageIndex);
            }

            this.viewPager.setCurrentItem(pageIndex, false);
        }
    }

    public void setListener(PhotoPreviewListener listener) {
        this.listener = listener;
    }

    /**
     * Only the adapter's views are released; the adapter is kept, so the next onCreateView passes
     * the cache to it again instead of creating a new one.
     */
    public void onDestroyView() {
        super.onDestroyView();
        if (this.adapter != null) {
            this.adapter.releaseViews();
        }
    }

    public interface PhotoPreviewListener {
        void onMoreClick();

        void onPhotoUpdated(PhotoPreviewItem update, int index);

        void onPageChanged(PhotoPreviewItem item, int index);

        void onPageShown(PhotoPreviewItem item, int index);
    }
}

/*
 * Shows a grid of photo thumbnails built from chat task records, under a title bar whose return
 * button and grid taps are handed to click listener objects built around this fragment. loadPhotos
 * turns each record that has an FTTask into a PhotoItem holding its preview path, and pushes the
 * list into the adapter once the view exists; before that, onCreateView picks up photoList when it
 * builds the adapter. The inflated view is kept across view recreation, so onDestroyView detaches
 * it from its parent so the next onCreateView can return it again.
 */
package com.ixrarel.mobile.android.ui.im.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.android.uiframwork.photochoice.model.PhotoItem;
import com.ixrarel.android.uiframwork.photochoice.ui.photolist.adapter.PhotoListAdapter;
import com.ixrarel.android.uiframwork.photochoice.ui.photolist.widget.GridViewCompat;
import com.ixrarel.mobile.android.model.TaskRecord;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.ui.im.activity.ChatPhotoReviewActivity;

import java.util.ArrayList;
import java.util.List;

public class ChatPhotoReviewListFragment extends Fragment {
    View rootView;
    GridViewCompat gridView;
    Button returnButton;
    TextView titleView;
    List<PhotoItem> photoList;
    PhotoListAdapter adapter;
    PhotoListListener listener;

    public ChatPhotoReviewListFragment() {
        // never true; only references the Nuwa Hack class
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated only on the first call; later calls return the cached rootView with
        // its adapter and listeners already wired.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_chat_photolist_layout, container, false);
            View rootView = this.rootView;
            gridView = (GridViewCompat) rootView.findViewById(R.id.fg_chat_photo_list_gridview);
            gridView.setHorizontalFadingEdgeEnabled(false);
            gridView.setChoiceModeCompat(1);

            returnButton = (Button) rootView.findViewById(R.id.title_button_return);
            titleView = (TextView) rootView.findViewById(R.id.title_textview_name);
            rootView.findViewById(R.id.title_button_oper).setVisibility(View.GONE);

            // The from and to arrays pair the key path with the icon view of
            // item_chat_photo_review; photoList is still null here if loadPhotos has not run yet.
            adapter = new PhotoListAdapter(getContext().getApplicationContext(), photoList, R.layout.item_chat_photo_review,
                    new String[]{"path"},
                    new int[]{R.id.photo_item_icon_imgv});
            gridView.setAdapter(adapter);

            titleView.setText(R.string.IDS_CHAT_PHOTOPRE_00001);

            gridView.setOnItemClickListener(new PhotoItemClickListener(this));

            returnButton.setOnClickListener(new ReturnClickListener(this));


        }
        return rootView;
    }

    /**
     * Loads the photos of the given task records.
     *
     * @param users task records
     */
    public final void loadPhotos(List<TaskRecord> users) {
        // A null or empty input takes the else branch, which leaves an empty list rather than
        // null.
        if (users != null && users.size() != 0) {
            if (photoList != null) {
                photoList.clear();
            }
            for (TaskRecord task : users) {
                // Records without an FTTask are skipped: three records where only the second has
                // one yield a one-item list.
                if (task.FTTask != null) {
                    PhotoItem item = new PhotoItem();
                    item.setPath(ChatPhotoReviewActivity.getPreviewTask(task).FileInfo.path);
                    if (photoList == null) {
                        photoList = new ArrayList<>();
                    }
                    photoList.add(item);
                }
            }
        } else {
            if (photoList != null) {
                photoList.clear();
            }
            photoList = new ArrayList<>();
        }


        // Before onCreateView has run the adapter is null, and the list reaches it when it is
        // built instead.
        if (adapter != null) {
            adapter.setData(photoList);
        }
    }

    public final void setListener(PhotoListListener listener) {
        this.listener = listener;
    }

    public interface PhotoListListener {
        void onReturn();

        void onItemClick(int position);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The cached rootView must leave its old parent, because a view that still has a parent
        // cannot be added to another container on the next onCreateView.
        ViewGroup contentView = (ViewGroup) rootView.getParent();
        contentView.removeView(rootView);
    }
}

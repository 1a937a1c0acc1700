/*
 * Shows the image attachments of a list of chat messages in a single-choice grid under a title
 * bar, and reports taps back to a PhotoListCallback. setPhotos turns messages into PhotoItem
 * entries and hands them to the adapter once it exists. onCreateView builds the views only once
 * and caches them. Grid taps pass the tapped item's message to the callback, and the return button
 * calls onReturn.
 */
package com.ixrarel.mobile.android.ui.im.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.android.uiframwork.photochoice.model.PhotoItem;
import com.ixrarel.android.uiframwork.photochoice.ui.photolist.adapter.PhotoListAdapter;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.model.ChatMessageBase;
import com.ixrarel.mobile.android.ui.im.activity.ChatPhotoReviewActivity;

import java.util.ArrayList;
import java.util.List;

public class ChatPhotoListFragment extends Fragment {

    GridView photoGrid;
    Button returnButton;
    TextView titleText;

    /**
     * Built by the first onCreateView and returned by every later call, so initViews, setupAdapter
     * and bindListeners run once per fragment instance.
     */
    View rootView;

    PhotoListAdapter photoAdapter;

    /**
     * Null until setPhotos first runs; later calls clear and refill the same list in place.
     */
    List<PhotoItem> photoItems;
    List<PhotoItem> itemBuffer;

    PhotoListCallback listener;

    public ChatPhotoListFragment() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_chat_photolist_layout, container, false);

            initViews(rootView);
            setupAdapter();
            bindListeners();
        }
        return rootView;
    }

    private void initViews(View owner) {
        photoGrid = (GridView) owner.findViewById(R.id.fg_chat_photo_list_gridview);
        photoGrid.setHorizontalFadingEdgeEnabled(false);
        photoGrid.setChoiceMode(GridView.CHOICE_MODE_SINGLE);

        returnButton = (Button) owner.findViewById(R.id.title_button_return);

        titleText = (TextView) owner.findViewById(R.id.title_textview_name);

        owner.findViewById(R.id.title_button_oper).setVisibility(View.GONE);


    }

    private void setupAdapter() {
        // photoItems is still null here if setPhotos has not run yet; setPhotos then passes the
        // list through setItems. The one-entry arrays pair by index, so "path" goes with the
        // item's image view.
        photoAdapter = new PhotoListAdapter(getContext().getApplicationContext(), photoItems,
                R.layout.item_chat_photo_review, new String[]{"path"},
                new int[]{com.prilaria.R.id.photo_item_icon_imgv});
        photoGrid.setAdapter(photoAdapter);
        titleText.setText(R.string.IDS_CHAT_PHOTOPRE_00001);
    }

    public void setPhotos(List<ChatMessageBase> collection) {
        if (photoItems != null) {
            photoItems.clear();
            itemBuffer.clear();
        } else {
            photoItems = new ArrayList<>();
            itemBuffer = new ArrayList<>();
        }

        // A null collection leaves the grid empty. Messages without an attachment are skipped, so
        // grid positions can differ from collection positions: with three messages where only the
        // middle one lacks an attachment, grid positions 0 and 1 hold messages 0 and 2.
        if (collection != null) {
            for (ChatMessageBase msg : collection) {
                if (msg.attachment != null) {
                    PhotoItem pi = new PhotoItem();
                    // The local path stands in detail.name (the transfers keep it there); assumes getMediaItem returns an item whose detail is set for every message
                    // that has an attachment.
                    pi.setPath(ChatPhotoReviewActivity.getMediaItem(msg).detail.name);
                    // The source message is stored as the item's param, and it is what
                    // onPhotoSelected receives.
                    pi.setParam(msg);

                    photoItems.add(pi);
                }
            }
        }

        // Before onCreateView runs, there is no adapter; setupAdapter picks up photoItems later.
        if (photoAdapter != null) {
            photoAdapter.setItems(photoItems);
        }
    }

    private void bindListeners() {
        photoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                if (listener != null) {
                    PhotoItem pi = photoItems.get(position);
                    listener.onPhotoSelected(position, pi.getParam());
                }
            }
        });


        returnButton.setOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onReturn();
                }
            }
        });
    }

    public void setListener(PhotoListCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onDestroyView() {
        // A View can have only one parent, so the cached rootView is detached here. If it were
        // not, adding it to a new container on the next onCreateView would fail.
        super.onDestroyView();
        ((ViewGroup) rootView.getParent()).removeView(rootView);
    }

    /**
     * 用于回调
     */
    public interface PhotoListCallback {
        void onReturn();

        /**
         * position indexes the attachment-only grid list; param is the ChatMessageBase set in
         * setPhotos.
         */
        void onPhotoSelected(int position, Object param);
    }
}

/*
 * Pages through a list of photo paths passed in the intent, showing a "current/total" counter as
 * the title. getContainerId2 reads the paths and the starting index, wraps each path in a
 * PhotoInfo whose value and label are both the path, and builds the pager adapter. initListeners
 * then attaches a page listener that updates the counter and loads each page's image with Glide,
 * hiding that page's progress bar once the drawable is set.
 * AttendancePhotoPreviewActivity.startGallery builds the intent this screen reads.
 */
package com.ralmetro.ui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralmetro.R;
import com.ralmetro.adapter.PhotoPagerAdapter;
import com.ralmetro.dialog.AvatarLoader;
import com.ralmetro.model.PhotoInfo;
import com.bumptech.glide.Glide;
import com.ixrarel.android.uiframwork.JUIBaseActivity;
import com.ixrarel.android.uiframwork.image.glide.ThumbnailKey;
import com.ixrarel.android.uiframwork.image.glide.ThumbnailLoader;
import com.ixrarel.android.uiframwork.photochoice.ui.photogallry.decoder.GalleryViewPager;
import com.ixrarel.android.uiframwork.photochoice.ui.photogallry.decoder.PhotoViewHolder;

import java.util.ArrayList;
import java.util.List;

public class AttendancePhotoGallryActivity extends JUIBaseActivity {


    GalleryViewPager viewPager;

    TextView leftView,rightView;
    TextView titleView;

    /**
     * Null when the intent has no "goPhotoGallryPreWhat" extra; the code below treats that as zero
     * photos.
     */
    private ArrayList<String> photoPaths;
    private int currentPos;

    PhotoPagerAdapter<PhotoInfo> photoAdapter;

    private List<PhotoInfo> photoList;

    private ThumbnailLoader photoLoader;

    boolean initialized = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reportlocation_gallar);
        getPhotoListFragment();
        getContainerId2();
        initListeners();
    }

    private void getPhotoListFragment() {
        viewPager = (GalleryViewPager)findViewById(R.id.photo_pager);
        leftView = (TextView)findViewById(R.id.tv_atte_left);
        rightView = (TextView)findViewById(R.id.tv_atte_right);
        rightView.setVisibility(View.GONE);
        titleView = (TextView)findViewById(R.id.tv_atte_content);
    }

    private void getContainerId2() {
        photoLoader = new AvatarLoader();
        photoPaths = getIntent().getStringArrayListExtra("goPhotoGallryPreWhat");
        currentPos = getIntent().getIntExtra("goPhotoGallryPrePos", 0);

        int size = photoPaths == null ? 0 : photoPaths.size();
        // currentPos is shown 1-based, so a starting index of 0 with 3 paths shows "1/3"; with no
        // paths the total is 0.
        titleView.setText((currentPos+1)+"/"+size);

        photoList = new ArrayList<>(((photoPaths == null) ? 0 : photoPaths.size()));

        if (photoPaths != null)
        {
            for(int i=0;i<photoPaths.size();i++)
            {
                // Each photo is unselected and uses its path both as the value Glide loads and as
                // its label.
                PhotoInfo info = new PhotoInfo();
                info.setValue(photoPaths.get(i));
                info.setLabel(photoPaths.get(i));
                info.setSelected(false);
                photoList.add(info);
            }
        }

        try
        {
            photoAdapter = new PhotoPagerAdapter<>(this, photoList);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // Keeps up to two pages on each side of the current one in memory, so nearby photos do not
        // reload when swiped back to.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        viewPager.setAdapter(photoAdapter);
        // The pager opens on the index passed by the caller; the title already shows that
        // position.
        viewPager.setCurrentItem(currentPos);

    }

    private void initListeners() {
        photoAdapter.setPageListener(new PhotoPagerAdapter.PageListener<PhotoInfo>(){

            @Override
            public void onItemBound(int position, int offset, PhotoInfo info,
                                    final PhotoViewHolder holder) {
                switch (position) {
                    case 0:
                        break;
                    case -1:
                        break;
                    case 1:
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onItemLoaded(PhotoInfo info, int position,
                                     PhotoViewHolder holder) {
                // The counter is refreshed from the page that just loaded, e.g. position 4 of 7
                // paths shows "5/7".
                titleView.setText((position+1)+"/"+photoPaths.size());
                // Held in a final local so the Glide target below can hide this page's progress
                // bar.
                final ProgressBar progressBar = holder.progressBar;
                Glide.with(viewPager.getContext()).load(new ThumbnailKey(info.getValue(), false))
                        .into(new com.bumptech.glide.request.target.DrawableImageViewTarget(holder.imageView){

                    @Override
                    protected void setResource(Drawable resource) {
                        // super.setResource puts the drawable into the image view before the
                        // progress bar is hidden.
                        super.setResource(resource);
                        progressBar.setVisibility(View.GONE);
                    }
                });
            }
        });

        leftView.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                finish();
            }

        });


    }

    @Override
    public JUIBaseActivity self() {
        return this;
    }

    @Override
    public void onBeforeLayout() {

    }

    @Override
    public String getPageTag() {
        return null;
    }

}

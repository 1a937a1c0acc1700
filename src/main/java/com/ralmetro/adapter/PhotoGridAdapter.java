package com.ralmetro.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ralmetro.R;
import com.ralmetro.ui.AttendancePhotoPreviewActivity;
import com.ixrarel.android.uiframwork.BaseInflaterAdapter;
import com.ixrarel.android.uiframwork.image.glide.ThumbnailKey;

import java.util.ArrayList;
import java.util.List;

/**
 * The photos of one track row (a location report's images) as thumbnails; a tap opens the photo
 * gallery on that photo, started through the list's handler.
 */
public class PhotoGridAdapter extends BaseInflaterAdapter {

    private final Handler handler;
    private final ArrayList<String> photos = new ArrayList<String>();

    public PhotoGridAdapter(Context context, Handler handler) {
        this.context = context;
        this.inflater = obtainInflater(context);
        this.handler = handler;
    }

    /** The photos of the row at position; an empty list empties the grid. */
    public void setData(int position, List<String> photos) {
        this.photos.clear();
        if (photos != null) {
            this.photos.addAll(photos);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public Object getItem(int position) {
        return photos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_report_location_gridview_item, null);
        }
        ImageView imageView = (ImageView) convertView.findViewById(R.id.iv_gridview_rp_loca);
        Glide.with(context).load(new ThumbnailKey(photos.get(position), true)).into(imageView);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context instanceof Activity) {
                    final ArrayList<String> shown = new ArrayList<String>(photos);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            AttendancePhotoPreviewActivity.startGallery((Activity) context, shown, position);
                        }
                    });
                }
            }
        });
        return convertView;
    }
}

/*
 * Shows AvatarInfo entries in a recycler list built on BaseRecyclerAdapter. updateItems replaces
 * the whole item list. bindItem fills a row's title, content and time, falling back to string
 * resources for empty title and content. It then picks the image from description or fileUrl.
 * Tapping a row hands that row's AvatarInfo to the listener.
 */
package com.ixrarel.mobile.android.ui.message.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ixrarel.android.uiframwork.recyclerview.BaseRecyclerAdapter;
import com.ixrarel.android.uiframwork.widget.TimeFormatter;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.model.AvatarInfo;

import java.util.ArrayList;
import java.util.List;

public class IxrarelHelperAdapter
    extends BaseRecyclerAdapter<Object, BaseRecyclerAdapter.BaseViewHolder> {
  protected OnHelperItemClickListener listener;

  public IxrarelHelperAdapter(Context context) {
    super(context);
  }

  public void updateItems(ArrayList<AvatarInfo> newItems) {
    // The raw List cast lets the AvatarInfo list pass where the base adapter expects Object items.
    replaceItems((List) newItems);
  }

  @Override
  public BaseViewHolder newViewHolder(ViewGroup parent, int viewType,
      LayoutInflater inflater) {
    return new JHViewHolder(LayoutInflater.from(getContext())
        .inflate(R.layout.jh_msglist_item, parent, false));
  }

  @Override
  public void bindItem(BaseViewHolder holder, int position, Object value) {
    JHViewHolder hp = (JHViewHolder) holder;
    // The entry is read from items by position rather than from the value argument. A null entry
    // skips all binding, so a recycled holder keeps its previous texts, image and click handler.
    final AvatarInfo info = (AvatarInfo) items.get(position);
    if (info != null) {
      if (!TextUtils.isEmpty(info.mimeType)) {
        hp.title.setText(info.mimeType);
      } else {
        hp.title.setText(getContext().getResources()
            .getString(R.string.IDS_JINGOALHELPER002));
      }

      if (!TextUtils.isEmpty(info.thumbUrl)) {
        hp.content.setText(info.thumbUrl);
      } else {
        hp.content.setText(getContext().getResources()
            .getString(R.string.IDS_JINGOALHELPER003));
      }

      hp.time.setText(TimeFormatter.formatTime(getContext(), info.createTime));
      // The formatted time is always set, but the view is hidden when createTime is 0 or negative.
      if (info.createTime > 0) {
        hp.time.setVisibility(View.VISIBLE);
      } else {
        hp.time.setVisibility(View.GONE);
      }

      // Visibility is reset first because the branches below may hide the image, and a recycled
      // holder may have been hidden by an earlier row.
      hp.img.setVisibility(View.VISIBLE);
      // no cover url: fileUrl may name a bundled "versionfeature_" drawable
      if (TextUtils.isEmpty(info.description) && !TextUtils.isEmpty(info.fileUrl)
          && info.fileUrl
          .startsWith("versionfeature_")) {
        String resName = info.fileUrl;
        int resId = getContext().getResources()
            .getIdentifier(resName, "drawable",
                getContext().getPackageName());
        // getIdentifier returns 0 when no drawable with that name exists in the app package, so
        // the image is hidden instead.
        if (resId == 0) {
          hp.img.setVisibility(View.GONE);
        } else {
          hp.img.setImageDrawable(ContextCompat.getDrawable(getContext(), resId));
        }

      } else {
        if (TextUtils.isEmpty(info.description)) {
          hp.img.setVisibility(View.GONE);
        } else {
          // address prefix: applocal
          if (info.description.startsWith("applocal://")) {
            String resName =
                info.description.substring("applocal://".length());
            if (!TextUtils.isEmpty(resName)) {
              int resId = getContext().getResources()
                  .getIdentifier(resName, "drawable",
                      getContext().getPackageName());
              if (resId == 0) {
                hp.img.setVisibility(View.GONE);
              } else {
                hp.img.setImageDrawable(ContextCompat.getDrawable(getContext(), resId));
              }
            } else {
              hp.img.setVisibility(View.GONE);
            }
          } else {
            // Glide shows the default picture while loading and the failure picture if the load
            // fails.
            RequestOptions options = RequestOptions
                .placeholderOf(R.drawable.ic_secretary_defaultpicture)
                .error(R.drawable.ic_secretary_getfailed);
            Glide.with(getContext()).load(info.description).apply(options).into(hp.img);
          }
        }
      }
      // item click
      hp.itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          listener.onItemClick(info);
        }
      });
    }
  }

  public void setListener(OnHelperItemClickListener listener) {
    this.listener = listener;
  }

  /**
   * An inner, non-static class, so each holder keeps a reference to its adapter. Its four fields
   * are filled by ButterKnife when the holder is built.
   */
  class JHViewHolder extends BaseViewHolder {
    @BindView(R.id.jhmsg_time)
    TextView time = null;
    @BindView(R.id.jhmsg_title)
    TextView title = null;
    @BindView(R.id.jhmsg_content)
    TextView content = null;
    @BindView(R.id.jhmsg_image)
    ImageView img = null;

    public JHViewHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
    }
  }

  public interface OnHelperItemClickListener {
    void onItemClick(AvatarInfo item);
  }
}

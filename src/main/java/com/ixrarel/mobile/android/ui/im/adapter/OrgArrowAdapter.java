/*
 * Builds a fixed list row, inflated once and then reused through a view holder. Its arrow icon is
 * hidden, and a tap reports the row position with the event name "ARROWS" to the callback stored
 * as listAdapter. onRecycle frees the icon of whichever holder was bound last.
 */
package com.ixrarel.mobile.android.ui.im.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixrarel.android.uiframwork.JVIEWTextView;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.util.BitmapHelper;
import com.ixrarel.mobile.android.util.DisplayUtil;

public class OrgArrowAdapter extends ChatItemBase {

    RelativeLayout.LayoutParams layoutParams = null;
    /**
     * Each buildView call overwrites this field, so it always refers to the row built most
     * recently.
     */
    ArrowHolder holder = null;

    public OrgArrowAdapter(Context context) {
        super(context);
    }

    @Override
    public View buildView(final int position, View convertView, ViewGroup parent, Object tag, Object userTag) {
        if (convertView == null) {
            holder = new ArrowHolder();
            convertView = inflater.inflate(R.layout.ceimorg_select_item_top, null);
            holder.arrowView = (ImageView) convertView.findViewById(R.id.cemimorg_arrows_point);
            holder.nameText = (JVIEWTextView) convertView.findViewById(R.id.ceimorg_arrows_tvname);
            convertView.setTag(holder);
        } else {
            holder = (ArrowHolder) convertView.getTag();
        }
        layoutParams = (RelativeLayout.LayoutParams) holder.arrowView.getLayoutParams();

        // The left margin works out to 12 dp, because the 24 dp indent term is multiplied by zero;
        // top and bottom get 15 dp each.
        layoutParams.setMargins(DisplayUtil.dpToPx(appContext, 12.0F) + DisplayUtil.dpToPx(appContext, 24.0F) * 0,
                DisplayUtil.dpToPx(appContext, 15.0F), 0, DisplayUtil.dpToPx(appContext, 15.0F));
        holder.arrowView.setVisibility(View.INVISIBLE);
        convertView.setClickable(true);
        // A new listener is set on every bind, so a recycled view reports its current position and
        // not the one it was inflated for.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listAdapter.onItemEvent(position, "ARROWS");
            }
        });

        holder.arrowView.setLayoutParams(layoutParams);
        convertView.setMinimumHeight(DisplayUtil.dpToPx(appContext, 40.0F));
        return convertView;
    }


    @Override
    public void onRecycle() {
        super.onRecycle();
        if (holder != null) {
            BitmapHelper.recycleImageView(holder.arrowView);
            holder.arrowView = null;
            holder = null;
        }
    }

    class ArrowHolder {

        ImageView arrowView;
        JVIEWTextView nameText;


    }


}

/*
 * Lists EncInfo entries, each row a name plus an action label whose text, colour and shape depend
 * on the entry's state and, for one state, its role. The caller fills rows with setItems or swaps
 * one with updateItem, supplies the row width through setAvailableWidth before rows are drawn, and
 * registers an OnItemClickListener to which each row's click forwards its position and entry.
 * getView reuses rows through a ViewHolder tag and resets the action label's layout on each bind,
 * since a recycled row may still carry the button shape of an earlier entry.
 */
package com.ixrarel.mobile.android.ui.enc.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ixrarel.android.uiframwork.BaseInflaterAdapter;
import com.ixrarel.android.uiframwork.JVIEWTextView;
import com.ixrarel.cache.model.EncInfo;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.util.DisplayUtil;

import java.util.ArrayList;

public class EncItemAdapter extends BaseInflaterAdapter {
    private ArrayList<EncInfo>         items    = new ArrayList<EncInfo>();
    /**
     * Must be set before any row is clicked, because the row click calls it without a null check.
     */
    private OnItemClickListener listener = null;

    RelativeLayout.LayoutParams nameParams = null;
    RelativeLayout.LayoutParams valueParams = null;
    /**
     * Row width in pixels from which the name width is derived; while it stays 0 the computed name
     * width is negative.
     */
    int availableWidth = 0;
    /**
     * Holder of the row bound most recently; release clears only this one's text views.
     */
    ViewHolder holder = null;

    public EncItemAdapter(Context context) {
        this.context = context;
        inflater = obtainInflater(context);
    }

    /**
     * A null src simply empties the list. Entries are copied, so the caller's list can change
     * afterwards without affecting the rows.
     */
    public void setItems(ArrayList<EncInfo> src) {
        items.clear();

        if (src != null) {
            items.addAll(src);
        }

        notifyDataSetChanged();
    }

    public void setAvailableWidth(int avaiableWidth) {
        this.availableWidth = avaiableWidth;
    }

    /**
     * Replaces the first entry whose id matches and refreshes; if no id matches, nothing changes
     * and no refresh happens.
     */
    public void updateItem(EncInfo item) {
        for (int loop = 0; loop < items.size(); loop++) {
            if (items.get(loop).id == item.id) {

                items.set(loop, item);
                this.notifyDataSetChanged();
                break;
            }
        }
    }

    public  void setListener(OnItemClickListener callback) {
        listener = callback;
    }


    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids are positions, so an entry's id changes when entries before it are added or removed.
        return  i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final EncInfo item = items.get(position);

            if (convertView == null) {
                holder = new ViewHolder();
                // The inflater is fetched again if it is missing at bind time.
                if (inflater == null){
                    inflater = obtainInflater(context);
                }
                convertView = inflater.inflate(R.layout.encitem, null);

                holder.nameView = ((JVIEWTextView) convertView.findViewById(R.id.enc_tv_name));
                holder.valueView = ((JVIEWTextView) convertView.findViewById(R.id.enc_tv_value));
                holder.operView = ((JVIEWTextView) convertView.findViewById(R.id.enc_tv_oper));
                holder.bottomPartView = convertView.findViewById(R.id.bottom_part_view);
                holder.bottomFullView = convertView.findViewById(R.id.bottom_full_view);

                convertView.setTag(holder);
            }
            else {
                holder = (ViewHolder) convertView.getTag();
            }

            convertView.setOnClickListener(null);

            // The name width leaves room for the action label, taken as the width of the
            // IDS_ENC_0014 string at 16dp text size, plus 41dp. For example, with availableWidth
            // 1080, a measured width of 200 and 41dp converting to 123 px, the name gets 1080 -
            // 200 - 123 = 757 px.
            nameParams = (RelativeLayout.LayoutParams) holder.nameView.getLayoutParams();
            Paint pt = new Paint();
            pt.setTextSize(DisplayUtil.dpToPx(context, 16.0F));
            int rightWidth = (int) pt.measureText(context.getResources().getString(R.string.IDS_ENC_0014));
            nameParams.width = availableWidth - rightWidth - DisplayUtil.dpToPx(context, 41.0F);
            holder.nameView.setLayoutParams(nameParams);
            holder.nameView.setText(item.name);

            // Defaults restored on every bind: right-aligned, 16dp right margin, wrap-content size
            // and no background. The button cases below override size and background, and without
            // this reset a reused row would keep them for a plain-text state.
            RelativeLayout.LayoutParams operParams = (RelativeLayout.LayoutParams) holder.operView.getLayoutParams();
            operParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            operParams.rightMargin = DisplayUtil.dpToPx(context, 16.0F);
            operParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
            operParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            holder.operView.setBackgroundDrawable(null);
            // The last row gets the full-width bottom line, every other row the partial one.
            if(position + 1 < this.getCount()) {
                holder.bottomPartView.setVisibility(View.VISIBLE);
                holder.bottomFullView.setVisibility(View.GONE);
            }
            else {
                holder.bottomPartView.setVisibility(View.GONE);
                holder.bottomFullView.setVisibility(View.VISIBLE);
            }

            // States not listed show no action label.
            switch (item.state) {
                case 10004:
                    holder.operView.setText(context.getResources().getString(R.string.IDS_ENC_0071));
                    holder.operView.setTextColor(context.getResources().getColor(R.color.vcard_null_text_color));
                    break;
                case 10013:
                    holder.operView.setText(context.getResources().getString(R.string.IDS_ENC_0018));
                    holder.operView.setTextColor(context.getResources().getColor(R.color.vcard_null_text_color));
                    break;
                case 10100:
                case 10103:
                case 10104:
                case 10102:
                    operParams.width = DisplayUtil.dpToPx(context, 55.0F);
                    operParams.height = DisplayUtil.dpToPx(context, 24.0F);
                    holder.operView.setText(context.getResources().getString(R.string.IDS_REG_002));
                    holder.operView.setTextColor(context.getResources().getColor(com.ralmetro.R.color.white));
                    holder.operView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.enc_cor_add_button_selector));
                    break;
                case 10101:
                    // For this state the label depends on item.role: -1, 2 and 3 get the same
                    // 55x24dp button as the group above, 0 gets one grey label and any other role
                    // a different grey label.
                    switch (item.role) {
                        case -1:
                        case 2:
                        case 3:
                            operParams.width = DisplayUtil.dpToPx(context, 55.0F);
                            operParams.height = DisplayUtil.dpToPx(context, 24.0F);
                            holder.operView.setText(context.getResources().getString(R.string.IDS_REG_002));
                            holder.operView.setTextColor(context.getResources().getColor(com.ralmetro.R.color.white));
                            holder.operView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.enc_cor_add_button_selector));
                            break;
                        case 0:
                            holder.operView.setText(context.getResources().getString(R.string.IDS_UNION_00035));
                            holder.operView.setTextColor(context.getResources().getColor(R.color.vcard_null_text_color));
                            break;
                        default:
                            holder.operView.setText(context.getResources().getString(R.string.IDS_UNION_00036));
                            holder.operView.setTextColor(context.getResources().getColor(R.color.vcard_null_text_color));
                            break;
                    }
                    break;
                case 10105:
                case 10106:
                    holder.operView.setText(context.getResources().getString(R.string.IDS_ENC_0014));
                    holder.operView.setTextColor(context.getResources().getColor(R.color.vcard_null_text_color));
                    break;
                default:
                    // Only the text is cleared here; the text colour left from an earlier bind of
                    // a reused row stays.
                    holder.operView.setText("");
                    break;
            }

            // position and item are captured per bind, so a reused row reports the entry it now
            // shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClick(position, item);
                }
            });

            // Rows are at least 60dp tall.
            convertView.setMinimumHeight(DisplayUtil.dpToPx(context, 60.0F));
            return convertView;
    }

    /**
     * Drops the listener, width and entries; the list becomes null, so the adapter must not be
     * drawn or updated afterwards. Only the last-bound holder gets its text views released.
     */
    public void release() {
        listener = null;
        nameParams = null;
        valueParams = null;
        availableWidth = 0;

        if (items != null){
            items.clear();
            items = null;
        }

        if(holder != null) {
            if(holder.nameView != null) {
                holder.nameView.release();
                holder.nameView = null;
            }
            if(holder.valueView != null) {
                holder.valueView.release();
                holder.valueView = null;
            }
            if(holder.operView != null) {
                holder.operView.release();
                holder.operView = null;
            }
            holder = null;
        }
    }

    public static interface OnItemClickListener {
        public void onItemClick(int position, Object item);
    }

    /**
     * Views of one row, found once at inflation and kept as the row's tag.
     */
    public static class ViewHolder {
        public JVIEWTextView nameView;
        public JVIEWTextView valueView;
        public JVIEWTextView operView;
        public View bottomPartView;
        public View bottomFullView;
    }
}

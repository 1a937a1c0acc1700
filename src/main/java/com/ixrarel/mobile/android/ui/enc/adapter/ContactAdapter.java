/*
 * Builds list rows for ContactItem entries: each row shows the item's key and value plus an action
 * label whose text, colors, background and width follow EncCache.counter and, when counter is 1,
 * the item's error code and level. The item list may also hold String entries, which only affect
 * which divider a row shows. Rows are reused through a ContactViewHolder kept in the view's tag.
 * The holder field tracks the most recently built row so onRecycle can release its text views, and
 * row clicks go to the listener given to setClickListener.
 */
package com.ixrarel.mobile.android.ui.enc.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.android.uiframwork.JVIEWTextView;
import com.ixrarel.cache.model.ContactItem;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.ui.enc.util.EncCache;
import com.ixrarel.mobile.android.ui.im.adapter.ChatItemBase;
import com.ixrarel.mobile.android.util.DisplayUtil;

import java.util.ArrayList;

public class ContactAdapter extends ChatItemBase {
    /**
     * Set by setItems and read by buildView without a null check, so setItems must run before rows
     * are built; getCount treats null as empty.
     */
    private ArrayList<Object> items;
    private EncSortAdapter.OnItemActionListener clickListener;
    /**
     * Overwritten by each buildView call, so it only ever refers to the most recently built row.
     */
    private ContactViewHolder holder = null;
    /**
     * Reused for every row; they hold whatever layout params the current row's views returned.
     */
    android.widget.RelativeLayout.LayoutParams nameParams = null, valueParams = null;
    private boolean showOperRight = false;
    /**
     * Values in dp, converted to pixels with DisplayUtil.dpToPx where used.
     */
    private int operTextSize = 14, operSmallTextSize = 11, operWidth = 65, operHeight = 26;

    /**
     * Caches a row's views, found once when the row is inflated.
     */
    public static class ContactViewHolder {
        public JVIEWTextView nameView, valueView, operView;
        public View bottomPartView, bottomFullView;

        public ContactViewHolder() {
            // 引用 Hack 类，该分支永不执行
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    /**
     * showOperRight chooses the action label's right margin: 16dp when true, 30dp otherwise.
     */
    public ContactAdapter(Context context, boolean showOperRight) {
        super(context);
        this.showOperRight = showOperRight;
        // 引用 Hack 类，该分支永不执行
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Keeps the given list reference, so later changes to that list show up in the rows.
     */
    public void setItems(ArrayList<Object> items) {
        this.items = items;
    }

    public int getCount() {
        return (null == items) ? 0 : items.size();
    }

    @Override
    public View buildView(final int position, View view, ViewGroup viewGroup, Object dispalyObj, Object historyView) {
        final ContactItem item = (ContactItem) dispalyObj;
        // A fresh row is inflated and its holder stored in the tag; a recycled row brings its
        // holder back from the tag.
        if (null == view) {
            holder = new ContactViewHolder();

            view = inflater.inflate(R.layout.enc_contact_item, null);
            holder.nameView = (JVIEWTextView) view.findViewById(R.id.enc_tv_name);
            holder.valueView = (JVIEWTextView) view.findViewById(R.id.enc_tv_value);
            holder.operView = (JVIEWTextView) view.findViewById(R.id.enc_tv_oper);
            holder.bottomPartView = view.findViewById(R.id.bottom_part_view);
            holder.bottomFullView = view.findViewById(R.id.bottom_full_view);

            view.setTag(holder);
        } else {
            holder = (ContactViewHolder) view.getTag();
        }

        // A row followed by a String shows no divider, a row followed by anything else shows the
        // partial divider, and the last row shows the full one. For ["A", c1, c2, "B", c3], c1
        // gets the partial divider, c2 none, and c3 at position 4 the full one.
        Object nextItem = (items.size() > (position + 1)) ? items.get(position + 1) : null;
        if (nextItem instanceof String) {
            holder.bottomPartView.setVisibility(View.GONE);
            holder.bottomFullView.setVisibility(View.GONE);
        } else if ((position + 1) < getCount()) {
            holder.bottomPartView.setVisibility(View.VISIBLE);
            holder.bottomFullView.setVisibility(View.GONE);
        } else {
            holder.bottomPartView.setVisibility(View.GONE);
            holder.bottomFullView.setVisibility(View.VISIBLE);
        }

        view.setOnClickListener(null);
        nameParams = (android.widget.RelativeLayout.LayoutParams) holder.nameView.getLayoutParams();
        valueParams = (android.widget.RelativeLayout.LayoutParams) holder.valueView.getLayoutParams();
        // The name and value widths reserve room for the IDS_ENC_0014 label at operTextSize plus
        // 51dp: with displayMode 1080, a 120px label and 153px for 51dp, both become 807px.
        Paint p = new Paint();
        int operTextSize2 = DisplayUtil.dpToPx(appContext, operTextSize);
        p.setTextSize(operTextSize2);
        int dp51 = DisplayUtil.dpToPx(appContext, 51);
        int measureLen = (int) p.measureText(appContext.getResources().getString(R.string.IDS_ENC_0014));

        nameParams.width = displayMode - measureLen - dp51;
        valueParams.width = displayMode - measureLen - dp51;

        holder.nameView.setLayoutParams(nameParams);


        if (showOperRight) {
            android.widget.RelativeLayout.LayoutParams operCell = (android.widget.RelativeLayout.LayoutParams) holder.operView.getLayoutParams();
            operCell.addRule(android.widget.RelativeLayout.ALIGN_PARENT_RIGHT);
            int margin_right = DisplayUtil.dpToPx(appContext, 16);
            operCell.rightMargin = margin_right;
        }

        final String name = item.key;
        String value = item.value;

        holder.nameView.setText(name);
        holder.valueView.setText(value);

        // Resets color and background first, because several branches below set no background and
        // a recycled row would otherwise keep the previous row's button look.
        holder.operView.setTextColor(appContext.getResources().getColor(R.color.vcard_null_text_color));
        holder.operView.setBackgroundDrawable(null);


        int operLeftMarin = DisplayUtil.dpToPx(appContext, showOperRight ? 16 : 30);
        android.widget.RelativeLayout.LayoutParams lp = new android.widget.RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,

                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(android.widget.RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.addRule(android.widget.RelativeLayout.CENTER_VERTICAL);
        lp.setMargins(0, 0, operLeftMarin, 0);

        holder.operView.setLayoutParams(lp);

        // The base text size matches the size p measured with, so the measured widths below fit
        // the text; the button branches shrink it to operSmallTextSize.
        holder.operView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(appContext, operTextSize));
        // Stays -1 unless counter is 1, when prepareEncItem is called first and the item's error
        // code is read.
        int status = -1;
        if (EncCache.counter == 1) {
            EncCache.prepareEncItem(item);

            status = item.errorInfo.code;
        }
        // Reached when counter is not 1, or when it is 1 and the code itself is -1: counter 0
        // gives the green IDS_ENC_0070 button, and any other value the IDS_REG_002 add button.
        if (status == -1) {

            if (EncCache.counter == 0) {
                holder.operView.setText(appContext.getResources().getString(R.string.IDS_ENC_0070));
                holder.operView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(appContext, operSmallTextSize));
                holder.operView.setTextColor(appContext.getResources().getColor(com.ralmetro.R.color.white));
                holder.operView.setBackgroundResource(R.drawable.comm_green_bg_button_selector);
                holder.operView.setWidth(DisplayUtil.dpToPx(appContext, operWidth));
                holder.operView.setHeight(DisplayUtil.dpToPx(appContext, operHeight));
            } else {
                holder.operView.setTextColor(appContext.getResources().getColor(com.ralmetro.R.color.white));
                holder.operView.setBackgroundResource(R.drawable.enc_cor_add_button_selector);
                holder.operView.setWidth(DisplayUtil.dpToPx(appContext, operWidth));
                holder.operView.setHeight(DisplayUtil.dpToPx(appContext, operHeight));
                holder.operView.setText(appContext.getResources().getString(R.string.IDS_REG_002));
                holder.operView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(appContext, operSmallTextSize));
            }
        } else {
            // Codes 10002, 10004, 10012 and 10201 share the green IDS_ENC_0070 button. The other
            // listed codes show plain text sized to its measured width, and unlisted codes fall to
            // the IDS_REG_002 add button.
            switch (item.errorInfo.code) {
                case 10002:
                case 10004:
                case 10012:
                case 10201:
                    holder.operView.setText(appContext.getResources().getString(R.string.IDS_ENC_0070));
                    holder.operView.setTextColor(appContext.getResources().getColor(com.ralmetro.R.color.white));
                    holder.operView.setBackgroundResource(R.drawable.comm_green_bg_button_selector);
                    holder.operView.setWidth(DisplayUtil.dpToPx(appContext, operWidth));
                    holder.operView.setHeight(DisplayUtil.dpToPx(appContext, operHeight));
                    holder.operView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(appContext, operSmallTextSize));
                    break;
                case 10105:
                    holder.operView.setText(appContext.getResources().getString(R.string.IDS_ENC_0014));
                    holder.operView.setTextColor(appContext.getResources().getColor(com.prilaria.R.color.job_gray));
                    // Width is the label's measured width at operTextSize, so text-only labels
                    // take no space beyond their text.
                    int measureText = (int) p.measureText(appContext.getResources().getString(R.string.IDS_ENC_0014));
                    holder.operView.setWidth(measureText);
                    break;
                case 10106:
                    holder.operView.setText(appContext.getResources().getString(R.string.IDS_ENC_0014));
                    holder.operView.setTextColor(appContext.getResources().getColor(R.color.vcard_null_text_color));
                    int measureText2 = (int) p.measureText(appContext.getResources().getString(R.string.IDS_ENC_0014));
                    holder.operView.setWidth(measureText2);
                    break;
                case 10200:
                    holder.operView.setText(appContext.getResources().getString(R.string.IDS_ENC_0079));
                    holder.operView.setTextColor(appContext.getResources().getColor(com.prilaria.R.color.job_gray));
                    int measureText3 = (int) p.measureText(appContext.getResources().getString(R.string.IDS_ENC_0079));
                    holder.operView.setWidth(measureText3);
                    break;
                case 10202:
                    holder.operView.setText(appContext.getResources().getString(R.string.IDS_ENC_0064));
                    holder.operView.setTextColor(appContext.getResources().getColor(R.color.vcard_null_text_color));
                    int measureText4 = (int) p.measureText(appContext.getResources().getString(R.string.IDS_ENC_0064));
                    holder.operView.setWidth(measureText4);
                    break;
                case 10203:
                    holder.operView.setText(appContext.getResources().getString(R.string.IDS_ENC_0065));
                    holder.operView.setTextColor(appContext.getResources().getColor(R.color.vcard_null_text_color));
                    int measureText5 = (int) p.measureText(appContext.getResources().getString(R.string.IDS_ENC_0065));
                    holder.operView.setWidth(measureText5);
                    break;
                case 10211:
                    // Code 10211 is split by errorInfo.level: 0 and 1 pick different text labels,
                    // and other levels get the same add button as unlisted codes.
                    switch (item.errorInfo.level) {
                        case 0:
                            holder.operView.setText(appContext.getResources().getString(R.string.IDS_UNION_00035));
                            holder.operView.setTextColor(appContext.getResources().getColor(R.color.vcard_null_text_color));
                            int measureText6 = (int) p.measureText(appContext.getResources().getString(R.string.IDS_UNION_00035));
                            holder.operView.setWidth(measureText6);
                            break;
                        case 1:

                            holder.operView.setText(appContext.getResources().getString(R.string.IDS_UNION_00036));
                            holder.operView.setTextColor(appContext.getResources().getColor(R.color.vcard_null_text_color));
                            int measureText7 = (int) p.measureText(appContext.getResources().getString(R.string.IDS_UNION_00036));
                            holder.operView.setWidth(measureText7);
                            break;
                        default:
                            holder.operView.setText(appContext.getResources().getString(R.string.IDS_REG_002));
                            holder.operView.setTextColor(appContext.getResources().getColor(com.ralmetro.R.color.white));
                            holder.operView.setBackgroundResource(R.drawable.enc_cor_add_button_selector);
                            holder.operView.setWidth(DisplayUtil.dpToPx(appContext, operWidth));
                            holder.operView.setHeight(DisplayUtil.dpToPx(appContext, operHeight));
                            holder.operView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(appContext, operSmallTextSize));
                            break;
                    }
                    break;
                case 10213:
                    holder.operView.setText(appContext.getResources().getString(R.string.IDS_UNION_00036));
                    holder.operView.setTextColor(appContext.getResources().getColor(com.prilaria.R.color.job_gray));
                    int measureText9 = (int) p.measureText(appContext.getResources().getString(R.string.IDS_UNION_00036));
                    holder.operView.setWidth(measureText9);
                    break;
                default:
                    holder.operView.setText(appContext.getResources().getString(R.string.IDS_REG_002));
                    holder.operView.setTextColor(appContext.getResources().getColor(com.ralmetro.R.color.white));
                    holder.operView.setBackgroundResource(R.drawable.enc_cor_add_button_selector);
                    holder.operView.setWidth(DisplayUtil.dpToPx(appContext, operWidth));
                    holder.operView.setHeight(DisplayUtil.dpToPx(appContext, operHeight));
                    holder.operView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(appContext, operSmallTextSize));
                    break;
            }

        }


        // The listener captures this call's position and item; clicks are ignored while no
        // listener is set.
        view.setOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View viee) {
                if (null != clickListener) {
                    clickListener.onItemAction(position, item);
                }
            }

        });
        view.setMinimumHeight(DisplayUtil.dpToPx(appContext, 60));
        return view;
    }

    /**
     * May be set before or after rows are built, since the click handler reads the field at click
     * time.
     */
    public void setClickListener(EncSortAdapter.OnItemActionListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onRecycle() {
        if (holder != null) {
            if (holder.nameView != null) {
                holder.nameView.release();
                holder.nameView = null;
            }
            if (holder.valueView != null) {
                holder.valueView.release();
                holder.valueView = null;
            }
            if (holder.operView != null) {
                holder.operView.release();
                holder.operView = null;
            }
            holder = null;
        }

    }

}

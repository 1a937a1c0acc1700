/*
 * Lists recipients of mixed kinds: MessageBase users, CompanyInfo, OrgEntry (including
 * ApplicationEntry), TreeNode (including ContactEntryExt) and plain Strings. Each row has an icon,
 * a name and an optional delete button. setItems copies the list and sets deleteMode, which
 * controls the delete buttons. setWidth supplies the row width used to cap the name, and delete
 * taps go to the listener from setOnDeleteListener. release clears and nulls the list, listener
 * and context, and nothing recreates them.
 */
package com.ixrarel.mobile.android.ui.message.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrarel.android.uiframwork.BaseInflaterAdapter;
import com.ixrarel.android.uiframwork.JVIEWTextView;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.model.ApplicationEntry;
import com.ixrarel.mobile.android.model.CompanyInfo;
import com.ixrarel.mobile.android.model.ContactEntryExt;
import com.ixrarel.mobile.android.model.MessageBase;
import com.ixrarel.mobile.android.model.OrgEntry;
import com.ixrarel.mobile.android.model.TreeNode;
import com.ixrarel.mobile.android.pub.common.CommonUtils;
import com.ixrarel.mobile.android.pub.common.ImageLoader;
import com.ixrarel.mobile.android.util.DisplayUtil;

import java.util.ArrayList;

public class RecvPerAdapter extends BaseInflaterAdapter {
    private Context context = null;

    private ArrayList<Object> items = new ArrayList<Object>();
    /**
     * 0 hides the delete buttons and 1 shows them; any other value leaves each recycled row's
     * button as it was.
     */
    private byte deleteMode = 0;

    private OnDeleteListener listener = null;
    /**
     * Total row width in pixels for the name budget; it stays 0 until setWidth is called.
     */
    private int width = 0;

    public static interface OnDeleteListener {
        void onDelete(final int pos, final Object item);
    }

    /**
     * Raw list; elements are copied, so the argument must be non-null.
     */
    public void setItems(ArrayList list, byte deleteMode){
        this.deleteMode = deleteMode;
        this.items.clear();
        this.items.addAll(list);
        this.notifyDataSetChanged();
    }

    public void setOnDeleteListener(OnDeleteListener l){
        this.listener = l;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public RecvPerAdapter(Context context){
        this.context = context;
        inflater = obtainInflater(context);
    }

    @Override
    public int getCount() {
        // items is null only after release.
        return (items== null)? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final RecvPerViewHolder holder;
        final  Object  item = items.get(position);

        if(convertView == null){
                holder = new RecvPerViewHolder();
                convertView = inflater.inflate(R.layout.recvper_item, null);
                holder.rootLayout = (RelativeLayout) convertView.findViewById(R.id.recvper_rl);
                holder.nameView = (JVIEWTextView) convertView.findViewById(R.id.recvper_textview_name);
                holder.deleteButton = (ImageView) convertView.findViewById(R.id.recvper_button_del);
                holder.iconView = (ImageView) convertView
                        .findViewById(R.id.useritem_imageview_icon);
                holder.topLine = convertView.findViewById(R.id.recvper_item_top_line);
                holder.bottomLine = convertView.findViewById(R.id.recvpe_item_bottom_line);
                holder.fillView = convertView.findViewById(R.id.part_fill_view);
                holder.flagView = (ImageView) convertView.findViewById(R.id.recvper_imageview_flag_icon);

                // Set once when the row is created, not on each bind.
                holder.nameView.setSelected(true);

                holder.companyNameView = (TextView) convertView.findViewById(R.id.recvper_text_company_name);
                convertView.setTag(holder);
        }
        else{
            holder = (RecvPerViewHolder) convertView.getTag();
        }

        switch (deleteMode) {
            case 0:
                holder.deleteButton.setVisibility(View.GONE);
                break;
            case 1:
                holder.deleteButton.setVisibility(View.VISIBLE);
                break;

            default:
                break;
        }

        // Every row but the last shows the fill view; the last shows the bottom line instead.
        if (position +1 != getCount()) {
            holder.bottomLine.setVisibility(View.GONE);
            holder.fillView.setVisibility(View.VISIBLE);
        } else {
            holder.fillView.setVisibility(View.GONE);
            holder.bottomLine.setVisibility(View.VISIBLE);
        }

        // Click handlers are cleared so that a recycled row is clickable only if it is rebound as
        // a MessageBase.
        holder.iconView.setOnClickListener(null);
        holder.rootLayout.setOnClickListener(null);

        // The flag and company text are reset on every bind; only the MessageBase branch turns
        // them back on.
        holder.flagView.setVisibility(View.GONE);
        holder.companyNameView.setVisibility(View.GONE);
        holder.companyNameView.setText("");

        if(item instanceof MessageBase){
            MessageBase user = (MessageBase) item;

            holder.nameView.setText(user.name);

            // Rank 9 shows the sender name in parentheses. A name of 30 or more characters is cut
            // to its first 30 and followed by "...", so a 35-character name shows 30 and even an
            // exactly 30-character name gains the ellipsis, while 29 characters show whole.
            switch (user.rank){
                case 9:
                    holder.flagView.setVisibility(View.VISIBLE);
                    holder.flagView.setImageResource(R.drawable.ic_contact_q);
                    if (((MessageBase) item).sender != null && ((MessageBase) item).sender.name != null){
                        holder.companyNameView.setText("(" + ((MessageBase) item).sender.name + ")");
                        if (((MessageBase) item).sender.name.length() >= 30){
                            holder.companyNameView.setText("("+  ((MessageBase) item).sender.name.substring(0,30) + "...)");
                        }
                    }
                    // Shown even when there is no sender name; the view is then empty.
                    holder.companyNameView.setVisibility(View.VISIBLE);
                    break;
                case 10:
                    holder.flagView.setVisibility(View.VISIBLE);
                    holder.flagView.setImageResource(R.drawable.ic_contact_m);
                    break;
                case 11:
                    holder.flagView.setVisibility(View.VISIBLE);
                    holder.flagView.setImageResource(R.drawable.ic_contact_y);
                    break;
                default:
                    break;
            }

            // Subtracts 32dp and 36dp from the row width, then 26dp if the delete button shows and
            // 20dp if the flag shows. At density 2 with width 720 this gives 584 px, or 492 px
            // with both present.
            int maxWidth = width - DisplayUtil.dpToPx(context, 32.0F) - DisplayUtil.dpToPx(context, 36.0F);
            if (holder.deleteButton.getVisibility() == View.VISIBLE) {
                maxWidth -= DisplayUtil.dpToPx(context, 26.0F);
            }
            if (holder.flagView.getVisibility() == View.VISIBLE) {
                maxWidth -= DisplayUtil.dpToPx(context, 20.0F);
            }
            holder.nameView.setMaxWidth(maxWidth);

            // The company label gets whatever the measured name leaves; a 300 px name under a 584
            // px cap leaves 284 px.
            float i = holder.nameView.getPaint().measureText(holder.nameView.getText().toString());
            holder.companyNameView.setMaxWidth(maxWidth - (int)i);

            ImageLoader.getInstance().loadUserAvatar(context, holder.iconView, user);
            holder.iconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both the avatar and the whole row open the same user info screen.
                    CommonUtils.openUserInfo(context, (MessageBase) item);
                }
            });
            holder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonUtils.openUserInfo(context, (MessageBase) item);
                }
            });
        } else if (item instanceof CompanyInfo) {
            // The row text is a fixed string; nothing from the CompanyInfo item is shown.
            holder.nameView.setText(context.getResources().getString(R.string.IDS_OTHER_00059));
            holder.iconView.setImageResource(R.drawable.ic_contact_company);
        } else if (item instanceof OrgEntry) {
            OrgEntry org = (OrgEntry) item;
            holder.nameView.setText(((OrgEntry) item).name);
            // ApplicationEntry rows append the company's short name in brackets after the plain
            // name set just above.
            if (item instanceof ApplicationEntry) {
                holder.nameView.setText(((OrgEntry) item).name + "[" + org.company.shortName + "]");
            }

            holder.iconView.setImageResource(R.drawable.ic_contact_title);
        } else if (item instanceof TreeNode) {
            TreeNode org = (TreeNode) item;
            holder.nameView.setText(((TreeNode) item).name);
            // ContactEntryExt rows append the owner's name2 in brackets.
            if (item instanceof ContactEntryExt) {
                holder.nameView.setText(((TreeNode) item).name + "[" + org.owner.name2 + "]");
            }
            holder.iconView.setImageResource(R.drawable.ic_contact_dept);
        } else if (item instanceof String) {
            String org = (String) item;
            holder.nameView.setText(org);
        }
        // Rebound on every call so the handler captures this row's current position and item.
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDelete(position, item);
            }
        });

        // Rows other than the first use INVISIBLE, which hides the top line but keeps its space in
        // the layout.
        if (position == 0) {
            holder.topLine.setVisibility(View.VISIBLE);
        } else {
            holder.topLine.setVisibility(View.INVISIBLE);
        }

        convertView.setMinimumHeight(DisplayUtil.dpToPx(context, 56.0F));

        return convertView;
    }

    class RecvPerViewHolder {
        JVIEWTextView nameView;
        ImageView deleteButton;
        RelativeLayout rootLayout;
        ImageView iconView;
        View topLine;
        View bottomLine;
        View fillView;
        ImageView flagView;
        TextView companyNameView;
    }

    /**
     * Removes the first equal element, and refreshes even when nothing was removed.
     */
    public void removeItem(Object item){
        if(item != null){
            if(items.indexOf(item) >= 0){
                items.remove(item);
            }
            this.notifyDataSetChanged();
        }
    }

    /**
     * Terminal: items is not recreated afterwards, so getCount returns 0 from then on.
     */
    public void release(){
        if(items != null){
            items.clear();
            items = null;
        }
        listener = null;
        context = null;
    }

}

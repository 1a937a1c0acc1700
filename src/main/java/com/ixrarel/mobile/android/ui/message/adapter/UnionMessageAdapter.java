/*
 * Backs a list view of union messages, each a ContactInfo, by binding one row layout per entry and
 * passing row taps, long presses and agree-button taps to listeners the host registers. Callers
 * change the shared items list through replaceItems, addItemToTop, updateItemState, markItemRead
 * and removeItem, which call notifyDataSetChanged after a change so that getView re-reads the
 * list. getView chooses the row texts from the item's type. It also chooses which of the agree
 * button, progress bar or result text is visible from the item's sortOrder, which updateItemState
 * overwrites with the request state. release recycles the default drawable and drops the list, so
 * it belongs after the adapter is no longer shown.
 */
package com.ixrarel.mobile.android.ui.message.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixrarel.android.uiframwork.BaseInflaterAdapter;
import com.ixrarel.mobile.android.app2.ChatDataManager;
import com.ixrarel.mobile.android.ac.codec.StringUtils;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.model.ContactInfo;
import com.ixrarel.mobile.android.util.BitmapHelper;

import java.util.ArrayList;
import java.util.Iterator;

public class UnionMessageAdapter extends BaseInflaterAdapter {

    /**
     * Holds ContactInfo entries typed as Object. Every reader casts back to ContactInfo, so only
     * ContactInfo may be added.
     */
    ArrayList<Object> items = null;
    ArrayList<Object> extraItems = null;
    Context context = null;
    int pendingState = 0;

    /**
     * Loaded once in the constructor and only recycled by release.
     */
    Drawable defaultDrawable = null;
    /**
     * Each listener stays null until its setter runs. getView attaches a handler only for non-null
     * listeners, so setting one after rows are bound affects only rows bound afterwards.
     */
    private ItemClickListener itemClickListener;
    private AgreeClickListener agreeListener;
    private ItemLongClickListener itemLongClickListener;

    public UnionMessageAdapter(Context context) {
        super();
        this.context = context;
        // inflater is not declared here; getView inflates every new row through it.
        inflater = obtainInflater(context);
        items = new ArrayList<Object>();
        extraItems = new ArrayList<Object>();
        defaultDrawable = context.getResources().getDrawable(R.drawable.vcard_press);
    }

    /**
     * Clears and refills the same list instance rather than assigning the argument, so later
     * changes to the caller's list do not reach the adapter.
     */
    public void replaceItems(ArrayList<ContactInfo> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Writes the request state into sortOrder, the field getView reads for the agree-button
     * sub-state: 0 shows the button, 1 or 2 the progress bar, and 3 to 5 a result text. An unknown
     * id changes nothing and triggers no refresh.
     */
    public void updateItemState(String unionId, short state) {
        if (items != null) {
            ContactInfo vCardCompanyInfo = findItem(unionId);
            if (vCardCompanyInfo != null) {
                vCardCompanyInfo.sortOrder = state;
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Linear scan that returns the first entry whose unionId equals the argument, or null. Each
     * entry needs a non-null unionId because equals is called on it.
     */
    public ContactInfo findItem(String unionId) {
        ContactInfo ro = null;
        for (int i = 0; i < items.size(); i++) {
            ro = (ContactInfo) items.get(i);
            if (ro.unionId.equals(unionId)) {
                return ro;
            }
        }
        return null;
    }

    @Override
    public int getCount() {
        return items.size();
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
        public View getView(final int position, View contentView, ViewGroup parent) {
            UnionViewHolder holder = null;
            if (contentView == null) {
                holder = new UnionViewHolder();
                contentView = inflater.inflate(R.layout.union_item_layout, null);
                holder.readIcon = (ImageView) contentView.findViewById(R.id.unionitem_imageview_read);
                holder.nameText = (TextView) contentView.findViewById(R.id.unionitem_imageview_name);
                holder.timeText = (TextView) contentView.findViewById(R.id.unionitem_textview_time);
                holder.contentText = (TextView) contentView.findViewById(R.id.unionitem_textview_content);
                holder.agreedText = (TextView) contentView.findViewById(R.id.unionitem_agreed);
                holder.agreeButton = (TextView) contentView.findViewById(R.id.unionitem_agree_btn);
                holder.waitProgress = (ProgressBar) contentView.findViewById(R.id.unionitem_wait_pb);
                holder.partFillView =  contentView.findViewById(R.id.part_fill_view);
                holder.fullFillView =  contentView.findViewById(R.id.full_fill_view);
                contentView.setTag(holder);
            } else {
                holder = (UnionViewHolder) contentView.getTag();
            }

            // Only the last row shows the full-width filler and hides the partial one. With 3
            // items, position 2 gives 2 + 1 == 3.
            if (position + 1 == getCount()) {
                holder.partFillView.setVisibility(View.GONE);
                holder.fullFillView.setVisibility(View.VISIBLE);
            } else {
                holder.partFillView.setVisibility(View.VISIBLE);
                holder.fullFillView.setVisibility(View.GONE);
            }
            contentView.setBackgroundResource(R.drawable.vcarditemcompany_photo);
            final ContactInfo item = (ContactInfo) items.get(position);
            // type 6 shows the sender name instead of the remark
            boolean use_user_remark = true;
            switch (item.type) {
                // Types 1 and 5 share the request layout; for type 5, the block further down
                // overwrites the name and content text.
                case 1:
                case 5: {
                    holder.agreedText.setText(R.string.IDS_UNION_0004);

                    holder.contentText.setText(R.string.JS_SYS_1);
                    holder.agreedText.setVisibility(View.INVISIBLE);
                    holder.agreeButton.setVisibility(View.VISIBLE);

                    // Clears any agree handler left on a recycled row before the sortOrder branch
                    // may attach a new one.
                    holder.agreeButton.setOnClickListener(null);
                    holder.waitProgress.setVisibility(View.GONE);
                    switch (item.sortOrder) {
                        case 0: {
                            holder.agreeButton.setText(context.getResources().getString(R.string.IDS_JGGROUP_0058));
                            holder.agreeButton.setVisibility(View.VISIBLE);
                            holder.waitProgress.setVisibility(View.GONE);
                            holder.agreedText.setVisibility(View.INVISIBLE);
                            if (agreeListener != null) {
                                holder.agreeButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        agreeListener.onAgreeClick(position, item);
                                    }
                                });
                            }
                            break;
                        }
                        // Sub-states 3, 4 and 5 each replace the button with agreedText, and each
                        // shows a different resource string.
                        case 3: {
                            holder.waitProgress.setVisibility(View.GONE);
                            holder.agreeButton.setVisibility(View.GONE);
                            holder.agreedText.setVisibility(View.VISIBLE);
                            holder.agreedText.setText(R.string.IDS_UNION_0004);
                            break;
                        }
                        case 4: {
                            holder.waitProgress.setVisibility(View.GONE);
                            holder.agreeButton.setVisibility(View.GONE);
                            holder.agreedText.setVisibility(View.VISIBLE);
                            holder.agreedText.setText(R.string.IDS_UNION_0005);
                            break;
                        }
                        case 5: {
                            holder.waitProgress.setVisibility(View.GONE);
                            holder.agreeButton.setVisibility(View.GONE);
                            holder.agreedText.setVisibility(View.VISIBLE);
                            holder.agreedText.setText(R.string.IDS_UNION_0006);
                            break;
                        }
                        // Sub-states 1 and 2 show only the progress bar; agreedText keeps the
                        // INVISIBLE state set above.
                        case 1:
                        case 2: {
                            holder.waitProgress.setVisibility(View.VISIBLE);
                            holder.agreeButton.setVisibility(View.GONE);
                            break;
                        }
                        default:
                            break;
                    }
                    break;
                }
                // The content text formats the remark into a resource string. The sub-states
                // mirror types 1 and 5, except that the button is hidden with INVISIBLE and an
                // unknown sortOrder hides all three views.
                case 6: {

                    String s = context.getString(R.string.IDS_UNION_00038, item.remark);
                    holder.contentText.setText(s);
                    switch (item.sortOrder) {
                        case 0: {
                            holder.agreeButton.setText(R.string.IDS_JGGROUP_0058);
                            holder.agreeButton.setVisibility(View.VISIBLE);
                            holder.waitProgress.setVisibility(View.GONE);
                            holder.agreedText.setVisibility(View.INVISIBLE);
                            if (agreeListener != null) {
                                holder.agreeButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        agreeListener.onAgreeClick(position, item);
                                    }
                                });
                            }
                            break;
                        }
                        case 3: {
                            holder.agreedText.setText(R.string.IDS_UNION_0004);
                            holder.agreedText.setVisibility(View.VISIBLE);
                            holder.waitProgress.setVisibility(View.GONE);
                            holder.agreeButton.setVisibility(View.INVISIBLE);
                            break;
                        }
                        case 4: {
                            holder.agreedText.setText(R.string.IDS_UNION_0005);
                            holder.agreedText.setVisibility(View.VISIBLE);
                            holder.waitProgress.setVisibility(View.GONE);
                            holder.agreeButton.setVisibility(View.INVISIBLE);
                            break;
                        }
                        case 5: {
                            holder.agreedText.setText(R.string.IDS_UNION_0006);
                            holder.agreedText.setVisibility(View.VISIBLE);
                            holder.agreeButton.setVisibility(View.INVISIBLE);
                            holder.waitProgress.setVisibility(View.GONE);
                            break;
                        }
                        case 1:
                        case 2: {
                            holder.waitProgress.setVisibility(View.VISIBLE);
                            holder.agreeButton.setVisibility(View.INVISIBLE);
                            holder.agreedText.setVisibility(View.GONE);
                            break;
                        }
                        default:
                            holder.agreeButton.setVisibility(View.GONE);
                            holder.agreedText.setVisibility(View.GONE);
                            holder.waitProgress.setVisibility(View.GONE);
                            break;
                    }
                    use_user_remark = false;
                    break;
                }
                // Types 2, 3 and 4 are plain notices: fixed content text, with no button or
                // progress bar.
                case 2: {
                    holder.agreedText.setText(R.string.IDS_UNION_0004);
                    holder.contentText.setText(R.string.IDS_UNION_00011);
                    holder.agreedText.setVisibility(View.INVISIBLE);
                    holder.agreeButton.setVisibility(View.GONE);
                    holder.waitProgress.setVisibility(View.GONE);
                    break;
                }
                case 3: {
                    holder.agreedText.setText(R.string.IDS_UNION_0005);
                    holder.contentText.setText(R.string.IDS_UNION_00012);
                    holder.agreedText.setVisibility(View.INVISIBLE);
                    holder.agreeButton.setVisibility(View.GONE);
                    holder.waitProgress.setVisibility(View.GONE);
                    break;
                }
                case 4: {
                    holder.agreedText.setText(R.string.IDS_UNION_0006);
                    holder.contentText.setText(R.string.IDS_UNION_00013);
                    holder.agreedText.setVisibility(View.INVISIBLE);
                    holder.agreeButton.setVisibility(View.GONE);
                    holder.waitProgress.setVisibility(View.GONE);
                    break;
                }
                // Types 7 and 8 set only the content text; type 8 formats senderName into it.
                case 7: {
                    holder.contentText.setText(context.getString(R.string.IDS_UNION_00041));
                    holder.agreedText.setVisibility(View.INVISIBLE);
                    holder.agreeButton.setVisibility(View.GONE);
                    holder.waitProgress.setVisibility(View.GONE);
                    break;
                }
                case 8: {
                    holder.contentText.setText(context.getString(R.string.IDS_UNION_00042, item.senderName));
                    holder.agreedText.setVisibility(View.INVISIBLE);
                    holder.agreeButton.setVisibility(View.GONE);
                    holder.waitProgress.setVisibility(View.GONE);
                    break;
                }
                // Other types keep whatever texts and visibilities the recycled row already had.
                default: {
                    break;
                }
            }

            // Only readState 1 leaves the icon visible. markItemRead sets the state to 2, which
            // hides it.
            holder.readIcon.setVisibility(View.VISIBLE);
            if (item.readState == 1) {
                holder.readIcon.setVisibility(View.VISIBLE);
            } else {
                holder.readIcon.setVisibility(View.GONE);
            }

            if (use_user_remark) {
                holder.nameText.setText(item.remark);
            } else {
                holder.nameText.setText(item.senderName);
            }

            // For type 5 the name is rebuilt as the sender name, then the company in parentheses,
            // then a resource suffix. The content wraps the remark between two resource strings.
            if (item.type == 5) {
                String u = "";
                // Resolves the sender once from senderAddress, which is split into two parts and
                // passed to loadUser. The result is cached on the item, so later binds skip the
                // lookup.
                if (null == item.sender) {
                    String[] ss = StringUtils.splitAddress(item.senderAddress);
                    item.sender = ChatDataManager.getInstance().loadUser(ss[0], ss[1], item.senderName, false);
                }
                if (null != item.sender && null != item.sender.company) {
                    // Company code "0" gets a fixed resource label instead of the company name.
                    // With no sender or no company, the parenthesised part stays empty.
                    if ("0".equals(item.sender.company.code)) {
                        u = "(" + context.getResources().getString(R.string.IDS_CHOOSEUSER_00007)
                            + ")";
                    } else {
                        u = "(" + item.sender.company.companyName + ")";
                    }
                }
                holder.nameText.setText(item.senderName + u + context.getResources().getString(R.string.IDS_UNION_00030));

                String remark = item.remark;
                // Remarks over 40 characters are cut to 35 plus an ellipsis, so a 41-character
                // remark shows as 38 characters, while one of exactly 40 is kept whole. A null
                // remark is concatenated as the text null.
                if (remark != null && remark.length() > 40) {
                    remark = remark.substring(0, 35) + "...";
                }
                holder.contentText.setText(context.getResources().getString(R.string.IDS_UNION_00028)
                    + remark
                    + context.getResources().getString(R.string.IDS_UNION_00029));
            }

            // A new handler is bound on each getView, so its position and item match the current
            // binding of this row.
            if (itemClickListener != null) {
                contentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemClickListener.onClick(position, item);
                    }
                });
            }
            if (itemLongClickListener != null) {
                contentView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        itemLongClickListener.onItemLongClick(position, item);
                        // Returning false reports the long press as not consumed.
                        return false;
                    }
                });
            }

            return contentView;
        }

    /**
     * Caches the row's child views so getView avoids repeated findViewById calls on recycled rows.
     */
    static class UnionViewHolder {
        ImageView readIcon;
        TextView nameText;
        TextView timeText;
        TextView contentText;
        TextView agreedText;
        TextView agreeButton;
        ProgressBar waitProgress;

        View partFillView;
        View fullFillView;
    }

    /**
     * Skips null and any entry already present by equals, then inserts at index 0 so the entry is
     * shown first.
     */
    public void addItemToTop(ContactInfo vCardCompanyInfo) {
        if (vCardCompanyInfo != null && items.indexOf(vCardCompanyInfo) < 0) {
            items.add(0, vCardCompanyInfo);
            notifyDataSetChanged();
        }
    }

    /**
     * Entries match by messageId, where 0 counts as having no id. Only the first match is marked,
     * and the list refreshes only when a match was found.
     */
    public void markItemRead(ContactInfo item) {
        if (item == null || item.messageId == 0 || items == null) {
            return;
        }

        boolean have = false;
        // verify old items
        for (int i = 0; i < items.size(); i++) {
            ContactInfo um = (ContactInfo) items.get(i);
            if (um.messageId == item.messageId) {
                um.readState = 2;
                have = true;
                break;
            }
        }

        if (have) {
            notifyDataSetChanged();
        }
    }

    public void removeItem(ContactInfo vCardCompanyInfo) {
        if (vCardCompanyInfo != null) {
            // When no entry equals the argument, falls back to the first entry with the same
            // messageId.
            if (items.indexOf(vCardCompanyInfo) < 0) {
                Iterator<Object> iter = items.iterator();
                while (iter.hasNext()) {
                    ContactInfo tmp = (ContactInfo) iter.next();
                    if (vCardCompanyInfo.messageId == tmp.messageId) {
                        // Removing through the list during iteration works only because the loop
                        // breaks at once; calling next afterwards would throw
                        // ConcurrentModificationException.
                        items.remove(tmp);
                        break;
                    }
                }
            } else {

                items.remove(vCardCompanyInfo);
            }
            // Refreshes even when nothing matched.
            notifyDataSetChanged();
        }
    }

    /**
     * Recycles the default drawable, then clears and nulls items. getCount, getItem and findItem
     * read items without a null check, so the adapter must not be bound to a view after release.
     */
    public void release() {
        BitmapHelper.recycleBitmapAndDrawable(null, defaultDrawable);
        if (items != null) {
            items.clear();
            items = null;
        }
    }

    /**
     * Fired by the agree button only while sortOrder is 0, for types 1, 5 and 6, with the row
     * position and its item.
     */
    public interface AgreeClickListener {
        void onAgreeClick(int position, ContactInfo item);
    }

    public void setAgreeClickListener(AgreeClickListener agreeListener) {
        this.agreeListener = agreeListener;
    }

    /**
     * Receives row taps with the position and item captured when the row was last bound.
     */
    public interface ItemClickListener {
        void onClick(int position, ContactInfo item);
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Receives long presses with the same position and item captured at bind time.
     */
    public interface ItemLongClickListener {
        void onItemLongClick(int position, ContactInfo item);
    }

    public void setItemLongClickListener(ItemLongClickListener itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;
    }
}

/*
 * Backs a RecyclerView of search results in which every row uses one layout with a name, avatar
 * and status label, and binding branches on the item's runtime type. updateData replaces the list
 * and the keyword, and the keyword drives the blue highlighting of ExtendedEntry names. Binding an
 * ExtendedEntry or ContactDetail stores the row's layout position in its holder. The four click
 * handlers pass that position and the item there to the listener given to setListener.
 */
package com.ixrarel.mobile.android.ui.person.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.ixrarel.mobile.android.model.ContactDetail;
import com.ixrarel.mobile.android.model.ExtendedEntry;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.pub.common.ImageLoader;
import com.ixrarel.mobile.android.ui.person.cache.PersonListCache;

import java.util.ArrayList;

/**
 * Search list that mixes ExtendedEntry items (highlighted name, no status) and ContactDetail items
 * (status label set by status); other item types bind nothing.
 */
public class PFSearchListAdapter extends RecyclerView.Adapter {
    /**
     * Must be set before any row is clicked; each handler calls it without a null check.
     */
    private OnContactActionListener listener;
    private ArrayList<Object> items = new ArrayList<>();
    private String keyword = "";
    private Context context;

    public PFSearchListAdapter(Context context) {
        this.context = context;
    }

    public void setListener(OnContactActionListener listener) {
        this.listener = listener;
    }

    /**
     * Items are copied into the adapter's own list and the keyword is kept as given; a null
     * keyword makes the next bind of an ExtendedEntry with a non-empty name throw.
     */
    public void updateData(ArrayList<Object> itemArrayList, String keyword) {
        items.clear();
        this.keyword = "";
        this.keyword = keyword;
        items.addAll(itemArrayList);
        this.notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.pf_friend_item, parent, false);
        return new ContactViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ContactViewHolder contactHolder = (ContactViewHolder) holder;
        // Other item types fall through both branches, leaving the reused row's views as last
        // bound.
        if (items.get(position) instanceof ExtendedEntry) {
            ExtendedEntry extendedEntry = (ExtendedEntry) items.get(position);
            contactHolder.position = holder.getLayoutPosition();
            // Entries never show a status, and hiding it here undoes the VISIBLE set when the row
            // last held a ContactDetail.
            contactHolder.tv_status.setVisibility(View.GONE);

            // An empty name clears the text of a reused row; the avatar is still loaded for the entry.
            if (!TextUtils.isEmpty(extendedEntry.name)) {
                // The span string wraps the original name, so the display keeps its case while
                // matching uses a lowercased copy.
                SpannableString spannableString = new SpannableString(extendedEntry.name);

                // Only the name is lowercased, so keyword characters are compared as given, and an
                // uppercase keyword letter finds no match.
                String search = extendedEntry.name.toLowerCase();
                int lastIndex = 0;
                // highlight each keyword character in order of appearance
                for (char c : this.keyword.toCharArray()) {
                    // Each character is searched from just past the previous match. For name Anna
                    // Lee and keyword ae, a is found at 0 and e at 6, so those two letters turn
                    // blue. A miss returns -1, which resets lastIndex to 0 and sends the next
                    // search back to the start.
                    int index = search.indexOf(c + "", lastIndex);
                    lastIndex = index + 1;
                    if (index >= 0) {
                        // Each highlighted character gets its own span covering one character.
                        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.ixrarel_blue));
                        spannableString.setSpan(foregroundColorSpan, index, index + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
                contactHolder.tv_name.setText(spannableString);
            } else {
                contactHolder.tv_name.setText("");
            }
            ImageLoader.getInstance().displayAvatar(context, contactHolder.iv_icon, extendedEntry);
        } else if (items.get(position) instanceof ContactDetail) {
            ContactDetail contactDetail = (ContactDetail) items.get(position);
            // Recorded so the click handlers can look up this row's item.
            contactHolder.position = holder.getLayoutPosition();
            // key takes the contact name and name the mobile number, each left empty when blank,
            // and both go to the avatar lookup.
            String key = "", name = "";
            if (!TextUtils.isEmpty(contactDetail.contactName)) {
                key = contactDetail.contactName;
            }
            if (!TextUtils.isEmpty(contactDetail.mobile)) {
                name = contactDetail.mobile;
            }
            // Shows the raw contactName, which may be null, not the "" fallback held in key.
            contactHolder.tv_name.setText(contactDetail.contactName);

            PersonListCache.showAvatar(name, key, context, contactHolder.iv_icon);

            // Shown for every ContactDetail, since a reused row may have hidden it while holding
            // an ExtendedEntry.
            contactHolder.tv_status.setVisibility(View.VISIBLE);
            // Each status sets background, color, text, size and clickability together, so a
            // reused row keeps no leftover style. Types 0 and 1 are the only clickable ones and
            // use a drawable; 2, 3 and 4 get a fully transparent background. Other values keep
            // whatever the reused row had.
            switch (contactDetail.status) {
                case 4:
                    // Status 4 is the only one drawn at size 11; the others use 12.
                    contactHolder.tv_status.setBackgroundColor(Color.argb(0x00, 0x00, 0xff, 0x00));
                    contactHolder.tv_status.setTextColor(context.getResources().getColor(R.color.vcard_null_text_color));
                    contactHolder.tv_status.setText(R.string.IDS_PERSONALFRIEND_049);
                    contactHolder.tv_status.setTextSize(11.0f);
                    contactHolder.tv_status.setClickable(false);
                    break;
                case 2:
                    contactHolder.tv_status.setBackgroundColor(Color.argb(0x00, 0x00, 0xff, 0x00));
                    contactHolder.tv_status.setTextColor(context.getResources().getColor(R.color.vcard_null_text_color));
                    contactHolder.tv_status.setText(R.string.IDS_PERSONALFRIEND_051);
                    contactHolder.tv_status.setTextSize(12.0f);
                    contactHolder.tv_status.setClickable(false);
                    break;
                case 0:
                    contactHolder.tv_status.setBackgroundResource(R.drawable.selector_pf_invite);
                    contactHolder.tv_status.setTextColor(context.getResources().getColor(com.ralmetro.R.color.white));
                    contactHolder.tv_status.setText(R.string.IDS_PERSONALFRIEND_047);
                    contactHolder.tv_status.setTextSize(12.0f);
                    contactHolder.tv_status.setClickable(true);
                    break;
                case 1:
                    contactHolder.tv_status.setBackgroundResource(R.drawable.selector_pf_search_not_friend);
                    contactHolder.tv_status.setTextColor(context.getResources().getColor(com.ralmetro.R.color.white));
                    contactHolder.tv_status.setText(R.string.IDS_PERSONALFRIEND_052);
                    contactHolder.tv_status.setTextSize(12.0f);
                    contactHolder.tv_status.setClickable(true);
                    break;
                case 3:
                    contactHolder.tv_status.setBackgroundColor(Color.argb(0x00, 0x00, 0xff, 0x00));
                    contactHolder.tv_status.setTextColor(context.getResources().getColor(R.color.vcard_null_text_color));
                    contactHolder.tv_status.setText(R.string.IDS_PERSONALFRIEND_050);
                    contactHolder.tv_status.setTextSize(12.0f);
                    contactHolder.tv_status.setClickable(false);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class ContactViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.pf_rl_friend)
        RelativeLayout contact_rl;
        @BindView(R.id.pf_tv_Name)
        TextView tv_name;
        @BindView(R.id.pf_iv_friend_icon)
        ImageView iv_icon;
        @BindView(R.id.tv_ok)
        TextView tv_status;

        /**
         * Set on each bind of an ExtendedEntry or ContactDetail; a row holding another type keeps
         * the position of whatever it bound before.
         */
        int position;

        public ContactViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        /**
         * Like the other handlers, reads the item at the stored position, which reflects the
         * layout when the row was last bound.
         */
        @OnClick(R.id.pf_rl_friend)
        void itemClick() {
            listener.onItemClick(position, items.get(position));
        }

        @OnClick(R.id.pf_iv_friend_icon)
        void iconClick() {
            listener.onIconClick(position, items.get(position));
        }

        @OnClick(R.id.tv_ok)
        void okClick() {
            listener.onOkClick(position, items.get(position));
        }

        @OnLongClick(R.id.pf_rl_friend)
        boolean itemLongClick() {
            // The listener's result decides whether the long press is consumed; if not, the
            // normal click follows.
            return listener.onItemLongClick(position, items.get(position));
        }
    }


    public interface OnContactActionListener {
        /**
         * key receives the item object itself, an ExtendedEntry, a ContactDetail or whatever else
         * the list held.
         */
        void onItemClick(int position, Object key);

        void onIconClick(int position, Object key);

        void onOkClick(int position, Object key);

        boolean onItemLongClick(int position, Object key);
    }
}

/*
 * Backs a list of contact search results whose rows depend on the mode given at construction. Mode
 * 4 builds group member rows through MemberViewFactory, mode 3 member rows through
 * MemberItemViewBuilder, and other modes contact rows with keyword characters highlighted. setData
 * replaces and sorts the results and, in mode 2, preselects entries found in
 * MapConstants.pendingItems; addSelected and removeSelected edit that selection, shown as checked
 * boxes. In contact rows, mode 1 reports avatar taps and the deletable flag shows role-based
 * delete buttons, both through OnSelectListener. release empties the lists and drops view
 * references, so it must be the last call.
 */
package com.ixrarel.mobile.android.ui.chooseuser.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.android.uiframwork.BaseInflaterAdapter;
import com.ixrarel.android.uiframwork.JVIEWTextView;
import com.ixrarel.mobile.android.app2.ChatDataManager;
import com.ixrarel.mobile.android.ac.contact.ContactHelper;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.model.ContactGroup;
import com.ixrarel.mobile.android.model.ImMember;
import com.ixrarel.mobile.android.model.ImMessageState;
import com.ixrarel.mobile.android.model.MessageBase;
import com.ixrarel.mobile.android.pub.common.ImageLoader;
import com.ixrarel.mobile.android.ui.jggroup.adapter.GroupPositionAdapter;
import com.ixrarel.mobile.android.ui.jggroup.adapter.MemberViewFactory;
import com.ixrarel.mobile.android.ui.vcard.adapter.MemberItemViewBuilder;
import com.ixrarel.mobile.android.config.MapConstants;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.util.BitmapHelper;
import com.ixrarel.mobile.android.util.DisplayUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

public class SearchContactAdapter extends BaseInflaterAdapter {
    /**
     * Zero means not yet computed; getColumnCount fills it on first use.
     */
    private int cachedColumnCount;
    /**
     * Holder of the contact row built most recently; release frees only this one.
     */
    ContactViewHolder holder = null;
    OnSelectListener listener = null;
    private Context context = null;
    private boolean hideTags = false;
    private boolean deletable = false;
    /**
     * Group whose member map drives mode 4 rows and delete buttons; set only by the four-argument
     * constructor, which those rows therefore need.
     */
    private String groupId;
    private ArrayList<Object> items = new ArrayList<>();
    private int mode = 0;
    private String keyword = "";
    /**
     * Entries shown checked in mode 2, matched by equals.
     */
    ArrayList<Object> selectedItems = new ArrayList<>();
    /**
     * Orders MessageBase entries by token. Entries that are not a MessageBase come first, then
     * MessageBase entries with an empty token, then the rest by token.
     */
    private Comparator pinyinComparator = new Comparator() {
        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int compare(Object obj, Object obj2) {
            int i = 0;
            if ((obj instanceof MessageBase) && (obj2 instanceof MessageBase)) {
                String str = ((MessageBase) obj).token;
                String str2 = ((MessageBase) obj2).token;
                if (!TextUtils.isEmpty(str) && !TextUtils.isEmpty(str2)) {
                    // The result is clamped to -1, 0 or 1; for tokens "b", "" and "a" with a
                    // "NULL" string, the sort gives "NULL", "", "a", "b", since Boolean.compare
                    // ranks false first.
                    int compareTo = ((MessageBase) obj).token.compareTo(((MessageBase) obj2).token);
                    if (compareTo > 0) {
                        i = 1;
                    } else if (compareTo < 0) {
                        i = -1;
                    }
                    return i;
                }
                return Boolean.compare(!TextUtils.isEmpty(str), !TextUtils.isEmpty(str2));
            }
            return Boolean.compare(obj instanceof MessageBase, obj2 instanceof MessageBase);
        }
    };
    /**
     * Group id for mode 3 rows; set only by the three-argument constructor.
     */
    private String companyId;
    /**
     * Row width in pixels from which the name and company text limits are derived; it stays zero
     * until setWidth is called.
     */
    private int width;

    public interface OnSelectListener {
        void onItemClick(int i, Object obj);

        void onItemDelete(int i, Object obj);
    }

    /**
     * Leaves deletable false and groupId and companyId null, so it suits contact-row modes without
     * delete buttons.
     */
    public SearchContactAdapter(Context context, int i) {
        this.context = context;
        this.inflater = obtainInflater(context);
        this.mode = i;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public SearchContactAdapter(Context context, int i, boolean z, String str) {
        this.context = context;
        this.inflater = obtainInflater(context);
        this.mode = i;
        this.deletable = z;
        this.groupId = str;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public SearchContactAdapter(Context context, int i, String str) {
        this.context = context;
        this.inflater = obtainInflater(context);
        this.mode = i;
        this.companyId = str;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public void setHideTags(boolean z) {
        this.hideTags = z;
    }

    /**
     * arrayList must be non-null. Sorting works on the adapter's copy, and earlier selections are
     * kept across calls.
     */
    public void setData(ArrayList<Object> arrayList, String str) {
        this.items.clear();
        this.keyword = "";
        this.keyword = str;
        this.items.addAll(arrayList);
        // Requests the legacy merge sort where the platform supports it. This is a process-wide
        // system property.
        System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
        Collections.sort(this.items, this.pinyinComparator);
        int i = this.mode;
        if (i == 2) {
            // In mode 2 every entry must be a MessageBase, as each is cast; a pending entry joins
            // the selection only if not already there.
            for (int i2 = 0; i2 < this.items.size(); i2++) {
                MessageBase messageBase = (MessageBase) this.items.get(i2);
                if (MapConstants.pendingItems.indexOf(messageBase) != -1 && this.selectedItems.indexOf(messageBase) == -1) {
                    this.selectedItems.add(messageBase);
                }
            }
        }
        notifyDataSetChanged();
    }

    public void setWidth(int i) {
        this.width = i;
    }

    public void setListener(OnSelectListener onSelectListener) {
        this.listener = onSelectListener;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int i) {
        return this.items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        int i2 = this.mode;
        if (i2 == 4) {
            return createGroupView(i, view, viewGroup);
        }
        if (i2 == 3) {
            return createMemberView(i, view, viewGroup);
        }
        return createContactView(i, view, viewGroup);
    }

    private View createMemberView(int position, View convertView, ViewGroup parent) {
        Object obj = this.items.get(position);
        // Entries that are not ImMessageState reach the builder as null; the group is looked up by
        // companyId.
        return MemberItemViewBuilder.buildView(this.context, this.inflater, convertView, MemberItemViewBuilder.createItem(ChatDataManager.getInstance().getGroupStore().getGroup(this.companyId), obj instanceof ImMessageState ? (ImMessageState) obj : null, false), position, getCount(), this.width, null, null);
    }

    private View createGroupView(final int position, View convertView, ViewGroup parent) {
        final MessageBase messageBase = (MessageBase) this.items.get(position);
        // Each entry's title is the key of its member in the group's member map, and that member
        // must exist there.
        ContactGroup notifyItem = ChatDataManager.getInstance().getNotifyItem(this.groupId);
        return MemberViewFactory.createMemberView(this.context, this.inflater, convertView, MemberViewFactory.buildRowData((ImMember) notifyItem.members.get(messageBase.title), position, this.deletable, false, false, false, notifyItem), getColumnCount(this.context), new GroupPositionAdapter.OnMemberActionListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onItemClicked(int i, Object obj) {
            }

            @Override
            public void onMemberAction(ImMember imMember, int i) {
                if (SearchContactAdapter.this.listener != null) {
                    // Member actions from the factory row are reported as deletions of the
                    // member's contact.
                    SearchContactAdapter.this.listener.onItemDelete(i, imMember.contact);
                }
            }

            @Override
            public void onSearchClicked() {
            }
        }, false);
    }

    /**
     * Cached on the row's tag so recycled rows skip findViewById.
     */
    static class ContactViewHolder {
        ImageView avatar;
        RelativeLayout container;
        CheckBox checkBox;
        LinearLayout deleteLayout;
        ImageView flagIcon;
        TextView companyNameView;
        JVIEWTextView nameView;

        ContactViewHolder() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    private View createContactView(final int position, View convertView, ViewGroup parent) {
        // A null convertView means a new row, whose views are found once and stored in its tag;
        // otherwise the stored holder is reused.
        if (convertView == null) {
            this.holder = new ContactViewHolder();
            convertView = this.inflater.inflate(R.layout.search_contact_item, null);
            this.holder.container = (RelativeLayout) convertView.findViewById(R.id.contact_rl);
            this.holder.avatar = (ImageView) convertView.findViewById(R.id.contact_imageview_icon);
            this.holder.nameView = (JVIEWTextView) convertView.findViewById(R.id.contact_textview_name);
            this.holder.checkBox = (CheckBox) convertView.findViewById(R.id.contact_checkbox_sel);
            this.holder.deleteLayout = (LinearLayout) convertView.findViewById(R.id.contact_delete_ll);
            this.holder.flagIcon = (ImageView) convertView.findViewById(R.id.contact_imageview_flag_icon);
            this.holder.companyNameView = (TextView) convertView.findViewById(R.id.contact_textview_company_name);
            convertView.setTag(this.holder);
        } else {
            this.holder = (ContactViewHolder) convertView.getTag();
        }
        // Recycled rows keep the previous entry's state, so every view the branches below may
        // change is reset first.
        this.holder.nameView.setVisibility(View.VISIBLE);
        this.holder.checkBox.setVisibility(View.GONE);
        this.holder.checkBox.setChecked(false);
        this.holder.flagIcon.setVisibility(View.GONE);
        this.holder.companyNameView.setVisibility(View.GONE);
        Object obj = this.items.get(position);
        MessageBase messageBase = null;
        // ImMessageState entries show their target; for any other type messageBase stays null and
        // only the resets above apply.
        if (obj instanceof MessageBase) {
            messageBase = (MessageBase) obj;
        } else if (obj instanceof ImMessageState) {
            messageBase = ((ImMessageState) obj).target;
        }
        if (messageBase != null) {
            // Rank 9 shows one flag icon plus the sender's company name, rank 11 another flag icon
            // only, any other rank neither.
            int i = messageBase.rank;
            if (i != 9) {
                if (i == 11) {
                    this.holder.flagIcon.setVisibility(View.VISIBLE);
                    this.holder.flagIcon.setImageResource(R.drawable.ic_contact_y);
                }
            } else {
                this.holder.flagIcon.setVisibility(View.VISIBLE);
                this.holder.flagIcon.setImageResource(R.drawable.ic_contact_q);
                if (messageBase.sender != null && messageBase.sender.companyName != null) {
                    this.holder.companyNameView.setText("(" + messageBase.sender.companyName + ")");
                    // A company name of 30 or more characters keeps its first 30 plus "...", so 35
                    // characters show 30; exactly 30 keep all and still get "...".
                    if (messageBase.sender.companyName.length() >= 30) {
                        String str = "(" + messageBase.sender.companyName.substring(0, 30) + "...)";
                        this.holder.companyNameView.setText(str);
                    }
                }
                this.holder.companyNameView.setVisibility(View.VISIBLE);
            }
            String str2 = messageBase.name;
            SpannableString spannableString = new SpannableString(str2);
            String lowerCase = str2.toLowerCase();
            char[] charArray = this.keyword.toCharArray();
            int length = charArray.length;
            int i2 = 0;
            int i3 = 0;
            // Highlight each keyword character found in the name, searching forward from the last match
            while (i2 < length) {
                char c = charArray[i2];
                // The name is lowercased and the keyword used as given. Example: keyword "ac" in
                // "Jack": 'a' matches index 1, the search resumes at 2, 'c' matches index 2, so
                // both turn blue; an unmatched character leaves the start unchanged.
                int indexOf = lowerCase.indexOf("" + c, i3);
                if (indexOf >= 0) {
                    i3 = indexOf + 1;
                    spannableString.setSpan(new ForegroundColorSpan(this.context.getResources().getColor(R.color.ixrarel_blue)), indexOf, indexOf + 1, 33);
                }
                i2++;
            }
            this.holder.nameView.setText(spannableString);
            final MessageBase messageBase2 = messageBase;
            ImageLoader.getInstance().displayAvatar(this.context, this.holder.avatar, messageBase2);
            int i4 = this.mode;
            // Mode 1 reports avatar taps; the listener must be set, as it is not null-checked.
            if (i4 == 1) {
                this.holder.avatar.setOnClickListener(new View.OnClickListener() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void onClick(View view) {
                        SearchContactAdapter.this.listener.onItemClick(position, messageBase2);
                    }
                });
            } else if (i4 == 2) {
                // Mode 2 shows the checkbox, checked for selected entries, and colors the row to
                // match.
                this.holder.checkBox.setVisibility(View.VISIBLE);
                if (this.selectedItems.indexOf(messageBase2) != -1) {
                    this.holder.checkBox.setChecked(true);
                }
                if (this.holder.checkBox.isChecked()) {
                    convertView.setBackgroundResource(R.drawable.seluser_bluebg);
                } else {
                    convertView.setBackgroundResource(com.prilaria.R.drawable.white_bg);
                }
            }
            // Both the current user and the entry must be in the group's member map, since their
            // roles are read without null checks.
            if (this.deletable) {
                ContactGroup notifyItem = ChatDataManager.getInstance().getNotifyItem(this.groupId);
                ImMember imMember = (ImMember) notifyItem.members.get(UserSession.getInstance().getUserId());
                ImMember imMember2 = (ImMember) notifyItem.members.get(messageBase2.title);
                int i5 = imMember.role;
                // Role 1 sees the delete button on anyone but role 1, role 2 on anyone but roles 1
                // and 2, any other role on nobody.
                if (i5 == 1) {
                    if (imMember2.role == 1) {
                        this.holder.deleteLayout.setVisibility(View.GONE);
                    } else {
                        this.holder.deleteLayout.setVisibility(View.VISIBLE);
                    }
                } else if (i5 == 2) {
                    int i6 = imMember2.role;
                    if (i6 != 1 && i6 != 2) {
                        this.holder.deleteLayout.setVisibility(View.VISIBLE);
                    } else {
                        this.holder.deleteLayout.setVisibility(View.GONE);
                    }
                } else {
                    this.holder.deleteLayout.setVisibility(View.GONE);
                }
                // Row taps are cleared; only the delete button reports, through onItemDelete.
                convertView.setOnClickListener(null);
                this.holder.container.setBackgroundResource(com.prilaria.R.drawable.white_bg);
                this.holder.deleteLayout.setOnClickListener(new View.OnClickListener() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void onClick(View view) {
                        if (SearchContactAdapter.this.listener != null) {
                            SearchContactAdapter.this.listener.onItemDelete(position, messageBase2);
                        }
                    }
                });
            } else {
                this.holder.container.setBackgroundResource(R.drawable.j_search_selector_00);
            }
            // Applied after the rank handling, so it overrides the flag and company name.
            if (this.hideTags) {
                this.holder.flagIcon.setVisibility(View.GONE);
                this.holder.companyNameView.setVisibility(View.GONE);
            }
            // The name limit is width minus 45dp and 36dp, less 44dp for a visible checkbox, 30dp
            // for delete and 20dp for the flag; if these give 90, 72 and 88 pixels, a 720-pixel
            // width leaves 470 with the checkbox shown.
            int dpToPx = this.width - DisplayUtil.dpToPx(this.context, 45.0f);
            int dpToPx2 = dpToPx - DisplayUtil.dpToPx(this.context, 36.0f);
            if (this.holder.checkBox.getVisibility() == View.VISIBLE) {
                dpToPx2 -= DisplayUtil.dpToPx(this.context, 44.0f);
            }
            if (this.holder.deleteLayout.getVisibility() == View.VISIBLE) {
                dpToPx2 -= DisplayUtil.dpToPx(this.context, 30.0f);
            }
            if (this.holder.flagIcon.getVisibility() == View.VISIBLE) {
                dpToPx2 -= DisplayUtil.dpToPx(this.context, 20.0f);
            }
            this.holder.nameView.setMaxWidth(dpToPx2);
            // The company name gets what remains after the measured width of the name text.
            this.holder.companyNameView.setMaxWidth(dpToPx2 - ((int) this.holder.nameView.getPaint().measureText(this.holder.nameView.getText().toString())));
        }
        return convertView;
    }

    /**
     * items and selectedItems become null, so any later setData, getCount or getView call throws.
     */
    public void release() {
        ArrayList<Object> arrayList = this.items;
        if (arrayList != null) {
            arrayList.clear();
            this.items = null;
        }
        ArrayList<Object> arrayList2 = this.selectedItems;
        if (arrayList2 != null) {
            arrayList2.clear();
            this.selectedItems = null;
        }
        this.listener = null;
        ContactViewHolder contactViewHolder = this.holder;
        if (contactViewHolder != null) {
            BitmapHelper.recycleImageView(contactViewHolder.avatar);
            this.holder.avatar = null;
            if (this.holder.nameView != null) {
                this.holder.nameView.release();
                this.holder.nameView = null;
            }
            this.holder.checkBox = null;
            if (this.holder.container != null) {
                this.holder.container.removeAllViews();
                this.holder.container = null;
            }
            this.holder = null;
        }
    }

    /**
     * Adds only entries not already selected by equals; duplicates still refresh, and null does
     * nothing.
     */
    public void addSelected(Object obj) {
        if (obj != null) {
            if (this.selectedItems.indexOf(obj) < 0) {
                this.selectedItems.add(obj);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * If obj is not selected by equals, the first selected entry with the same code is removed
     * instead; then obj and every selected entry must be MessageBase.
     */
    public void removeSelected(Object obj) {
        if (this.selectedItems.indexOf(obj) < 0) {
            MessageBase messageBase = (MessageBase) obj;
            Iterator<Object> it = this.selectedItems.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                MessageBase messageBase2 = (MessageBase) it.next();
                if (messageBase.code.equals(messageBase2.code)) {
                    this.selectedItems.remove(messageBase2);
                    // Stopping right after the removal avoids ConcurrentModificationException from
                    // the iterator.
                    break;
                }
            }
        } else {
            this.selectedItems.remove(obj);
        }
        notifyDataSetChanged();
    }

    public int getColumnCount(Context context) {
        if (this.cachedColumnCount == 0) {
            // Takes the first screen-metrics value, truncated to int; if that is zero it is
            // re-read on every call.
            this.cachedColumnCount = (int) ContactHelper.getInstance(context.getApplicationContext()).getScreenMetrics()[0];
        }
        return this.cachedColumnCount;
    }
}

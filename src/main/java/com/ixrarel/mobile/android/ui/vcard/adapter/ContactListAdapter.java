/*
 * Backs a list of organisation-tree members. setData takes the visible nodes from a group, filters
 * them, and hands a copy to an RxJava background sort whose result replaces the rows on the main
 * thread. The sort puts read members first, then orders by a sequence string, falling back to text
 * resolved from the member name. getView passes member rows to MemberItemViewBuilder and inflates
 * a plain header row for the SearchTitle marker. A generation counter shared by setData and the
 * sort callback lets only the newest sort publish, and release nulls the list so a sort still in
 * flight is dropped.
 */
package com.ixrarel.mobile.android.ui.vcard.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.ixrarel.android.uiframwork.BaseInflaterAdapter;
import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.android.app2.SearchDataControl;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.model.ImMessageState;
import com.ixrarel.mobile.android.model.OrgTreeNode;
import com.ixrarel.mobile.android.patch.AppHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ContactListAdapter extends BaseInflaterAdapter {
    private OnMemberActionListener memberActionListener = null;
    private OnMemberClickListener memberClickListener = null;
    /**
     * Group last passed to setData; each member row reads its label, type and member ids from it
     * when built, and it is null after a null group or release.
     */
    private OrgTreeNode contactGroup = null;
    /**
     * Mixed rows: ImMessageState members plus at most one SearchTitle header. The instance is
     * refilled in place, and release sets it to null.
     */
    private ArrayList<Object> items = new ArrayList<Object>();
    private String sourceTitle = null;
    /**
     * Passed to MemberItemViewBuilder.buildView as its maxWidth argument, the pixel budget from
     * which the name and company widths are computed.
     */
    private int highlightPosition = 0;
    private OnTitleClickListener titleClickListener;
    /**
     * When false, setData drops a member whose target title equals the session user id.
     */
    private boolean includeSelf = true;
    /**
     * When false, setData keeps only members whose count is 0 or 1.
     */
    private boolean includeAllTypes = true;
    /**
     * Forwarded to each row as its showInvite flag.
     */
    private boolean showStatus = true;
    private boolean enabled = false;
    private CountListener countListener;
    /**
     * Bumped by every setData call; a sort result is applied only if no later call has bumped it
     * since.
     */
    private int sortGeneration = 0;

    public ContactListAdapter(Context context) {
        this.context = context;
        this.inflater = obtainInflater(context);
    }

    public ContactListAdapter(Context context, boolean includeSelf, boolean includeAllTypes, boolean showStatus, boolean enabled) {
        this.includeSelf = includeSelf;
        this.includeAllTypes = includeAllTypes;
        this.showStatus = showStatus;
        this.context = context;
        this.inflater = obtainInflater(context);
    }

    /**
     * Rebuilds the rows from group. A null group leaves the list empty but still schedules a sort
     * of the empty copy, so the count listener is told 0 and sourceTitle keeps its old value.
     */
    public void setData(OrgTreeNode group) {
        // items is null after release; recreating it lets the adapter be filled again.
        if (items == null) {
            items = new ArrayList<Object>();
        }
        items.clear();

        if (group != null) {
            ArrayList<ImMessageState> _items = group.listVisibleNodes();
            // With both flags on, every visible node is taken as is and no header row is added.
            if (includeAllTypes && includeSelf) {
                items.addAll(_items);
            } else {
                for (Object item : _items) {
                    ImMessageState _member = (ImMessageState) item;
                    // A member is skipped only when its target exists and the target title matches
                    // the session user id.
                    if (!includeSelf && _member.target != null && TextUtils.equals(_member.target.title, UserSession.getInstance().getUserId())) {
                        continue;
                    }
                    if (includeAllTypes || _member.count == 1 || _member.count == 0) {
                        items.add(item);
                    }
                }

                // The header goes in only on the filtering path and only when at least one member
                // passed, so an empty filtered list stays empty.
                if (items.size() > 0) {
                    items.add(0, new SearchTitle());
                }
            }

            sourceTitle = group.label;
        }
        contactGroup = group;
        // The sort runs on a copy, and the sorted rows replace the list contents on the delivery
        // scheduler.
        final int generation = ++sortGeneration;
        // The generation is captured per call so the callback can tell whether a newer setData ran
        // while it sorted: two quick calls get generations 1 and 2, and only the second one's
        // result is shown.
        sortInBackground(new ArrayList<Object>(items)).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1<ArrayList<Object>>() {
            @Override
            public void call (ArrayList<Object> _items) {
                update (_items);
            }

            public void update (ArrayList<Object> _items) {
                // A stale generation, or a list nulled by release, leaves the rows untouched and
                // the count listener uncalled.
                if (generation != sortGeneration || items == null) {
                    return;
                }
                // The list is refilled rather than replaced, so a list obtained from getItems
                // stays current.
                items.clear();
                items.addAll(_items);
                ContactListAdapter.this.notifyDataSetChanged();
                if (countListener != null) {
                    // The count reported includes the SearchTitle header when one was added.
                    countListener.onCountChanged(_items.size());
                }
            }
        });
    }

    class SearchTitle {

    }

    /**
     * fromCallable is lazy, so the sort runs only on subscribe, on the io scheduler chosen in
     * setData. If the comparator throws, the exception is logged and the list is still returned.
     */
    private rx.Observable<ArrayList<Object>> sortInBackground (final ArrayList<Object> items2) {
        return rx.Observable.fromCallable(new Callable<ArrayList<Object>>() {
            @Override
            public ArrayList<Object> call () throws Exception{
                return sortItems();
            }

            public ArrayList<Object> sortItems () throws Exception{
                try {
                    Collections.sort(items2,nameComparator);
                } catch (Exception e) {
                    Logger.error(e);
                }
                return items2;
            }
        });
    }

    /**
     * Orders members for display. Read comes before unread, then an empty sequence before a
     * non-empty one, then a sequence starting with an ASCII letter before any other, then
     * String.compareTo. That last step is case-sensitive, so "Zed" sorts before "amy" because Z is
     * 90 and a is 97. A pair in which either object is not an ImMessageState or has no target
     * compares as 1.
     */
    Comparator nameComparator = new Comparator() {
        @Override
        public int compare(Object object1, Object object2) {
            int result = 1;

            if ( object1 != null && object1 instanceof ImMessageState && object2 != null && object2 instanceof ImMessageState) {
                ImMessageState member1 = (ImMessageState) object1;
                ImMessageState member2 = (ImMessageState) object2;

                if (member1.target != null && member2.target != null ) {
                    // When both members are read, or neither is, they are ordered by sequence.
                    if (member1.read && !member2.read)
                        return result = -1;

                    if (member2.read && !member1.read)
                        return result = 1;

                    String sequence1 = member1.target.sequence;
                    // A missing sequence is derived from the name through SearchDataControl on
                    // every comparison, with null given as the default.
                    if (TextUtils.isEmpty(sequence1) && !TextUtils.isEmpty(member1.target.name)){
                        sequence1 = SearchDataControl.getInstance(AppHelper.getContext()).resolveTextWithDefault(member1.target.name,null);
                    }
                    String sequence2 = member2.target.sequence;
                    if (TextUtils.isEmpty(sequence2) && !TextUtils.isEmpty(member2.target.name)){
                        sequence2 = SearchDataControl.getInstance(AppHelper.getContext()).resolveTextWithDefault(member2.target.name,null);
                    }

                    if (TextUtils.isEmpty(sequence1) && !TextUtils.isEmpty(sequence2)) {
                        return result = -1;
                    }
                    if (TextUtils.isEmpty(sequence2) && !TextUtils.isEmpty(sequence1)) {
                        return result = 1;
                    }

                    // Both empty compare equal, and the read checks above have already found read
                    // status tied.
                    if (TextUtils.isEmpty(sequence1) && TextUtils.isEmpty(sequence2)) {
                        return result = 0;
                    }
                    boolean isNonAlphabet1 = isNonAlphabetic(sequence1);
                    boolean isNonAlphabet2 = isNonAlphabetic(sequence2);
                    // For example, "apple" against "3rd" gives false and true, so the result is -1
                    // and "apple" comes first.
                    if (isNonAlphabet1 != isNonAlphabet2) {
                        return result = isNonAlphabet1 ? 1 : -1;
                    }

                    int differ = sequence1.compareTo(sequence2);
                    if (differ > 0)
                        result = 1;
                    else if (differ < 0)
                        result = -1;
                    else
                        result = 0;
                }
            }
            return result;
        }
    };

    /**
     * Looks at the first character after trimming and returns true unless it is A to Z or a to z.
     * Null or blank input counts as non-alphabetic, so "  9x" and "" both give true and " b" gives
     * false.
     */
    private boolean isNonAlphabetic (String name){
        boolean isNonAlphabetic = true;
        if (name != null && name.trim().length() != 0){
            String initial = name.trim().substring(0, 1);
            Matcher matcher = Pattern.compile("^[A-Za-z]").matcher(initial);
            if (matcher.matches())
                isNonAlphabetic = false;
        }
        return isNonAlphabetic;
    }

    public ArrayList<Object> getItems() {
        return items;
    }

    public void setHighlightPosition(int position) {
        highlightPosition = position;
    }

    /**
     * Drops the rows and the member listeners. Because items becomes null, a sort still running
     * finds null in update and does nothing, and a later setData creates a new list.
     */
    public void release() {
        if (items != null) {
            items.clear();
            items = null;
        }
        memberActionListener = null;
        memberClickListener = null;
        contactGroup = null;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    /**
     * Ids are positions, so a row's id changes whenever the sort reorders the rows.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Two layouts: member rows are type 0 and the SearchTitle header is type 1, matching
     * getItemViewType.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        Object item = items.get(position);
        if (item instanceof SearchTitle)
            return 1;
        return 0;
    }

    /**
     * Each branch checks both the view type and the object's class. A row matching neither gets a
     * fresh empty View, so null is never returned.
     */
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        Object item = items.get(position);
        int itemType = getItemViewType(position);
        View view2 = view;
        if (itemType == 0 && item instanceof ImMessageState){
            MemberItemViewBuilder.MemberItem memberItem = MemberItemViewBuilder.createItem(contactGroup,(ImMessageState)item, showStatus);
            // getCount includes the header row, so buildView's last-row divider test counts it.
            view2 = MemberItemViewBuilder.buildView(context, inflater, view, memberItem, position, getCount(), highlightPosition, memberClickListener, memberActionListener);
        }else if (itemType == 1 && item instanceof SearchTitle){
            view2 = getGroupTitleView(view, position);
        }
        if (view2 == null) {
            return new View(context);
        }
        return view2;
    }

    /**
     * Reuses a convert view through its tag; the holder has no fields. The click listener is set
     * on every bind and reads titleClickListener at click time, so a listener set later still
     * applies.
     */
    private View getGroupTitleView(View view, final int position) {
        TitleViewHolder holder = null;
        if (view == null) {
            holder = new TitleViewHolder();
            view = inflater.inflate(R.layout.group_position_search_title_item, null);
            view.setTag(holder);
        } else {
            holder = (TitleViewHolder) view.getTag();
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (titleClickListener != null) {
                    titleClickListener.onTitleClick();
                }
            }
        });

        return view;
    }

    private class TitleViewHolder {
    }

    public interface OnTitleClickListener {
        public void onTitleClick();
    }

    public void setTitleClickListener(OnTitleClickListener titleClickListener) {
        this.titleClickListener = titleClickListener;
    }

    public interface OnMemberClickListener {
        public void onMemberClick(Object memberObject, int position);
    }

    public interface OnMemberActionListener {
        public void onAction(int position, Object memberObject);
    }

    public void setMemberListeners(OnMemberClickListener memberClickListener, OnMemberActionListener memberActionListener) {
        this.memberClickListener = memberClickListener;
        this.memberActionListener = memberActionListener;
    }

    public void setCountListener(CountListener countListener) {
        this.countListener = countListener;
    }

    public interface CountListener {
        public void onCountChanged(int count);
    }
}

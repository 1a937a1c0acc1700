/*
 * Displays group search results in a recycler list, with one loading footer row after them while
 * the reported total is larger than the number loaded. In each group name, the first
 * case-insensitive match of the current keyword is highlighted. The caller sets the total through
 * clampPosition and the rows through setItems. hasMore compares the two, which drives both
 * getItemCount and getItemViewType, and newViewHolder builds a result row or the footer for that
 * type. One SpannableStringBuilder and one color span are shared by all rows and reset on every
 * bind.
 */
package com.ixrarel.mobile.android.ui.jggroup.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixrarel.android.uiframwork.recyclerview.BaseRecyclerAdapter;
import com.ixrarel.android.uiframwork.recyclerview.BaseRecyclerAdapter.BaseViewHolder;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.android.model2.GroupSearchResult;
import com.ixrarel.mobile.android.patch.AppHelper;
import com.ixrarel.mobile.android.ui.jggroup.iPresenter.JGGroupSearchPresenter;

import java.util.List;

public class GroupSearchAdapter extends BaseRecyclerAdapter<Object,BaseViewHolder> {
    /**
     * Total number of results that exist, compared with the loaded count by hasMore; it stays zero
     * until clampPosition is called, so no footer appears before then.
     */
    private int totalCount = 0;
    private JGGroupSearchPresenter presenter;
    private ForegroundColorSpan highlightSpan;
    /**
     * Reused for every row's name instead of allocating a builder per bind.
     */
    private SpannableStringBuilder highlightText;
    /**
     * Starts empty, and an empty keyword means no highlight is applied.
     */
    private String keyword = "";


    public GroupSearchAdapter(Context context, JGGroupSearchPresenter presenter) {
        super(context);
        this.presenter = presenter;
        this.highlightText = new SpannableStringBuilder();
        // One span object serves every row; setting it again on the builder moves it to the new
        // range instead of adding a second span.
        this.highlightSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.jggroup_blue_xdark));

    }

    /**
     * Stores the reported total; nothing is clamped here, and the value only feeds hasMore.
     */
    public void clampPosition(int totalCount) {
        this.totalCount = totalCount;
    }

    public void setItems(List items) {
        // The whole list is replaced through the base class's replaceItems.
        replaceItems(items);
    }

    public boolean hasMore(){
        // For example, a total of 50 with 20 loaded gives true, while a total of 20 or less with
        // 20 loaded gives false.
        return totalCount>items.size();
    }

    // While more results exist, one footer row follows the loaded results.
    @Override
    public int getItemCount() {
        // An empty list never gets a footer, even when the total is positive: 0 loaded of 50 gives
        // a count of 0.
        return items.isEmpty() || !hasMore() ? items.size() : items.size() + 1;
    }

    public void setKeyword(String keyword){
        this.keyword = keyword;
    }

    // View type 1 is the loading footer, 0 a search result.
    @Override
    public int getItemViewType(int position) {
        return isFooterPosition(position)? 1:0;
    }

    /**
     * While more results exist, the position after the last loaded result is the footer. For
     * example, with 20 items loaded and a total of 50, position 20 gets view type 1.
     */
    private boolean isFooterPosition(int position) {
        Logger.debug("groupTotalCount: "+ totalCount + "," + getItemCount());
        return hasMore()&&position >= items.size();
    }

    @Override
    public void bindItem(BaseViewHolder a, int position, Object item) {
        // The footer holder takes no item data, so only result holders cast the item.
        if( a instanceof  GroupSearchViewHolder) {
            // The cast requires every loaded item to be a GroupSearchResult; null entries are
            // skipped and keep whatever the recycled views last showed.
            GroupSearchResult result = (GroupSearchResult) item;
            if (result != null) {
                GroupSearchViewHolder eachViewHolder = (GroupSearchViewHolder) a;


                // The shared builder is reset for every row, so an empty name or keyword leaves
                // only this row's own text.
                highlightKeyword(result.groupName);

                if (highlightText != null) {
                    eachViewHolder.nameView.setText(highlightText);
                }
                // The member count is both the plural quantity and the format argument, so a count
                // of 1 picks the singular form.
                String secondLine = AppHelper.getContext().getResources().getQuantityString(R.plurals.people, result.memberCount, result.memberCount);
                eachViewHolder.countView.setText(secondLine);
                // A null or empty description falls back to a fixed placeholder string.
                eachViewHolder.contentView.setText((TextUtils.isEmpty(result.description))?AppHelper.getContext().getString(R.string.IDS_JGGROUP_GGROUP_NO_TITLE):result.description);
                eachViewHolder.joinButton.setOnClickListener(eachViewHolder.joinListener);
                // Holders are recycled, so both listeners are rebound to this row's result on
                // every bind: mode 1 for the join button and mode 0 for a tap on the row.
                eachViewHolder.joinListener.bind(result, 1);
                eachViewHolder.detailListener.bind(result, 0);
                eachViewHolder.itemView.setOnClickListener(eachViewHolder.detailListener);
            }
        } else if( a instanceof SearchMoreViewHolder){
            SearchMoreViewHolder eachViewHolder = (SearchMoreViewHolder) a;
            // The footer only turns on its progress indicator and shows no data of its own.
            eachViewHolder.loadingProgress.setVisibility(View.VISIBLE);
        }
    }

    private void highlightKeyword(String displayText) {
        // Clearing the text and removing the span reset the shared builder, so a previous row's
        // name and highlight don't carry into this one.
        this.highlightText.clear();
        this.highlightText.removeSpan(highlightSpan);
        if (!TextUtils.isEmpty(displayText)) {
            this.highlightText.append(displayText);
        }
        if( !( TextUtils.isEmpty(displayText) ) && !( TextUtils.isEmpty(keyword) ) ) {

            // Both strings are lowercased so the match ignores case, and only the first occurrence
            // is used. For example, keyword "dev" in "Android Devs" gives start 8 and stop 11.
            final String keywordLowerCase = keyword.toLowerCase();
            final String campanionLowerCase = displayText.toLowerCase();

            if (campanionLowerCase.contains(keywordLowerCase)) {
                final int start = campanionLowerCase.indexOf(keywordLowerCase);
                final int stop = start + keywordLowerCase.length();

                // Lowercasing can change a string's length, so the range is checked against the
                // builder's real text before the span is set.
                if(start >= 0 && stop <= highlightText.length()) {
                    this.highlightText.setSpan(highlightSpan, start, stop, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                }
            }
        }
    }

    @Override
    public BaseViewHolder newViewHolder(ViewGroup parent, int i, LayoutInflater inflater) {
        // The view types match getItemViewType: 0 is a result row and 1 is the footer.
        BaseViewHolder holder = null;
        switch (i) {
            case 0:
                // Each result row gets the presenter so its join click can send the request.
                holder = new GroupSearchViewHolder(inflater.inflate(R.layout.jggroup_search_list_item, parent, false), presenter);
                break;
            case 1:
                holder = new SearchMoreViewHolder(inflater.inflate(R.layout.jggroup_search_list_footer_layout, parent, false));
                break;
        }
        return holder;
    }

}

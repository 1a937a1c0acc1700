/*
 * Holds the two views of a search list's trailing row, a text and a loading spinner, found once by
 * id when the holder is built.
 */
package com.ixrarel.mobile.android.ui.jggroup.adapter;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.android.uiframwork.recyclerview.BaseRecyclerAdapter;
import com.ixrarel.mobile.android.ixrarel.R;

public class SearchMoreViewHolder
    extends BaseRecyclerAdapter.BaseViewHolder
{
    public ProgressBar loadingProgress;
    public TextView moreText;
    
    public SearchMoreViewHolder(View paramView)
    {
        super(paramView);
        // Both lookups search only the given row view, so its layout must contain these ids.
        this.moreText = ((TextView)paramView.findViewById(R.id.jggroup_search_more_text));
        this.loadingProgress = ((ProgressBar)paramView.findViewById(R.id.loading_progress));
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}

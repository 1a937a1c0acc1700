/*
 * Builds the single row that holds the share options: one ListView backed by a shared
 * CommListHorizontalGridAdapter, sized to the width given through setGridWidth and tall enough for
 * every title in share_list_mess. Taps on positions 0 to 4 become the tags "POS1" to "POS5" and go
 * to listAdapter.onItemEvent; any later position sends an empty tag.
 */
package com.ixrarel.mobile.android.ui.share.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.ui.im.adapter.ChatItemBase;
import com.ixrarel.mobile.android.ui.im.adapter.CommListHorizontalGridAdapter;
import com.ixrarel.mobile.android.util.DisplayUtil;

public class ShareGridAdapter extends ChatItemBase {
    static class GridViewHolder {
        ListView list;
    }

    /**
     * Reassigned on each bind, so only the latest row's holder is kept.
     */
    GridViewHolder holder = null;

    private String[] gridTitles;

    private int titleCount;

    private int gridWidth;

    /**
     * Created once and set on every ListView this adapter inflates, so all such rows show the same
     * data.
     */
    private CommListHorizontalGridAdapter gridAdapter;

    public ShareGridAdapter(Context context) {
        super(context);
        this.appContext = context;

        this.gridTitles = context.getResources().getStringArray(R.array.share_list_mess);
        this.titleCount = gridTitles.length;
        this.gridAdapter = new CommListHorizontalGridAdapter(context, 2);
    }

    @Override
    public View buildView(final int position, View convertView, ViewGroup parent, final Object item, Object param0) {

        if (convertView == null) {
            holder = new GridViewHolder();
            convertView = inflater.inflate(R.layout.comm_horizontal_othertype, null);
            holder.list = (ListView) convertView.findViewById(R.id.commlist_grid);
            holder.list.setAdapter(gridAdapter);
            convertView.setTag(holder);
        } else {
            holder = (GridViewHolder) convertView.getTag();
        }

        // Rebuilt on each bind so a width change from setGridWidth reaches reused rows; the width
        // stays 0 until setGridWidth is called.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        holder.list.setLayoutParams(params);

        holder.list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String contorlTag = "";
                switch (position) {
                    case 0:
                        contorlTag = "POS1";
                        break;
                    case 1:
                        contorlTag = "POS2";
                        break;
                    case 2:
                        contorlTag = "POS3";
                        break;
                    case 3:
                        contorlTag = "POS4";
                        break;
                    case 4:
                        contorlTag = "POS5";
                        break;
                }
                // listAdapter must already be set, which ShareAdapter does in setEventListener,
                // before a tap arrives.
                listAdapter.onItemEvent(position, contorlTag);
            }
        });

        // Worked example: 5 titles give 5 * 52 + 2 = 262 dp. The title count is read once, in the
        // constructor.
        convertView.setMinimumHeight(DisplayUtil.dpToPx(appContext, titleCount * 52 + 2));
        return convertView;
    }

    public void setGridWidth(int gridWidth) {
        this.gridWidth = gridWidth;
    }

    @Override
    public void onRecycle() {
        super.onRecycle();
        gridAdapter.unregisterEventBus();
    }
}

/*
 * A list row that hosts a ListView of fixed entries backed by CommListHorizontalGridAdapter. The
 * item type picks a string array whose length sets the entry count, and that count sets the row's
 * minimum height. bind sizes the list from the chat adapter's displayMode and forwards each tap to
 * the chat adapter's listAdapter as a position and a tag string. recycle undoes the grid adapter's
 * event-bus registration after the base cleanup.
 */
package com.ixrarel.mobile.android.ui.im.adapter;

import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.util.DisplayUtil;

public class GridHolder extends BaseAdapterHolder {

    LinearLayout.LayoutParams gridParams;

    ListView gridView;

    private CommListHorizontalGridAdapter gridAdapter;

    private String[] itemNames;

    private int itemCount;

    public GridHolder(final View itemView, ChatItemBase adapter2, int itemType) {
        super(itemView, adapter2);
        // Types 0, 1 and 3 load an array that is used only for its length; any other type, for
        // example 2, leaves itemNames null and itemCount 0.
        switch (itemType) {
            case 0:
                itemNames = context.getResources().getStringArray(R.array.j_contacts_01);
                itemCount = itemNames.length;
                break;
            case 1:
                itemNames = context.getResources().getStringArray(R.array.j_select_contacts_00);
                itemCount = itemNames.length;
                break;
            case 3:
                itemNames = context.getResources().getStringArray(R.array.j_select_group_transfer_00);
                itemCount = itemNames.length;
                break;
            default:
                break;
        }
        // The chat adapter's displayMode is used as the list width, and the height matches the
        // parent.
        gridParams = new LinearLayout.LayoutParams(adapter2.displayMode, LinearLayout.LayoutParams.MATCH_PARENT);

        gridAdapter = new CommListHorizontalGridAdapter(context, itemType);
        gridView = (ListView) itemView.findViewById(R.id.commlist_grid);
        gridView.setAdapter(gridAdapter);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void bind(int position, Object item) {
        gridView.setLayoutParams(gridParams);
        // A new listener is set on every bind and replaces the one from the previous bind, so only
        // one listener is active per row.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String data = "";
                // Positions 0 to 4 map to the tags POS1 to POS5, and position 1 also refreshes the
                // grid adapter. Any later position keeps the empty string.
                switch (position) {
                    case 0:
                        data = "POS1";
                        break;
                    case 1:
                        data = "POS2";
                        gridAdapter.notifyDataSetChanged();
                        break;
                    case 2:
                        data = "POS3";
                        break;
                    case 3:
                        data = "POS4";
                        break;
                    case 4:
                        data = "POS5";
                        break;
                    default:
                        break;
                }

                // The event is sent even with an empty tag. Nothing is sent when the chat adapter
                // has no listAdapter.
                if (adapter2.listAdapter != null) {
                    adapter2.listAdapter.onItemEvent(position, data);
                }
            }
        });
        // Each entry takes 52 dp, plus 2 dp for the whole row. For example, three entries give
        // 52*3+2 = 158 dp, which is converted to pixels. An itemCount of 0 gives 2 dp.
        itemView.setMinimumHeight(DisplayUtil.dpToPx(context, 52 * itemCount + 2));
    }

    @Override
    public void recycle() {
        super.recycle();
        gridAdapter.unregisterEventBus();
    }
}

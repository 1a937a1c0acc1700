package com.ixrarel.mobile.android.ui.message;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.model.OrgTreeNode;
import com.ixrarel.mobile.android.ui.message.adapter.MucMessageAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/** The group-room list: rooms of type 2 first, then by sequence, highest first; each row shows its name and state. */
@RunWith(RobolectricTestRunner.class)
public class RoomListTest {

    private static OrgTreeNode room(String name, int type, long sequence) {
        OrgTreeNode node = new OrgTreeNode();
        node.title = name;
        node.setAlias(name);
        node.type = type;
        node.sequence = sequence;
        return node;
    }

    private static RecyclerView.ViewHolder row(MucMessageAdapter adapter, FrameLayout parent, int position) {
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(position));
        adapter.onBindViewHolder(holder, position);
        return holder;
    }

    private static String text(RecyclerView.ViewHolder holder, int id) {
        return ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void roomsAreOrderedAndLabelled() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        MucMessageAdapter adapter = new MucMessageAdapter(activity);
        adapter.setItems(new ArrayList<>(Arrays.asList(room("plain low", 1, 3), room("dissolved", 5, 1),
                room("plain high", 1, 9), room("top", 2, 5))));

        assertEquals(4, adapter.getItemCount());
        String[] names = new String[4];
        for (int i = 0; i < 4; i++) {
            names[i] = text(row(adapter, parent, i), R.id.mess_muc_textview_name);
        }
        assertEquals(Arrays.asList("top", "plain high", "plain low", "dissolved"), Arrays.asList(names));
        assertEquals(activity.getString(R.string.IDS_CHAT_00057), text(row(adapter, parent, 3), R.id.mess_muc_room_status));
        assertEquals("", text(row(adapter, parent, 0), R.id.mess_muc_room_status));
    }

    @Test
    public void aNullListKeepsTheRoomsAndANamelessRoomShowsThePlaceholder() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MucMessageAdapter adapter = new MucMessageAdapter(activity);
        adapter.setItems(new ArrayList<>(Arrays.asList(room("", 4, 1))));
        adapter.setItems(null);
        assertEquals(1, adapter.getItemCount());
        RecyclerView.ViewHolder holder = row(adapter, new FrameLayout(activity), 0);
        assertEquals(activity.getString(R.string.IDS_MESSAGE_00010), text(holder, R.id.mess_muc_textview_name));
        assertEquals(activity.getString(R.string.IDS_CHAT_00056), text(holder, R.id.mess_muc_room_status));
    }
}

/*
 * Stores MucChannel rows through DBFlow for the MessageStore interface. saveMessages replaces the
 * whole table in one transaction, saveMessage patches the row with a given module id, loadMessages
 * reads rows sorted by myOrder with hidden ones optionally left out, and markRead sets the notify
 * status by channel id. Each method catches exceptions, logs them under the same tag and returns
 * false or an empty list rather than throwing.
 */
package com.ixrarel.mobile.android.repository2;

import android.text.TextUtils;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.android.data.MessageStore;
import com.ixrarel.mobile.android.db.message.ChannelAdapter;
import com.ixrarel.mobile.android.db.message.MucChannel;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.From;
import com.raizlabs.android.dbflow.sql.language.SQLOperator;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.ArrayList;
import java.util.List;

public class ChannelRepositoryImpl extends BaseRepository implements MessageStore {
    public ChannelRepositoryImpl() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public boolean saveMessages(final List<MucChannel> messages) {
        // A null list skips the database and returns false; z turns true only after the
        // transaction finishes without throwing.
        boolean z = false;
        if (messages != null) {
            try {
                runInTransaction(new ITransaction() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void execute(DatabaseWrapper wrapper) {
                        // Deleting every MucChannel row first, inside the same transaction, makes
                        // the list a full replacement: channels absent from messages vanish, and
                        // an empty list clears the table.
                        SQLite.delete(MucChannel.class).execute();
                        for (MucChannel msg : messages) {
                            msg.save(wrapper);
                        }
                    }
                });
                z = true;
            } catch (Exception e) {
                Logger.error("ChannelRepository", e);
            }
        }
        return z;
    }

    /**
     * Updates the row with the channel's module id, setting only fields that are present: name and
     * description when non-empty, avatar, creator and notice when non-null. Times and counts are
     * always written.
     */
    @Override
    public boolean saveMessage(MucChannel chanel) {
        try {
            // Despite its name, this list holds the SET assignments, not WHERE filters; the only
            // filter is the module id.
            List<SQLOperator> conditions = new ArrayList();
            if (!TextUtils.isEmpty(chanel.getNames())) {
                conditions.add(ChannelAdapter.names.eq(chanel.getNames()));
            }
            if (!TextUtils.isEmpty(chanel.getChanInfo())) {
                conditions.add(ChannelAdapter.chanInfo.eq(chanel.getChanInfo()));
            }
            if (chanel.getImgUrl() != null) {
                conditions.add(ChannelAdapter.imgUrl.eq(chanel.getImgUrl()));
            }
            if (chanel.getCreator() != null) {
                conditions.add(ChannelAdapter.creator.eq(chanel.getCreator()));
            }
            // These fields are written without a presence check, so a zero count or time on chanel
            // overwrites the stored value.
            conditions.add(ChannelAdapter.updateTime.eq(Long.valueOf(chanel.getUpdateTime())));
            conditions.add(ChannelAdapter.memberCount.eq(Integer.valueOf(chanel.getMemberCount())));
            conditions.add(ChannelAdapter.maxMemberCount.eq(Integer.valueOf(chanel.getMaxMemberCount())));
            conditions.add(ChannelAdapter.updateTime.eq(Long.valueOf(chanel.getUpdateTime())));
            if (chanel.getNotice() != null) {
                conditions.add(ChannelAdapter.notice.eq(chanel.getNotice()));
            }
            // The list is copied into an array because set() takes an SQLOperator array.
            SQLOperator[] conds = new SQLOperator[conditions.size()];
            conditions.toArray(conds);
            // If no row has this module id nothing changes, yet true is still returned.
            SQLite.update(MucChannel.class).set(conds).where(new SQLOperator[]{ChannelAdapter.moduleId.eq(Integer.valueOf(chanel.getModuleId()))}).execute();
            return true;
        } catch (Exception e) {
            Logger.error("ChannelRepository", e);
            return false;
        }
    }

    @Override
    public List<MucChannel> loadMessages(boolean showAll) {
        try {
            From channelSelect = SQLite.select(new IProperty[0]).from(MucChannel.class);
            if (showAll) {
                // The true flag asks for ascending myOrder; this branch includes rows with isHide
                // true.
                return channelSelect.orderBy(ChannelAdapter.myOrder, true).queryList();
            }
            // Without showAll only rows with isHide false come back, e.g. a row with isHide true
            // appears only when showAll is true.
            return channelSelect.where(new SQLOperator[]{ChannelAdapter.isHide.eq(Boolean.valueOf(false))}).orderBy(ChannelAdapter.myOrder, true).queryList();
        } catch (Exception e) {
            Logger.error("ChannelRepository", e);
            // Failure yields an empty list of capacity 1, so callers can iterate without a null
            // check.
            return new ArrayList(1);
        }
    }

    @Override
    public boolean markRead(int channelId, int flag) {
        try {
            // Matches on channelId, not on the module id used by saveMessage.
            SQLite.update(MucChannel.class).set(ChannelAdapter.msgNotifyStatus.eq(Integer.valueOf(flag))).where(new SQLOperator[]{ChannelAdapter.channelId.eq(Integer.valueOf(channelId))}).execute();
            return true;
        } catch (Exception e) {
            Logger.error("ChannelRepository", e);
            return false;
        }
    }
}

/*
 * Maps a short response type code to the shared handler for that kind of channel response. Each
 * handler is fetched through its getInstance with the database.
 */
package com.ixrarel.mapper2;

import app.channel.ChannelCallback;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.f.callback.DraftResponseHandler;
import com.ixrarel.f.callback.DraftResponseHandler2;
import com.ixrarel.f.callback.SegmentResponseHandler;
import com.ixrarel.f.callback.SummaryResponseHandler;
import com.ixrarel.f.callback.WorklogResultHandler;
import com.ixrarel.worklog.db.WorklogDatabase;

public class HandlerFactory {
    public HandlerFactory() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static ChannelCallback create(short type, WorklogDatabase settings) {
        ChannelCallback callback = null;
        // Codes 4–8 go to the draft handler, 9–12 to segments, 13–14 to summaries and 15–17 to
        // worklog results. Codes 18–21, 26–28 and 50 go to the second draft handler. Any other
        // code, such as 22, returns null, so callers must check.
        switch (type) {
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                callback = DraftResponseHandler.getInstance(settings);
                break;
            case 9:
            case 10:
            case 11:
            case 12:
                callback = SegmentResponseHandler.getInstance(settings);
                break;
            case 13:
            case 14:
                callback = SummaryResponseHandler.getInstance(settings);
                break;
            case 15:
            case 16:
            case 17:
                callback = WorklogResultHandler.getInstance(settings);
                break;
            case 18:
            case 19:
            case 20:
            case 21:
            case 26:
            case 27:
            case 28:
            case 50:
                callback = DraftResponseHandler2.getInstance(settings);
                break;
        }
        return callback;
    }
}

/*
 * Builds message ids from the current GMT time plus the session's user id and domain, and reads
 * timestamps back out of such ids. generateId writes a compact time prefix, an underscore-wrapped
 * millisecond part, then the user id, "@cf." and the domain. parseTimestamp and resolveTimestamp
 * parse the text before the first underscore with DateUtils2.parseCompact; resolveTimestamp falls
 * back to a separate date string. attachAccounts gives each ImMessageState in a map a user loaded
 * from its split key.
 */
package com.ixrarel.mobile.android.app2;

import com.ixrarel.mobile.android.ac.codec.DateUtils2;
import com.ixrarel.mobile.android.ac.codec.StringUtils;
import com.ixrarel.mobile.android.config.AppUtils;
import com.ixrarel.mobile.android.model.ImMessageState;
import com.ixrarel.mobile.android.model.OrderedMap;
import com.ixrarel.mobile.android.pub.common.CommonUtils;
import com.ixrarel.mobile.android.config.session.UserSession;

import java.util.Calendar;
import java.util.Iterator;
import java.util.TimeZone;

public class MessageIdGenerator
{
    private static MessageIdGenerator instance;

    private MessageIdGenerator()
    {
    }

    /**
     * Synchronized, so threads racing on the first call still share one instance.
     */
    public static synchronized MessageIdGenerator getInstance()
    {
        if (instance == null)
        {
            instance = new MessageIdGenerator();
        }

        return instance;
    }

    public String generateId()
    {
        // GMT keeps the prefix independent of the device time zone; Calendar.MONTH is zero-based,
        // hence the +1 below.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int min = calendar.get(Calendar.MINUTE);
        int sec = calendar.get(Calendar.SECOND);
        long mills = calendar.getTimeInMillis();
        String uid = CommonUtils.getAccountUserId(UserSession.getInstance().getUserId());
        String domain = UserSession.getInstance().getDomain();

        // Month, day, hour, minute and second are each padded to two digits, so month 3 becomes
        // "03" and the prefix keeps a fixed width after the year.
        String nm = "";
        if (month < 10)
            nm = "0" + month;
        else
            nm = month + "";

        String nd = "";
        if (day < 10)
            nd = "0" + day;
        else
            nd = day + "";

        String hh = "";
        if (hour < 10)
            hh = "0" + hour;
        else
            hh = hour + "";

        String mm = "";
        if (min < 10)
            mm = "0" + min;
        else
            mm = min + "";

        String ss = "";
        if (sec < 10)
            ss = "0" + sec;
        else
            ss = sec + "";

        String ms = "_" + mills % 1000 + "_";

        // Month 3, day 9, 05:04:02 and 45 ms give year + "0309050402_45_" + uid + "@cf." + domain;
        // the millisecond part is not padded, so 7 ms gives "_7_".
        return year + nm + nd + hh + mm + ss + ms + uid + "@cf." + domain;
    }

	/**
	 * Returns 0 for null or empty input; otherwise parses the text before the first underscore,
	 * or the whole text when it has no underscore (a plain date string).
	 */
	public long parseTimestamp(String index)
	{
		if (index == null || index.equals(""))
			return 0;

		int end = index.indexOf("_");
		String item = end < 0 ? index : index.substring(0, end);
		return DateUtils2.parseCompact(item);
	}


	/**
	 * Each key must split into at least two parts, which become the first two arguments of
	 * loadUser; each value must be an ImMessageState.
	 */
	public void attachAccounts(OrderedMap items)
	{
		Iterator<Object> e = items.keys();
		while (e.hasNext())
		{
			String key = e.next().toString();
			ImMessageState state = (ImMessageState) items.get(key);
			String[] info = StringUtils.split(key);
			state.target = ChatDataManager.getInstance().loadUser(info[0], info[1], null, false);
		}
	}
	
	
	public long resolveTimestamp(String mid, String dateStr)
	{
		long stamp = 0;
		String midTime = AppUtils.getUnderscorePrefix(mid);
		// The id prefix is used only when it is all digits; if there is no prefix or it parses to
		// 0, dateStr is parsed instead.
		if (midTime != null)
		{
			if (StringUtils.isDigits(midTime))
				stamp = DateUtils2.parseCompact(midTime);
		}

		if (stamp == 0)
		{
			stamp = parseTimestamp(dateStr);
		}

		return stamp;
	}
}

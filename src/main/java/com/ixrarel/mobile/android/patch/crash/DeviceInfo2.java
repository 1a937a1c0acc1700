/*
 * Builds a one-line JSON object holding device, build, channel, carrier, network, proxy, crash
 * time, last login and company code, used as the header of a crash file entry. Every key but
 * company_code ends with a comma, so company_code always closes the object.
 */
package com.ixrarel.mobile.android.patch.crash;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.prilaria.R;
import com.ixrarel.mobile.android.ac.contact.ContactHelper;
import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.android.patch.AppHelper;
import com.ixrarel.mobile.android.patch.PatchStorage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DeviceInfo2 {

    /**
     * Values are appended as returned, so a null from any source becomes the text null inside
     * quotes. Only compnayCode is turned into an empty string when it is null or empty.
     */
    public static String buildDeviceInfo(Context context, String compnayCode) {
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        sb.append("\"device_model\":").append("\"")
                .append(ContactHelper.getInstance(context).getModel()).append("\",");

        sb.append("\"device_manufacturer\":").append("\"")
                .append(ContactHelper.getInstance(context).getManufacturer()).append("\",");

        sb.append("\"os_version\":").append("\"")
                .append(ContactHelper.getInstance(context).getOsVersion()).append("\",");

        sb.append("\"app_version\":").append("\"").append(AppHelper.getAppVersion()).append("\",");

        sb.append("\"channel\":").append("\"").append(AppHelper.resolveChannel()).append("\",");

        sb.append("\"carrier\":").append("\"").append(getCarrierName(context)).append("\",");

        sb.append("\"network_type\":").append("\"")
                .append(ContactHelper.getInstance(context).getNetworkType()).append("\",");

        sb.append("\"proxy_host\":").append("\"")
                .append(ContactHelper.getInstance(context).proxyHost).append("\",");

        // The proxy_ip key carries proxyPort, left blank when the port is 0.
        sb.append("\"proxy_ip\":").append("\"")
                .append(ContactHelper.getInstance(context).proxyPort == 0 ? "" : ContactHelper.getInstance(context).proxyPort).append("\",");


        // The pattern gives a four-digit year down to milliseconds, followed by the zone offset
        // such as +0800, with digits in the default locale.
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmssSSSZ", Locale.getDefault());
        sb.append("\"crash_stamp\":").append("\"").append(df.format(new Date(System.currentTimeMillis())))
                .append("\",");
        // If reading the last login throws, the jid key is left out and the error is logged. The
        // object stays well formed because company_code follows.
        try {
            PatchStorage storage = new PatchStorage(context);
            String jid = storage.getLastLogin();
            sb.append("\"jid\":").append("\"").append(jid).append("\",");
        } catch (Exception e) {
            Logger.logException(e);
        }
        sb.append("\"company_code\":\"").append(TextUtils.isEmpty(compnayCode) ? "" : compnayCode).append("\"}");
        return sb.toString();
    }

    @SuppressWarnings("deprecation")
    private static String getCarrierName(Context context) {
        TelephonyManager tMgr = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        String strNetworkOperator = tMgr.getSimOperator();
        if (strNetworkOperator.length() > 0) {
            if (strNetworkOperator.equals("46000")
                    || strNetworkOperator.equals("46002")) {
                return context.getResources().getString(R.string.China_mobile);

            } else if (strNetworkOperator.equals("46001")) {
                return context.getResources().getString(R.string.China_Unicom);
            } else if (strNetworkOperator.equals("46003")) {
                return context.getResources().getString(R.string.China_Telecom);
            }
        }
        return "";
    }
}

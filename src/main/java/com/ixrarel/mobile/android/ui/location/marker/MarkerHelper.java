/*
 * Static helpers for AMap markers and their info windows. createMarkerOptions builds a draggable
 * marker at a location, with its address as the snippet. inflateInfoWindow inflates the window
 * layout only once and then reuses it, and bindSnippet copies the marker's snippet into a text
 * view.
 */
package com.ixrarel.mobile.android.ui.location.marker;

import android.content.Context;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.dalderel.nuwa.Hack;

import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.location.LocationState;

/**
 * 高德地图marker和infowindow绘图界面
 */

public class MarkerHelper
{
    public MarkerHelper()
    {
        if (Boolean.FALSE)
        {
            System.out.println(Hack.class);
        }
    }

    public static void bindSnippet(Marker marker, TextView snippetUi)
    {
        String snippet = marker.getSnippet();
        // A missing snippet clears the text, so a reused view does not keep another marker's text;
        // the view is shown in both cases.
        if (snippet != null)
        {
            SpannableString ss = new SpannableString(snippet);
            snippetUi.setText(ss);
        }
        else
        {
            snippetUi.setText("");
        }
        snippetUi.setVisibility(View.VISIBLE);
    }

    /**
     * 高德地图的infowindow绘制
     * @param context 上下文
     * @param view 布局view
     * @param winWidth 参考宽度
     * @return view
     */
    public static View inflateInfoWindow(Context context, View view, int winWidth)
    {
        // A passed-in view is returned unchanged, so the width limit is applied only when the
        // layout is first inflated.
        if (view == null)
        {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.custom_info_window, null);

            TextView tv = (TextView) view.findViewById(R.id.g_tv_showtitle);
            // Title width is capped at four fifths of the reference width in integer math, so 1080
            // gives 1080*4/5 = 864.
            tv.setMaxWidth(winWidth * 4 / 5);
        }

        return view;
    }

    /**
     * 创建高德地图maker
     * @param item 位置信息
     * @param logo logo资源
     * @return marker对象
     */
    public static MarkerOptions createMarkerOptions(LocationState item, BitmapDescriptor logo)
    {
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(new LatLng(item.getState().latitude, item.getState().longitude));
        markerOptions.icon(logo);
        markerOptions.draggable(true);
        // The address stored here is what bindSnippet later reads back through the marker's
        // snippet.
        markerOptions.snippet(item.getAddress());

        return markerOptions;
    }
}

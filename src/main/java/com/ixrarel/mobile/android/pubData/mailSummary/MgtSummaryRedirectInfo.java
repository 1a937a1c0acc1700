/*
 * Holds the redirect target of a summary, a URL and an attribute string, which convertToSummaryMsg
 * copies into RedirectURL and RedirectAttr.
 */
package com.ixrarel.mobile.android.pubData.mailSummary;

import cn.dalderel.nuwa.Hack;

/**
 * The Class MgtSummaryRedirectInfo.
 */
public class MgtSummaryRedirectInfo {
    
    /** The url. */
    public String url;

    /** The attr. */
    public String attr;

    public MgtSummaryRedirectInfo() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

}

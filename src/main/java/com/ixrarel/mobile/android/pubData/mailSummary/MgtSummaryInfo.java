package com.ixrarel.mobile.android.pubData.mailSummary;

import cn.dalderel.nuwa.Hack;

/**
 * The Class MgtSummaryInfo.
 */
public class MgtSummaryInfo {
    /** The notify. 通知标识 */
    public String                   notify                       = "";

    /** The title. 标题 */
    public String                   title                        = "";

    /** The content. 内容 */
    public String                   content                      = "";

    /** The stamp. 时间戳 */
    public String                   stamp                        = "";

    /** The redirect. */
    public MgtSummaryRedirectInfo redirect;

    /**
     * String fields default to empty, not null; redirect stays null until set.
     */
    public MgtSummaryInfo() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}

package com.ixrarel.mobile.android.pubData.mailSummary;

import android.text.TextUtils;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.entity.SummaryMessage;
import com.ixrarel.mobile.android.util.hash.FileHashUtil;

/**
 * The Class MgtSummaryMsg.
 */
public class MgtSummaryMsg {
    /** The id. */
    public String                   id      = "";

    /** The summary. */
    public MgtSummaryInfo summary;

    public MgtSummaryMsg() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Converter to summary msg.
     * 消息转成摘要对象
     * @return the summary message, or null if id, summary or redirect is missing
     */
    public SummaryMessage convertToSummaryMsg() {
        SummaryMessage jmoSummaryMessage = null;

        // Returns null unless id is non-empty and both summary and its redirect exist.
        if (!TextUtils.isEmpty(id) && summary != null && summary.redirect != null) {

            jmoSummaryMessage = new SummaryMessage();
            jmoSummaryMessage.Mid = id;
            // A non-numeric notify leaves Notify at its default instead of throwing.
            if (FileHashUtil.isNumeric(summary.notify)) {
                jmoSummaryMessage.Notify = Integer.parseInt(summary.notify);
            }
            jmoSummaryMessage.MsgTitle = summary.title;
            jmoSummaryMessage.MsgContent = summary.content;
            // Stamp is parsed as a long only when numeric; otherwise it keeps its default.
            if (FileHashUtil.isNumeric(summary.stamp)) {
                jmoSummaryMessage.Stamp = Long.parseLong(summary.stamp);
            }
            // Fixed values: type "ixrarel", not aggregated, module "108", one unread message.
            jmoSummaryMessage.MainMsgType = "ixrarel";// 类型
            jmoSummaryMessage.Aggregation = 0;// 是否聚合
            jmoSummaryMessage.ModuleID = "108";
            jmoSummaryMessage.UnReadCount = 1;

            // 跳转信息
            jmoSummaryMessage.RedirectURL = summary.redirect.url;
            jmoSummaryMessage.RedirectAttr = summary.redirect.attr;
        }

        return jmoSummaryMessage;
    }
}

/*
 * A base for worklog services that holds the API service and database. It builds request beans and
 * full URLs from the "mgt" base address, resolved for the current WorkLogState.syncTime.
 */
package com.ixrarel.mapper2;

import bean.SendDataBean;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.config.UrlConfigManager;
import com.ixrarel.mobile.apiframework.apiservice.WorklogApiService;
import com.ixrarel.worklog.db.WorklogDatabase;
import com.ixrarel.worklog.sync.WorkLogState;

public abstract class WorklogServiceBase {
    protected WorklogApiService service;
    protected WorklogDatabase settings;
    /** The same database: the day-plan, record, summary, supplement and review services read it under this name. */
    protected WorklogDatabase database;

    public WorklogServiceBase(WorklogApiService service, WorklogDatabase settings) {
        this.service = service;
        this.settings = settings;
        this.database = settings;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public SendDataBean createTask(int type, Object response, Object data, String url) {
        SendDataBean bean = new SendDataBean();
        bean.type = type;
        bean.data = data;
        // Starts at 1, the value from which the retry limit in TaskResultHandler counts.
        bean.count = 1;
        bean.url = url;
        // Records the base address resolved at creation time, so it keeps that value even if the
        // sync time changes later.
        bean.oldSite = getBaseUrl(String.valueOf(WorkLogState.syncTime));
        return bean;
    }

    public String buildUrl(String url) {
        // The base and url are joined with no separator, so url must supply any slash the base
        // lacks.
        return String.format("%s%s", getBaseUrl(String.valueOf(WorkLogState.syncTime)), url);
    }

    public String getBaseUrl(String syncTime) {
        return UrlConfigManager.getInstance().getUrlConfig().resolveUrl("mgt", syncTime);
    }

}

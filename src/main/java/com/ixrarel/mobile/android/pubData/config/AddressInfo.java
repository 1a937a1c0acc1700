/*
 * Holds one string per public field, each null until assigned, and is the address part of
 * ConfigInfo. Most entries are plain strings; help_doc nests a HelpDoc carrying its own path,
 * refresh flag and version, and control holds a list of strings.
 */
package com.ixrarel.mobile.android.pubdata.config;

import java.util.ArrayList;

public class AddressInfo {
	public String config_service = null;
	public String msg_cloud = null;
	public String invitation = null;
	public String register = null;
	public String pswd_retrieval = null;
    public String data_collect = null;
    public String version_check = null;
    public String query_service = null;
    public HelpDoc help_doc = null;
    public String mgt_service = null;
    public String invite_user = null;
    public String ecircle_ws = null;
    public String serve_treaty = null;
    public String secrecy_treaty = null;
    public String qr_gw = null;
    public String contact_import = null;
    public String advert_dsp = null;
    public String mobile_gatewaydefault = null;
    public String mobile_gatewayhttp = null;
    public String mobile_gatewayhttps = null;
    public String mobile_gatewayandroidspdy = null;
    public String pswd_modify = null;
    public String industry_case = null;
    /**
     * Stays null rather than empty when never set, so callers must null-check it before iterating.
     */
    public ArrayList<String> control = null;
}

/*
 * Holds one domain-to-IP pair as a DBFlow model; DnsInfoAdapter stores it in MS_DNS, where the
 * pair together forms the key.
 */
package com.ixrarel.mobile.android.db.account;

import cn.dalderel.nuwa.Hack;

public class DnsInfo extends com.raizlabs.android.dbflow.structure.BaseModel {

    private String domain;

    private String ip;

    /**
     * Sets both key fields in one step.
     */
    public DnsInfo(String domain, String ip){
        this.domain = domain;
        this.ip = ip;
        // never runs; only references the Nuwa Hack class
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
    /**
     * Empty constructor used by DnsInfoAdapter.newInstance before loadFromCursor fills the fields.
     */
    public DnsInfo(){
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    @Override
    public String toString() {
        return "DNSInfo{" +
               "domain='" + domain + '\'' +
               ", ip='" + ip + '\'' +
               '}';
    }


}

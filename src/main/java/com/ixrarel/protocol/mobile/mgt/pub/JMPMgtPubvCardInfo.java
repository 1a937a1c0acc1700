/*
 * Gathers card data: name, account and gender strings, photo, department, title, telephone and
 * company objects, plus lists of emails and part-time titles.
 */
package com.ixrarel.protocol.mobile.mgt.pub;

import cn.dalderel.nuwa.Hack;

import java.util.ArrayList;

public class JMPMgtPubvCardInfo {
    public String name = null;
    public String account = null;
    public String gender = null;
    public JMPMgtPubPhoto photo;
    public JMPMgtPubvCard_Dept dept;
    public JMPMgtPubvCard_Title title;
    /**
     * Both list fields start empty, while every nested object field starts null and needs a check
     * before use.
     */
    public ArrayList<String> emails = new ArrayList<String>();
    public JMPMgtPubvCard_Tel tel;
    public JMPMgtPubvCard_Company company;
    public ArrayList<JMPMgtPubvCard_ParttimeTitle> parttime_titles = new ArrayList<JMPMgtPubvCard_ParttimeTitle>();

    public JMPMgtPubvCardInfo() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}

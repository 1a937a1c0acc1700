/*
 * Reads the eicms:app_summary extension from a stanza into a DetailFields object and attaches it
 * to the sent item's owner chat. parseAppSummary walks the x children, applyAppSummary calls it
 * and stores the result by chat type, and childText reads a child's text, giving null for anything
 * absent.
 */
package com.ixrarel.mobile.android.xml2;

import com.ixrarel.mobile.android.model2.ScheduleInfo;
import com.ixrarel.mobile.android.model.DetailFields;
import com.ixrarel.mobile.android.model.ImChatBase;
import com.ixrarel.mobile.android.model.ImGroupChat;
import com.ixrarel.mobile.android.xml.Element2;
import com.ixrarel.mobile.android.xml.XmlUtils;

import java.util.regex.Pattern;

public class AppSummaryParser {
    
    /**
     * Created on the first call to getInstance; every other member is static, so the instance
     * carries no state.
     */
    private static AppSummaryParser instance = null;
    public static AppSummaryParser getInstance() {
        if(instance==null) {
            instance = new AppSummaryParser();
        }
        return instance;
    }
    private static final Pattern keyValuePattern = Pattern.compile("(.*):(.*)\\|(.*):(.*)");
    
    /**
     * Scans x children by index from 1 until findChild returns null; each branch with the matching
     * namespace builds a fresh DetailFields, so the last match wins, and null comes back when none
     * match.
     */
    public static DetailFields parseAppSummary(Element2 stanza) {
        DetailFields details = null;
        int count = 1;
        while (true) {
            Element2 xBranch = XmlUtils.findChild(stanza, "x", count);
            if (xBranch == null) { break; }
            
            String ns = XmlUtils.getAttribute(xBranch, "xmlns");
            if (ns != null && ns.compareTo("eicms:app_summary") == 0) {
                details = new DetailFields();
                
                Element2 module = XmlUtils.findFirstChild(xBranch, "module");
                // Without a module child, company and department stay unset.
                if (module != null) {
                    details.setCompany(XmlUtils.getAttribute(module, "id"));
                    details.setDepartment(module.text);
                }
                
                details.setPosition(childText(xBranch, "title"));
                details.setPhone(childText(xBranch, "content"));
                details.setEmail(childText(xBranch, "owner"));
                details.setAddress(childText(xBranch, "url"));
                
                Element2 urlQueryParam = XmlUtils.findFirstChild(xBranch, "url_query_parameter");
                // Website, fax and remark are read only when url_query_parameter exists, and fax
                // and remark also need its local_config child.
                if (urlQueryParam != null) {
                    details.setWebsite(childText(urlQueryParam, "relative_url"));
                    
                    Element2 localConfig = XmlUtils.findFirstChild(urlQueryParam, "local_config");
                    if (localConfig != null) {
                        details.setFax(childText(localConfig, "relative_url_key"));
                        details.setRemark(childText(localConfig, "query_parameter"));
                    }
                }
            }
            
            ++count;
        }
        return details;
    }
    
    /**
     * Does nothing if no summary is found; otherwise type 1 expects an ImChatBase owner and type 2
     * an ImGroupChat, each set to mode 11, and a mismatched owner throws ClassCastException.
     */
    public static void applyAppSummary(Element2 xg, ScheduleInfo sended, byte type) {
        DetailFields resp = parseAppSummary(xg);
        if (resp == null) { return; }
        
        switch (type) {
            case 1: {
                ImChatBase chat = (ImChatBase) sended.owner;
                chat.mode = 11;
                chat.listener = resp;
            }
                break;
                
            case 2: {
                ImGroupChat chat = (ImGroupChat) sended.owner;
                chat.mode = 11;
                chat.details = resp;
            }
                break;
        }
        
        // Runs for every type, including values other than 1 and 2, where no owner is touched.
        sended.period = resp;
    }
    
    private static String childText(Element2 xg, String tagName) {
        String result = null;
        if (xg == null) { return result; }
        
        Element2 child = XmlUtils.findFirstChild(xg, tagName);
        if (child != null) {
            result = child.text;
        }
        return result;
    }
    
}

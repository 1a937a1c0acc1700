/*
 * Writes XML traffic to the debug log with message text replaced by ****. logStanza decides per
 * stanza what to mask, working on a copy from XmlUtils.copyNode for message stanzas and for iq
 * stanzas whose query namespace is eicms:chat:history or eicms:history, then formatElement and
 * formatElements render the tree back to text. logXml masks raw XML strings with bodyPattern
 * instead.
 */
package com.ixrarel.mobile.android.xml2;

import android.text.TextUtils;

import com.ixrarel.mobile.android.config.MapConfig;
import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.android.xml.Attribute2;
import com.ixrarel.mobile.android.xml.Element2;
import com.ixrarel.mobile.android.xml.XmlUtils;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class XmlLogMasker {
    
    // Captures the opening body tag, its content and the closing tag so the content can be masked
    private static Pattern bodyPattern = Pattern.compile("(<body\\b[^>]*>)(.*?)(</body>)", Pattern.DOTALL);
    
    /**
     * Each attribute becomes a space followed by name='value', with values written as they are,
     * unescaped; an empty list yields an empty string.
     */
    private static String formatAttributes(ArrayList<Attribute2> atts) {
        StringBuilder sb = new StringBuilder();
        for (Attribute2 att : atts) {
            sb.append(" ").append(att.name).append("=\'").append(att.value).append("\'");
        }
        return sb.toString();
    }
    
    /**
     * Renders siblings in order, recursing into children: a leaf with text becomes
     * <tag>text</tag>, a leaf without text becomes <tag/>, and a parent becomes its rendered
     * children wrapped in open and close tags.
     */
    private static String formatElements(ArrayList<Element2> stanzas) {
        StringBuilder sb = new StringBuilder();
        for (Element2 stanza : stanzas) {
            sb.append("<").append(stanza.tag);
            if (stanza.attributes != null) {
                sb.append(formatAttributes(stanza.attributes));
            }
            if(stanza.children == null || stanza.children.size() == 0) {
                if(stanza.text != null) {
                    sb.append(">").append(stanza.text).append("</").append(stanza.tag).append(">");
                }
                else {
                    sb.append("/>");
                }
            }
            else {
                sb.append(">");
            }
            if (stanza.children != null && stanza.children.size() != 0) {
                sb.append(formatElements(stanza.children));
                sb.append("</").append(stanza.tag).append(">");
            }
            else {
                if(!sb.toString().endsWith(">")) {
                    sb.append("/>");
                }
            }
        }
        return sb.toString();
    }
    
    /**
     * Prefixes <<--- and renders the root; a root without children is written self-closing, so its
     * own text is not printed, and a null stanza gives an empty string.
     */
    private static String formatElement(Element2 stanza) {
        if (stanza == null) { return ""; }
        
        StringBuilder sb = new StringBuilder();
        sb.append("<<--- <").append(stanza.tag);
        if (stanza.attributes != null) {
            sb.append(formatAttributes(stanza.attributes));
        }
        if(stanza.children == null || stanza.children.size() == 0) {
            sb.append("/>");
        }
        else {
            sb.append(">");
            sb.append(formatElements(stanza.children));
            sb.append("</").append(stanza.tag).append(">");
        }
        return sb.toString();
    }
    
    /**
     * Returns the xmlns of the first query child, or null when there is no query or no xmlns.
     */
    private static String getQueryNamespace(Element2 iq) {
        Element2 query = XmlUtils.findFirstChild(iq, "query");
        return query != null ? XmlUtils.getAttribute(query, "xmlns") : null;
    }
    
    /**
     * Masks each body found at query/list/item/forward/body in the copy from copyNode; the copy is
     * returned unchanged when query or list is missing.
     */
    private static Element2 maskChatHistory(Element2 iq) {
        Element2 clone = XmlUtils.copyNode(iq);
        
        Element2 query = XmlUtils.findFirstChild(clone, "query");
        if (query != null) {
            Element2 list = XmlUtils.findFirstChild(query, "list");
            
            if (list != null && list.children != null) {
                for (Element2 item : list.children) {
                    if (item.children != null) {
                        for (Element2 forward : item.children) {
                            if (forward.children != null) {
                                for (Element2 appMsg : forward.children) {
                                    if (TextUtils.equals(appMsg.tag, "body")) {
                                        appMsg.text = "****";
                                    }
                                }
                            }
                        }
                    }
                }
            }
            
        }
        
        return clone;
    }
    
    /**
     * Walks the same depth as maskChatHistory, query/list/child/grandchild/body, skipping nodes
     * whose children list is null.
     */
    private static Element2 maskHistoryBodies(Element2 iq) {
        Element2 clone = XmlUtils.copyNode(iq);
        
        Element2 query = XmlUtils.findFirstChild(clone, "query");
        if (query != null) {
            Element2 list = XmlUtils.findFirstChild(query, "list");
            
            if (list != null && list.children != null) {
                for (Element2 forward : list.children) {
                    if (forward.children != null) {
                        for (Element2 item : forward.children) {
                            if (item.children == null) { continue; }
                            for (Element2 appMsg : item.children) {
                                if (TextUtils.equals(appMsg.tag, "body")) {
                                    appMsg.text = "****";
                                }
                            }
                        }
                    }
                }
            }
            
        }
        
        return clone;
    }
    
    // Logs the stanza with message bodies masked, only when console or file logging is enabled
    public static void logStanza(Element2 stanza) {
        // Checks the config before copying or formatting anything, so with both logs off no work
        // is done.
        if (!MapConfig.getInstance().isLogConsole() && !MapConfig.getInstance().isLogFile()) {
            return;
        }
        
        Element2 masked = stanza;
        // For message stanzas only direct body children are masked; deeper body elements print as
        // they are.
        if (TextUtils.equals(stanza.tag, "message")) {
            masked = XmlUtils.copyNode(stanza);
            
            if (masked.children != null) {
                for (Element2 child : masked.children) {
                    if (TextUtils.equals(child.tag, "body")) {
                        child.text = "****";
                    }
                }
            }
            
        }
        else if (TextUtils.equals(stanza.tag, "iq")) {
            // Any other query namespace, like any tag besides message and iq, leaves the stanza
            // logged as it is.
            String ns = getQueryNamespace(stanza);
            if (TextUtils.equals("eicms:chat:history", ns)) {
                masked = maskChatHistory(stanza);
            }
            else if (TextUtils.equals("eicms:history", ns)) {
                masked = maskHistoryBodies(stanza);
            }
        }
        
        Logger.debug(formatElement(masked));
    }
    
    /**
     * Replaces the content of each body pair while keeping its attributes: <body id='1'>hi</body>
     * becomes <body id='1'>****</body>; the lazy match masks two bodies separately, and \b skips
     * tags like <bodyx>.
     */
    private static String maskBody(String xg) {
        Matcher m = bodyPattern.matcher(xg);
        return m.replaceAll("$1****$3");
    }
    
    /**
     * Unlike logStanza, this logs without checking the log settings, prefixed with --->>.
     */
    public static void logXml(String xml) {
        String masked = maskBody(xml);
        Logger.debug("--->>" + masked);
    }
    
}

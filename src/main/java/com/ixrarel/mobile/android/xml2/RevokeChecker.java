/*
 * Detects an eicms:revoked extension on a stanza and marks the sent item's owner as revoked by
 * setting its mode to 13.
 */
package com.ixrarel.mobile.android.xml2;

import com.ixrarel.mobile.android.model2.ScheduleInfo;
import com.ixrarel.mobile.android.model.ConversationInfo;
import com.ixrarel.mobile.android.model.ImChatBase;
import com.ixrarel.mobile.android.model.ImGroupChat;
import com.ixrarel.mobile.android.xml.Element2;
import com.ixrarel.mobile.android.xml.XmlUtils;

public class RevokeChecker {
    
    /**
     * Checks every x child without stopping early, so one matching namespace among many is enough
     * to return true; a stanza with no x children gives false.
     */
    public static boolean hasRevokedNamespace(Element2 xg) {
        boolean result = false;
        int count = 1;
        while (true) {
            Element2 xBranch = XmlUtils.findChild(xg, "x", count);
            if (xBranch == null) { break; }
            
            String ns = XmlUtils.getAttribute(xBranch, "xmlns");
            if (ns != null && ns.compareTo("eicms:revoked") == 0) {
                result = true;
            }
            ++count;
        }
        return result;
    }
    
    /**
     * The owner is cast for types 1, 2 and 3 even when nothing is revoked, so it must match the
     * type; mode is only ever set to 13, never cleared, and other types do nothing.
     */
    public static void markRevoked(Element2 xg, ScheduleInfo sended, byte type) {
        boolean bRevoke = hasRevokedNamespace(xg);
        
        switch (type) {
            case 1: {
                ImChatBase chat = (ImChatBase) sended.owner;
                if (bRevoke) {
                    chat.mode = 13;
                }
            }
                break;
                
            case 2: {
                ImGroupChat chat = (ImGroupChat) sended.owner;
                if (bRevoke) {
                    chat.mode = 13;
                }
            }
                break;
                
            case 3: {
                ConversationInfo chat = (ConversationInfo) sended.owner;
                if (bRevoke) {
                    chat.mode = 13;
                }
            }
                break;
        }
    }
    
}

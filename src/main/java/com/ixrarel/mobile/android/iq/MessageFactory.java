/*
 * Builds and reads "iq" XML trees made of Element2 nodes. buildInvoiceMessage puts together one
 * fixed message: an action with type ixrarel_app_msg, a compact timestamp and a payload of group,
 * module, operate, operator, title, text and redirect children. handleMessage goes the other way:
 * it needs query, action and payload, copies the action's mid, ack and the stamp into a new
 * AvatarInfo, and for the ixrarel_app_msg type hands it to fillRecord. fillRecord copies the
 * payload fields into the same object and posts it to ClientState.listener as event 532.
 */
package com.ixrarel.mobile.android.iq;

import android.text.TextUtils;

import com.ixrarel.mobile.android.model.AvatarInfo;
import com.ixrarel.mobile.android.ac.codec.DateUtils2;
import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.android.xml.Element2;
import com.ixrarel.mobile.android.xml.XmlUtils;

import java.text.ParseException;

public class MessageFactory
{
    public MessageFactory()
    {
        super();
    }

    /**
     * All values are fixed; id and mid both come from the current millisecond, so they can be
     * equal.
     */
    public static Element2 buildInvoiceMessage()
    {
        Element2 iq = new Element2();
        iq.tag = "iq";
        iq.addAttribute("id", String.valueOf(System.currentTimeMillis()));
        iq.addAttribute("from", "2@2");
        iq.addAttribute("type", "set");

        Element2 query = iq.createChild("query").addAttribute("xmlns", "eicms:event");

        query.createChild("action").addAttribute("type", "ixrarel_app_msg").addAttribute("mid", String.valueOf(System.currentTimeMillis())).addAttribute("ack", "1");

        Element2 stamp = query.createChild("stamp");
        stamp.text = DateUtils2.formatCompact(System.currentTimeMillis());

        Element2 payload = query.createChild("payload");

        // fillRecord treats only "true" or "1" as the last flag, so this message is read as not
        // last.
        Element2 group = payload.createChild("group").addAttribute("last", "false");
        group.text = "157";

        Element2 module = payload.createChild("module").addAttribute("name", "商城");
        module.text = "301";

        Element2 operate = payload.createChild("operate").addAttribute("name", "资质审核");
        operate.text = "1702";

        Element2 operator = payload.createChild("operator").addAttribute("name", "管理员");
        operator.text = "2@2";

        Element2 title = payload.createChild("title");
        title.text = "增票资质审核不通过";

        Element2 text = payload.createChild("text");
        text.text = "您提交的增票资质，由于 6666 审核不通过，请您及时修改重新提交！";

        Element2 redirect = payload.createChild("redirect");
        Element2 h5 = redirect.createChild("h5");
        Element2 url = h5.createChild("url");
        url.text = "hybrid://301/invoice-qualification.html";
        Element2 attr = h5.createChild("attr");
        attr.text = "title=表单";
        Element2 web = redirect.createChild("web");
        web.text = "url=mall%2FinvoiceInformation";

        return iq;
    }

    /**
     * Returns false when query, action, payload or type is missing; a type other than
     * ixrarel_app_msg also gives false.
     */
    public static boolean handleMessage(Element2 child, Object msgPool)
    {
        final Element2 query = XmlUtils.findFirstChild(child, "query");
        if (query == null) return false;
        final Element2 action = XmlUtils.findFirstChild(query, "action");
        if (action == null) return false;
        final Element2 payload = XmlUtils.findFirstChild(query, "payload");
        if (payload == null) return false;
        final String type = XmlUtils.getAttribute(action, "type");
        if (TextUtils.isEmpty(type)) return false;

        boolean result = false;
        // mid goes to fileUrl, an ack of exactly "1" sets width to 1, and the stamp goes to
        // createTime.
        AvatarInfo item = new AvatarInfo();
        item.fileUrl = XmlUtils.getAttribute(action, "mid");
        String ack = XmlUtils.getAttribute(action, "ack");
        if (TextUtils.equals(ack, "1")) item.width = 1;
        final Element2 stamp = XmlUtils.findFirstChild(query, "stamp");
        if (stamp != null && stamp.text != null)
        {
            try
            {
                // A stamp that cannot be parsed is logged and createTime keeps its default;
                // handling goes on.
                item.createTime = DateUtils2.parseUtcMillis(stamp.text);
            }
            catch (ParseException e)
            {
               Logger.logError(e);
            }
        }

        // Any other non-empty type builds the item but goes no further.
        if (TextUtils.equals(type, "ixrarel_app_msg"))
        {
            result = fillRecord(item, child, action, payload);
        }
        return result;
    }

    /**
     * Fills the AvatarInfo from the payload; if module, group, operate, operator or redirect is
     * missing, the matching fields stay unset.
     */
    private static boolean fillRecord(AvatarInfo info, Element2 query, Element2 action, Element2 payload)
    {
        boolean result = false;

        // duration, pageIndex and ownerName get fixed values whatever the payload holds.
        info.duration = 1;
        final Element2 module = XmlUtils.findFirstChild(payload, "module");
        if (module != null)
        {
            info.thumbPath = XmlUtils.getAttribute(module, "name");
            // md5 gets the same module name as thumbPath.
            info.md5 = info.thumbPath;
            info.filePath = module.text;
        }
        final Element2 group = XmlUtils.findFirstChild(payload, "group");
        if (group != null)
        {
            final String value = XmlUtils.getAttribute(group, "last");
            // Example: last="1" sets fileType to 1; "false" or no attribute leaves it unchanged.
            if (TextUtils.equals("true", value) || TextUtils.equals("1", value)) info.fileType = 1;
        }
        info.ownerName = "example";
        info.mimeType = XmlUtils.getChildText(payload, "title");
        info.thumbUrl = XmlUtils.getChildText(payload, "text");
        info.pageIndex = 1;
        final Element2 operate = XmlUtils.findFirstChild(payload, "operate");
        if (operate != null)
        {
            info.originalName = XmlUtils.getAttribute(operate, "name");
            info.cacheKey = operate.text;
        }
        final Element2 operator = XmlUtils.findFirstChild(payload, "operator");
        if (operator != null)
        {
            info.parentPath = XmlUtils.getAttribute(operator, "name");
            info.ownerKey = operator.text;
        }
        final Element2 redirect = XmlUtils.findFirstChild(payload, "redirect");
        if (redirect != null)
        {
            final Element2 h5 = XmlUtils.findFirstChild(redirect, "h5");
            if (h5 != null)
            {
                info.storageKey = XmlUtils.getChildText(h5, "url");
                info.encryptKey = XmlUtils.getChildText(h5, "attr");
            }
            info.checksum = XmlUtils.getChildText(redirect, "web");
        }

        // With no listener the record is built but not delivered.
        if (ClientState.listener != null)
        {
            ClientState.listener.onEvent((short) 532, null, 0, 0, info);
        }
        return result;
    }
}

package com.ixrarel.mobile.apiframework.model.iq.base;

import org.simpleframework.xml.Attribute;

/**
 * The iq stanza's common attributes: from, type ("get", "set", "result", "error") and the id that pairs a reply with
 * its request.
 */
public abstract class IqBase {
    @Attribute(name = "from", required = false)
    private String from;

    @Attribute(name = "type", required = false)
    private String type;

    @Attribute(name = "id", required = false)
    private String id;

    public IqBase() {
    }

    public IqBase(String from, String type, String id) {
        this.from = from;
        this.type = type;
        this.id = id;
    }

    public String getFrom() {
        return from;
    }

    public String getType() {
        return type;
    }

    public String getId() {
        return id;
    }

    @Override
    public String toString() {
        return "IqBase{from='" + from + "', type='" + type + "', id='" + id + "'}";
    }
}

package com.ixrarel.mobile.android.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

/** Reading and writing the servers' JSON bodies. */
public class JsonHelperTest {

    @Test
    public void readsEveryNodeOfAStreamAndTheBodiesInIt() throws Exception {
        final List<Object> seen = new ArrayList<Object>();
        JsonHelper helper = new JsonHelper(new JsonNodeHandler() {
            @Override
            public void handleJsonNode(JsonElement node, Object wParam) {
                seen.add(wParam + ":" + node.getAsJsonObject().get("body").getAsJsonObject().get("name").getAsString());
            }
        });
        String two = "{\"body\":{\"name\":\"a\",\"count\":1}}{\"body\":{\"name\":\"b\",\"count\":2}}";
        JsonElement last = helper.parseStream(new ByteArrayInputStream(two.getBytes("UTF-8")), "req");
        assertEquals(2, seen.size());
        assertEquals("req:b", seen.get(1));
        JsonItem item = JsonHelper.readBody(JsonItem.class, last.getAsJsonObject());
        assertEquals("b", item.name);
        assertEquals(2, item.count);
    }

    @Test
    public void readsListsAndWritesBodies() {
        JsonObject o = JsonParser.parseString("{\"items\":[{\"name\":\"x\",\"count\":3},{\"name\":\"y\"}]}").getAsJsonObject();
        List<JsonItem> items = JsonHelper.readList(JsonItem.class, o, "items");
        assertEquals(2, items.size());
        assertEquals("y", items.get(1).name);
        assertNull(JsonHelper.readList(JsonItem.class, JsonParser.parseString("{\"items\":[]}").getAsJsonObject(), "items"));
        JsonItem i = new JsonItem();
        i.name = "z";
        i.count = 4;
        String json = JsonHelper.getInstance().toJson(i);
        assertEquals(4, JsonHelper.fromJson(JsonItem.class, json).count);
        // A body that is not the class's shape gives null, not an exception.
        assertNull(JsonHelper.readBody(JsonItem.class, JsonParser.parseString("{\"body\":[1]}").getAsJsonObject()));
    }
}

/** A body item; top-level, since readList finds classes by package and simple name. */
class JsonItem {
    public String name;
    public int count;
}

/*
 * A tree node that holds display data and an ordered map of child entries keyed by session key.
 * Look-ups accept only ImMessageState values, found either by exact key or, for a name, by the
 * first segment of a key split with StringUtils.splitKey. listVisibleNodes filters the same map.
 * The display name prefers the alias over the label text, and the level and type checks test fixed
 * numbers.
 */
package com.ixrarel.mobile.android.model;

import android.text.TextUtils;

import com.ixrarel.mobile.android.ac.codec.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;

public class OrgTreeNode extends BaseBean {

    public String title = null;
    public long updateTime = 0l;
    public int type = 0;
    public boolean visible = true;
    public String label = null;
    public String code = null;
    public String parentKey = null;
    private String labelText = null;

    public OrderedMap nodes = null;
    public long createTime = 0l;
    public long modifyTime = 0l;
    private String alias = null;
    public ArrayList<Integer> typeIds = null;
    public String hint = null;
    public boolean expanded = false;
    public boolean selected = false;
    public long sequence = 0l;
    public boolean hidden = false;
    public boolean disabled = false;
    private int level = 0;

    public OrgTreeNode() {
        nodes = new OrderedMap();
        typeIds = new ArrayList<Integer>();
    }

    public String getAlias() {
        return alias;

    }

    public ImMessageState findNode(String sessionKey) {
        Object node = nodes.get(sessionKey);
        // Any value that isn't an ImMessageState, including an absent one, gives null.
        return (node != null && node instanceof ImMessageState) ? (ImMessageState) node : null;
    }

    public ImMessageState findNodeByName(String name) {
        Object find = nodes.get(name);
        // The direct look-up wins when it finds an ImMessageState; otherwise every key is split
        // and tested.
        if (find == null || !(find instanceof ImMessageState)) {
            Iterator<?> iter = nodes.keys();
            String sessionKey = null;
            while (iter.hasNext()) {
                sessionKey = (String) iter.next();
                String[] segs = StringUtils.splitKey(sessionKey);
                // Only keys that split into exactly two segments are compared. The first key whose
                // first segment equals name decides the result, even if findNode then returns
                // null.
                if (segs != null && segs.length == 2) {
                    if (TextUtils.equals(name, segs[0])) {
                        return findNode(sessionKey);
                    }
                }
            }
            return null;
        } else {
            return (find instanceof ImMessageState) ? (ImMessageState) find : null;
        }
    }

    @SuppressWarnings("unchecked")
    public ArrayList<ImMessageState> listVisibleNodes() {
        // Every element returned by toList must be an ImMessageState with a non-null target,
        // because the unchecked cast fails only when the loop reads the element. Entries whose
        // target state is 2 are left out.
        ArrayList<Object> keys = nodes.toList();
        ArrayList<ImMessageState> temp = new ArrayList<ImMessageState>(keys.size());
        for (ImMessageState state : (ArrayList<ImMessageState>) (ArrayList) keys) {
            if (state.target.getState() != 2) {
                temp.add(state);
            }
        }
        return temp;
    }

    public void setLevel(int lv) {
        level = lv;
    }

    public int getLevel() {
        return level;
    }

    public boolean isTopLevel() {
        // Level 4 counts as top level. A new node's level is 0, which hasLevel reports as having
        // no level.
        return level == 4;
    }

    public String getDisplayName() {
        // A null or empty alias falls back to labelText, which setLabel writes. The public label
        // field is a separate value that neither method touches.
        return TextUtils.isEmpty(alias) ? labelText : alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getLabel() {
        return labelText;
    }

    public void setLabel(String label) {
        labelText = label;
    }

    public boolean hasLevel() {
        return level != 0;
    }

    public boolean isStandardType() {
        // Types 4 and 5 count as standard.
        return type == 4 || type == 5;
    }

    public String icon;
    public String id;
    public String memberIds;
    public String nodeType;
    public String ownerId;
    public String ownerName;
    public int status;
}

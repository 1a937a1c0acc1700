/*
 * Sorts OrgTreeNode values so that nodes of type 2 come before all others, and within each group
 * the larger sequence comes first. The raw compare casts both arguments and passes them to
 * compareByOrder.
 */
package com.ixrarel.mobile.android.ui.message.c;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.model.OrgTreeNode;

import java.util.Comparator;

public class MessageOrderComparator implements Comparator {
    public MessageOrderComparator() {
        // Boolean.FALSE unboxes to false, so this block never runs; it only keeps a reference to
        // Hack.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public int compare(Object obj, Object obj1) {
        // Passing anything that is not an OrgTreeNode throws ClassCastException here.
        return compareByOrder((OrgTreeNode) obj, (OrgTreeNode) obj1);
    }

    public int compareByOrder(OrgTreeNode obj, OrgTreeNode obj1) {
        int i;
        // A null on either side compares as equal (0) and does not throw.
        if (obj == null || obj1 == null) {
            i = 0;
        } else {
            // nodes of type 2 come first, then higher sequence first
            if (obj.type == 2) {
                if (obj1.type == 2) {
                    // For example, sequences 5 and 3 give -1, so 5 sorts before 3.
                    if (obj.sequence > obj1.sequence) {
                        i = -1;
                    } else if (obj.sequence < obj1.sequence) {
                        i = 1;
                    } else {
                        i = 0;
                    }
                } else {
                    i = -1;
                }
            } else if (obj1.type == 2) {
                i = 1;
            } else if (obj.sequence > obj1.sequence) {
                i = -1;
            } else if (obj.sequence < obj1.sequence) {
                i = 1;
            } else {
                i = 0;
            }
        }
        return i;
    }
}

/*
 * Builds a tree of Element2 nodes inside a Connector from numbered events and reads values back
 * out of it. handleEvent always acts on the deepest still-open element, found by following last
 * children from the root while they are open: start events append an open child, end events close
 * the current element, and text events set its text. Listeners registered with setListener run as
 * depth 1 or depth 2 elements open or close, and a closed element is detached and cleared right
 * after its end listener returns. init must run before the first event, since it creates the root
 * and records the Connector that clearTree reads.
 */
package com.ixrarel.mobile.android.xml;

import java.util.ArrayList;

import org.xml.sax.Attributes;

import com.ixrarel.mobile.android.xml.listener.ElementListener;

public final class XmlUtils {

    /**
     * Set only by init; clearTree compares against this Connector's root.
     */
    private static Connector current = null;

    /**
     * Starts a fresh root with no tag, depth 0 and open state, so the first start tag lands at
     * depth 1. With listenersClear false, the listener slots and their data carry over into the
     * next parse.
     */
    public static void init(Connector context, boolean listenersClear) {
        try {
            clearTree(context);
            context.root = new Element2();
            if (listenersClear) {
                context.rootStartListener = null;
                context.rootEndListener = null;
                context.childStartListener = null;
                context.childEndListener = null;
                context.rootStartData = null;
                context.rootEndData = null;
                context.childStartData = null;
                context.childEndData = null;
            }
            current = context;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears each subtree under the root and then drops the root's child list; the root's
     * attributes are left in place.
     */
    public static void clearTree(Connector context) {
        try {
            if (context != null && context.root != null) {
                Element2 node = context.root;
                for (int i = 0; i < node.childCount; i++) {
                    clearNode(context, node.children.get(i));
                }
                node.children = null;
                for (int j = 0; j < node.attributeCount; j++) {
                    Attribute2 attr = node.attributes.get(j);
                    if (attr == null) {
                    }
                }
                if (node != current.root) {
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Recurses depth first, so each descendant's child list is emptied before its parent's.
     */
    public static void clearNode(Connector context, Element2 node) {
        try {
            if (node != null) {
                for (int i = 0; i < node.childCount; i++) {
                    clearNode(context, node.children.get(i));
                }
                if (node.children != null) {
                    node.children.clear();
                    node.children = null;
                }
                for (int j = 0; j < node.attributeCount; j++) {
                    Attribute2 attr = node.attributes.get(j);
                    if (attr == null) {
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Matches by reference, not by tag, so only the given instance is removed, and nothing changes
     * when it is not found. Its subtree is cleared right after, so a listener that needs the
     * element later must copy it first, for example with copyNode.
     */
    public static void removeChild(Connector context, Element2 node, Element2 child) {
        try {
            if (node != null && child != null && node.childCount > 0 && node.childCount > 0) {
                int i = 0;
                while (i < node.childCount) {
                    if (node.children.get(i) == child) {
                        break;
                    }
                    i++;
                }
                if (i < node.childCount) {
                    node.childCount--;
                    node.children.remove(i);
                    clearNode(context, child);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // event: 1 start tag, 2 end tag, 3 element added already closed, 4 text of the open element
    public static boolean handleEvent(Connector context, byte event, String tag, String xmlns, Attributes attrs) {
        try {
            // An XML declaration delivered as a start tag is accepted and leaves the tree
            // untouched.
            if (event == 1 && tag.compareTo("?xml") == 0) {
                return true;
            }
            Element2 node = context.root;
            Element2 parent = null;
            // Follows last children while they are open: with root, a and b all open, node ends at
            // b and parent at a. When the root has no open child, parent stays null.
            while (node.childCount > 0) {
                if (node.children.get(node.childCount - 1).state != 1) {
                    break;
                }
                parent = node;
                node = node.children.get(node.childCount - 1);
            }
            // The walk stops above any closed child, so node is either open or the root.
            if (node.state != 1) {
                return false;
            }
            if (event == 1) {
                if (node.children == null) {
                    node.children = new ArrayList<Element2>();
                }
                Element2 xe = new Element2();
                node.children.add(xe);
                node.childCount++;
                xe.tag = tag;
                // Example: the first start tag after init goes under the depth 0 root, gets depth
                // 1 and fires the root start listener; its own children get depth 2 and fire the
                // child start listener.
                xe.depth = node.depth + 1;
                xe.state = 1;
                xe.offset = 0;
                xe.childCount = 0;
                xe.children = null;
                xe.index = 0;
                xe.attributeCount = 0;
                xe.attributes = null;
                setAttributes(xe, xmlns, attrs);
                xe.text = null;
                if (xe.depth == 1) {
                    if (context.rootStartListener != null)
                        context.rootStartListener.onElement(xe, context.rootStartData);
                } else if (xe.depth == 2 && context.childStartListener != null) {
                    context.childStartListener.onElement(xe, context.childStartData);
                }
            } else if (event == 3) {
                if (node.children == null) {
                    node.children = new ArrayList<Element2>();
                }
                Element2 xe = new Element2();
                node.children.add(xe);
                node.childCount++;
                xe.tag = tag;
                xe.depth = node.depth + 1;
                // Added already closed, so later walks never descend into it; its end listener
                // runs at once, and it is detached only if such a listener is set.
                xe.state = 2;
                xe.index = 0;
                xe.childCount = 0;
                xe.children = null;
                xe.index = 0;
                xe.attributeCount = 0;
                xe.attributes = null;
                setAttributes(xe, xmlns, attrs);
                xe.text = null;
                if (xe.depth == 1) {
                    if (context.rootEndListener != null) {
                        context.rootEndListener.onElement(xe, context.rootEndData);
                        removeChild(context, node, xe);
                    }
                }
                if (xe.depth == 2) {
                    if (context.childEndListener != null) {
                        context.childEndListener.onElement(xe, context.childEndData);
                        removeChild(context, node, xe);
                    }
                }
            } else if (event == 2) {
                if (node.tag == null) {
                    return false;
                }
                // The end tag must equal the deepest open element's tag exactly, case included; on
                // a mismatch nothing is closed and false is returned. The root has no tag, so an
                // end event that reaches it is refused above.
                if (node.tag.compareTo(tag) != 0) {
                    return false;
                }
                // Marking it closed is what makes the next walk stop at its parent.
                node.state = 2;
                if (node.depth == 1) {
                    if (context.rootEndListener != null) {
                        context.rootEndListener.onElement(node, context.rootEndData);
                        // Closed elements at depth 1 or 2 are detached only when their end
                        // listener is set; deeper closed elements stay inside them. parent is
                        // non-null here because node lies below the root.
                        removeChild(context, parent, node);
                    }
                } else if (node.depth == 2) {
                    if (context.childEndListener != null) {
                        context.childEndListener.onElement(node, context.childEndData);
                        removeChild(context, parent, node);
                    }
                }
            } else if (event == 4) {
                // Replaces rather than appends, so the last text event for an element wins.
                node.text = tag;
            } else {
                return false;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void setAttributes(Element2 xe, String xmlns, Attributes attrs) {
        try {
            // Example: xmlns "urn:x" with two attributes gives the list xmlns, first, second and
            // an attributeCount of 3. When attrs is null nothing is set, not even xmlns.
            int xmlnsLen = xmlns == null ? 0 : xmlns.length();
            if (attrs != null) {
                xe.attributeCount = attrs.getLength();
                if (xmlnsLen > 0 || xe.attributeCount > 0) {
                    xe.attributes = new ArrayList<Attribute2>();
                    if (xmlnsLen > 0) {
                        Attribute2 xa = new Attribute2();
                        xa.name = "xmlns";
                        xa.value = xmlns;
                        xe.attributes.add(xa);
                    }
                    for (int i = 0; i < xe.attributeCount; i++) {
                        Attribute2 xa = new Attribute2();
                        xa.name = attrs.getLocalName(i);
                        xa.value = attrs.getValue(i);
                        xe.attributes.add(xa);
                    }
                    if (xmlnsLen > 0) {
                        xe.attributeCount++;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the value of the first attribute whose name matches exactly, or null when the
     * element is null, the name is empty or nothing matches; a null name throws inside and also
     * yields null.
     */
    public static String getAttribute(Element2 xe, String name) {
        String t = null;
        try {
            if (xe == null) {
                return t;
            }
            if (xe.attributeCount > 0 && name.length() > 0) {
                for (int i = 0; i < xe.attributeCount; i++) {
                    if (xe.attributes.get(i).name == null) {
                        continue;
                    }
                    if (xe.attributes.get(i).name.compareTo(name) == 0) {
                        return xe.attributes.get(i).value;
                    }
                }
            }
            return t;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return t;
    }

    /**
     * Same as findChild with n equal to 1, with any exception printed and null returned.
     */
    public static Element2 findFirstChild(Element2 node, String tag) {
        Element2 temp = null;
        try {
            temp = findChild(node, tag, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return temp;
    }

    /**
     * Returns the stored text of the first direct child with this tag, or null when there is no
     * such child or it never received text.
     */
    public static String getChildText(Element2 node, String tag) {
        String html = null;
        if (node == null) {
            return null;
        }
        Element2 child = findFirstChild(node, tag);
        if (child != null) {
            html = child.text;
        }
        return html;
    }

    /**
     * Searches direct children only and counts matches from 1: with children tagged x, y, x and n
     * equal to 2, it returns the third child. An empty tag, n below 1 or no children give null.
     */
    public static Element2 findChild(Element2 node, String tag, int n) {
        Element2 t = null;
        try {
            if (node == null) {
                return t;
            }
            if (node.childCount <= 0) {
                return t;
            }
            if (tag.length() <= 0) {
                return t;
            }
            if (n < 1) {
                return t;
            }
            int number = 0;
            for (int i = 0; i < node.childCount; i++) {
                Element2 xe = node.children.get(i);
                if (xe.tag == null) {
                    continue;
                } else if (xe.tag.compareTo(tag) == 0) {
                    number++;
                    if (number == n) {
                        return xe;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return t;
    }

    /**
     * Level 1 or 2 picks the root or child slots and type 1 or 2 picks start or end, matching the
     * event codes in handleEvent; any other pair changes nothing and returns false.
     */
    public static boolean setListener(Connector context, int level, byte type, ElementListener listener, Object data) {
        try {
            if (level == 1 && type == 1) {
                context.rootStartListener = listener;
                context.rootStartData = data;
            } else if (level == 1 && type == 2) {
                context.rootEndListener = listener;
                context.rootEndData = data;
            } else if (level == 2 && type == 1) {
                context.childStartListener = listener;
                context.childStartData = data;
            } else if (level == 2 && type == 2) {
                context.childEndListener = listener;
                context.childEndData = data;
            } else {
                return false;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Deep copies the subtree with new lists and new Attribute2 objects, sharing only the strings,
     * so the copy survives clearNode on the original. Unlike the other helpers it catches nothing,
     * so a null node throws to the caller.
     */
    public static Element2 copyNode(Element2 node) {
        Element2 temp = new Element2();
        temp.depth = node.depth;
        temp.tag = node.tag;
        temp.attributeCount = node.attributeCount;
        temp.index = node.index;
        if (node.attributes != null) {
            temp.attributes = new ArrayList<Attribute2>();
            for (Attribute2 attr : node.attributes) {
                temp.attributes.add(new Attribute2(attr.name, attr.value));
            }
        }
        temp.childCount = node.childCount;
        temp.offset = node.offset;
        if (node.children != null) {
            temp.children = new ArrayList<Element2>();
            for (Element2 child : node.children) {
                Element2 element = copyNode(child);
                temp.children.add(element);
            }
        }
        temp.text = node.text;
        temp.state = node.state;
        return temp;
    }
}

/*
 * Keeps a static Stack of MapGroup objects and finds them by key with a linear scan from the
 * oldest. obtainGroup creates and pushes a group when none matches, removeGroup releases and drops
 * one, and releaseAll releases every group and empties the stack.
 */
package com.ixrarel.mobile.android.map;

import java.util.Enumeration;
import java.util.Stack;

public class MapGroupManager {
    static Stack<MapGroup> groups = new Stack<>();

    public static MapGroup createGroup(String key){
        MapGroup obj = new MapGroup(key);
        groups.push(obj);
        return obj;
    }

    /**
     * A null key returns null and creates nothing; calling twice with "a" returns the same group.
     */
    public static MapGroup obtainGroup(String key){
        if(key != null){
            Enumeration<MapGroup> stack = groups.elements();
            while(stack.hasMoreElements()){
                MapGroup member = stack.nextElement();
                if(key.equals(member.getKey())){
                    return member;
                }
            }
            return createGroup(key);
        }
        return null;
    }

    public static void releaseAll(){
        Enumeration<MapGroup> stack = groups.elements();
        while(stack.hasMoreElements()){
            MapGroup member = stack.nextElement();
            member.release();
        }
        groups.clear();
    }

    /**
     * 移除单个GROUP
     * @param key key
     */
    public static void removeGroup(String key){
        boolean boo = false;
        MapGroup member = null;
        if(key != null){
            Enumeration<MapGroup> stack = groups.elements();
            while(stack.hasMoreElements()){
                member = stack.nextElement();
                if(key.equals(member.getKey())){
                    boo = true;
                    break;
                }
            }
            // member holds the last scanned group even on a miss, so boo decides whether it
            // matched.
            if(boo && member != null) {
                member.release();
                groups.remove(member);
            }
        }
    }
}

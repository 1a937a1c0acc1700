package com.ixrarel.mobile.android.model;

/**
 * A change of a group's members that the chat screen is told about (events 34 and 36):
 * action 1 the member joined, 2 the member left.
 */
public class MemberEvent {
    public int action;
    public BaseContact member;
}

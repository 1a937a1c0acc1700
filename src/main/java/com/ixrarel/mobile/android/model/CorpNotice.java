package com.ixrarel.mobile.android.model;

/** The union conversation's latest notice, as the message list reads it (a ContactInfo: its company, user and text). */
public class CorpNotice extends ContactInfo {
}

package com.ixrarel.mobile.android.model;

/** A contact from outside the own company and its unions, kept while a chat shows it. */
public class StrangerContact extends MessageBase {
}

package com.ixrarel.mobile.android.model;

/** Users keyed by jid, in the order they were first put: a jid put twice is kept once. */
public class UniqueUserSet extends OrderedMap {
}

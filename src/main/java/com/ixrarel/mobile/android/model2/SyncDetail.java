/*
 * A sync payload holding user and org ImSettings, lists of ImFileMessage, ImImageMessage and
 * ImLocContact in the fields groups, members and departments, an enabled flag, and an untyped
 * items list.
 */
package com.ixrarel.mobile.android.model2;

import com.ixrarel.mobile.android.config.DeepCopyable;
import com.ixrarel.mobile.android.model.ImFileMessage;
import com.ixrarel.mobile.android.model.ImImageMessage;
import com.ixrarel.mobile.android.model.ImLocContact;
import com.ixrarel.mobile.android.model.ImSettings;

import java.util.ArrayList;

public class SyncDetail extends DeepCopyable {

    public SyncDetail() {
    }

    public ImSettings user;

    public ArrayList<ImFileMessage> groups;

    public ArrayList<ImImageMessage> members;

    public ArrayList<ImLocContact> departments;

    public boolean enabled;

    public ArrayList<Object> items;
    public ImSettings org;
}

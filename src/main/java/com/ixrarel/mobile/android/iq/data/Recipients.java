package com.ixrarel.mobile.android.iq.data;

import com.ixrarel.mobile.android.model.RecipientScope;

import java.util.ArrayList;

/**
 * Who a multi-person message or file goes to: the scopes (type 1 the company's own, type 2 a partner
 * company by id) and the users left out.
 */
public class Recipients {
    public ArrayList<RecipientScope> scopes;
    public String excluded;
}

/*
 * Public-field data holder whose first block of fields carries explicit defaults, and each
 * instance creates its own ConfigSection for items.
 */
package com.ixrarel.mobile.android.model2;

import com.ixrarel.mobile.android.config.DeepCopyable;
import com.ixrarel.mobile.android.model.ConfigSection;

public final class GroupInfo2 extends DeepCopyable {
    public byte kind = 0;
    public String text = null;
    
    public byte state = 0;
    
    public String code = null;
    public String hint = null;
    public int level = 0;
    public String extra = null;
    public ForwardInfo detail = null;
    public ConfigSection items = new ConfigSection();
    

    /**
     * These six fields have no initializer, so they start at Java defaults: null for the
     * references and 0 for msgSubType.
     */
    public String body;
    public String conversationId;
    public String conversationType;
    public ForwardInfo fileInfo;
    public byte msgSubType;
    public String ownerId;
}

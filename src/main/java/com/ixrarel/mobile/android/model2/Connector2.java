/*
 * Plain data holder with public fields and preset defaults: the strings and forward start null,
 * the numbers start at zero except retries at 1, and each instance gets its own ConfigSection.
 */
package com.ixrarel.mobile.android.model2;

import com.ixrarel.mobile.android.config.DeepCopyable;
import com.ixrarel.mobile.android.model.ConfigSection;

public class Connector2 extends DeepCopyable {
    public String host = null;
    public String path = null;
    public byte protocol = 0;
    
    public String user = null;
    public byte type = 0;
    public String token = null;
    public ConfigSection config = new ConfigSection();
    public String region = null;
    public long timeout = 0;
    
    public ForwardInfo forward = null;
    public int retries = 1;
    public boolean secure = false;
    
}

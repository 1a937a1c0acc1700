package com.ixrarel.mobile.android.model2;

import com.ixrarel.mobile.android.config.DeepCopyable;

/**
 * Nested configs and settings start null, so readers must check them before use.
 */
public class SessionInfo extends DeepCopyable {
    
    public byte mode = 0;
    public RefreshConfig refresh = null;
    public PromptConfig prompt = null;
    public ForwardInfo settings = null;
    public String key = null;
    public String value = null;
    public String label = null;
    
    
    public static class RefreshConfig extends DeepCopyable {
        
        public String key = null;
        public String value = null;
        /**
         * Defaults to 60 seconds when the field is not set.
         */
        public int timeoutSeconds = 60;

        /** HTTP (mode 0): the file's id on the file server and its download address. */
        public String fileId;
        public String url;
        
    }
    
    public static class PromptConfig extends DeepCopyable {
        
        public String title = null;
        public String message = null;
        public String button = null;
        public int level = 0;
        /**
         * Prompts may be dismissed unless this is set to false.
         */
        public boolean cancelable = true;

        /** TCP (mode 1): the relay's host and port, the file's id and the key the relay checks. */
        public String host;
        public int port;
        public String fileId;
        public String key;
        
    }
    
}

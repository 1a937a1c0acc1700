package com.ixrarel.mobile.android.config.session;

/**
 * The session's settings from the server that the file transfer reads: the total size a
 * selection may have (fileTransfer stays null until a setting is received, and then no quota
 * applies).
 */
public class SessionConfig {
    public FileTransfer fileTransfer;

    public static class FileTransfer {
        public float maxSizeMb;
    }
}

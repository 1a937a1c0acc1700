package com.ixrarel.mobile.android.iq.data;

/**
 * A file to send (eicms:gs:ft task): formType 0 to several people ("man"), 1 in a chat, 2 in a
 * room (roomId), with its kind (imageType 0 normal, 1 face, 2 small image, 3 audio) and imageId.
 */
public class FileTask {
    public TaskFile file;
    public int formType;
    public int imageType;
    public String imageId;
    public String roomId;
    public Recipients receivers;
}

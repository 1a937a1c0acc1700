package com.ixrarel.mobile.android.model;

import java.util.ArrayList;

/**
 * The background of the signed-in user's card: its kind, colour, chosen image and the images to choose from, as
 * logic/transfer/TransferManager copies them when the profile is saved.
 */
public class BackgroundInfo {
    public String type;
    public String color;
    public String imageId;
    public ArrayList<String> images = new ArrayList<String>();
}

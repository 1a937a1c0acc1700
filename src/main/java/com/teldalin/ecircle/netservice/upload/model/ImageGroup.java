/*
 * Holds a list of image items that starts empty for each instance.
 */
package com.teldalin.ecircle.netservice.upload.model;

import java.util.ArrayList;

public class ImageGroup {
    public ArrayList<ImageItem> byImgTypes = new ArrayList<ImageItem>();
}

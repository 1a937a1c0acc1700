/*
 * Pairs an image fsid with an image type that defaults to zero.
 */
package com.teldalin.ecircle.netservice.upload.model;

public class ImageItem {

    public String fsid;
    public int imgType = 0;
}

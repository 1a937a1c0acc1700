/*
 * Pairs a bitmap with a path string in two public fields.
 */
package com.ralmetro.model;

import android.graphics.Bitmap;

public class BitmapEntry {

    public Bitmap bitmap;

    public String path;
}

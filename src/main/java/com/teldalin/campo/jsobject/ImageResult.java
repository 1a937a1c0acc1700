/*
 * Result record for image data. The string fields start null, while pageInfo, imglist and
 * unread_status are created empty for each instance, so callers can add to them at once.
 * imageIndex and count start at zero.
 */
package com.teldalin.campo.jsobject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ImageResult {
    public String type = null;
    public String dynamicId = null;
    public String companyId = null;
    public int imageIndex = 0;
    public String context = null;
    public HashMap<String, String> pageInfo = new HashMap<String, String>();
    public List<String> imglist = new ArrayList<String>();
    public String udid = null;
    public String page = null;
    public Object inparam = null;
    public HashMap<String, String> unread_status = new HashMap<String, String>();
    public int count = 0;
    /**
     * Prints every field; string fields are wrapped in quotes, so a null string shows as 'null'.
     * The maps, the list and inparam rely on their own toString, so inparam's type decides that
     * part of the output.
     */
    @Override
    public String toString() {
        return "ImageResult{" +
                "type='" + type + '\'' +
                ", dynamicId='" + dynamicId + '\'' +
                ", companyId='" + companyId + '\'' +
                ", imageIndex=" + imageIndex +
                ", context='" + context + '\'' +
                ", pageInfo=" + pageInfo +
                ", imglist=" + imglist +
                ", udid='" + udid + '\'' +
                ", page='" + page + '\'' +
                ", inparam=" + inparam +
                ", unread_status=" + unread_status +
                ", count=" + count +
                '}';
    }
}

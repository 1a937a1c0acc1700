/*
 * Contract for DynamicImage records tied to a dynamic id and to an fs id with a circle id: save,
 * look up, count, reorder, restamp publish time and list them.
 */
package com.ixrarel.mobile.android.repository;

import com.ixrarel.mobile.android.db.circle.DynamicImage;

import java.util.List;

public interface DynamicImageRepository {

    /**
     * Windowed by limit and offset, whereas listImagesPage takes a page size and a page number.
     */
    List<DynamicImage> listImages(String dynamicId, int limit, int offset);

    boolean saveImage(DynamicImage dynamicImage);

    boolean hasImage(String fSId, String circleId);

    int countImages(String fSId, String circleId);

    boolean updateImage(String imageOder, String dynamicId, String fSId, int originSend);

    DynamicImage getImage(String fSId);

    List<DynamicImage> listImagesOf(String dynamicId);

    int countImagesOf(String dynmaicId);

    boolean updateImageOrder(String circleId, String dynamicId, long imageOder);

    List<DynamicImage> listImagesPage(String dynamicId, int pageSize, int pageNumber);

    boolean updateImageTime(long publishTime, String dynamicId);

    String findFirstImage(String fsId);
}

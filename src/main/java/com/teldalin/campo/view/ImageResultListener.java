/*
 * Callbacks through which image and cache results come back: a code and data pair, an image path
 * or image info, cached, uploaded and removed cache images, company thumbnail and icon data, and
 * the content string of onEventHandNotifydata.
 */
package com.teldalin.campo.view;

import com.teldalin.campo.jsobject.CacheImgInfo;
import com.teldalin.campo.jsobject.CompanyIconData;
import com.teldalin.campo.jsobject.CompanyThumbnailData;
import com.teldalin.campo.jsobject.ImageInfo;
import com.teldalin.campo.jsobject.UploadCacheImage;

public interface ImageResultListener
{

    void onCallback(int code, Object data);
    void onImagePath(String imageUrl);
    void onImageInfo(ImageInfo info);
    void onImageInfoResult(ImageInfo imageInfo, Object data);
    void onCacheImage(CacheImgInfo cacheImgInfo);
    void onUploadCacheImage(UploadCacheImage uploadCacheImage);
    void onCompanyThumbnail(CompanyThumbnailData ctd);
    void onCompanyIcon(CompanyIconData cid);
    void onCacheImageRemoved(CacheImgInfo info);
    void onEventHandNotifydata(String content);
}

/*
 * Describes a versioned image. ImageVersionInfo pairs a version string with an ImageResource,
 * which holds a download URL, a path, a width and height, and an optional thumbnail that is itself
 * an ImageResource. All three classes expose getters only, each returning its field as stored.
 */
package com.ixrarel.mobile.apiframework.model.data2;

import cn.dalderel.nuwa.Hack;

public class ImageVersionInfo {
    private ImageResource image;
    private String version;

    public ImageVersionInfo() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public ImageResource getImage() {
        return this.image;
    }

    public String getVersion() {
        return this.version;
    }

    /**
     * Width and height default to 0 when they are not assigned.
     */
    public static class ImageSize {
        private int height;
        private int width;

        public ImageSize() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public int getHeight() {
            return this.height;
        }

        public int getWidth() {
            return this.width;
        }
    }

    public static class ImageResource {
        private String downloadUrl;
        private ImageSize size;
        private String path;
        /**
         * Has the same type as its owner, so thumbnails can nest; code that walks getThumb() stops
         * when it reaches null.
         */
        private ImageResource thumb;

        public ImageResource() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public String getDownloadUrl() {
            return this.downloadUrl;
        }

        public ImageSize getSize() {
            return this.size;
        }

        public String getPath() {
            return this.path;
        }

        public ImageResource getThumb() {
            return this.thumb;
        }
    }
}

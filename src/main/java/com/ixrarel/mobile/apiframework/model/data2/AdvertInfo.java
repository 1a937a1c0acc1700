/*
 * Models the advert configuration that arrives as JSON and is read through Gson into five
 * top-level slots. mainStart and mainActive use the single-advert shape AdMainSingle, and the
 * other three slots use the list shape AdMainMulti. Each shape has a ver number and an ad_list of
 * AdSingleDetail or AdMultiDetail, and both detail kinds point at AdImage; only the single kind
 * adds an AdSkip with its nested AdStyle. Gson fills the private fields by reflection and callers
 * read them through getters, so nothing needs to be called in any order once parsing is done. A
 * key missing from the JSON leaves its field at the Java default: null for objects and lists, 0 or
 * false for primitives.
 */
package com.ixrarel.mobile.apiframework.model.data2;

import java.util.List;
import java.util.Map;

public class AdvertInfo {
    /**
     * The JSON keys are snake_case and the fields are camelCase, so each annotation holds the
     * exact key Gson reads. A field can be renamed freely, but editing an annotation string
     * changes which key fills it.
     */
    @com.google.gson.annotations.SerializedName("main_start")
    private AdMainSingle mainStart;   //欢迎页
    @com.google.gson.annotations.SerializedName("main_active")
    private AdMainSingle mainActive;  //活动页
    @com.google.gson.annotations.SerializedName("main_app_banner")
    private AdMainMulti mainAppBanner;  //应用页横幅
    @com.google.gson.annotations.SerializedName("main_new_feature")
    private AdMainMulti mainNewFeature;  //最新特性
    @com.google.gson.annotations.SerializedName("main_app_add")
    private AdMainMulti mainAppAdd;  //应用增值

    /**
     * Each getter returns the stored instance directly, so a slot whose key was absent yields
     * null. Callers must check for null before reaching into its adList.
     */
    public AdMainSingle getMainStart() {
        return mainStart;
    }

    public AdMainSingle getMainActive() {
        return mainActive;
    }

    public AdMainMulti getMainAppBanner() {
        return mainAppBanner;
    }

    public AdMainMulti getMainNewFeature() {
        return mainNewFeature;
    }

    public AdMainMulti getMainAppAdd() {
        return mainAppAdd;
    }

    /**
     * Nested objects are printed through their own toString, and a null slot prints as the text
     * null.
     */
    @Override public String toString() {
        return "AdvertInfo{" +
                "mainStart=" + mainStart +
                ", mainActive=" + mainActive +
                ", mainAppBanner=" + mainAppBanner +
                ", mainNewFeature=" + mainNewFeature +
                ", mainAppAdd=" + mainAppAdd +
                '}';
    }

    /**
     * Those items whose show a plural of an advertisement
     * 共用结构: 应用页横幅、最新特性、应用增值
     */
    public static class AdMainMulti {
        /**
         * ver is a primitive int, so an absent key reads as 0. An explicit JSON null also reads as
         * 0, because Gson does not assign null to a primitive field.
         */
        private int ver;
        @com.google.gson.annotations.SerializedName("ad_list")
        private List<AdMultiDetail> adList;

        public int getVer() {
            return ver;
        }

        /**
         * Returns the list Gson built, an ArrayList for a List field, as the same reference, so
         * changes through it alter this object. It is null when ad_list is absent, and an empty
         * list when the JSON array is empty.
         */
        public List<AdMultiDetail> getAdList() {
            return adList;
        }

        @Override public String toString() {
            return "AdsMainMulti{" +
                    "ver=" + ver +
                    ", adList=" + adList +
                    '}';
        }
    }

    /**
     * Those items whose show a single advertisement
     * 共用结构：欢迎页、活动页
     */
    public static class AdMainSingle {
        private int ver;
        /**
         * Only the single-advert shape has display_interval; it reads as 0 when the key is
         * missing.
         */
        @com.google.gson.annotations.SerializedName("display_interval")
        private int displayInterval;
        @com.google.gson.annotations.SerializedName("ad_list")
        private List<AdSingleDetail> adList;

        public int getVer() {
            return ver;
        }

        public int getDisplayInterval() {
            return displayInterval;
        }

        public List<AdSingleDetail> getAdList() {
            return adList;
        }

        @Override public String toString() {
            return "AdsMainSingle{" +
                    "ver=" + ver +
                    ", displayInterval=" + displayInterval +
                    ", adList=" + adList +
                    '}';
        }
    }

    /**
     * 应用页横幅、最新特性、应用增值共用
     */
    public static class AdMultiDetail {
        @com.google.gson.annotations.SerializedName("ad_id")
        private String adId;
        /**
         * begin_time and end_time are long, so large values keep their full width. A number
         * outside the long range makes the parse fail instead of wrapping.
         */
        @com.google.gson.annotations.SerializedName("begin_time")
        private long beginTime;
        @com.google.gson.annotations.SerializedName("end_time")
        private long endTime;
        /**
         * advert has no annotation, so Gson fills it from a key spelled exactly advert.
         */
        private int advert;
        @com.google.gson.annotations.SerializedName("img_list")
        private List<AdImage> imgList;

        public String getAdId() {
            return adId;
        }

        public long getBeginTime() {
            return beginTime;
        }

        public long getEndTime() {
            return endTime;
        }

        public List<AdImage> getImgList() {
            return imgList;
        }

        public int getAdvert() {
            return advert;
        }

        @Override public String toString() {
            return "AdsDetailMulti{" +
                    "adId='" + adId + '\'' +
                    ", beginTime=" + beginTime +
                    ", endTime=" + endTime +
                    ", imgList=" + imgList +
                    '}';
        }
    }

    /**
     * 欢迎页、活动页共用
     */
    public static class AdSingleDetail {
        @com.google.gson.annotations.SerializedName("ad_id")
        private String adId;
        /**
         * day_display_time is kept as a raw String, so any format check falls to whoever reads it.
         */
        @com.google.gson.annotations.SerializedName("day_display_time")
        private String dayDisplayTime;
        @com.google.gson.annotations.SerializedName("begin_time")
        private long beginTime;
        @com.google.gson.annotations.SerializedName("end_time")
        private long endTime;
        /**
         * weight, display_time and display_max_num are read as given; nothing here checks their
         * range or combines them.
         */
        private int weight;
        @com.google.gson.annotations.SerializedName("display_time")
        private long displayTime;
        @com.google.gson.annotations.SerializedName("display_max_num")
        private long displayMaxNum;
        /**
         * img and skip are nested objects that stay null when their keys are absent.
         */
        private AdImage img;
        private AdSkip skip;
        private int advert;

        public String getAdId() {
            return adId;
        }

        public String getDayDisplayTime() {
            return dayDisplayTime;
        }

        public long getBeginTime() {
            return beginTime;
        }

        public long getEndTime() {
            return endTime;
        }

        public int getWeight() {
            return weight;
        }

        public long getDisplayTime() {
            return displayTime;
        }

        public long getDisplayMaxNum() {
            return displayMaxNum;
        }

        public AdImage getImg() {
            return img;
        }

        public AdSkip getSkip() {
            return skip;
        }

        public int getAdvert() {
            return advert;
        }

        @Override public String toString() {
            return "AdsDetailSingle{" +
                    "adId='" + adId + '\'' +
                    ", dayDisplayTime='" + dayDisplayTime + '\'' +
                    ", beginTime=" + beginTime +
                    ", endTime=" + endTime +
                    ", weight=" + weight +
                    ", displayTime=" + displayTime +
                    ", displayMaxNum=" + displayMaxNum +
                    ", img=" + img +
                    ", skip=" + skip +
                    '}';
        }
    }

    /**
     * 广告图片的实体信息
     */
    public static class AdImage {
        @com.google.gson.annotations.SerializedName("img_id")
        private String imgId;
        /**
         * auth, ext and checksum have no annotations, so their JSON keys match the field names.
         */
        private int auth;
        private String ext;
        private String checksum;
        @com.google.gson.annotations.SerializedName("ad_url")
        private String adUrl;
        /**
         * adRedirect is an untyped map. With Gson's default settings, JSON numbers inside it
         * become Double (for example 3 becomes 3.0), nested objects become maps and arrays become
         * lists, so readers must cast each value.
         */
        @com.google.gson.annotations.SerializedName("ad_redirect")
        private Map<String, Object> adRedirect;
        @com.google.gson.annotations.SerializedName("download_url")
        private String downloadUrl;

        public String getImgId() {
            return imgId;
        }

        public int getAuth() {
            return auth;
        }

        public String getExt() {
            return ext;
        }

        public String getChecksum() {
            return checksum;
        }

        public Map<String, Object> getAdRedirect() {
            return adRedirect;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }

        @Override public String toString() {
            return "AdsImg{" +
                    "imgId='" + imgId + '\'' +
                    ", auth=" + auth +
                    ", ext='" + ext + '\'' +
                    ", checksum='" + checksum + '\'' +
                    ", adUrl='" + adUrl + '\'' +
                    ", adRedirect=" + adRedirect +
                    ", downloadUrl='" + downloadUrl + '\'' +
                    '}';
        }
    }

    /**
     * 欢迎页、活动页，展示卡片需要的信息
     */
    public static class AdSkip {
        /**
         * The JSON key is showflag, while the field and its getter use show and isShow. A missing
         * key reads as false.
         */
        @com.google.gson.annotations.SerializedName("showflag")
        private boolean show;
        private AdStyle style;

        public boolean isShow() {
            return show;
        }

        public AdStyle getStyle() {
            return style;
        }

        @Override public String toString() {
            return "AdsSkip{" +
                    "show=" + show +
                    ", style=" + style +
                    '}';
        }

        /**
         * 同上，展示卡片需要的信息
         */
        public static class AdStyle {
            /**
             * The three colour fields are read from keys with the same names, and their string
             * content is not checked here.
             */
            private String fontcol;
            private String bgcol;
            private String bordercol;

            public String getFontcol() {
                return fontcol;
            }

            public String getBgcol() {
                return bgcol;
            }

            public String getBordercol() {
                return bordercol;
            }

            @Override public String toString() {
                return "Style{" +
                        "fontcol='" + fontcol + '\'' +
                        ", bgcol='" + bgcol + '\'' +
                        ", bordercol='" + bordercol + '\'' +
                        '}';
            }
        }
    }
}

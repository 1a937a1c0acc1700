/*
 * Response body for a batch of company news. base_newsid, before_offset and after_offset come back
 * with the batch, version is a version string, and news_list holds the items. Each item carries
 * ids, a type description, text, two URLs and a date as a long. Every field has an explicit
 * default, and a key the JSON omits keeps that default.
 */
package com.ixrarel.mobile.apiframework.model.mgt;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MgtCompanyNews extends InvalidTokenBase {

    /**
     * The null and 0 initializers equal Java's defaults. They run because the class has a default
     * constructor, and Gson leaves them alone when a key is absent.
     */
    @SerializedName("base_newsid")
    private String baseNewsid = null;
    @SerializedName("before_offset")
    private int beforeOffset = 0;
    @SerializedName("after_offset")
    private int afterOffset = 0;
    private String version = null;
    /**
     * It stays null rather than empty when news_list is missing.
     */
    @SerializedName("news_list")
    private List<CompanyNewsInfo> newsList = null;

    public String getBaseNewsid() {
        return baseNewsid;
    }

    public int getBeforeOffset() {
        return beforeOffset;
    }

    public int getAfterOffset() {
        return afterOffset;
    }

    public String getVersion() {
        return version;
    }

    public List<CompanyNewsInfo> getNewsList() {
        return newsList;
    }

    @Override
    public String toString() {
        return "MgtCompanyNews{" +
                "baseNewsid='" + baseNewsid + '\'' +
                ", beforeOffset=" + beforeOffset +
                ", afterOffset=" + afterOffset +
                ", version='" + version + '\'' +
                ", newsList=" + newsList +
                '}';
    }

    /**
     * One news item. All string fields default to null and newsDate to 0, so a missing news_date
     * reads as 0, not as a real time.
     */
    public static class CompanyNewsInfo {
        @SerializedName("news_id")
        private String newsId = null;
        @SerializedName("news_type_id")
        private String newsTypeId = null;
        @SerializedName("news_type_des")
        private String newsTypeDes = null;
        private String title = null;
        private String summary = null;
        @SerializedName("news_url")
        private String newsUrl = null;
        @SerializedName("image_url")
        private String imageUrl = null;
        /**
         * This is a plain long taken from news_date, and the unit is whatever the server sends. No
         * conversion happens here.
         */
        @SerializedName("news_date")
        private long newsDate = 0;

        public String getNewsId() {
            return newsId;
        }

        public String getNewsTypeId() {
            return newsTypeId;
        }

        public String getNewsTypeDes() {
            return newsTypeDes;
        }

        public String getTitle() {
            return title;
        }

        public String getSummary() {
            return summary;
        }

        public String getNewsUrl() {
            return newsUrl;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public long getNewsDate() {
            return newsDate;
        }

        @Override
        public String toString() {
            return "CompanyNewsInfo{" +
                    "newsId='" + newsId + '\'' +
                    ", newsTypeId='" + newsTypeId + '\'' +
                    ", newsTypeDes='" + newsTypeDes + '\'' +
                    ", title='" + title + '\'' +
                    ", summary='" + summary + '\'' +
                    ", newsUrl='" + newsUrl + '\'' +
                    ", imageUrl='" + imageUrl + '\'' +
                    ", newsDate=" + newsDate +
                    '}';
        }
    }
}

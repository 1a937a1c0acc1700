/*
 * Models worklog settings read from JSON: word limits per content kind, a file limit, company
 * storage figures and a supplement switch, each in its own nested type. Gson builds every nested
 * type through its no-argument constructor, so the field initializers serve as defaults whenever a
 * key is missing from an object that is present. If a whole object such as word_limit is absent,
 * though, its getter returns null rather than an object full of defaults.
 */
package com.ixrarel.mobile.apiframework.model.worklog;

import cn.dalderel.nuwa.Hack;

public class WorklogConfig {
    /**
     * jid has no getter and is read only for toString.
     */
    private String     jid        ;
    @com.google.gson.annotations.SerializedName("word_limit")
    private WordLimit  wordLimit  ;
    @com.google.gson.annotations.SerializedName("file_limit")
    private FileLimit  fileLimit  ;
    @com.google.gson.annotations.SerializedName("corp_info")
    private CorpInfo   corpInfo   ;
    /**
     * The explicit key is the same as the field name, so renaming the field leaves the JSON key
     * unchanged.
     */
    @com.google.gson.annotations.SerializedName("supplement")
    private SupplementConfig supplement ;

    public WorklogConfig() {
        // never true; only references the hotfix Hack class
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public WordLimit getWordLimit(){
        return wordLimit;
    }

    public FileLimit getFileLimit() {
        return fileLimit;
    }

    public CorpInfo getCorpInfo() {
        return corpInfo;
    }

    public SupplementConfig getSupplement() {
        return supplement;
    }

    @Override
    public String toString() {
        return "WorklogConfig{" +
                "jid='" + jid + '\'' +
                ", wordLimit=" + wordLimit +
                ", fileLimit=" + fileLimit +
                ", corpInfo=" + corpInfo +
                ", supplement=" + supplement +
                '}';
    }

    public static final class WordLimit{
        //计划目标
        private int plan    = 140;
        //工作总结
        private int  logSegment = 5000;
        //跟踪反馈
        private int summary  = 5000;
        //明日工作计划
        private int supplement  = 5000;
        //文本评论 ，提交评论时候的字数限制
        private int review  = 500;
        //语音评论，字数限制 按秒
        @com.google.gson.annotations.SerializedName("voice_review")
        private int voiceReview  = 60;

        /**
         * Gson calls this constructor, so a word_limit object holding only {"review": 300} yields
         * plan 140, logSegment 5000, summary 5000, supplement 5000, review 300 and voiceReview 60.
         */
        public WordLimit() {
            // never true; only references the hotfix Hack class
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public int getPlan() {
            return plan;
        }

        public int getLogSegment() {
            return logSegment;
        }

        public int getSummary() {
            return summary;
        }

        public int getSupplement() {
            return supplement;
        }

        public int getReview() {
            return review;
        }

        public int getVoiceReview() {
            return voiceReview;
        }

        @Override
        public String toString() {
            return "WordLimit{" +
                    "plan=" + plan +
                    ", logSegment=" + logSegment +
                    ", summary=" + summary +
                    ", supplement=" + supplement +
                    ", review=" + review +
                    ", voiceReview=" + voiceReview +
                    '}';
        }
    }

    /**
     * file_size is an int that defaults to 5 when the file_limit object omits that key.
     */
    public static class FileLimit{
        @com.google.gson.annotations.SerializedName("file_size")
        private int fileSize  = 5   ;

        public FileLimit() {
            // never true; only references the hotfix Hack class
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public int getFileSize() {
            return fileSize;
        }

        @Override
        public String toString() {
            return "FileLimit{" +
                    "fileSize=" + fileSize +
                    '}';
        }
    }

    /**
     * Holds two long counters, total_storage and consume_space, both 0 when absent, so a 0 here
     * can't be told apart from a missing value.
     */
    public static class CorpSpace {

        @com.google.gson.annotations.SerializedName("total_storage")
        private long totalStorage = 0L;
        @com.google.gson.annotations.SerializedName("consume_space")
        private long consumeSpace = 0L;

        public CorpSpace() {
            // never true; only references the hotfix Hack class
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public long getTotalStorage() {
            return totalStorage;
        }

        public long getConsumeSpace() {
            return consumeSpace;
        }

        @Override
        public String toString() {
            return "CorpSpace{" +
                    "totalStorage=" + totalStorage +
                    ", consumeSpace=" + consumeSpace +
                    '}';
        }
    }

    /**
     * Wraps a CorpSpace under the default key "storage"; getStorage returns null when corp_info
     * lacks it.
     */
    public static class CorpInfo {
        private CorpSpace storage;

        public CorpInfo() {
            // never true; only references the hotfix Hack class
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public CorpSpace getStorage() {
            return storage;
        }

        @Override
        public String toString() {
            return "CorpInfo{" +
                    "storage=" + storage +
                    '}';
        }
    }

    /**
     * enabled is an int that defaults to 1, so a supplement object without that key reads as 1.
     */
    public static class SupplementConfig {
        private int enabled = 1;

        public SupplementConfig() {
            // never true; only references the hotfix Hack class
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public int getEnabled() {
            return enabled;
        }

        /**
         * The text starts with Supplement{, not the class name, which matters when searching logs
         * for it.
         */
        @Override
        public String toString() {
            return "Supplement{" +
                    "enabled=" + enabled +
                    '}';
        }
    }
}

/*
 * Asks for one attachment's data, sending its log type as log_type and its id as rec_id through
 * Gson.
 */
package com.ixrarel.mobile.apiframework.model.log;

import com.google.gson.annotations.SerializedName;

      /**
       * 下載附件
       */


          public class DownloadFileBody{
          /**
         * @param logType              日志类型
         * @param recId             附件的refid
         */
        public DownloadFileBody(int logType,String recId) {

          // Both fields are set only here, as the class has no setters.
          this.logType= logType;
          this.recId= recId;
        }

        /**
         * 日志类型
         */
        @SerializedName("log_type") private int logType = 0;

        /**
         * 附件的refid
         */
       @SerializedName("rec_id") private String recId = null;

        @Override
        public String toString() {
            return "DownloadFileBody{" +
          "logType=" + logType +
          ", recId='" + recId + '\'' +
          '}';
        }
      }

package com.ixrarel.mobile.apiframework.model.group;

import java.io.Serializable;

/**
 * 邀请分享地址Url实体
 */
public class ShareUrl implements Serializable {

    /*
       {
           "url": "xxx" //分享Url地址
       }
        */

    // Url地址
    String url;
}

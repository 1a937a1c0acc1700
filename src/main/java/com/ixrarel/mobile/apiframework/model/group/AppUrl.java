package com.ixrarel.mobile.apiframework.model.group;

import java.io.Serializable;

/**
 * 应用打开Url
 */
public class AppUrl implements Serializable {

    /*
   {
       "url": "xxx" //应用要打开的Url地址
   }
    */

    // Url地址
    String url;


}

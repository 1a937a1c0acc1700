/*
 * A result holder with a code and a dynamic id, defaulting to zero and null.
 */
package com.teldalin.ecircle.netservice.response;

/**
 * 本类为表示获取动态成功 的返回参数
 */

public class DynamicCodeInfo {
    public int code = 0;
    public String dynamicId = null;
}

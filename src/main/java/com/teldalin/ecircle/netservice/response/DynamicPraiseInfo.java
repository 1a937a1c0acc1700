/*
 * A result holder with a code, a dynamic id and a praise type, all defaulting to zero or null.
 */
package com.teldalin.ecircle.netservice.response;

/**
 * 本类为表示获取动态成功 的返回参数
 */

public class DynamicPraiseInfo {
    public int code = 0;
    public String dynamicId = null;
    public int praiseType = 0;
}

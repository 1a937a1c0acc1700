/*
 * Pairs a type number with its count; both default to zero.
 */
package com.teldalin.ecircle.netservice.response;

/**
 * 本类为表示获取各类型的数量 的返回参数
 */

public class TypeCountInfo {
    public int type = 0;
    public int count = 0;
}

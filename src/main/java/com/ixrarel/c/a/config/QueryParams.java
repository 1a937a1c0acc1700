package com.ixrarel.c.a.config;

/**
 * @Package: com.ixrarel.disk.entity.config
 *
 * ✘⁎ ヾ☞ @info: 查询内容条件:
 * >> cursorId: 查询id, 默认-1
 * >> pageSize: 每页数量, 默认20
 * >> sinceTime: 时间戳, 默认-1
 */
public class QueryParams {
	/**
	 * A value of -1 marks a time or cursor that has not been set yet.
	 */
	public long lastSyncTime = -1;  //上次同步时间
	public long sinceTime = -1;     //同步的时间戳
	public long cursorId = -1;      //同步id
	/**
	 * Twenty items are requested per page unless the caller overrides this.
	 */
	public int pageSize = 20;       //同步请求数据的个数
	
	public QueryParams() {
	}
}

/*
 * Adds a file name, an attachment id and a module id to the two notify fields it inherits from
 * JavaScriptObject.
 */
package com.teldalin.campo.jsobject;

// 客户端下载
public class JavaScriptDownload extends JavaScriptObject{

	public String fileName;
	public String attachmentId;
	public String moduleId;		//模块ID
}

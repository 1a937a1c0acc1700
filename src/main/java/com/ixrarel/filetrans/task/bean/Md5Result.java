/*
 * Carries a file's md5 string from the server, or failure details.
 */
package com.ixrarel.filetrans.task.bean;

public class Md5Result {

    public boolean success = true;
    public int errorCode;
    public String errorMessage;

    public String md5;
}

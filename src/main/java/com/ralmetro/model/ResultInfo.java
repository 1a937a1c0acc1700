/*
 * Carries a numeric result code together with its message text.
 */
package com.ralmetro.model;

public class ResultInfo {

    public String message;

    public int code;
}

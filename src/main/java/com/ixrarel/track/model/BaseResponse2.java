/*
 * Response with a success flag string and an error message; isSuccess is true only when the flag
 * is exactly "Y".
 */
package com.ixrarel.track.model;

public class BaseResponse2 {

    private String isSuccessed;

    private String errMessage;

    public String getErrMessage() {
        return errMessage;
    }

    public boolean isSuccess() {
        return "Y".equals(isSuccessed);
    }

}

/*
 * Generic gateway reply whose value type comes from the type Gson is given. Reading it with the
 * raw class instead of a generic type token leaves value as Gson's default map form.
 */
package com.ixrarel.mobile.apiframework.model.data2;

/**
 * 带value的响应
 */
public class GatewayResponseBody<T> {
    private T value;
    /**
     * -1 stays when the JSON has no code key, because Gson runs this initializer through the
     * implicit no-arg constructor; a code present in the JSON overwrites it.
     */
    private int code = -1;
    private String msg;
    private String tips;

    public T getValue() {
        return value;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return "GatewayResponseBody{" +
                "value=" + value +
                ", code=" + code +
                ", msg='" + msg + '\'' +
                ", tips='" + tips + '\'' +
                '}';
    }
}

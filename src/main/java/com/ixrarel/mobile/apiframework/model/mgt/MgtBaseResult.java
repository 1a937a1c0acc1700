/*
 * Generic envelope that pairs code, ns and type with a payload of type T, such as
 * MgtBaseResult<MgtAppList>. Gson needs the full parameterized type, for example from a TypeToken,
 * to build body as T and not as a plain map.
 */
package com.ixrarel.mobile.apiframework.model.mgt;

public class MgtBaseResult<T> {
    private int code;
    private String ns;
    private String type;
    private T body;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }


    public T getBody() {
        return body;
    }

    public void setBody(T body) {
        this.body = body;
    }

    @Override
    public String toString() {
        return "MgtBaseResult{" +
                "code=" + code +
                ", ns='" + ns + '\'' +
                ", type='" + type + '\'' +
                ", body=" + body +
                '}';
    }
}

/*
 * Describes one RPC call through plain getter and setter pairs for the api name, the serialized
 * args and an extra untyped para object. toString prints api and args only, so para never shows in
 * logs.
 */
package com.teldalin.campo.jsobject;

import cn.dalderel.nuwa.Hack;

//用于构建调用rpc的实例
public class RpcRequest {
    //服务名称和方法名
    private String api = "";
    //json序列化串，服务传递的参数
    private String args = null;
    private Object para = null;

    public RpcRequest() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public String getApi() {
        return api;
    }

    public void setApi(String api) {
        this.api = api;
    }

    /**
     * Returns null, not an empty string, when setArgs was never called, whereas getApi starts as
     * an empty string.
     */
    public String getArgs() {
        return args;
    }

    public void setArgs(String args) {
        this.args = args;
    }

    public Object getPara() {
        return para;
    }

    public void setPara(Object para) {
        this.para = para;
    }

    @Override
    public String toString() {
        return "RpcRequest{" +
                "api='" + api + '\'' +
                ", args='" + args + '\'' +
                '}';
    }
}

package com.ixrarel.mobile.apiframework.model.data2.config;

import java.util.List;

/**
 * The list has no type or accessors, so entries stay untyped Objects.
 */
public class ModuleList {

    /**
     *        "jid":"b1",

     "modules": [{
     "key": "AAA",
     "ver": "1.0.0" //文档非模块的版本
     }]

     */
    private String jid;
    private List<Object> modules;

}

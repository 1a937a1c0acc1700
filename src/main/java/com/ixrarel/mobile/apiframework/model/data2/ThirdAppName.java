/*
 * Holds one name for an app together with its language string, exposed through getters and shown
 * by toString as lang and name in quotes.
 */
package com.ixrarel.mobile.apiframework.model.data2;

import cn.dalderel.nuwa.Hack;

public class ThirdAppName {
    private String lang;
    private String name;

    public ThirdAppName() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public String getLang() {
        return this.lang;
    }

    public String getName() {
        return this.name;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("ThirdAppName{lang='").append(this.lang).append('\'').append(", name='").append(this.name).append('\'').append('}');
        return sb.toString();
    }
}

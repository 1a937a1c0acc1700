/*
 * Holds a resource id, a locale and a version, all as strings.
 */
package com.ixrarel.attendance.bean.send;

import cn.dalderel.nuwa.Hack;

public class GetResourceRT {

    public String res_id;
    public String locale;
    public String version;

    public GetResourceRT() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

}

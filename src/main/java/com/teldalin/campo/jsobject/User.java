/*
 * Mirrors the JavaScript-side user record as public strings that start null; the trailing comments
 * name the key each field mirrors, so renaming a field means keeping both sides matched.
 */
package com.teldalin.campo.jsobject;

import cn.dalderel.nuwa.Hack;

/**
 * User对应的json对象，和js端表示的数据保存一致
 */
public class User {
        public String loginName; // LoginName
        public String userId; //jid
        public String  userName;//NickName
        public String gender; // Gender
        public String  phone;//Tel
        public String  mobile;//Mobile
        public String  email;//Email
        public String  companyId;//CId
        public String  ext;//$EXT$
        public String  titleName;//TitleName
        public String  deptName;//DepName

    public User() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}

/*
 * A read-only tree for the module configuration: a list of entries, each a key with a detail that
 * holds an int version and a list of named int flags. There are no setters and no constructors
 * that take values, so the fields are filled by reflection. The tree is then read top-down through
 * getModules, getValue and getFlagArr.
 */
package com.ixrarel.mobile.apiframework.model.data2.config;

import java.util.List;

public class ModuleConfig {


    /**
     *    {
     "modules": [
     {
     "key": "AAA",
     "value": {
     "ver": 12,               //为服务器保存的module版本号 id
     "flagArr":[ { "name":"xxx",      //flag标示
     "flag": 0 },   // 1 开启, 0 关闭
     { "name":"yyy",
     "flag": 1 } ]
     }
     }
     ]
     }

     */

    private List<ModuleEntry> modules;

    /**
     * Returns the stored list itself. It stays null if no modules array was filled in, so check it
     * before iterating.
     */
    public List<ModuleEntry> getModules () {
        return modules;
    }

    public static class ModuleEntry {
        private String key;
        private ModuleDetail value;

        public String getKey () {
            return key;
        }

        public ModuleDetail getValue () {
            return value;
        }

        public static class ModuleDetail {

            private int ver;
            private List<ModuleFlag> flagArr;

            public int getVer () {
                return ver;
            }

            public List<ModuleFlag> getFlagArr () {
                return flagArr;
            }

            public static class ModuleFlag {
                private String name;
                /**
                 * Per the sample, 1 means on and 0 means off. A flag that was never filled reads
                 * as 0, the same as off.
                 */
                private int flag;

                public String getName () {
                    return name;
                }

                public int getFlag () {
                    return flag;
                }
            }


        }
    }
}

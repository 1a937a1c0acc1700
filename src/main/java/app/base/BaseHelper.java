/*
 * Final subclass of AbstractBase whose private constructor blocks outside instantiation.
 */
package app.base;

import cn.dalderel.nuwa.Hack;

final public class BaseHelper extends AbstractBase{
    private BaseHelper() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}

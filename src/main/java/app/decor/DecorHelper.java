/*
 * Final subclass of DecorBase; its private constructor blocks outside instantiation.
 */
package app.decor;

import cn.dalderel.nuwa.Hack;

public final class DecorHelper extends DecorBase {
    private DecorHelper() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}

/*
 * Final subclass of Heartbeat whose only constructor is private, blocking outside instances.
 */
package app.dralevo;

import cn.dalderel.nuwa.Hack;

public final class DraleVoHelper extends Heartbeat {

    private DraleVoHelper() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}

package org.a.a;

import org.aspectj.lang.JoinPoint;

/**
 * Obfuscated name of AspectJ's JoinPoint: the real interface; a_3 is its
 * StaticPart. The runtime factory {@link org.a.b.b.b_2} hands out join points of this type.
 */
public interface a_2 extends JoinPoint {

    interface a_3 extends JoinPoint.StaticPart {
    }
}

/*
 * Shuffles the vector in place: each position, from the front, swaps with a random position at or
 * after it. For example, with three entries index 0 picks from 0–2, index 1 from 1–2, and index 2
 * stays; the method always returns true.
 */
package com.ixrarel.mobile.android.pn.util.common;

import com.ixrarel.mobile.android.config.AppUtils;

import java.util.Random;
import java.util.Vector;

public class ShuffleUtils {

    public static boolean shuffle(Vector<AppUtils.ValueBundle> originVector) {
        int count = originVector.size();
        int start = 0;
        Random rand = new Random();
        for (int i = 0; i < count; i++) {
            int pos = start + rand.nextInt(count - start);
            AppUtils.ValueBundle entity = originVector.get(start);
            originVector.set(start, originVector.get(pos));
            originVector.set(pos, entity);
            start++;
        }
        return true;
    }
}

/*
 * Lazily builds one shared lenient Gson without locks. If threads race, each may build one, but
 * only the first compareAndSet is stored and the loop then returns that instance.
 */
package com.ixrarel.feature.flag;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.concurrent.atomic.AtomicReference;

class GsonHolder {
    private static final AtomicReference<Gson> instance = new AtomicReference<Gson>();

    static Gson get() {
        Gson INSTANCE;
        do {
            INSTANCE = instance.get();
            if (INSTANCE != null) {
                return INSTANCE;
            }

            INSTANCE = new GsonBuilder()
                    .setLenient()
                    .create();
        } while (!instance.compareAndSet(null, INSTANCE));
        return INSTANCE;
    }
}

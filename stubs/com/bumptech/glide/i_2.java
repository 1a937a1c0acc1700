package com.bumptech.glide;

import com.bumptech.glide.load.model.ModelLoaderFactory;

/**
 * Obfuscated name of Glide's Registry: hands on to the real {@link Registry}.
 */
public class i_2 {

    private final Registry real;

    public i_2(Registry real) {
        this.real = real;
    }

    /** append(modelClass, dataClass, factory) */
    public <M, D> i_2 a(Class<M> modelClass, Class<D> dataClass, ModelLoaderFactory<M, D> factory) {
        real.append(modelClass, dataClass, factory);
        return this;
    }
}

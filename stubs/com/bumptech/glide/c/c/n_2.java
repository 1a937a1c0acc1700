package com.bumptech.glide.c.c;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

/**
 * Obfuscated name of Glide's ModelLoaderFactory: the real interface, whose
 * build hands on to a(q_2) in the short names.
 */
public interface n_2<Model, Data> extends ModelLoaderFactory<Model, Data> {

    /** build(multiFactory) */
    m_2<Model, Data> a(q_2 multiFactory);

    @Override
    default ModelLoader<Model, Data> build(MultiModelLoaderFactory multiFactory) {
        return a(new q_2(multiFactory));
    }

    @Override
    default void teardown() {
    }
}

package com.bumptech.glide.c.c;

import com.bumptech.glide.load.model.ModelLoader;

/**
 * Obfuscated name of Glide's ModelLoader: the real interface.
 */
public interface m_2<Model, Data> extends ModelLoader<Model, Data> {
}

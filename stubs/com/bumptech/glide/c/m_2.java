package com.bumptech.glide.c;

import com.bumptech.glide.load.Transformation;

/**
 * Obfuscated name of Glide's Transformation: the real interface.
 */
public interface m_2<T> extends Transformation<T> {
}

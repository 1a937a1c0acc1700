package com.bumptech.glide.d;

import com.bumptech.glide.manager.Lifecycle;

/**
 * Obfuscated name of Glide's Lifecycle: the real interface.
 */
public interface h_2 extends Lifecycle {
}

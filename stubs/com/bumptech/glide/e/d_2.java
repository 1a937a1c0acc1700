package com.bumptech.glide.e;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.i_2;
import com.bumptech.glide.module.LibraryGlideModule;

/**
 * Obfuscated name of Glide's LibraryGlideModule: the real module, whose
 * registerComponents hands on to a(context, glide, registry) in the short names.
 */
public abstract class d_2 extends LibraryGlideModule {

    /** registerComponents(context, glide, registry) */
    public void a(Context context, com.bumptech.glide.d_2 glide, i_2 registry) {
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        a(context, com.bumptech.glide.d_2.a(glide), new i_2(registry));
    }
}

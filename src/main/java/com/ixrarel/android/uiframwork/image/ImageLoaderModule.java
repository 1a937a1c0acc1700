/*
 * Registers with Glide a model loader from MessageBase to InputStream via
 * HeaderImageLoader.Factory, which lets PhotoLoader pass a MessageBase straight to Glide's load.
 */
package com.ixrarel.android.uiframwork.image;

import android.content.Context;

import com.bumptech.glide.module.LibraryGlideModule;
import com.bumptech.glide.Registry;
import com.ixrarel.android.uiframwork.image.glide.HeaderImageLoader;
import com.ixrarel.mobile.android.model.MessageBase;

import java.io.InputStream;

public class ImageLoaderModule extends LibraryGlideModule{

    @Override
    public void registerComponents(Context context, com.bumptech.glide.Glide glide, Registry registry) {
        registry.append(MessageBase.class, InputStream.class, new HeaderImageLoader.Factory());
    }
}

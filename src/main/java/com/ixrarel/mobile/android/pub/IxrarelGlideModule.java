/*
 * Configures Glide for the whole app. It sets a disk cache in the app's internal cache directory
 * and log level 5 (android.util.Log.WARN). It turns off modules declared in the manifest and adds
 * a loader that reads ThumbnailKey models as InputStreams.
 */
package com.ixrarel.mobile.android.pub;

import android.content.Context;

import com.ralmetro.dialog.AvatarLoader;
import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.module.AppGlideModule;
import com.ixrarel.android.uiframwork.image.glide.ThumbnailKey;

import java.io.InputStream;

public class IxrarelGlideModule extends AppGlideModule {

    public IxrarelGlideModule() {
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        InternalCacheDiskCacheFactory diskCacheFactory = new InternalCacheDiskCacheFactory(context);
        builder.setDiskCache(diskCacheFactory);
        builder.setLogLevel(5);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        super.registerComponents(context, glide, registry);
        // append places this loader after any loader already registered for ThumbnailKey to
        // InputStream, so those earlier loaders are tried first.
        registry.append(ThumbnailKey.class, InputStream.class, new AvatarLoader.AvatarLoaderFactory());
    }
}

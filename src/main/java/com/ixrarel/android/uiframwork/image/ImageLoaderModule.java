package com.ixrarel.android.uiframwork.image;

import android.content.Context;

import com.bumptech.glide.e.d_2;
import com.bumptech.glide.i_2;
import com.ixrarel.android.uiframwork.image.glide.HeaderImageLoader;
import com.ixrarel.mobile.android.model.MessageBase;

import java.io.InputStream;

public class ImageLoaderModule extends d_2{

    @Override
    public void a(Context context, com.bumptech.glide.d_2 glide, i_2 registry) {
        // This MessageBase to InputStream entry pairs with PhotoLoader passing a MessageBase as
        // the request model.
        registry.a(MessageBase.class, InputStream.class, new HeaderImageLoader.Factory());
    }
}

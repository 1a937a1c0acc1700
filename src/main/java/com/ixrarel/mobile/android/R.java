package com.ixrarel.mobile.android;

public final class R {
    public static final class attr {
        public static final int gifSource = 0x7f01010d;
        public static final int freezesAnimation = 0x7f01010f;
        public static final int isOpaque = 0x7f01010e;
    }

    public static final class color {
        public static final int colorAccent = 0x7f0f006c;
        public static final int colorPrimary = 0x7f0f006d;
        public static final int colorPrimaryDark = 0x7f0f006e;
    }

    public static final class mipmap {
        public static final int ic_launcher = 0x7f030001;
    }

    public static final class string {
        public static final int app_name = 0x7f09081a;
        public static final int label = 0x7f09093b;
        public static final int gggg = 0x7f090937;
    }

    public static final class style {
        public static final int AppTheme = 0x7f0d00b5;
    }

    public static final class styleable {

        public static final int[] GifTextureView = {
                0x7f01010d, 0x7f01010e
        };
        public static final int GifTextureView_gifSource = 0;
        public static final int GifTextureView_isOpaque = 1;

        public static final int[] GifView = {
                0x7f01010f
        };
        public static final int GifView_freezesAnimation = 0;
    }
}

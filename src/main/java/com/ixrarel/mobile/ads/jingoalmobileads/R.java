package com.ixrarel.mobile.ads.jingoalmobileads;

public final class R {

	public static final class id {
		public static final int ads_layout;
		public static final int ads_btn_skip_ll;
		public static final int ads_btn_skip;

		public static final int id_ads_img;
		public static final int id_ads_splash_img;
		public static final int id_ads_splash_logo;
        public static final int bannerView = 2131755415;

		static {
			ads_layout = 2131755682;
			ads_btn_skip_ll = 2131755683;
			ads_btn_skip = 2131755684;

            id_ads_img = 2131755024;
			id_ads_splash_img = 2131755025;
			id_ads_splash_logo = 2131755026;
		}
	}

	public static final class mipmap {
		public static final int ads_logo = 2130903040;
	}

	public static final class string {
		public static final int ads_skip;
		public static final int ads_mark;
		static {
			ads_skip = 2131298321;
			ads_mark = 2131298320;
		}
	}

	public static final class layout {
		public static final int activity_fullscreen = 2130968635;
		public static final int ads_layout_simple;
		static {
			ads_layout_simple = 2130968669;
		}

	}

	public static final class styleable {
		public static final int[] ButtonBarContainerTheme;
		public static final int ButtonBarContainerTheme_metaButtonBarButtonStyle = 1;
		public static final int ButtonBarContainerTheme_metaButtonBarStyle = 0;
        static {
            ButtonBarContainerTheme = new int[] {
                    2130772195,
                    2130772196
            };
        }
    }

    public static final class attr {
        public static final int metaButtonBarButtonStyle = 2130772196;
        public static final int metaButtonBarStyle = 2130772195;
    }

	public static final class dimen {
		public static final int ads_logo_height = 2131427330;
	}

	public static final class color {
        public static final int transnate = 2131689907;
        public static final int black_overlay = 2131689517;
        public static final int colorAccent = 2131689580;
        public static final int colorPrimary = 2131689581;
        public static final int colorPrimaryDark = 2131689582;
        public static final int white = 2131689945;
    }
    public static final class drawable {
        public static final int ads_skip_selector = 2130837594;
        public static final int ads_close;
        public static final int ads_logo;
        public static final int ads_mark_bg;
        static {

            ads_close = 2130837591;
            ads_logo = 2130837592;
            ads_mark_bg = 2130837593;

        }
    }
}

package com.bw.utils.h5webview;

public final class R {
    private R() {
    }

    public static final class color {
        public static final int black = 0x7f050021;
        public static final int blue = 0x7f050023;
        public static final int cornflower_blue_light_40 = 0x7f050051;
        public static final int cornflower_blue_two = 0x7f050052;
        public static final int cornflower_blue_two_24 = 0x7f050053;
        public static final int cornflower_blue_two_dark = 0x7f050054;
        public static final int dark_gray = 0x7f050055;
        public static final int dark_grey_two = 0x7f050056;
        public static final int dark_mint = 0x7f050057;
        public static final int gray = 0x7f050086;
        public static final int normalBlack = 0x7f050262;
        public static final int purple_200 = 0x7f05026e;
        public static final int purple_500 = 0x7f05026f;
        public static final int purple_700 = 0x7f050270;
        public static final int teal_200 = 0x7f05027f;
        public static final int teal_700 = 0x7f050280;
        public static final int transparent = 0x7f05028d;
        public static final int warm_grey = 0x7f05028e;
        public static final int warm_grey_four = 0x7f05028f;
        public static final int warm_grey_three = 0x7f050290;
        public static final int warm_grey_two = 0x7f050291;
        public static final int white = 0x7f050292;
        public static final int white60 = 0x7f050293;
        public static final int white_five = 0x7f050295;
        public static final int white_four = 0x7f050296;
        public static final int white_three = 0x7f050297;
        public static final int white_two = 0x7f050298;
        private color() {}
    }

    public static final class drawable {
        public static final int h5_webview_loading = 0x7f070090;
        public static final int ic_close = 0x7f070092;
        public static final int ic_launcher_background = 0x7f070094;
        private drawable() {}
    }

    public static final class id {
        public static final int app_bar_layout = 0x7f08005e;
        public static final int h5_webview_loading_layout = 0x7f080118;
        public static final int root_container = 0x7f0801f0;
        public static final int tgs_webview = 0x7f080342;
        public static final int toolbar = 0x7f08034e;
        private id() {}
    }

    public static final class layout {
        public static final int activity_tgsweb_view = 0x7f0b001c;
        public static final int loading_layout = 0x7f0b0034;
        private layout() {}
    }

    public static final class mipmap {
        public static final int h5_webview_img_loading = 0x7f0c0002;
        private mipmap() {}
    }

    public static final class string {
        public static final int h5_ui_title = 0x7f0f0082;
        private string() {}
    }

    public static final class style {
        public static final int Loading_Dialog = 0x7f10011a;
        public static final int Theme_H5webview = 0x7f100226;
        public static final int Theme_H5webview_Toolbar = 0x7f100227;
        private style() {}
    }
}

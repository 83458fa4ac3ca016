package com.pelrato;

public final class R {
    public static final class xml {
        public static final int filepaths = 0x7f060000;
        public static final int fileproviderpath = 0x7f060001;
    }

    public static final class style {
        public static final int qk_game_style_loading = 0x7f050000;
        public static final int tip_dialog = 0x7f050001;
    }

    public static final class string {
        public static final int app_name = 0x7f040000;
    }

    public static final class layout {
        public static final int activity_login = 0x7f030000;
        public static final int common_dialog_layout = 0x7f030001;
        public static final int login_dialog_layout = 0x7f030002;
        public static final int privacy_activity_layout = 0x7f030003;
        public static final int privacy_dialog_layout = 0x7f030004;
        public static final int qk_game_view_loading = 0x7f030005;
        public static final int webview_activity_layout = 0x7f030006;
    }

    public static final class id {
        public static final int ban = 0x7f020000;
        public static final int barbg = 0x7f020001;
        public static final int barprogress = 0x7f020002;
        public static final int btn_agree = 0x7f020003;
        public static final int btn_close = 0x7f020004;
        public static final int btn_f = 0x7f020005;
        public static final int btn_reject = 0x7f020006;
        public static final int image = 0x7f020007;
        public static final int imageView = 0x7f020008;
        public static final int line1 = 0x7f020009;
        public static final int line2 = 0x7f02000a;
        public static final int loadTips = 0x7f02000b;
        public static final int loadView = 0x7f02000c;
        public static final int logo = 0x7f02000d;
        public static final int mch_webview = 0x7f02000e;
        public static final int message = 0x7f02000f;
        public static final int negtive = 0x7f020010;
        public static final int positive = 0x7f020011;
        public static final int privLine1 = 0x7f020012;
        public static final int privLine2 = 0x7f020013;
        public static final int pro_web_progress = 0x7f020014;
        public static final int qk_img_loading = 0x7f020015;
        public static final int qq_login = 0x7f020016;
        public static final int title = 0x7f020017;
        public static final int tv_msg = 0x7f020018;
        public static final int tv_text = 0x7f020019;
        public static final int tv_tit = 0x7f02001a;
        public static final int tv_title = 0x7f02001b;
        public static final int wx_login = 0x7f02001c;
    }

    public static final class drawable {
        public static final int age = 0x7f010000;
        public static final int ban = 0x7f010001;
        public static final int barbg = 0x7f010002;
        public static final int barprogress = 0x7f010003;
        public static final int bg = 0x7f010004;
        public static final int blank = 0x7f010005;
        public static final int btn = 0x7f010006;
        public static final int common_dialog_background = 0x7f010007;
        public static final int dialog_bg = 0x7f010008;
        public static final int dialog_btn_agree = 0x7f010009;
        public static final int dialog_btn_cancel = 0x7f01000a;
        public static final int ic_launcher_background = 0x7f01000b;
        public static final int icon = 0x7f01000c;
        public static final int icon_close = 0x7f01000d;
        public static final int logo = 0x7f01000e;
        public static final int progressbar = 0x7f01000f;
        public static final int qk_game_load01 = 0x7f010010;
        public static final int qk_game_load02 = 0x7f010011;
        public static final int qk_game_load03 = 0x7f010012;
        public static final int qk_game_load04 = 0x7f010013;
        public static final int qk_game_load05 = 0x7f010014;
        public static final int qk_game_load06 = 0x7f010015;
        public static final int qk_game_load07 = 0x7f010016;
        public static final int qk_game_load08 = 0x7f010017;
        public static final int qk_game_loadbg = 0x7f010018;
        public static final int qk_game_loading = 0x7f010019;
        public static final int qqicon = 0x7f01001a;
        public static final int tips = 0x7f01001b;
        public static final int tips_btn_agree = 0x7f01001c;
        public static final int tips_btn_cancel = 0x7f01001d;
        public static final int tips_dialog_bg = 0x7f01001e;
        public static final int wxicon = 0x7f01001f;
    }
}

package com.tordalia.ushare;

public final class R {
    private R() {}

    public static final class color {
        public static final int umeng_socialize_color_group = 2131100032;
        public static final int umeng_socialize_comments_bg = 2131100033;
        public static final int umeng_socialize_divider = 2131100034;
        public static final int umeng_socialize_edit_bg = 2131100035;
        public static final int umeng_socialize_grid_divider_line = 2131100036;
        public static final int umeng_socialize_list_item_bgcolor = 2131100037;
        public static final int umeng_socialize_list_item_textcolor = 2131100038;
        public static final int umeng_socialize_shareactivity = 2131100039;
        public static final int umeng_socialize_shareactivitydefault = 2131100040;
        public static final int umeng_socialize_text_friends_list = 2131100041;
        public static final int umeng_socialize_text_share_content = 2131100042;
        public static final int umeng_socialize_text_time = 2131100043;
        public static final int umeng_socialize_text_title = 2131100044;
        public static final int umeng_socialize_text_ucenter = 2131100045;
        public static final int umeng_socialize_ucenter_bg = 2131100046;
        public static final int umeng_socialize_web_bg = 2131100047;

        private color() {}
    }

    public static final class dimen {
        public static final int alphabet_size = 2131165269;
        public static final int umeng_socialize_pad_window_height = 2131165965;
        public static final int umeng_socialize_pad_window_width = 2131165966;

        private dimen() {}
    }

    public static final class drawable {
        public static final int umeng_socialize_back_icon = 2131232670;
        public static final int umeng_socialize_btn_bg = 2131232671;
        public static final int umeng_socialize_copy = 2131232672;
        public static final int umeng_socialize_copyurl = 2131232673;
        public static final int umeng_socialize_delete = 2131232674;
        public static final int umeng_socialize_edit_bg = 2131232675;
        public static final int umeng_socialize_fav = 2131232676;
        public static final int umeng_socialize_gmail = 2131232677;
        public static final int umeng_socialize_menu_default = 2131232678;
        public static final int umeng_socialize_more = 2131232679;
        public static final int umeng_socialize_qq = 2131232680;
        public static final int umeng_socialize_qzone = 2131232681;
        public static final int umeng_socialize_share_music = 2131232682;
        public static final int umeng_socialize_share_video = 2131232683;
        public static final int umeng_socialize_share_web = 2131232684;
        public static final int umeng_socialize_sina = 2131232685;
        public static final int umeng_socialize_sms = 2131232686;
        public static final int umeng_socialize_wechat = 2131232687;
        public static final int umeng_socialize_wxcircle = 2131232688;

        private drawable() {}
    }

    public static final class id {
        public static final int progress_bar_parent = 2131298070;
        public static final int root = 2131298235;
        public static final int socialize_image_view = 2131298453;
        public static final int socialize_text_view = 2131298454;
        public static final int umeng_back = 2131299143;
        public static final int umeng_del = 2131299144;
        public static final int umeng_image_edge = 2131299145;
        public static final int umeng_share_btn = 2131299146;
        public static final int umeng_share_icon = 2131299147;
        public static final int umeng_socialize_follow = 2131299148;
        public static final int umeng_socialize_follow_check = 2131299149;
        public static final int umeng_socialize_share_bottom_area = 2131299150;
        public static final int umeng_socialize_share_edittext = 2131299151;
        public static final int umeng_socialize_share_titlebar = 2131299152;
        public static final int umeng_socialize_share_word_num = 2131299153;
        public static final int umeng_socialize_titlebar = 2131299154;
        public static final int umeng_title = 2131299155;
        public static final int umeng_web_title = 2131299156;
        public static final int webView = 2131299264;

        private id() {}
    }

    public static final class layout {
        public static final int socialize_share_menu_item = 2131428085;
        public static final int umeng_socialize_oauth_dialog = 2131428117;
        public static final int umeng_socialize_share = 2131428118;

        private layout() {}
    }

    public static final class string {
        public static final int app_name = 2131689687;
        public static final int umeng_example_home_btn_plus = 2131692231;
        public static final int umeng_socialize_cancel_btn_str = 2131692232;
        public static final int umeng_socialize_content_hint = 2131692233;
        public static final int umeng_socialize_female = 2131692234;
        public static final int umeng_socialize_mail = 2131692235;
        public static final int umeng_socialize_male = 2131692236;
        public static final int umeng_socialize_send_btn_str = 2131692237;
        public static final int umeng_socialize_share = 2131692238;
        public static final int umeng_socialize_sharetodouban = 2131692239;
        public static final int umeng_socialize_sharetolinkin = 2131692240;
        public static final int umeng_socialize_sharetorenren = 2131692241;
        public static final int umeng_socialize_sharetosina = 2131692242;
        public static final int umeng_socialize_sharetotencent = 2131692243;
        public static final int umeng_socialize_sharetotwitter = 2131692244;
        public static final int umeng_socialize_sina = 2131692245;
        public static final int umeng_socialize_sms = 2131692246;
        public static final int umeng_socialize_text_add_custom_platform = 2131692247;
        public static final int umeng_socialize_text_alipay_key = 2131692248;
        public static final int umeng_socialize_text_dingding_key = 2131692249;
        public static final int umeng_socialize_text_douban_key = 2131692250;
        public static final int umeng_socialize_text_dropbox_key = 2131692251;
        public static final int umeng_socialize_text_evernote_key = 2131692252;
        public static final int umeng_socialize_text_facebook_key = 2131692253;
        public static final int umeng_socialize_text_facebookmessager_key = 2131692254;
        public static final int umeng_socialize_text_flickr_key = 2131692255;
        public static final int umeng_socialize_text_foursquare_key = 2131692256;
        public static final int umeng_socialize_text_googleplus_key = 2131692257;
        public static final int umeng_socialize_text_instagram_key = 2131692258;
        public static final int umeng_socialize_text_kakao_key = 2131692259;
        public static final int umeng_socialize_text_laiwangdynamic_key = 2131692260;
        public static final int umeng_socialize_text_line_key = 2131692261;
        public static final int umeng_socialize_text_linkedin_key = 2131692262;
        public static final int umeng_socialize_text_more_key = 2131692263;
        public static final int umeng_socialize_text_pinterest_key = 2131692264;
        public static final int umeng_socialize_text_pocket_key = 2131692265;
        public static final int umeng_socialize_text_qq_key = 2131692266;
        public static final int umeng_socialize_text_qq_zone_key = 2131692267;
        public static final int umeng_socialize_text_renren_key = 2131692268;
        public static final int umeng_socialize_text_sina_key = 2131692269;
        public static final int umeng_socialize_text_tencent_key = 2131692270;
        public static final int umeng_socialize_text_tumblr_key = 2131692271;
        public static final int umeng_socialize_text_twitter_key = 2131692272;
        public static final int umeng_socialize_text_vkontakte_key = 2131692273;
        public static final int umeng_socialize_text_waitting_share = 2131692274;
        public static final int umeng_socialize_text_weixin_circle_key = 2131692275;
        public static final int umeng_socialize_text_weixin_fav_key = 2131692276;
        public static final int umeng_socialize_text_weixin_key = 2131692277;
        public static final int umeng_socialize_text_wenxin_fav = 2131692278;
        public static final int umeng_socialize_text_whatsapp_key = 2131692279;
        public static final int umeng_socialize_text_ydnote_key = 2131692280;
        public static final int umeng_socialize_text_yixin_key = 2131692281;
        public static final int umeng_socialize_text_yixincircle_key = 2131692282;
        public static final int ushare_concerned_about_the_official_micro_blog = 2131692324;
        public static final int ushare_edit_share_content = 2131692325;
        public static final int ushare_share = 2131692326;

        private string() {}
    }

    public static final class style {
        public static final int ACPLDialog = 2131755008;
        public static final int Theme_UMDefault = 2131755418;
        public static final int Theme_UMDialog = 2131755419;
        public static final int umeng_socialize_action_bar_item_im = 2131755548;
        public static final int umeng_socialize_action_bar_item_tv = 2131755549;
        public static final int umeng_socialize_action_bar_itemlayout = 2131755550;
        public static final int umeng_socialize_divider = 2131755551;
        public static final int umeng_socialize_edit_padding = 2131755552;
        public static final int umeng_socialize_list_item = 2131755553;
        public static final int umeng_socialize_popup_dialog = 2131755554;

        private style() {}
    }
}

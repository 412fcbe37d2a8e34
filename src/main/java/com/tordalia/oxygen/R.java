package com.tordalia.oxygen;

public final class R {
    private R() {}

    public static final class anim {
        public static final int slide_in_from_bottom = 2130968604;
        public static final int slide_in_from_top = 2130968605;
        public static final int slide_out_to_bottom = 2130968606;
        public static final int slide_out_to_top = 2130968607;

        private anim() {}
    }

    public static final class attr {
        public static final int RescueTabBgSelectIndicatorStyle = 2130771969;
        public static final int OFwheelviewdefalut = 2130771968;
        public static final int actions_layout = 2130772004;
        public static final int actions_spacing = 2130772005;
        public static final int allowSingleTap = 2130772015;
        public static final int animateOnClick = 2130772019;
        public static final int animationDuration = 2130772020;
        public static final int behindOffset = 2130772042;
        public static final int behindScrollScale = 2130772043;
        public static final int behindWidth = 2130772044;
        public static final int bottomOffset = 2130772048;
        public static final int centered = 2130772069;
        public static final int childSize = 2130772074;
        public static final int clipPadding = 2130772084;
        public static final int closedHandle = 2130772087;
        public static final int content = 2130772107;
        public static final int content_layout = 2130772121;
        public static final int cpbStyle = 2130772127;
        public static final int cpb_color = 2130772128;
        public static final int cpb_colors = 2130772129;
        public static final int cpb_max_sweep_angle = 2130772130;
        public static final int cpb_min_sweep_angle = 2130772131;
        public static final int cpb_rotation_speed = 2130772132;
        public static final int cpb_stroke_width = 2130772133;
        public static final int cpb_sweep_speed = 2130772134;
        public static final int dividerWidth = 2130772154;
        public static final int fadeDegree = 2130772185;
        public static final int fadeDelay = 2130772186;
        public static final int fadeEnabled = 2130772187;
        public static final int fadeLength = 2130772188;
        public static final int fade_max_value = 2130772189;
        public static final int fade_type = 2130772190;
        public static final int fades = 2130772191;
        public static final int fastScrollEnabled = 2130772192;
        public static final int fastScrollHorizontalThumbDrawable = 2130772193;
        public static final int fastScrollHorizontalTrackDrawable = 2130772194;
        public static final int fastScrollVerticalThumbDrawable = 2130772195;
        public static final int fastScrollVerticalTrackDrawable = 2130772196;
        public static final int fillColor = 2130772197;
        public static final int fling_duration = 2130772198;
        public static final int font = 2130772199;
        public static final int fontProviderAuthority = 2130772201;
        public static final int fontProviderCerts = 2130772202;
        public static final int fontProviderFetchStrategy = 2130772203;
        public static final int fontProviderFetchTimeout = 2130772204;
        public static final int fontProviderPackage = 2130772205;
        public static final int fontProviderQuery = 2130772206;
        public static final int fontStyle = 2130772207;
        public static final int fontWeight = 2130772208;
        public static final int footerColor = 2130772209;
        public static final int footerIndicatorHeight = 2130772210;
        public static final int footerIndicatorStyle = 2130772211;
        public static final int footerIndicatorUnderlinePadding = 2130772212;
        public static final int footerLineHeight = 2130772213;
        public static final int footerPadding = 2130772214;
        public static final int fromDegrees = 2130772218;
        public static final int gapWidth = 2130772221;
        public static final int handle = 2130772231;
        public static final int itemtextColor = 2130772258;
        public static final int itemtextsize = 2130772259;
        public static final int layoutManager = 2130772284;
        public static final int leftHolderWidth = 2130772355;
        public static final int linePosition = 2130772356;
        public static final int lineWidth = 2130772357;
        public static final int linearFlying = 2130772358;
        public static final int mode = 2130772381;
        public static final int newvpiTabPageIndicatorStyle = 2130772387;
        public static final int ocontent = 2130772393;
        public static final int ohandle = 2130772394;
        public static final int ohandleindicator = 2130772395;
        public static final int openedHandle = 2130772398;
        public static final int orientation = 2130772401;
        public static final int pageColor = 2130772407;
        public static final int position = 2130772421;
        public static final int ptrAdapterViewBackground = 2130772446;
        public static final int ptrAnimationStyle = 2130772447;
        public static final int ptrDrawable = 2130772448;
        public static final int ptrDrawableBottom = 2130772449;
        public static final int ptrDrawableEnd = 2130772450;
        public static final int ptrDrawableStart = 2130772451;
        public static final int ptrDrawableTop = 2130772452;
        public static final int ptrHeaderBackground = 2130772453;
        public static final int ptrHeaderSubTextColor = 2130772454;
        public static final int ptrHeaderTextAppearance = 2130772455;
        public static final int ptrHeaderTextColor = 2130772456;
        public static final int ptrListViewExtrasEnabled = 2130772457;
        public static final int ptrMode = 2130772458;
        public static final int ptrOverScroll = 2130772459;
        public static final int ptrRefreshableViewBackground = 2130772460;
        public static final int ptrRotateDrawableWhilePulling = 2130772461;
        public static final int ptrScrollingWhileRefreshingEnabled = 2130772462;
        public static final int ptrShowIndicator = 2130772463;
        public static final int ptrSubHeaderTextAppearance = 2130772464;
        public static final int radius = 2130772468;
        public static final int reverseLayout = 2130772472;
        public static final int selectedBold = 2130772497;
        public static final int selectedColor = 2130772498;
        public static final int selectorDrawable = 2130772499;
        public static final int selectorEnabled = 2130772500;
        public static final int shadowDrawable = 2130772501;
        public static final int shadowWidth = 2130772502;
        public static final int shadow_drawable = 2130772503;
        public static final int shadow_width = 2130772504;
        public static final int snap = 2130772514;
        public static final int spacing = 2130772515;
        public static final int spacing_type = 2130772516;
        public static final int spanCount = 2130772517;
        public static final int stackFromEnd = 2130772523;
        public static final int strokeColor = 2130772536;
        public static final int strokeWidth = 2130772539;
        public static final int swiping_edge_width = 2130772551;
        public static final int swiping_type = 2130772552;
        public static final int titlePadding = 2130772610;
        public static final int toDegrees = 2130772615;
        public static final int topOffset = 2130772622;
        public static final int topPadding = 2130772623;
        public static final int touchModeAbove = 2130772624;
        public static final int touchModeBehind = 2130772625;
        public static final int unselectedColor = 2130772665;
        public static final int valustextColor = 2130772668;
        public static final int viewAbove = 2130772669;
        public static final int viewBehind = 2130772671;
        public static final int visibleItems = 2130772672;
        public static final int vpiCirclePageIndicatorStyle = 2130772674;
        public static final int vpiIconPageIndicatorStyle = 2130772675;
        public static final int vpiLinePageIndicatorStyle = 2130772676;
        public static final int vpiTabBgSelectIndicatorStyle = 2130772677;
        public static final int vpiTabChartPageIndicatorStyle = 2130772678;
        public static final int vpiTabFixedPageIndicatorStyle = 2130772679;
        public static final int vpiTabPageIndicatorStyle = 2130772680;
        public static final int vpiTitlePageIndicatorStyle = 2130772681;
        public static final int vpiUnderlinePageIndicatorStyle = 2130772682;
        public static final int weight = 2130772684;

        private attr() {}
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2131034112;
        public static final int default_circle_indicator_centered = 2131034117;
        public static final int default_circle_indicator_snap = 2131034118;
        public static final int default_line_indicator_centered = 2131034119;
        public static final int default_pref_show_shadow = 2131034120;
        public static final int default_title_indicator_selected_bold = 2131034121;
        public static final int default_underline_indicator_fades = 2131034122;

        private bool() {}
    }

    public static final class color {
        public static final int cpb_default_color = 2131099766;
        public static final int default_circle_indicator_fill_color = 2131099774;
        public static final int default_circle_indicator_page_color = 2131099775;
        public static final int default_circle_indicator_stroke_color = 2131099776;
        public static final int default_line_indicator_selected_color = 2131099777;
        public static final int default_line_indicator_unselected_color = 2131099778;
        public static final int default_title_indicator_footer_color = 2131099779;
        public static final int default_title_indicator_selected_color = 2131099780;
        public static final int default_title_indicator_text_color = 2131099781;
        public static final int default_underline_indicator_selected_color = 2131099782;
        public static final int default_wheelview_item_color = 2131099783;
        public static final int default_wheelview_value_color = 2131099784;
        public static final int notification_action_color_filter = 2131099925;
        public static final int notification_icon_bg_color = 2131099926;
        public static final int notification_material_background_media_default_color = 2131099927;
        public static final int of_blue_light = 2131099929;
        public static final int of_gray_light = 2131099930;
        public static final int primary_text_default_material_dark = 2131099940;
        public static final int ripple_material_light = 2131099966;
        public static final int secondary_text_default_material_dark = 2131099976;
        public static final int secondary_text_default_material_light = 2131099977;
        public static final int transparent = 2131100027;
        public static final int vpi__background_holo_dark = 2131100051;
        public static final int vpi__background_holo_light = 2131100052;
        public static final int vpi__bright_foreground_disabled_holo_dark = 2131100053;
        public static final int vpi__bright_foreground_disabled_holo_light = 2131100054;
        public static final int vpi__bright_foreground_holo_dark = 2131100055;
        public static final int vpi__bright_foreground_holo_light = 2131100056;
        public static final int vpi__bright_foreground_inverse_holo_dark = 2131100057;
        public static final int vpi__bright_foreground_inverse_holo_light = 2131100058;
        public static final int vpi__dark_theme = 2131100059;
        public static final int vpi__light_theme = 2131100060;

        private color() {}
    }

    public static final class dimen {
        public static final int acrlayout_radiu = 2131165259;
        public static final int acrlayouticon_wh = 2131165260;
        public static final int acrlayoutitem_wh = 2131165261;
        public static final int actionbar_height = 2131165262;
        public static final int actionbar_lefticon_width = 2131165266;
        public static final int bottombar_height = 2131165271;
        public static final int compat_button_inset_horizontal_material = 2131165293;
        public static final int compat_button_inset_vertical_material = 2131165294;
        public static final int compat_button_padding_horizontal_material = 2131165295;
        public static final int compat_button_padding_vertical_material = 2131165296;
        public static final int compat_control_corner_material = 2131165297;
        public static final int cpb_default_stroke_width = 2131165304;
        public static final int default_actionscontentview_actions_spacing = 2131165309;
        public static final int default_actionscontentview_spacing = 2131165310;
        public static final int default_actionscontentview_swiping_edge_width = 2131165311;
        public static final int default_circle_indicator_radius = 2131165312;
        public static final int default_circle_indicator_stroke_width = 2131165313;
        public static final int default_line_indicator_gap_width = 2131165314;
        public static final int default_line_indicator_line_width = 2131165315;
        public static final int default_line_indicator_stroke_width = 2131165316;
        public static final int default_pref_swiping_edge_width = 2131165317;
        public static final int default_title_indicator_clip_padding = 2131165318;
        public static final int default_title_indicator_footer_indicator_height = 2131165319;
        public static final int default_title_indicator_footer_indicator_underline_padding = 2131165320;
        public static final int default_title_indicator_footer_line_height = 2131165321;
        public static final int default_title_indicator_footer_padding = 2131165322;
        public static final int default_title_indicator_text_size = 2131165323;
        public static final int default_title_indicator_title_padding = 2131165324;
        public static final int default_title_indicator_top_padding = 2131165325;
        public static final int default_wheelview_item_textsize = 2131165326;
        public static final int fastscroll_default_thickness = 2131165804;
        public static final int fastscroll_margin = 2131165805;
        public static final int fastscroll_minimum_range = 2131165806;
        public static final int header_footer_left_right_padding = 2131165808;
        public static final int header_footer_top_bottom_padding = 2131165809;
        public static final int image_progress_size = 2131165824;
        public static final int indicator_corner_radius = 2131165826;
        public static final int indicator_internal_padding = 2131165827;
        public static final int indicator_right_padding = 2131165828;
        public static final int item_touch_helper_max_drag_scroll_per_frame = 2131165837;
        public static final int item_touch_helper_swipe_escape_max_velocity = 2131165838;
        public static final int item_touch_helper_swipe_escape_velocity = 2131165839;
        public static final int notification_action_icon_size = 2131165860;
        public static final int notification_action_text_size = 2131165861;
        public static final int notification_big_circle_margin = 2131165862;
        public static final int notification_content_margin_start = 2131165863;
        public static final int notification_large_icon_height = 2131165864;
        public static final int notification_large_icon_width = 2131165865;
        public static final int notification_main_column_padding_top = 2131165866;
        public static final int notification_media_narrow_margin = 2131165867;
        public static final int notification_right_icon_size = 2131165868;
        public static final int notification_right_side_padding_top = 2131165869;
        public static final int notification_small_icon_background_padding = 2131165870;
        public static final int notification_small_icon_size_as_large = 2131165871;
        public static final int notification_subtext_size = 2131165872;
        public static final int notification_top_pad = 2131165873;
        public static final int notification_top_pad_large_text = 2131165874;
        public static final int of_alert_dialog_button_bar_height = 2131165875;
        public static final int of_alert_dialog_title_height = 2131165876;
        public static final int openfolderheigth = 2131165877;
        public static final int search_height = 2131165908;

        private dimen() {}
    }

    public static final class drawable {
        public static final int actionbar_btn = 2131230840;
        public static final int anim_frame_bus_1 = 2131230860;
        public static final int anim_frame_bus_2 = 2131230861;
        public static final int anim_frame_bus_3 = 2131230862;
        public static final int bg_message_circle_type = 2131230905;
        public static final int bg_message_retangle_type = 2131230906;
        public static final int bg_shape_small_radius_full_grey = 2131230929;
        public static final int common_nav_back_black = 2131231122;
        public static final int common_nav_back_black_selector = 2131231123;
        public static final int common_nav_back_white = 2131231124;
        public static final int common_nav_setting_selector = 2131231126;
        public static final int common_nav_settting = 2131231127;
        public static final int common_nav_settting_white = 2131231128;
        public static final int cxz_common_navi_bg = 2131231264;
        public static final int cxz_common_navi_softkey_bg = 2131231275;
        public static final int cxz_common_navi_softkey_bg_hl = 2131231276;
        public static final int cxz_common_sort_hl = 2131231278;
        public static final int cxz_common_waiting_01 = 2131231285;
        public static final int cxz_common_waiting_02 = 2131231286;
        public static final int cxz_common_waiting_03 = 2131231287;
        public static final int cxz_condition_index_icon_car_logo_default = 2131231301;
        public static final int default_imageloader = 2131231517;
        public static final int default_ptr_flip = 2131231519;
        public static final int default_ptr_rotate = 2131231520;
        public static final int home_nav_btn_car_change = 2131231780;
        public static final int indicator_arrow = 2131232024;
        public static final int indicator_bg_bottom = 2131232025;
        public static final int indicator_bg_top = 2131232026;
        public static final int notification_action_background = 2131232164;
        public static final int notification_bg = 2131232165;
        public static final int notification_bg_low = 2131232166;
        public static final int notification_bg_low_normal = 2131232167;
        public static final int notification_bg_low_pressed = 2131232168;
        public static final int notification_bg_normal = 2131232169;
        public static final int notification_bg_normal_pressed = 2131232170;
        public static final int notification_icon_background = 2131232171;
        public static final int notification_template_icon_bg = 2131232172;
        public static final int notification_template_icon_low_bg = 2131232173;
        public static final int notification_tile_bg = 2131232174;
        public static final int notify_panel_notification_icon_bg = 2131232175;
        public static final int of_alert_btn_disable = 2131232176;
        public static final int of_alert_btn_nomal = 2131232177;
        public static final int of_alert_btn_press = 2131232178;
        public static final int of_alert_dialog_bg = 2131232179;
        public static final int of_alert_dialog_btn = 2131232180;
        public static final int of_alert_listitem_selector = 2131232181;
        public static final int of_btn_blue_light = 2131232182;
        public static final int of_datewheel_select = 2131232183;
        public static final int of_dialog_alert_icon = 2131232184;
        public static final int of_hud_checkmark = 2131232185;
        public static final int of_hud_indicator = 2131232186;
        public static final int of_line_gray_light = 2131232187;
        public static final int of_listitem_select_bg = 2131232188;
        public static final int of_pressed = 2131232189;
        public static final int of_progress_car_indicator = 2131232190;
        public static final int of_progress_hud_bg = 2131232191;
        public static final int of_progress_indicator = 2131232192;
        public static final int of_spinner_inner = 2131232194;
        public static final int of_spinner_inner_indicator = 2131232195;
        public static final int tranbutton = 2131232652;
        public static final int vpi__tab_indicator = 2131232739;
        public static final int vpi__tab_selected_focused_holo = 2131232740;
        public static final int vpi__tab_selected_holo = 2131232741;
        public static final int vpi__tab_selected_pressed_holo = 2131232742;
        public static final int vpi__tab_unselected_focused_holo = 2131232743;
        public static final int vpi__tab_unselected_holo = 2131232744;
        public static final int vpi__tab_unselected_pressed_holo = 2131232745;

        private drawable() {}
    }

    public static final class id {
        public static final int action0 = 2131296301;
        public static final int action_container = 2131296310;
        public static final int action_divider = 2131296312;
        public static final int action_image = 2131296315;
        public static final int action_text = 2131296321;
        public static final int actionbar_car_btn = 2131296323;
        public static final int actionbar_center_btn = 2131296324;
        public static final int actionbar_left = 2131296326;
        public static final int actionbar_left_btn = 2131296327;
        public static final int actionbar_message_count = 2131296328;
        public static final int actionbar_refresh_btn = 2131296329;
        public static final int actionbar_right_ibtn = 2131296331;
        public static final int actionbar_rigth = 2131296332;
        public static final int actionbar_rigth_btn = 2131296333;
        public static final int actionbar_rigth_btnl = 2131296336;
        public static final int actionbar_title = 2131296337;
        public static final int actionbarview = 2131296338;
        public static final int actions = 2131296339;
        public static final int actions_width = 2131296341;
        public static final int alertTitle = 2131296381;
        public static final int alert_item_txt = 2131296387;
        public static final int alertlist = 2131296388;
        public static final int alertprogress = 2131296389;
        public static final int async = 2131296411;
        public static final int blocking = 2131296460;
        public static final int both = 2131296467;
        public static final int bottom = 2131296468;
        public static final int button1 = 2131296563;
        public static final int button2 = 2131296564;
        public static final int button3 = 2131296565;
        public static final int buttonPanel = 2131296566;
        public static final int cancel_action = 2131296582;
        public static final int caritemlayout = 2131296668;
        public static final int chronometer = 2131296748;
        public static final int content = 2131296777;
        public static final int contentPanel = 2131296781;
        public static final int customPanel = 2131296819;
        public static final int day = 2131296844;
        public static final int edge = 2131296907;
        public static final int end_padder = 2131296959;
        public static final int errortxt = 2131296970;
        public static final int fl_inner = 2131297066;
        public static final int forever = 2131297078;
        public static final int full = 2131297090;
        public static final int fullscreen = 2131297094;
        public static final int gridview = 2131297112;
        public static final int horizontallistview = 2131297153;
        public static final int hour = 2131297160;
        public static final int hud_checkmark = 2131297161;
        public static final int hud_progress = 2131297162;
        public static final int hud_protext = 2131297163;
        public static final int icon = 2131297166;
        public static final int icon_group = 2131297174;
        public static final int imgicon = 2131297313;
        public static final int info = 2131297324;
        public static final int italic = 2131297362;
        public static final int item_touch_helper_previous_elevation = 2131297382;
        public static final int layout_load_more_progressbar = 2131297472;
        public static final int layout_load_more_text = 2131297473;
        public static final int left = 2131297489;
        public static final int line1 = 2131297502;
        public static final int line3 = 2131297503;
        public static final int loadrecyclerview = 2131297677;
        public static final int lpno = 2131297686;
        public static final int margin = 2131297776;
        public static final int media_actions = 2131297788;
        public static final int message = 2131297815;
        public static final int mins = 2131297829;
        public static final int month = 2131297848;
        public static final int morerecycleview = 2131297860;
        public static final int noitfy_icon = 2131297917;
        public static final int none = 2131297918;
        public static final int normal = 2131297920;
        public static final int notification_background = 2131297922;
        public static final int notification_main_column = 2131297925;
        public static final int notification_main_column_container = 2131297926;
        public static final int notify_processbar = 2131297929;
        public static final int notify_state = 2131297930;
        public static final int notify_title = 2131297931;
        public static final int parentPanel = 2131297977;
        public static final int progressBar = 2131298065;
        public static final int pull_to_refresh_image = 2131298084;
        public static final int pull_to_refresh_progress = 2131298087;
        public static final int pull_to_refresh_sub_text = 2131298088;
        public static final int pull_to_refresh_text = 2131298089;
        public static final int right = 2131298161;
        public static final int right_icon = 2131298167;
        public static final int right_offset = 2131298168;
        public static final int right_side = 2131298169;
        public static final int roadchange_icon = 2131298231;
        public static final int scrollview = 2131298298;
        public static final int slidingmenumain = 2131298445;
        public static final int slidmenu_selected_view = 2131298446;
        public static final int status_bar_latest_event_content = 2131298492;
        public static final int swipeRefreshLayout = 2131298542;
        public static final int text = 2131298578;
        public static final int text2 = 2131298581;
        public static final int time = 2131298654;
        public static final int title = 2131298664;
        public static final int titleDivider = 2131298667;
        public static final int title_template = 2131298675;
        public static final int top = 2131298687;
        public static final int topPanel = 2131298689;
        public static final int triangle = 2131298714;
        public static final int txt_list_empty = 2131299097;
        public static final int underline = 2131299159;
        public static final int webView = 2131299264;
        public static final int weblayout = 2131299265;
        public static final int webview = 2131299266;
        public static final int year = 2131299282;

        private id() {}
    }

    public static final class integer {
        public static final int cancel_button_image_alpha = 2131361796;
        public static final int cpb_default_max_sweep_angle = 2131361798;
        public static final int cpb_default_min_sweep_angle = 2131361799;
        public static final int default_actionscontentview_fade_max_value = 2131361800;
        public static final int default_actionscontentview_fling_duration = 2131361801;
        public static final int default_circle_indicator_orientation = 2131361802;
        public static final int default_title_indicator_footer_indicator_style = 2131361803;
        public static final int default_title_indicator_line_position = 2131361804;
        public static final int default_underline_indicator_fade_delay = 2131361805;
        public static final int default_underline_indicator_fade_length = 2131361806;
        public static final int default_wheelview_items = 2131361807;
        public static final int status_bar_notification_info_maxnum = 2131361812;

        private integer() {}
    }

    public static final class layout {
        public static final int lib_swipe_container = 2131427843;
        public static final int load_more_footer = 2131427872;
        public static final int loadmore_empty_recycle = 2131427873;
        public static final int notification_action = 2131427928;
        public static final int notification_action_tombstone = 2131427929;
        public static final int notification_media_action = 2131427930;
        public static final int notification_media_cancel_action = 2131427931;
        public static final int notification_template_big_media = 2131427932;
        public static final int notification_template_big_media_custom = 2131427933;
        public static final int notification_template_big_media_narrow = 2131427934;
        public static final int notification_template_big_media_narrow_custom = 2131427935;
        public static final int notification_template_custom_big = 2131427936;
        public static final int notification_template_icon_group = 2131427937;
        public static final int notification_template_lines_media = 2131427938;
        public static final int notification_template_media = 2131427939;
        public static final int notification_template_media_custom = 2131427940;
        public static final int notification_template_part_chronometer = 2131427941;
        public static final int notification_template_part_time = 2131427942;
        public static final int of_alert_dialog = 2131427943;
        public static final int of_alert_list_defalutitem = 2131427944;
        public static final int of_alert_list_dialog = 2131427945;
        public static final int of_download_notify = 2131427946;
        public static final int of_picker_date = 2131427949;
        public static final int of_picker_datetime = 2131427950;
        public static final int of_picker_datetime_two = 2131427951;
        public static final int of_picker_month = 2131427952;
        public static final int of_picker_time = 2131427953;
        public static final int of_progress_hud = 2131427954;
        public static final int of_webview = 2131427955;
        public static final int openfolder_cars = 2131427959;
        public static final int openfolder_item = 2131427960;
        public static final int pull_to_refresh_header_horizontal = 2131428008;
        public static final int pull_to_refresh_header_vertical = 2131428009;
        public static final int slidingmenumain = 2131428084;
        public static final int tool_action_bar = 2131428115;

        private layout() {}
    }

    public static final class string {
        public static final int app_name = 2131689687;
        public static final int cancel = 2131689860;
        public static final int contact_onloading = 2131690119;
        public static final int cpb_default_rotation_speed = 2131690167;
        public static final int cpb_default_sweep_speed = 2131690168;
        public static final int database_file_loading_failed = 2131690208;
        public static final int downed = 2131690368;
        public static final int downfileing = 2131690369;
        public static final int downloading = 2131690398;
        public static final int has_no_roster = 2131690666;
        public static final int notdata = 2131691256;
        public static final int of_client_protocol = 2131691287;
        public static final int of_connect_analysising = 2131691288;
        public static final int of_connect_err = 2131691289;
        public static final int of_connect_failed = 2131691290;
        public static final int of_connect_success = 2131691291;
        public static final int of_connect_timeout = 2131691292;
        public static final int of_json_bean_error = 2131691293;
        public static final int of_other_exception = 2131691294;
        public static final int of_picker_setdate = 2131691295;
        public static final int of_picker_settime = 2131691296;
        public static final int of_socket_timeout = 2131691297;
        public static final int of_start_connect = 2131691298;
        public static final int of_unknow_host = 2131691299;
        public static final int of_unsupported_encoding = 2131691300;
        public static final int ok = 2131691311;
        public static final int oxygen_branch = 2131691358;
        public static final int oxygen_day = 2131691359;
        public static final int oxygen_month = 2131691360;
        public static final int oxygen_time = 2131691361;
        public static final int oxygen_year = 2131691362;
        public static final int pull_to_refresh_from_bottom_pull_label = 2131691546;
        public static final int pull_to_refresh_from_bottom_refreshing_label = 2131691548;
        public static final int pull_to_refresh_from_bottom_release_label = 2131691549;
        public static final int pull_to_refresh_pull_label = 2131691550;
        public static final int pull_to_refresh_refreshing_label = 2131691551;
        public static final int pull_to_refresh_release_label = 2131691552;
        public static final int status_bar_notification_info_overflow = 2131692073;

        private string() {}
    }

    public static final class style {
        public static final int ActionBarRightButton = 2131755009;
        public static final int ActionBarText = 2131755010;
        public static final int AppBaseTheme = 2131755023;
        public static final int CPB = 2131755196;
        public static final int CircularProgressBar = 2131755212;
        public static final int OF_AlertDialog = 2131755235;
        public static final int OF_ListView = 2131755236;
        public static final int OF_ProgressBar = 2131755237;
        public static final int OF_ProgressHUD = 2131755238;
        public static final int OF_Progress_inner = 2131755239;
        public static final int OFwheelviewdefalut = 2131755240;
        public static final int TextAppearance_Compat_Notification = 2131755360;
        public static final int TextAppearance_Compat_Notification_Info = 2131755361;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131755362;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131755363;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131755364;
        public static final int TextAppearance_Compat_Notification_Media = 2131755365;
        public static final int TextAppearance_Compat_Notification_Time = 2131755366;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131755367;
        public static final int TextAppearance_Compat_Notification_Title = 2131755368;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131755369;
        public static final int Theme_SmoothProgressBarDefaults = 2131755416;
        public static final int Widget_Compat_NotificationActionContainer = 2131755506;
        public static final int Widget_Compat_NotificationActionText = 2131755507;

        private style() {}
    }

    public static final class styleable {
        public static final int ActionsContentView_actions_layout = 0;
        public static final int ActionsContentView_actions_spacing = 1;
        public static final int ActionsContentView_content_layout = 2;
        public static final int ActionsContentView_fade_max_value = 3;
        public static final int ActionsContentView_fade_type = 4;
        public static final int ActionsContentView_fling_duration = 5;
        public static final int ActionsContentView_shadow_drawable = 6;
        public static final int ActionsContentView_shadow_width = 7;
        public static final int ActionsContentView_spacing = 8;
        public static final int ActionsContentView_spacing_type = 9;
        public static final int ActionsContentView_swiping_edge_width = 10;
        public static final int ActionsContentView_swiping_type = 11;
        public static final int ArcLayout_childSize = 0;
        public static final int ArcLayout_fromDegrees = 1;
        public static final int ArcLayout_toDegrees = 2;
        public static final int CirclePageIndicator_android_background = 1;
        public static final int CirclePageIndicator_android_orientation = 0;
        public static final int CirclePageIndicator_centered = 2;
        public static final int CirclePageIndicator_fillColor = 3;
        public static final int CirclePageIndicator_pageColor = 4;
        public static final int CirclePageIndicator_radius = 5;
        public static final int CirclePageIndicator_snap = 6;
        public static final int CirclePageIndicator_strokeColor = 7;
        public static final int CirclePageIndicator_strokeWidth = 8;
        public static final int CircularProgressBar_cpbStyle = 0;
        public static final int CircularProgressBar_cpb_color = 1;
        public static final int CircularProgressBar_cpb_colors = 2;
        public static final int CircularProgressBar_cpb_max_sweep_angle = 3;
        public static final int CircularProgressBar_cpb_min_sweep_angle = 4;
        public static final int CircularProgressBar_cpb_rotation_speed = 5;
        public static final int CircularProgressBar_cpb_stroke_width = 6;
        public static final int CircularProgressBar_cpb_sweep_speed = 7;
        public static final int FontFamilyFont_font = 0;
        public static final int FontFamilyFont_fontStyle = 1;
        public static final int FontFamilyFont_fontWeight = 2;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int HorizontalListView_android_divider = 1;
        public static final int HorizontalListView_android_fadingEdgeLength = 0;
        public static final int HorizontalListView_android_requiresFadingEdge = 2;
        public static final int HorizontalListView_dividerWidth = 3;
        public static final int LinePageIndicator_android_background = 0;
        public static final int LinePageIndicator_centered = 1;
        public static final int LinePageIndicator_gapWidth = 2;
        public static final int LinePageIndicator_lineWidth = 3;
        public static final int LinePageIndicator_selectedColor = 4;
        public static final int LinePageIndicator_strokeWidth = 5;
        public static final int LinePageIndicator_unselectedColor = 6;
        public static final int OFWheelView_itemtextColor = 0;
        public static final int OFWheelView_itemtextsize = 1;
        public static final int OFWheelView_valustextColor = 2;
        public static final int OFWheelView_visibleItems = 3;
        public static final int OutSlidingDrawer_allowSingleTap = 0;
        public static final int OutSlidingDrawer_animateOnClick = 1;
        public static final int OutSlidingDrawer_bottomOffset = 2;
        public static final int OutSlidingDrawer_ocontent = 3;
        public static final int OutSlidingDrawer_ohandle = 4;
        public static final int OutSlidingDrawer_ohandleindicator = 5;
        public static final int OutSlidingDrawer_orientation = 6;
        public static final int OutSlidingDrawer_topOffset = 7;
        public static final int PullToRefresh_ptrAdapterViewBackground = 0;
        public static final int PullToRefresh_ptrAnimationStyle = 1;
        public static final int PullToRefresh_ptrDrawable = 2;
        public static final int PullToRefresh_ptrDrawableBottom = 3;
        public static final int PullToRefresh_ptrDrawableEnd = 4;
        public static final int PullToRefresh_ptrDrawableStart = 5;
        public static final int PullToRefresh_ptrDrawableTop = 6;
        public static final int PullToRefresh_ptrHeaderBackground = 7;
        public static final int PullToRefresh_ptrHeaderSubTextColor = 8;
        public static final int PullToRefresh_ptrHeaderTextAppearance = 9;
        public static final int PullToRefresh_ptrHeaderTextColor = 10;
        public static final int PullToRefresh_ptrListViewExtrasEnabled = 11;
        public static final int PullToRefresh_ptrMode = 12;
        public static final int PullToRefresh_ptrOverScroll = 13;
        public static final int PullToRefresh_ptrRefreshableViewBackground = 14;
        public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 15;
        public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 16;
        public static final int PullToRefresh_ptrShowIndicator = 17;
        public static final int PullToRefresh_ptrSubHeaderTextAppearance = 18;
        public static final int RayLayout_leftHolderWidth = 0;
        public static final int RecyclerView_android_descendantFocusability = 1;
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_fastScrollEnabled = 2;
        public static final int RecyclerView_fastScrollHorizontalThumbDrawable = 3;
        public static final int RecyclerView_fastScrollHorizontalTrackDrawable = 4;
        public static final int RecyclerView_fastScrollVerticalThumbDrawable = 5;
        public static final int RecyclerView_fastScrollVerticalTrackDrawable = 6;
        public static final int RecyclerView_layoutManager = 7;
        public static final int RecyclerView_reverseLayout = 8;
        public static final int RecyclerView_spanCount = 9;
        public static final int RecyclerView_stackFromEnd = 10;
        public static final int SlidingMenu_behindOffset = 0;
        public static final int SlidingMenu_behindScrollScale = 1;
        public static final int SlidingMenu_behindWidth = 2;
        public static final int SlidingMenu_fadeDegree = 3;
        public static final int SlidingMenu_fadeEnabled = 4;
        public static final int SlidingMenu_mode = 5;
        public static final int SlidingMenu_selectorDrawable = 6;
        public static final int SlidingMenu_selectorEnabled = 7;
        public static final int SlidingMenu_shadowDrawable = 8;
        public static final int SlidingMenu_shadowWidth = 9;
        public static final int SlidingMenu_touchModeAbove = 10;
        public static final int SlidingMenu_touchModeBehind = 11;
        public static final int SlidingMenu_viewAbove = 12;
        public static final int SlidingMenu_viewBehind = 13;
        public static final int SlidingPanel_animationDuration = 0;
        public static final int SlidingPanel_closedHandle = 1;
        public static final int SlidingPanel_content = 2;
        public static final int SlidingPanel_handle = 3;
        public static final int SlidingPanel_linearFlying = 4;
        public static final int SlidingPanel_openedHandle = 5;
        public static final int SlidingPanel_position = 6;
        public static final int SlidingPanel_weight = 7;
        public static final int TitlePageIndicator_android_background = 2;
        public static final int TitlePageIndicator_android_textColor = 1;
        public static final int TitlePageIndicator_android_textSize = 0;
        public static final int TitlePageIndicator_clipPadding = 3;
        public static final int TitlePageIndicator_footerColor = 4;
        public static final int TitlePageIndicator_footerIndicatorHeight = 5;
        public static final int TitlePageIndicator_footerIndicatorStyle = 6;
        public static final int TitlePageIndicator_footerIndicatorUnderlinePadding = 7;
        public static final int TitlePageIndicator_footerLineHeight = 8;
        public static final int TitlePageIndicator_footerPadding = 9;
        public static final int TitlePageIndicator_linePosition = 10;
        public static final int TitlePageIndicator_selectedBold = 11;
        public static final int TitlePageIndicator_selectedColor = 12;
        public static final int TitlePageIndicator_titlePadding = 13;
        public static final int TitlePageIndicator_topPadding = 14;
        public static final int UnderlinePageIndicator_android_background = 0;
        public static final int UnderlinePageIndicator_fadeDelay = 1;
        public static final int UnderlinePageIndicator_fadeLength = 2;
        public static final int UnderlinePageIndicator_fades = 3;
        public static final int UnderlinePageIndicator_selectedColor = 4;
        public static final int ViewPagerIndicator_RescueTabBgSelectIndicatorStyle = 0;
        public static final int ViewPagerIndicator_newvpiTabPageIndicatorStyle = 1;
        public static final int ViewPagerIndicator_vpiCirclePageIndicatorStyle = 2;
        public static final int ViewPagerIndicator_vpiIconPageIndicatorStyle = 3;
        public static final int ViewPagerIndicator_vpiLinePageIndicatorStyle = 4;
        public static final int ViewPagerIndicator_vpiTabBgSelectIndicatorStyle = 5;
        public static final int ViewPagerIndicator_vpiTabChartPageIndicatorStyle = 6;
        public static final int ViewPagerIndicator_vpiTabFixedPageIndicatorStyle = 7;
        public static final int ViewPagerIndicator_vpiTabPageIndicatorStyle = 8;
        public static final int ViewPagerIndicator_vpiTitlePageIndicatorStyle = 9;
        public static final int ViewPagerIndicator_vpiUnderlinePageIndicatorStyle = 10;

        public static final int[] ActionsContentView = new int[]{2130772004, 2130772005, 2130772121, 2130772189,
                2130772190, 2130772198, 2130772503, 2130772504, 2130772515, 2130772516, 2130772551, 2130772552};
        public static final int[] ArcLayout = new int[]{2130772074, 2130772218, 2130772615};
        public static final int[] CirclePageIndicator = new int[]{16842948, 16842964, 2130772069, 2130772197,
                2130772407, 2130772468, 2130772514, 2130772536, 2130772539};
        public static final int[] CircularProgressBar = new int[]{2130772127, 2130772128, 2130772129, 2130772130,
                2130772131, 2130772132, 2130772133, 2130772134};
        public static final int[] FontFamily = new int[]{2130772201, 2130772202, 2130772203, 2130772204, 2130772205,
                2130772206};
        public static final int[] FontFamilyFont = new int[]{2130772199, 2130772207, 2130772208};
        public static final int[] HorizontalListView = new int[]{16842976, 16843049, 16843685, 2130772154};
        public static final int[] LinePageIndicator = new int[]{16842964, 2130772069, 2130772221, 2130772357,
                2130772498, 2130772539, 2130772665};
        public static final int[] LinearLayout = new int[0];
        public static final int[] OFWheelView = new int[]{2130772258, 2130772259, 2130772668, 2130772672};
        public static final int[] OutSlidingDrawer = new int[]{2130772015, 2130772019, 2130772048, 2130772393,
                2130772394, 2130772395, 2130772401, 2130772622};
        public static final int[] PullToRefresh = new int[]{2130772446, 2130772447, 2130772448, 2130772449,
                2130772450, 2130772451, 2130772452, 2130772453, 2130772454, 2130772455, 2130772456, 2130772457,
                2130772458, 2130772459, 2130772460, 2130772461, 2130772462, 2130772463, 2130772464};
        public static final int[] RayLayout = new int[]{2130772355};
        public static final int[] RecyclerView = new int[]{16842948, 16842993, 2130772192, 2130772193, 2130772194,
                2130772195, 2130772196, 2130772284, 2130772472, 2130772517, 2130772523};
        public static final int[] SlidingMenu = new int[]{2130772042, 2130772043, 2130772044, 2130772185, 2130772187,
                2130772381, 2130772499, 2130772500, 2130772501, 2130772502, 2130772624, 2130772625, 2130772669,
                2130772671};
        public static final int[] SlidingPanel = new int[]{2130772020, 2130772087, 2130772107, 2130772231,
                2130772358, 2130772398, 2130772421, 2130772684};
        public static final int[] TitlePageIndicator = new int[]{16842901, 16842904, 16842964, 2130772084,
                2130772209, 2130772210, 2130772211, 2130772212, 2130772213, 2130772214, 2130772356, 2130772497,
                2130772498, 2130772610, 2130772623};
        public static final int[] UnderlinePageIndicator = new int[]{16842964, 2130772186, 2130772188, 2130772191,
                2130772498};
        public static final int[] ViewPagerIndicator = new int[]{2130771969, 2130772387, 2130772674, 2130772675,
                2130772676, 2130772677, 2130772678, 2130772679, 2130772680, 2130772681, 2130772682};

        private styleable() {}
    }
}

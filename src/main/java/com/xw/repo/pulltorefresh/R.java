package com.xw.repo.pulltorefresh;

public final class R {
    private R() {
    }

    public static final class anim {
        private anim() {
        }

        public static final int anim_xw_ptr_refresh_loading = 2130968586;
    }

    public static final class color {
        private color() {
        }

        public static final int refresh_text_color_gray = 2131099949;
    }

    public static final class id {
        private id() {
        }

        public static final int head_layout = 2131297127;
        public static final int head_xw_ptr_arrow_img = 2131297130;
        public static final int head_xw_ptr_hint_text = 2131297131;
        public static final int head_xw_ptr_progress_bar = 2131297132;
        public static final int foot_xw_ptr_arrow_img = 2131297074;
        public static final int foot_xw_ptr_hint_text = 2131297075;
        public static final int foot_xw_ptr_progress_bar = 2131297076;
    }

    public static final class layout {
        private layout() {
        }

        public static final int layout_xw_ptr_load_foot = 2131427840;
        public static final int layout_xw_ptr_refresh_head = 2131427841;
    }

    public static final class mipmap {
        private mipmap() {
        }

        public static final int icon_xw_ptr_load_failed = 2131558459;
        public static final int icon_xw_ptr_arrow = 2131558458;
        public static final int icon_xw_ptr_refresh_failed = 2131558462;
        public static final int icon_xw_ptr_refresh_succeeded = 2131558463;
        public static final int icon_xw_ptr_load_succeeded = 2131558460;
        public static final int icon_xw_ptr_loading = 2131558461;
    }

    public static final class string {
        private string() {
        }

        public static final int app_name = 2131689687;
        public static final int xw_ptr_pull_to_refresh = 2131692456;
        public static final int xw_ptr_release_to_refresh = 2131692462;
        public static final int xw_ptr_refreshing = 2131692460;
        public static final int xw_ptr_refresh_failed = 2131692458;
        public static final int xw_ptr_refresh_succeeded = 2131692459;
        public static final int xw_ptr_pull_up_to_load = 2131692457;
        public static final int xw_ptr_release_to_load = 2131692461;
        public static final int xw_ptr_loading = 2131692455;
        public static final int xw_ptr_load_failed = 2131692453;
        public static final int xw_ptr_load_succeeded = 2131692454;
    }
}

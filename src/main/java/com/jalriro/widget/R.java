package com.jalriro.widget;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int height_ratio = 2130772234;
        public static final int width_ratio = 2130772686;

        private attr() {
        }
    }

    public static final class string {
        public static final int app_name = 2131689687;

        private string() {
        }
    }

    public static final class styleable {
        public static final int AspectRatioImageView_height_ratio = 0;
        public static final int AspectRatioImageView_viewAspectRatio = 1;
        public static final int AspectRatioImageView_width_ratio = 2;
        public static final int[] AspectRatioImageView = {2130772234, 2130772670, 2130772686};

        private styleable() {
        }
    }
}

package com.umeng.message.push;

public final class R {
    private R() {
    }

    public static final class string {
        private string() {
        }

        public static final int app_name = 2131755065;
    }

    public static final class id {
        private id() {
        }

        public static final int upush_notification_app_name = 2131363553;
        public static final int upush_notification_banner = 2131363554;
        public static final int upush_notification_content = 2131363555;
        public static final int upush_notification_content_layout = 2131363556;
        public static final int upush_notification_date = 2131363557;
        public static final int upush_notification_large_iv = 2131363558;
        public static final int upush_notification_shade_iv = 2131363559;
        public static final int upush_notification_small_icon = 2131363560;
        public static final int upush_notification_title = 2131363561;
        public static final int upush_notification_top_layout = 2131363562;
    }

    public static final class color {
        private color() {
        }

        public static final int upush_notification_content_color = 2131099911;
        public static final int upush_notification_title_color = 2131099912;
    }

    public static final class layout {
        private layout() {
        }

        public static final int upush_notification_banner_layout = 2131558814;
        public static final int upush_notification_shade_layout = 2131558815;
    }
}

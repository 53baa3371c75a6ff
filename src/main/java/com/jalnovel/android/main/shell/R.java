package com.jalnovel.android.main.shell;

public final class R {

    private R() {
    }

    public static final class string {
        public static final int appid = 2131427349;

        public static final int channelid = 2131427351;

        public static final int merchantid = 2131427706;

        public static final int one_appkey = 2131427708;

        public static final int one_global_area_id = 2131427709;

        public static final int one_global_brand_id = 2131427710;

        public static final int one_global_channel_id = 2131427711;

        public static final int one_global_channel_name = 2131427712;

        public static final int one_global_game_id = 2131427713;

        public static final int one_is_parent_package = 2131427714;

        public static final int one_sdk_version = 2131427715;

        public static final int serverid = 2131427731;

        public static final int servername = 2131427732;

        private string() {
        }
    }


}

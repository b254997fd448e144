package com.syvilor.common.permissions;

public final class R {
    private R() {
    }

    /**
     * 注意此处一定要定义为public否则无法使用
     */
    public static final class xml {
        public static final int permission_file_paths =0x7f140004;
        private xml() {
        }
    }

    public static final class string {
        public static final int permission_name_calendar =0x7f1100f5;
        public static final int permission_name_camera =0x7f1100f6;
        public static final int permission_name_contacts =0x7f1100f7;
        public static final int permission_name_location =0x7f1100f8;
        public static final int permission_name_microphone =0x7f1100f9;
        public static final int permission_name_phone =0x7f1100fa;
        public static final int permission_name_sensors =0x7f1100fb;
        public static final int permission_name_sms =0x7f1100fc;
        public static final int permission_name_storage =0x7f1100fd;
        private string() {
        }
    }

    public static final class style {
        public static final int Permission =0x7f1200d8;
        public static final int Permission_Theme =0x7f1200d9;
        public static final int Permission_Theme_Activity =0x7f1200da;
        public static final int Permission_Theme_Dialog =0x7f1200db;
        private style() {
        }
    }
}

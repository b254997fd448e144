package com.syvilor.common.template;

public final class R {
    private R() {
    }

    public static final class string {
        private string() { }
        public static final int app_name = 2131820575;
    }

    public static final class layout {
        private layout() {}
        public static final int item_template= 2131493002;
    }

    public static final class id {
        private id() { }

        public static final int template = 2131297513;
        public static final int template_id = 2131297514;
        public static final int template_object = 2131297515;
        public static final int template_type = 2131297516;
    }

}

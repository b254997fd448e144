package com.renvonia.common.base.page;

public final class R {
    private R() {
    }

    public static final class style {
        private style() {
        }

        public static final int TextAppearance_Compat_Notification = 2131886393;
        public static final int TextAppearance_Compat_Notification_Info = 2131886394;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131886396;
        public static final int TextAppearance_Compat_Notification_Time = 2131886399;
        public static final int TextAppearance_Compat_Notification_Title = 2131886401;
        public static final int Widget_Compat_NotificationActionContainer = 2131886575;
        public static final int Widget_Compat_NotificationActionText = 2131886576;
    }

    public static final class string {
        private string() {
        }

        public static final int app_name = 2131820575;
        public static final int status_bar_notification_info_overflow = 2131821419;
    }

    public static final class layout {
        private layout() {
        }

        public static final int notification_action = 2131493038;
        public static final int notification_action_tombstone = 2131493039;
        public static final int notification_template_custom_big = 2131493046;
        public static final int notification_template_icon_group = 2131493047;
        public static final int notification_template_part_chronometer = 2131493051;
        public static final int notification_template_part_time = 2131493052;
        public static final int toolbar_back_layout = 2131493241;
        public static final int widget_in_toolbar = 2131493277;
    }

    public static final class integer {
        private integer() {
        }

        public static final int bga_sbl_anim_duration = 2131361795;
        public static final int status_bar_notification_info_maxnum = 2131361829;
    }

    public static final class id {
        private id() {
        }

        public static final int action_container = 2131296330;
        public static final int action_divider = 2131296332;
        public static final int action_image = 2131296333;
        public static final int action_text = 2131296340;
        public static final int actions = 2131296341;
        public static final int async = 2131296362;
        public static final int blocking = 2131296380;
        public static final int center_wrapper = 2131296441;
        public static final int chronometer = 2131296447;
        public static final int forever = 2131296600;
        public static final int icon = 2131296633;
        public static final int icon_group = 2131296634;
        public static final int immersion_navigation_bar_view = 2131296656;
        public static final int immersion_status_bar_view = 2131296657;
        public static final int info = 2131296658;
        public static final int italic = 2131296670;
        public static final int left_wrapper = 2131296851;
        public static final int line1 = 2131296854;
        public static final int line3 = 2131296855;
        public static final int normal = 2131296989;
        public static final int notification_background = 2131296991;
        public static final int notification_main_column = 2131296992;
        public static final int notification_main_column_container = 2131296993;
        public static final int right_icon = 2131297363;
        public static final int right_side = 2131297365;
        public static final int right_wrapper = 2131297366;
        public static final int text = 2131297517;
        public static final int text2 = 2131297518;
        public static final int time = 2131297540;
        public static final int title = 2131297541;
        public static final int titlebar_left_bt_back = 2131297546;
        public static final int titlebar_menu_text = 2131297547;
        public static final int tool_bar = 2131297558;
        public static final int tool_root = 2131297563;
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int ic_arrow_down_black = 2131230888;
        public static final int ic_arrow_up_black = 2131230890;
        public static final int ic_navigation_back = 2131230947;
        public static final int notification_action_background = 2131231087;
        public static final int notification_bg = 2131231088;
        public static final int notification_bg_low = 2131231089;
        public static final int notification_bg_low_normal = 2131231090;
        public static final int notification_bg_low_pressed = 2131231091;
        public static final int notification_bg_normal = 2131231092;
        public static final int notification_bg_normal_pressed = 2131231093;
        public static final int notification_icon_background = 2131231094;
        public static final int notification_template_icon_bg = 2131231095;
        public static final int notification_template_icon_low_bg = 2131231096;
        public static final int notification_tile_bg = 2131231097;
        public static final int notify_panel_notification_icon_bg = 2131231098;
        public static final int sbl_shadow = 2131231575;
    }

    public static final class dimen {
        private dimen() {
        }

        public static final int compat_button_inset_horizontal_material = 2131165284;
        public static final int compat_button_inset_vertical_material = 2131165285;
        public static final int compat_button_padding_horizontal_material = 2131165286;
        public static final int compat_button_padding_vertical_material = 2131165287;
        public static final int compat_control_corner_material = 2131165288;
        public static final int menu_icon_padding = 2131165383;
        public static final int menu_icon_size = 2131165384;
        public static final int notification_action_icon_size = 2131165437;
        public static final int notification_action_text_size = 2131165438;
        public static final int notification_big_circle_margin = 2131165439;
        public static final int notification_content_margin_start = 2131165440;
        public static final int notification_large_icon_height = 2131165441;
        public static final int notification_large_icon_width = 2131165442;
        public static final int notification_main_column_padding_top = 2131165443;
        public static final int notification_media_narrow_margin = 2131165444;
        public static final int notification_right_icon_size = 2131165445;
        public static final int notification_right_side_padding_top = 2131165446;
        public static final int notification_small_icon_background_padding = 2131165447;
        public static final int notification_small_icon_size_as_large = 2131165448;
        public static final int notification_subtext_size = 2131165449;
        public static final int notification_top_pad = 2131165450;
        public static final int notification_top_pad_large_text = 2131165451;
    }

    public static final class color {
        private color() {
        }

        public static final int notification_action_color_filter = 2131099854;
        public static final int notification_icon_bg_color = 2131099855;
        public static final int ripple_material_light = 2131099970;
        public static final int secondary_text_default_material_light = 2131099972;
    }

    public static final class bool {
        private bool() {
        }

        public static final int abc_action_bar_embed_tabs = 2131034112;
    }

    public static final class attr {
        private attr() {
        }

        public static final int font = 2130968906;
        public static final int fontProviderAuthority = 2130968908;
        public static final int fontProviderCerts = 2130968909;
        public static final int fontProviderFetchStrategy = 2130968910;
        public static final int fontProviderFetchTimeout = 2130968911;
        public static final int fontProviderPackage = 2130968912;
        public static final int fontProviderQuery = 2130968913;
        public static final int fontStyle = 2130968914;
        public static final int fontWeight = 2130968916;
    }

    public static final class anim {
        private anim() {
        }

        public static final int sbl_activity_backward_enter = 2130772045;
        public static final int sbl_activity_backward_exit = 2130772046;
        public static final int sbl_activity_forward_enter = 2130772047;
        public static final int sbl_activity_forward_exit = 2130772048;
        public static final int sbl_activity_swipeback_enter = 2130772049;
        public static final int sbl_activity_swipeback_exit = 2130772050;
    }

    public static final class styleable {
        private styleable() {
        }

        public static final int[] FontFamily = new int[]{2130968908, 2130968909, 2130968910, 2130968911, 2130968912, 2130968913};
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int[] FontFamilyFont = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130968906, 2130968914, 2130968915, 2130968916, 2130969580};
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontVariationSettings = 4;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_ttcIndex = 3;
        public static final int FontFamilyFont_font = 5;
        public static final int FontFamilyFont_fontStyle = 6;
        public static final int FontFamilyFont_fontVariationSettings = 7;
        public static final int FontFamilyFont_fontWeight = 8;
        public static final int FontFamilyFont_ttcIndex = 9;
    }
}

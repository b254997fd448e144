package com.renvonia.common.cache;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int font = 2130968906;
        public static final int fontProviderAuthority = 2130968908;
        public static final int fontProviderCerts = 2130968909;
        public static final int fontProviderFetchStrategy = 2130968910;
        public static final int fontProviderFetchTimeout = 2130968911;
        public static final int fontProviderPackage = 2130968912;
        public static final int fontProviderQuery = 2130968913;
        public static final int fontStyle = 2130968914;
        public static final int fontWeight = 2130968916;

        private attr() {
        }
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2131034112;

        private bool() {
        }
    }

    public static final class color {
        public static final int notification_action_color_filter = 2131099854;
        public static final int notification_icon_bg_color = 2131099855;
        public static final int notification_material_background_media_default_color = 2131099856;
        public static final int primary_text_default_material_dark = 2131099900;
        public static final int ripple_material_light = 2131099970;
        public static final int secondary_text_default_material_dark = 2131099971;
        public static final int secondary_text_default_material_light = 2131099972;

        private color() {
        }
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131165284;
        public static final int compat_button_inset_vertical_material = 2131165285;
        public static final int compat_button_padding_horizontal_material = 2131165286;
        public static final int compat_button_padding_vertical_material = 2131165287;
        public static final int compat_control_corner_material = 2131165288;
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

        private dimen() {
        }
    }

    public static final class drawable {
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

        private drawable() {
        }
    }

    public static final class id {
        public static final int action0 = 2131296321;
        public static final int action_container = 2131296330;
        public static final int action_divider = 2131296332;
        public static final int action_image = 2131296333;
        public static final int action_text = 2131296340;
        public static final int actions = 2131296341;
        public static final int async = 2131296362;
        public static final int blocking = 2131296380;
        public static final int cancel_action = 2131296426;
        public static final int chronometer = 2131296447;
        public static final int end_padder = 2131296555;
        public static final int forever = 2131296600;
        public static final int icon = 2131296633;
        public static final int icon_group = 2131296634;
        public static final int info = 2131296658;
        public static final int italic = 2131296670;
        public static final int line1 = 2131296854;
        public static final int line3 = 2131296855;
        public static final int media_actions = 2131296923;
        public static final int normal = 2131296989;
        public static final int notification_background = 2131296991;
        public static final int notification_main_column = 2131296992;
        public static final int notification_main_column_container = 2131296993;
        public static final int right_icon = 2131297363;
        public static final int right_side = 2131297365;
        public static final int status_bar_latest_event_content = 2131297472;
        public static final int text = 2131297517;
        public static final int text2 = 2131297518;
        public static final int time = 2131297540;
        public static final int title = 2131297541;

        private id() {
        }
    }

    public static final class integer {
        public static final int cancel_button_image_alpha = 2131361797;
        public static final int status_bar_notification_info_maxnum = 2131361829;

        private integer() {
        }
    }

    public static final class layout {
        public static final int notification_action = 2131493038;
        public static final int notification_action_tombstone = 2131493039;
        public static final int notification_media_action = 2131493040;
        public static final int notification_media_cancel_action = 2131493041;
        public static final int notification_template_big_media = 2131493042;
        public static final int notification_template_big_media_custom = 2131493043;
        public static final int notification_template_big_media_narrow = 2131493044;
        public static final int notification_template_big_media_narrow_custom = 2131493045;
        public static final int notification_template_custom_big = 2131493046;
        public static final int notification_template_icon_group = 2131493047;
        public static final int notification_template_lines_media = 2131493048;
        public static final int notification_template_media = 2131493049;
        public static final int notification_template_media_custom = 2131493050;
        public static final int notification_template_part_chronometer = 2131493051;
        public static final int notification_template_part_time = 2131493052;

        private layout() {
        }
    }

    public static final class string {
        public static final int app_name = 2131820575;
        public static final int status_bar_notification_info_overflow = 2131821419;

        private string() {
        }
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131886393;
        public static final int TextAppearance_Compat_Notification_Info = 2131886394;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131886395;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131886396;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131886397;
        public static final int TextAppearance_Compat_Notification_Media = 2131886398;
        public static final int TextAppearance_Compat_Notification_Time = 2131886399;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131886400;
        public static final int TextAppearance_Compat_Notification_Title = 2131886401;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131886402;
        public static final int Widget_Compat_NotificationActionContainer = 2131886575;
        public static final int Widget_Compat_NotificationActionText = 2131886576;

        private style() {
        }
    }

    public static final class styleable {
        public static final int[] FontFamily = new int[]{2130968908, 2130968909, 2130968910, 2130968911, 2130968912, 2130968913};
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
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;

        private styleable() {
        }
    }
}

package com.dorrobex.flyvoice;

public final class R {
    private R() {}

    public static final class attr {
        public static final int font = 2130837748;
        public static final int fontProviderAuthority = 2130837750;
        public static final int fontProviderCerts = 2130837751;
        public static final int fontProviderFetchStrategy = 2130837752;
        public static final int fontProviderFetchTimeout = 2130837753;
        public static final int fontProviderPackage = 2130837754;
        public static final int fontProviderQuery = 2130837755;
        public static final int fontStyle = 2130837756;
        public static final int fontWeight = 2130837757;

        private attr() {}
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2130903040;

        private bool() {}
    }

    public static final class color {
        public static final int notification_action_color_filter = 2130968754;
        public static final int notification_icon_bg_color = 2130968755;
        public static final int notification_material_background_media_default_color = 2130968756;
        public static final int primary_text_default_material_dark = 2130968770;
        public static final int ripple_material_light = 2130968810;
        public static final int secondary_text_default_material_dark = 2130968820;
        public static final int secondary_text_default_material_light = 2130968821;

        private color() {}
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131034234;
        public static final int compat_button_inset_vertical_material = 2131034235;
        public static final int compat_button_padding_horizontal_material = 2131034236;
        public static final int compat_button_padding_vertical_material = 2131034237;
        public static final int compat_control_corner_material = 2131034238;
        public static final int notification_action_icon_size = 2131034310;
        public static final int notification_action_text_size = 2131034311;
        public static final int notification_big_circle_margin = 2131034312;
        public static final int notification_content_margin_start = 2131034313;
        public static final int notification_large_icon_height = 2131034314;
        public static final int notification_large_icon_width = 2131034315;
        public static final int notification_main_column_padding_top = 2131034316;
        public static final int notification_media_narrow_margin = 2131034317;
        public static final int notification_right_icon_size = 2131034318;
        public static final int notification_right_side_padding_top = 2131034319;
        public static final int notification_small_icon_background_padding = 2131034320;
        public static final int notification_small_icon_size_as_large = 2131034321;
        public static final int notification_subtext_size = 2131034322;
        public static final int notification_top_pad = 2131034323;
        public static final int notification_top_pad_large_text = 2131034324;

        private dimen() {}
    }

    public static final class drawable {
        public static final int notification_action_background = 2131099860;
        public static final int notification_bg = 2131099861;
        public static final int notification_bg_low = 2131099862;
        public static final int notification_bg_low_normal = 2131099863;
        public static final int notification_bg_low_pressed = 2131099864;
        public static final int notification_bg_normal = 2131099865;
        public static final int notification_bg_normal_pressed = 2131099866;
        public static final int notification_icon_background = 2131099867;
        public static final int notification_template_icon_bg = 2131099868;
        public static final int notification_template_icon_low_bg = 2131099869;
        public static final int notification_tile_bg = 2131099870;
        public static final int notify_panel_notification_icon_bg = 2131099871;
        public static final int pic_voice_white = 2131099873;

        private drawable() {}
    }

    public static final class id {
        public static final int action0 = 2131165196;
        public static final int action_container = 2131165204;
        public static final int action_divider = 2131165206;
        public static final int action_image = 2131165207;
        public static final int action_text = 2131165213;
        public static final int actions = 2131165221;
        public static final int async = 2131165255;
        public static final int blocking = 2131165276;
        public static final int cancel_action = 2131165305;
        public static final int chronometer = 2131165316;
        public static final int end_padder = 2131165374;
        public static final int forever = 2131165389;
        public static final int icon = 2131165415;
        public static final int icon_group = 2131165416;
        public static final int info = 2131165432;
        public static final int italic = 2131165435;
        public static final int line1 = 2131165460;
        public static final int line3 = 2131165461;
        public static final int media_actions = 2131165500;
        public static final int normal = 2131165545;
        public static final int notification_background = 2131165546;
        public static final int notification_main_column = 2131165547;
        public static final int notification_main_column_container = 2131165548;
        public static final int right_icon = 2131165655;
        public static final int right_side = 2131165656;
        public static final int status_bar_latest_event_content = 2131165738;
        public static final int text = 2131165751;
        public static final int text2 = 2131165752;
        public static final int time = 2131165758;
        public static final int title = 2131165761;

        private id() {}
    }

    public static final class integer {
        public static final int cancel_button_image_alpha = 2131230723;
        public static final int status_bar_notification_info_maxnum = 2131230726;

        private integer() {}
    }

    public static final class layout {
        public static final int notification_action = 2131296348;
        public static final int notification_action_tombstone = 2131296349;
        public static final int notification_media_action = 2131296350;
        public static final int notification_media_cancel_action = 2131296351;
        public static final int notification_template_big_media = 2131296352;
        public static final int notification_template_big_media_custom = 2131296353;
        public static final int notification_template_big_media_narrow = 2131296354;
        public static final int notification_template_big_media_narrow_custom = 2131296355;
        public static final int notification_template_custom_big = 2131296356;
        public static final int notification_template_icon_group = 2131296357;
        public static final int notification_template_lines_media = 2131296358;
        public static final int notification_template_media = 2131296359;
        public static final int notification_template_media_custom = 2131296360;
        public static final int notification_template_part_chronometer = 2131296361;
        public static final int notification_template_part_time = 2131296362;

        private layout() {}
    }

    public static final class string {
        public static final int status_bar_notification_info_overflow = 2131493110;

        private string() {}
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131558670;
        public static final int TextAppearance_Compat_Notification_Info = 2131558671;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131558672;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131558673;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131558674;
        public static final int TextAppearance_Compat_Notification_Media = 2131558675;
        public static final int TextAppearance_Compat_Notification_Time = 2131558676;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131558677;
        public static final int TextAppearance_Compat_Notification_Title = 2131558678;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131558679;
        public static final int Widget_Compat_NotificationActionContainer = 2131558786;
        public static final int Widget_Compat_NotificationActionText = 2131558787;
        public static final int transparent_alert_dialog = 2131558799;

        private style() {}
    }

    public static final class styleable {
        public static final int FontFamilyFont_font = 0;
        public static final int FontFamilyFont_fontStyle = 1;
        public static final int FontFamilyFont_fontWeight = 2;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int[] FontFamily = { 2130837750, 2130837751, 2130837752, 2130837753, 2130837754, 2130837755 };
        public static final int[] FontFamilyFont = { 2130837748, 2130837756, 2130837757 };

        private styleable() {}
    }
}

package com.galnovex.yzone.base;

public final class R {
    private R() {}

    public static final class attr {
        public static final int alpha = 0x7f02002f;

        /**
         * <p>Must be a reference to another resource, in the form "<code>@[+][<i>package</i>:]<i>type</i>/<i>name</i></code>"
         * or to a theme attribute in the form "<code>?[<i>package</i>:][<i>type</i>/]<i>name</i></code>".
         */
        public static final int font = 0x7f0200f4;

        public static final int fontProviderAuthority = 0x7f0200f6;

        public static final int fontProviderCerts = 0x7f0200f7;

        public static final int fontProviderFetchStrategy = 0x7f0200f8;

        public static final int fontProviderFetchTimeout = 0x7f0200f9;

        public static final int fontProviderPackage = 0x7f0200fa;

        public static final int fontProviderQuery = 0x7f0200fb;

        public static final int fontStyle = 0x7f0200fc;

        public static final int fontWeight = 0x7f0200fd;

        private attr() {}
    }

    public static final class color {
        public static final int notification_action_color_filter = 0x7f0400b2;
        public static final int notification_icon_bg_color = 0x7f0400b3;
        public static final int notification_material_background_media_default_color = 0x7f0400b4;
        public static final int primary_text_default_material_dark = 0x7f0400c2;
        public static final int ripple_material_light = 0x7f0400ea;
        public static final int secondary_text_default_material_dark = 0x7f0400f4;
        public static final int secondary_text_default_material_light = 0x7f0400f5;

        private color() {}
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 0x7f05007a;
        public static final int compat_button_inset_vertical_material = 0x7f05007b;
        public static final int compat_button_padding_horizontal_material = 0x7f05007c;
        public static final int compat_button_padding_vertical_material = 0x7f05007d;
        public static final int compat_control_corner_material = 0x7f05007e;
        public static final int notification_action_icon_size = 0x7f0500c6;
        public static final int notification_action_text_size = 0x7f0500c7;
        public static final int notification_big_circle_margin = 0x7f0500c8;
        public static final int notification_content_margin_start = 0x7f0500c9;
        public static final int notification_large_icon_height = 0x7f0500ca;
        public static final int notification_large_icon_width = 0x7f0500cb;
        public static final int notification_main_column_padding_top = 0x7f0500cc;
        public static final int notification_media_narrow_margin = 0x7f0500cd;
        public static final int notification_right_icon_size = 0x7f0500ce;
        public static final int notification_right_side_padding_top = 0x7f0500cf;
        public static final int notification_small_icon_background_padding = 0x7f0500d0;
        public static final int notification_small_icon_size_as_large = 0x7f0500d1;
        public static final int notification_subtext_size = 0x7f0500d2;
        public static final int notification_top_pad = 0x7f0500d3;
        public static final int notification_top_pad_large_text = 0x7f0500d4;

        private dimen() {}
    }

    public static final class drawable {
        public static final int anim_loading = 0x7f060065;
        public static final int bg_loading = 0x7f06006f;
        public static final int load_icon = 0x7f0600b7;
        public static final int notification_action_background = 0x7f0600d4;
        public static final int notification_bg = 0x7f0600d5;
        public static final int notification_bg_low = 0x7f0600d6;
        public static final int notification_bg_low_normal = 0x7f0600d7;
        public static final int notification_bg_low_pressed = 0x7f0600d8;
        public static final int notification_bg_normal = 0x7f0600d9;
        public static final int notification_bg_normal_pressed = 0x7f0600da;
        public static final int notification_icon_background = 0x7f0600db;
        public static final int notification_template_icon_bg = 0x7f0600dc;
        public static final int notification_template_icon_low_bg = 0x7f0600dd;
        public static final int notification_tile_bg = 0x7f0600de;
        public static final int notify_panel_notification_icon_bg = 0x7f0600df;

        private drawable() {}
    }

    public static final class id {
        public static final int action0 = 0x7f07000c;
        public static final int action_container = 0x7f070014;
        public static final int action_divider = 0x7f070016;
        public static final int action_image = 0x7f070017;
        public static final int action_text = 0x7f07001d;
        public static final int actions = 0x7f070025;
        public static final int async = 0x7f070047;
        public static final int blocking = 0x7f07005c;
        public static final int bottom = 0x7f07005f;
        public static final int dialogRoot = 0x7f0700a6;
        public static final int dialog_text = 0x7f0700ae;
        public static final int cancel_action = 0x7f070079;
        public static final int chronometer = 0x7f070084;
        public static final int end = 0x7f0700bd;
        public static final int end_padder = 0x7f0700be;
        public static final int forever = 0x7f0700cd;
        public static final int icon = 0x7f0700e7;
        public static final int icon_group = 0x7f0700e8;
        public static final int info = 0x7f0700f8;
        public static final int italic = 0x7f0700fb;
        public static final int left = 0x7f070111;
        public static final int line1 = 0x7f070114;
        public static final int line3 = 0x7f070115;
        public static final int media_actions = 0x7f07013c;
        public static final int none = 0x7f070168;
        public static final int normal = 0x7f070169;
        public static final int notification_background = 0x7f07016a;
        public static final int notification_main_column = 0x7f07016b;
        public static final int notification_main_column_container = 0x7f07016c;
        public static final int progress = 0x7f070182;
        public static final int right = 0x7f0701d6;
        public static final int right_icon = 0x7f0701d7;
        public static final int right_side = 0x7f0701d8;
        public static final int start = 0x7f070228;
        public static final int status_bar_latest_event_content = 0x7f07022a;
        public static final int text = 0x7f070237;
        public static final int text2 = 0x7f070238;
        public static final int time = 0x7f07023e;
        public static final int title = 0x7f070241;
        public static final int top = 0x7f07024a;

        private id() {}
    }

    public static final class integer {
        public static final int cancel_button_image_alpha = 0x7f080003;
        public static final int status_bar_notification_info_maxnum = 0x7f080006;

        private integer() {}
    }

    public static final class layout {
        public static final int notification_action = 0x7f09005c;
        public static final int notification_action_tombstone = 0x7f09005d;
        public static final int notification_media_action = 0x7f09005e;
        public static final int notification_media_cancel_action = 0x7f09005f;
        public static final int notification_template_big_media = 0x7f090060;
        public static final int notification_template_big_media_custom = 0x7f090061;
        public static final int notification_template_big_media_narrow = 0x7f090062;
        public static final int notification_template_big_media_narrow_custom = 0x7f090063;
        public static final int notification_template_custom_big = 0x7f090064;
        public static final int notification_template_icon_group = 0x7f090065;
        public static final int notification_template_lines_media = 0x7f090066;
        public static final int notification_template_media = 0x7f090067;
        public static final int notification_template_media_custom = 0x7f090068;
        public static final int notification_template_part_chronometer = 0x7f090069;
        public static final int notification_template_part_time = 0x7f09006a;
        public static final int galnovex_progress_dialog = 0x7f090096;

        private layout() {}
    }

    public static final class string {
        public static final int status_bar_notification_info_overflow = 0x7f0c00f6;

        public static final int ckp_text_loading = 0x7f0c0032;
        public static final int loading = 0x7f0c0091;

        private string() {}
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 0x7f0d010e;
        public static final int TextAppearance_Compat_Notification_Info = 0x7f0d010f;
        public static final int TextAppearance_Compat_Notification_Info_Media = 0x7f0d0110;
        public static final int TextAppearance_Compat_Notification_Line2 = 0x7f0d0111;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 0x7f0d0112;
        public static final int TextAppearance_Compat_Notification_Media = 0x7f0d0113;
        public static final int TextAppearance_Compat_Notification_Time = 0x7f0d0114;
        public static final int TextAppearance_Compat_Notification_Time_Media = 0x7f0d0115;
        public static final int TextAppearance_Compat_Notification_Title = 0x7f0d0116;
        public static final int TextAppearance_Compat_Notification_Title_Media = 0x7f0d0117;
        public static final int Widget_Compat_NotificationActionContainer = 0x7f0d0182;
        public static final int Widget_Compat_NotificationActionText = 0x7f0d0183;

        public static final int ckp_FullScreenDialog = 0x7f0d0188;

        private style() {}
    }

    public static final class styleable {
        public static final int ColorStateListItem_alpha = 2;
        /**
         * <p>This symbol is the offset where the {@link android.R.attr#alpha}
         * attribute's value can be found in the {@link #ColorStateListItem} array.
         *
         * @attr name android:alpha
         */
        public static final int ColorStateListItem_android_alpha = 1;
        /**
         * <p>This symbol is the offset where the {@link android.R.attr#color}
         * attribute's value can be found in the {@link #ColorStateListItem} array.
         *
         * @attr name android:color
         */
        public static final int ColorStateListItem_android_color = 0;
        public static final int FontFamilyFont_font = 0;
        public static final int FontFamilyFont_fontStyle = 1;
        public static final int FontFamilyFont_fontWeight = 2;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int[] ColorStateListItem = {
                0x010101a5, 0x0101031f, 0x7f02002f
        };
        public static final int[] FontFamily = {
                0x7f0200f6, 0x7f0200f7, 0x7f0200f8, 0x7f0200f9,
                0x7f0200fa, 0x7f0200fb
        };
        public static final int[] FontFamilyFont = {
                0x7f0200f4, 0x7f0200fc, 0x7f0200fd
        };

        private styleable() {}
    }
}

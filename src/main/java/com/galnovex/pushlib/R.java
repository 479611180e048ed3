package com.galnovex.pushlib;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int scankit_cornerColor = 2130838032;
        public static final int scankit_frameColor = 2130838033;
        public static final int scankit_frameHeight = 2130838034;
        public static final int scankit_frameWidth = 2130838035;
        public static final int scankit_gridColumn = 2130838036;
        public static final int scankit_gridHeight = 2130838037;
        public static final int scankit_labelText = 2130838038;
        public static final int scankit_labelTextColor = 2130838039;
        public static final int scankit_labelTextLocation = 2130838040;
        public static final int scankit_labelTextPadding = 2130838041;
        public static final int scankit_labelTextSize = 2130838042;
        public static final int scankit_laserColor = 2130838043;
        public static final int scankit_laserStyle = 2130838044;
        public static final int scankit_line_anim = 2130838045;
        public static final int scankit_maskColor = 2130838046;
        public static final int scankit_resultPointColor = 2130838047;
        public static final int scankit_showResultPoint = 2130838048;
        public static final int scankit_titleColor = 2130838049;
        public static final int scankit_titleSize = 2130838050;

        private attr() {
        }
    }

    public static final class color {
        public static final int emui_color_gray_1 = 2130968674;
        public static final int emui_color_gray_10 = 2130968675;
        public static final int emui_color_gray_7 = 2130968676;
        public static final int scankit_mask = 2130968811;
        public static final int scankit_viewfinder_corner = 2130968812;
        public static final int scankit_viewfinder_frame = 2130968813;
        public static final int scankit_viewfinder_lasers = 2130968814;
        public static final int scankit_viewfinder_mask = 2130968815;
        public static final int scankit_viewfinder_result_point_color = 2130968816;
        public static final int scankit_viewfinder_text_color = 2130968817;
        public static final int scankit_viewfinder_translant = 2130968818;

        private color() {
        }
    }

    public static final class drawable {
        public static final int push_pure_close = 2131099875;
        public static final int scankit_appbar_pressed_selected = 2131099878;
        public static final int scankit_appbar_pressed_shape = 2131099879;
        public static final int scankit_back = 2131099880;
        public static final int scankit_dialog_bg = 2131099881;
        public static final int scankit_flash_selected_selector2 = 2131099883;
        public static final int scankit_flash_selector = 2131099884;
        public static final int scankit_flashlight_layer_off = 2131099885;
        public static final int scankit_flashlight_layer_on = 2131099886;
        public static final int scankit_flashlight_off = 2131099887;
        public static final int scankit_flashlight_on = 2131099888;
        public static final int scankit_hivision_light = 2131099889;
        public static final int scankit_ic_back = 2131099890;
        public static final int scankit_ic_back_mirroring = 2131099891;
        public static final int scankit_ic_light_off = 2131099892;
        public static final int scankit_ic_light_on = 2131099893;
        public static final int scankit_ic_photo = 2131099894;
        public static final int scankit_photo = 2131099895;
        public static final int scankit_scan_light = 2131099896;
        public static final int scankit_scan_tail = 2131099897;
        public static final int stat_sys_third_app_notify = 2131099911;

        private drawable() {
        }
    }

    public static final class id {
        public static final int auto_focus = 2131165258;
        public static final int back_img_in = 2131165263;
        public static final int back_layout = 2131165264;
        public static final int back_layout_landscape = 2131165265;
        public static final int bottom = 2131165279;
        public static final int dialog_sure_btn = 2131165357;
        public static final int dialog_tilte = 2131165359;
        public static final int enable_service_text = 2131165372;
        public static final int flash_light_layout = 2131165383;
        public static final int flash_light_ll = 2131165384;
        public static final int flash_light_text = 2131165385;
        public static final int gallery_Layout = 2131165392;
        public static final int gallery_Layout_landscape = 2131165393;
        public static final int grid = 2131165400;
        public static final int img_btn = 2131165428;
        public static final int ivFlash = 2131165439;
        public static final int ivScan = 2131165443;
        public static final int layout = 2131165454;
        public static final int line = 2131165459;
        public static final int ll_top = 2131165483;
        public static final int none = 2131165544;
        public static final int push_big_bigtext_defaultView = 2131165632;
        public static final int push_big_bigview_defaultView = 2131165633;
        public static final int push_big_defaultView = 2131165634;
        public static final int push_big_notification = 2131165635;
        public static final int push_big_notification_content = 2131165636;
        public static final int push_big_notification_date = 2131165637;
        public static final int push_big_notification_icon = 2131165638;
        public static final int push_big_notification_icon2 = 2131165639;
        public static final int push_big_notification_title = 2131165640;
        public static final int push_big_pic_default_Content = 2131165641;
        public static final int push_big_text_notification_area = 2131165642;
        public static final int push_pure_bigview_banner = 2131165643;
        public static final int push_pure_bigview_expanded = 2131165644;
        public static final int push_pure_close = 2131165645;
        public static final int scanLayout = 2131165673;
        public static final int scan_parent_view = 2131165675;
        public static final int scan_title = 2131165676;
        public static final int scan_title_landscape = 2131165677;
        public static final int scan_title_layout = 2131165678;
        public static final int scankit_back_img_in_land = 2131165679;
        public static final int scankit_decode = 2131165680;
        public static final int scankit_decode_failed = 2131165681;
        public static final int scankit_decode_succeeded = 2131165682;
        public static final int scankit_img_btn_in_land = 2131165683;
        public static final int scankit_launch_product_query = 2131165684;
        public static final int scankit_quit = 2131165685;
        public static final int scankit_restart_preview = 2131165686;
        public static final int scankit_return_scan_result = 2131165687;
        public static final int scankit_title_frame = 2131165688;
        public static final int scankit_title_scan_land = 2131165689;
        public static final int scankit_title_scan_land_level_two = 2131165690;
        public static final int surfaceView = 2131165746;
        public static final int title_scan = 2131165764;
        public static final int title_scan_level_two = 2131165765;
        public static final int top = 2131165770;
        public static final int viewfinderView = 2131165818;

        private id() {
        }
    }

    public static final class layout {
        public static final int activity_endisable_service = 2131296285;
        public static final int hwpush_trans_activity = 2131296320;
        public static final int push_expandable_big_image_notification = 2131296367;
        public static final int push_expandable_big_text_notification = 2131296368;
        public static final int push_pure_pic_notification_f6 = 2131296369;
        public static final int push_pure_pic_notification_f7 = 2131296370;
        public static final int push_pure_pic_notification_f8 = 2131296371;
        public static final int push_pure_pic_notification_f9 = 2131296372;
        public static final int push_pure_pic_notification_f9_275 = 2131296373;
        public static final int push_pure_pic_notification_f9_337 = 2131296374;
        public static final int scankit_dialog_layout = 2131296376;
        public static final int scankit_layout = 2131296377;
        public static final int scankit_title_landscape = 2131296378;
        public static final int scankit_zxl_capture = 2131296379;
        public static final int scankit_zxl_capture_customed = 2131296380;
        public static final int scankit_zxl_capture_new = 2131296381;

        private layout() {
        }
    }

    public static final class mipmap {
        public static final int scankit_back_mirroring = 2131361992;
        public static final int scankit_ic_photo = 2131361993;

        private mipmap() {
        }
    }

    public static final class string {
        public static final int hms_apk_not_installed_hints = 2131492964;
        public static final int hms_bindfaildlg_message = 2131492965;
        public static final int hms_bindfaildlg_title = 2131492966;
        public static final int hms_confirm = 2131492967;
        public static final int hms_is_spoof = 2131492968;
        public static final int hms_push_channel = 2131492969;
        public static final int hms_spoof_hints = 2131492970;
        public static final int push_cat_body = 2131493069;
        public static final int push_cat_head = 2131493070;
        public static final int scankit_confirm = 2131493078;
        public static final int scankit_light = 2131493079;
        public static final int scankit_light_off = 2131493080;
        public static final int scankit_no_code_tip = 2131493081;
        public static final int scankit_scan_tip = 2131493082;
        public static final int scankit_talkback_back = 2131493083;
        public static final int scankit_talkback_photo = 2131493084;
        public static final int scankit_title = 2131493085;
        public static final int scankit_title_all = 2131493086;
        public static final int scankit_title_all_level_two = 2131493087;
        public static final int scankit_title_qr = 2131493088;
        public static final int scankit_title_qr_level_two = 2131493089;
        public static final int system_default_channel = 2131493116;

        private string() {
        }
    }

    public static final class style {
        public static final int Base_Translucent = 2131558565;
        public static final int Scankit_OnClick = 2131558608;

        private style() {
        }
    }

    public static final class styleable {
        public static final int ViewfinderView_scankit_cornerColor = 0;
        public static final int ViewfinderView_scankit_frameColor = 1;
        public static final int ViewfinderView_scankit_frameHeight = 2;
        public static final int ViewfinderView_scankit_frameWidth = 3;
        public static final int ViewfinderView_scankit_gridColumn = 4;
        public static final int ViewfinderView_scankit_gridHeight = 5;
        public static final int ViewfinderView_scankit_labelText = 6;
        public static final int ViewfinderView_scankit_labelTextColor = 7;
        public static final int ViewfinderView_scankit_labelTextLocation = 8;
        public static final int ViewfinderView_scankit_labelTextPadding = 9;
        public static final int ViewfinderView_scankit_labelTextSize = 10;
        public static final int ViewfinderView_scankit_laserColor = 11;
        public static final int ViewfinderView_scankit_laserStyle = 12;
        public static final int ViewfinderView_scankit_line_anim = 13;
        public static final int ViewfinderView_scankit_maskColor = 14;
        public static final int ViewfinderView_scankit_resultPointColor = 15;
        public static final int ViewfinderView_scankit_showResultPoint = 16;
        public static final int ViewfinderView_scankit_titleColor = 17;
        public static final int ViewfinderView_scankit_titleSize = 18;
        public static final int[] ViewfinderView = {
                2130838032, 2130838033, 2130838034, 2130838035, 2130838036,
                2130838037, 2130838038, 2130838039, 2130838040, 2130838041,
                2130838042, 2130838043, 2130838044, 2130838045, 2130838046,
                2130838047, 2130838048, 2130838049, 2130838050
        };

        private styleable() {
        }
    }
}

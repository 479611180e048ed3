package com.amap.api.map3d;

public final class R {
  private R() {}

  public static final class attr {
    public static final int amap_map3d_progressColor = 2130837553;
    public static final int amap_map3d_progressText = 2130837554;
    public static final int amap_map3d_progressTextColor = 2130837555;
    public static final int amap_map3d_progressTextSize = 2130837556;

    private attr() {}
  }

  public static final class dimen {
    public static final int amap_map3d_city_name_size = 2131034206;
    public static final int amap_map3d_city_progress_size = 2131034207;
    public static final int amap_map3d_city_size_size = 2131034208;
    public static final int amap_map3d_font_160 = 2131034209;
    public static final int amap_map3d_font_170 = 2131034210;
    public static final int amap_map3d_font_22 = 2131034211;
    public static final int amap_map3d_font_24 = 2131034212;
    public static final int amap_map3d_font_26 = 2131034213;
    public static final int amap_map3d_font_28 = 2131034214;
    public static final int amap_map3d_font_30 = 2131034215;
    public static final int amap_map3d_font_32 = 2131034216;
    public static final int amap_map3d_font_34 = 2131034217;
    public static final int amap_map3d_font_58 = 2131034218;
    public static final int amap_map3d_margin_left = 2131034219;
    public static final int amap_map3d_margin_padding = 2131034220;
    public static final int amap_map3d_margin_right = 2131034221;
    public static final int amap_map3d_normal_margin = 2131034222;
    public static final int amap_map3d_offline_down_title_hight = 2131034223;
    public static final int amap_map3d_offset_title = 2131034224;
    public static final int amap_map3d_offset_title_left = 2131034225;
    public static final int amap_map3d_poi_field_size = 2131034226;
    public static final int amap_map3d_poi_title_size = 2131034227;
    public static final int amap_map3d_title_text_size = 2131034228;
    public static final int amap_map3d_trace_spinner_padding = 2131034229;
    public static final int amap_map3d_width_title_leftImg = 2131034230;
    public static final int amap_map3d_zero = 2131034231;

    private dimen() {}
  }

  public static final class drawable {
    public static final int amap_map3d_collapse = 2131099731;
    public static final int amap_map3d_divider_vertical_bright_opaque = 2131099732;
    public static final int amap_map3d_down = 2131099733;
    public static final int amap_map3d_downarrow = 2131099734;
    public static final int amap_map3d_expand = 2131099735;
    public static final int amap_map3d_group_collapse = 2131099736;
    public static final int amap_map3d_group_expand = 2131099737;
    public static final int amap_map3d_offline_common_bar_bg = 2131099738;
    public static final int amap_map3d_offlinearrow_start = 2131099739;
    public static final int amap_map3d_offlinearrow_stop = 2131099740;
    public static final int amap_map3d_rightarrow = 2131099741;
    public static final int amap_map3d_route_history_close = 2131099742;
    public static final int amap_map3d_shape = 2131099743;
    public static final int amap_map3d_sousuo = 2131099744;
    public static final int amap_map3d_title_back = 2131099745;

    private drawable() {}
  }

  public static final class id {
    public static final int amap_map3d_city_header = 2131165226;
    public static final int amap_map3d_city_header_image = 2131165227;
    public static final int amap_map3d_city_listview = 2131165228;
    public static final int amap_map3d_dialog_cancle = 2131165229;
    public static final int amap_map3d_dialog_delete = 2131165230;
    public static final int amap_map3d_dialog_status = 2131165231;
    public static final int amap_map3d_dialog_title = 2131165232;
    public static final int amap_map3d_divider1 = 2131165233;
    public static final int amap_map3d_download_header = 2131165234;
    public static final int amap_map3d_download_header_image = 2131165235;
    public static final int amap_map3d_download_header_text = 2131165236;
    public static final int amap_map3d_download_listview = 2131165237;
    public static final int amap_map3d_download_progress_status = 2131165238;
    public static final int amap_map3d_download_status_image = 2131165239;
    public static final int amap_map3d_download_status_layout = 2131165240;
    public static final int amap_map3d_download_title_back = 2131165241;
    public static final int amap_map3d_download_title_layout = 2131165242;
    public static final int amap_map3d_download_title_text = 2131165243;
    public static final int amap_map3d_footer = 2131165244;
    public static final int amap_map3d_group_image = 2131165245;
    public static final int amap_map3d_group_text = 2131165246;
    public static final int amap_map3d_header = 2131165247;
    public static final int amap_map3d_name = 2131165248;
    public static final int amap_map3d_name_size = 2131165249;
    public static final int amap_map3d_progress = 2131165250;
    public static final int amap_map3d_search_input = 2131165251;
    public static final int amap_map3d_search_input_clean = 2131165252;
    public static final int amap_map3d_search_input_searchimg = 2131165253;
    public static final int amap_map3d_search_listview = 2131165254;

    private id() {}
  }

  public static final class layout {
    public static final int amap_map3d_expand_header = 2131296294;
    public static final int amap_map3d_mapdialog_layout = 2131296295;
    public static final int amap_map3d_offlinemap_child = 2131296296;
    public static final int amap_map3d_offlinemap_group = 2131296297;
    public static final int amap_map3d_service_offlinemap_layout = 2131296298;
    private layout() {}
  }

  public static final class string {
    public static final int amap_map3d_app_name = 2131492903;
    private string() {}
  }

  public static final class style {
    public static final int amap_map3d_AppBaseTheme = 2131558790;
    public static final int amap_map3d_AppTheme = 2131558791;
    private style() {}
  }

  public static final class styleable {
    public static final int[] amap_map3d_DownloadProgressView = {R.attr.amap_map3d_progressColor, R.attr.amap_map3d_progressText, R.attr.amap_map3d_progressTextColor, R.attr.amap_map3d_progressTextSize};
    public static final int amap_map3d_DownloadProgressView_amap_map3d_progressColor = 0;
    public static final int amap_map3d_DownloadProgressView_amap_map3d_progressText = 1;
    public static final int amap_map3d_DownloadProgressView_amap_map3d_progressTextColor = 2;
    public static final int amap_map3d_DownloadProgressView_amap_map3d_progressTextSize = 3;

    private styleable() {}
  }
}

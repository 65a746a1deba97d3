package com.lannoria.alipay;

public final class R {
  public static final class drawable {
    public static final int ali_pay_icon=0x7f020000;
    public static final int close_icon=0x7f020037;
    public static final int cy_bg_dialog=0x7f020039;
    public static final int cy_bg_dialog_decorated=0x7f02003a;
    public static final int cy_bg_dialog_decorated_content_high=0x7f02003b;
    public static final int cy_bg_dialog_decorated_content_low=0x7f02003c;
    public static final int cy_bg_dialog_top=0x7f02003d;
    public static final int cy_bg_pay_center_bottom_divider=0x7f020040;
    public static final int cy_bg_pay_tips=0x7f020046;
    public static final int cy_bg_progress_download=0x7f020047;
    public static final int cy_bg_update=0x7f020049;
    public static final int cy_btn_dialog_green_big_normal=0x7f02004a;
    public static final int cy_btn_dialog_green_big_pressed=0x7f02004b;
    public static final int cy_btn_dialog_green_normal=0x7f02004c;
    public static final int cy_btn_dialog_green_pressed=0x7f02004d;
    public static final int cy_btn_dialog_negative=0x7f02004e;
    public static final int cy_btn_dialog_neutral=0x7f02004f;
    public static final int cy_btn_dialog_positive=0x7f020050;
    public static final int cy_btn_dialog_yellow_normal=0x7f020051;
    public static final int cy_btn_dialog_yellow_pressed=0x7f020052;
    public static final int cy_btn_gray_rounded=0x7f020059;
    public static final int cy_btn_green_rounded=0x7f02005a;
    public static final int cy_btn_promote=0x7f02005e;
    public static final int cy_btn_promote_normal=0x7f02005f;
    public static final int cy_btn_promote_pressed=0x7f020060;
    public static final int cy_btn_update=0x7f020067;
    public static final int cy_btn_update_finish=0x7f020068;
    public static final int cy_btn_update_normal=0x7f020069;
    public static final int cy_btn_update_pressed=0x7f02006a;
    public static final int cy_ic_close_normal=0x7f020072;
    public static final int cy_ic_close_pressed=0x7f020073;
    public static final int cy_ic_dialog_decorated_finish=0x7f020074;
    public static final int cy_ic_dialog_finish=0x7f020075;
    public static final int cy_ic_dialog_finish_gray=0x7f020076;
    public static final int cy_ic_dialog_finish_green=0x7f020077;
    public static final int cy_ic_dialog_finish_normal=0x7f020078;
    public static final int cy_ic_dialog_finish_pressed=0x7f020079;
    public static final int cy_ic_frindegroup=0x7f02007a;
    public static final int cy_ic_pay_tips=0x7f02007b;
    public static final int cy_ic_pay_wx=0x7f02007c;
    public static final int cy_ic_promote=0x7f02007d;
    public static final int cy_ic_qq=0x7f02007e;
    public static final int cy_ic_sina=0x7f020080;
    public static final int cy_ic_update_finish_normal=0x7f020081;
    public static final int cy_ic_update_finish_pressed=0x7f020082;
    public static final int cy_ic_weixin=0x7f020083;
    public static final int cy_pb_update=0x7f020084;
    public static final int cy_pb_update_bg=0x7f020085;
    public static final int cy_pb_update_drawable=0x7f020086;
    public static final int cy_qrcode=0x7f02008f;
    public static final int raised_button=0x7f020231;
    public static final int wechat_pay_icon=0x7f02023e;
  }
  public static final class dimen {
    public static final int cy_btn_rounded_corner_radius=0x7f0b0001;
    public static final int cy_standard_80dp=0x7f0b0002;
    public static final int cy_text_size_24=0x7f0b0003;
    public static final int cy_text_size_30=0x7f0b0004;
    public static final int cy_text_size_34=0x7f0b0005;
  }
  public static final class color {
    public static final int bbutton_inverse=0x7f0a0007;
    public static final int cy_btn_gray=0x7f0a000e;
    public static final int cy_btn_gray_pressed=0x7f0a000f;
    public static final int cy_btn_green=0x7f0a0010;
    public static final int cy_btn_green_disabled=0x7f0a0011;
    public static final int cy_btn_green_disabled_edge=0x7f0a0012;
    public static final int cy_btn_green_edge=0x7f0a0013;
    public static final int cy_btn_green_pressed=0x7f0a0014;
    public static final int cy_btn_green_pressed_edge=0x7f0a0015;
    public static final int cy_yellow=0x7f0a0018;
    public static final int cy_yellow2=0x7f0a0019;
    public static final int cydt_white=0x7f0a001a;
    public static final int cydt_white1=0x7f0a001b;
  }
  public static final class id {
    public static final int alertTitle=0x7f0c0029;
    public static final int astv_tips=0x7f0c006d;
    public static final int btn_promote=0x7f0c0047;
    public static final int btn_update=0x7f0c0054;
    public static final int button0=0x7f0c003d;
    public static final int button1=0x7f0c0032;
    public static final int button2=0x7f0c0033;
    public static final int button3=0x7f0c0034;
    public static final int buttonPanel=0x7f0c0031;
    public static final int buttonPanel1=0x7f0c003c;
    public static final int content=0x7f0c0039;
    public static final int contentPanel=0x7f0c002c;
    public static final int cost_info_confirm=0x7f0c0036;
    public static final int cost_info_dial=0x7f0c0037;
    public static final int fast=0x7f0c0003;
    public static final int gv_share=0x7f0c004f;
    public static final int ivAliPay=0x7f0c0022;
    public static final int ivCloseIcon=0x7f0c001c;
    public static final int ivDivision=0x7f0c001d;
    public static final int ivFinish=0x7f0c002a;
    public static final int ivWechat=0x7f0c0025;
    public static final int iv_apk_install=0x7f0c007d;
    public static final int iv_content=0x7f0c003e;
    public static final int iv_finish=0x7f0c003b;
    public static final int iv_ic_game=0x7f0c007a;
    public static final int iv_icon=0x7f0c0072;
    public static final int large=0x7f0c0000;
    public static final int layout=0x7f0c0263;
    public static final int lblText=0x7f0c0264;
    public static final int little=0x7f0c0001;
    public static final int llAliPay=0x7f0c0021;
    public static final int llWechat=0x7f0c0024;
    public static final int ll_dialog=0x7f0c0079;
    public static final int ly_content=0x7f0c004e;
    public static final int message=0x7f0c002e;
    public static final int middle=0x7f0c0002;
    public static final int moreInfoPanel=0x7f0c002f;
    public static final int morePayType=0x7f0c0030;
    public static final int normal=0x7f0c0004;
    public static final int parentPanel=0x7f0c0038;
    public static final int payInfo=0x7f0c0035;
    public static final int pbProgress=0x7f0c0071;
    public static final int pb_update=0x7f0c0056;
    public static final int rel_update=0x7f0c0053;
    public static final int rlHead=0x7f0c001a;
    public static final int rlPayMethod=0x7f0c0020;
    public static final int scrollView=0x7f0c002d;
    public static final int slTips=0x7f0c001e;
    public static final int slow=0x7f0c0005;
    public static final int titleDivider=0x7f0c002b;
    public static final int title_template=0x7f0c0028;
    public static final int topPanel=0x7f0c0027;
    public static final int tvAliPay=0x7f0c0023;
    public static final int tvMessage=0x7f0c006f;
    public static final int tvPayDesc=0x7f0c001f;
    public static final int tvProgress=0x7f0c0070;
    public static final int tvText=0x7f0c001b;
    public static final int tvWechat=0x7f0c0026;
    public static final int tv_announcement=0x7f0c0058;
    public static final int tv_progress=0x7f0c0057;
    public static final int tv_promote_detail=0x7f0c0048;
    public static final int tv_push_descr=0x7f0c007c;
    public static final int tv_push_title=0x7f0c007b;
    public static final int tv_tips=0x7f0c006e;
    public static final int tv_title=0x7f0c003a;
    public static final int tv_update=0x7f0c0055;
    public static final int wave_view=0x7f0c0073;
  }
  public static final class layout {
    public static final int cy_confirm_pay=0x7f030007;
    public static final int cy_dialog=0x7f030008;
    public static final int cy_dialog_cost_info=0x7f030009;
    public static final int cy_dialog_game=0x7f03000a;
    public static final int cy_dialog_promote=0x7f03000e;
    public static final int cy_dialog_share=0x7f030011;
    public static final int cy_dialog_update=0x7f030013;
    public static final int cy_layout_pay_tips=0x7f03001a;
    public static final int cy_layout_pay_tips_portrait=0x7f03001b;
    public static final int cy_layout_progress=0x7f03001c;
    public static final int cy_layout_share_item=0x7f03001d;
    public static final int cy_notification=0x7f03001e;
    public static final int cy_pb_wave=0x7f030020;
    public static final int cy_push_notification=0x7f030022;
    public static final int font_awesome_text=0x7f030091;
  }
  public static final class string {
    public static final int app_label=0x7f080000;
    public static final int button_cancel_download=0x7f080001;
    public static final int button_queue_for_wifi=0x7f080002;
    public static final int button_start_now=0x7f080003;
    public static final int download_error=0x7f080004;
    public static final int download_no_application_title=0x7f080005;
    public static final int download_percent=0x7f080006;
    public static final int download_queued=0x7f080007;
    public static final int download_remaining=0x7f080008;
    public static final int download_running=0x7f080009;
    public static final int download_running_percent=0x7f08000a;
    public static final int download_unknown_title=0x7f08000b;
    public static final int notification_download_complete=0x7f08000c;
    public static final int notification_download_failed=0x7f08000d;
    public static final int notification_need_wifi_for_size=0x7f08000e;
    public static final int notification_paused_in_background=0x7f08000f;
    public static final int permdesc_accessAllDownloads=0x7f080010;
    public static final int permdesc_downloadCacheNonPurgeable=0x7f080011;
    public static final int permdesc_downloadCompletedIntent=0x7f080012;
    public static final int permdesc_downloadManager=0x7f080013;
    public static final int permdesc_downloadManagerAdvanced=0x7f080014;
    public static final int permdesc_downloadWithoutNotification=0x7f080015;
    public static final int permdesc_seeAllExternal=0x7f080016;
    public static final int permlab_accessAllDownloads=0x7f080017;
    public static final int permlab_downloadCacheNonPurgeable=0x7f080018;
    public static final int permlab_downloadCompletedIntent=0x7f080019;
    public static final int permlab_downloadManager=0x7f08001a;
    public static final int permlab_downloadManagerAdvanced=0x7f08001b;
    public static final int permlab_downloadWithoutNotification=0x7f08001c;
    public static final int permlab_seeAllExternal=0x7f08001d;
    public static final int root_downloads=0x7f08001e;
    public static final int wifi_recommended_body=0x7f08001f;
    public static final int wifi_recommended_title=0x7f080020;
    public static final int wifi_required_body=0x7f080021;
    public static final int wifi_required_title=0x7f080022;
    public static final int app_name=0x7f08002e;
    public static final int bind_mobilePhone_fail=0x7f080045;
    public static final int cancel_running_download=0x7f080047;
    public static final int cy_ad_bonus_tips=0x7f08004f;
    public static final int cy_btn_play_now=0x7f080050;
    public static final int cy_btn_update_now=0x7f080051;
    public static final int cy_dialog_button1=0x7f080052;
    public static final int cy_dialog_button2=0x7f080053;
    public static final int cy_dialog_button3=0x7f080054;
    public static final int cy_dialog_title=0x7f080055;
    public static final int cy_download_failed=0x7f080056;
    public static final int cy_download_file_miss=0x7f080057;
    public static final int cy_exchange_tips=0x7f080058;
    public static final int cy_game_coin=0x7f080059;
    public static final int cy_install_game_failed=0x7f08005a;
    public static final int cy_network_error=0x7f08005b;
    public static final int cy_network_parse_error=0x7f08005c;
    public static final int cy_pay_desc_end=0x7f08005d;
    public static final int cy_pay_desc_start=0x7f08005e;
    public static final int cy_sdk_pay_tips=0x7f08005f;
    public static final int cy_sms_pay_tips=0x7f080060;
    public static final int cy_umeng_click_iv_control=0x7f080061;
    public static final int cy_umeng_click_others=0x7f080062;
    public static final int cy_umeng_open_drawer=0x7f080063;
    public static final int cy_umneg_click_index=0x7f080064;
    public static final int cy_update_cancel_tips=0x7f080065;
    public static final int cy_update_play_tips=0x7f080066;
    public static final int download_menu_sort_by_date=0x7f080213;
    public static final int download_menu_sort_by_size=0x7f080214;
    public static final int download_paused=0x7f080215;
    public static final int download_success=0x7f080216;
    public static final int download_title=0x7f080217;
    public static final int exit_key=0x7f080226;
    public static final int keep_queued_download=0x7f080292;
    public static final int local_service_started=0x7f080294;
    public static final int method_alipay=0x7f080295;
    public static final int method_select=0x7f080296;
    public static final int method_wechat=0x7f080297;
    public static final int missing_title=0x7f080298;
    public static final int network_retry=0x7f080299;
    public static final int network_retry_message=0x7f08029a;
    public static final int no_downloads=0x7f08029c;
    public static final int notification_filename_extras=0x7f08029d;
    public static final int notification_filename_separator=0x7f08029e;
    public static final int pause_download=0x7f08029f;
    public static final int pay_more=0x7f0802a4;
    public static final int permission_dialog_message=0x7f0802a9;
    public static final int permission_dialog_title=0x7f0802aa;
    public static final int remove_download=0x7f0802b3;
    public static final int resume_download=0x7f0802b4;
    public static final int retry_download=0x7f0802b5;
    public static final int settings=0x7f0802c2;
    public static final int sms_gateway_null=0x7f0802cc;
    public static final int delete_download=0x7f0800b1;
    public static final int deselect_all=0x7f0800b2;
    public static final int dialog_cannot_resume=0x7f0800b8;
    public static final int dialog_failed_body=0x7f0800cb;
    public static final int dialog_file_already_exists=0x7f0800cc;
    public static final int dialog_file_missing_body=0x7f0800cd;
    public static final int dialog_insufficient_space_on_cache=0x7f0800cf;
    public static final int dialog_insufficient_space_on_external=0x7f0800d0;
    public static final int dialog_media_not_found=0x7f0800d3;
    public static final int dialog_paused_body=0x7f0800d4;
    public static final int dialog_queued_body=0x7f0800db;
    public static final int dialog_running_body=0x7f0800dc;
    public static final int dialog_title_not_available=0x7f0800df;
    public static final int dialog_title_queued_body=0x7f0800e0;
  }
  public static final class plurals {
    public static final int notif_summary_active=0x7f070000;
    public static final int notif_summary_waiting=0x7f070001;
  }
  public static final class attr {
    public static final int fa_icon=0x7f010000;
    public static final int gtv_stroke_color=0x7f01000d;
    public static final int gtv_center_color=0x7f01000f;
    public static final int gtv_start_color=0x7f01000e;
    public static final int gtv_end_color=0x7f010010;
    public static final int gtv_stroke_width=0x7f010011;
    public static final int gtv_gradient=0x7f010012;
    public static final int strokeGradientTextViewStyle=0x7f010014;
    public static final int waveViewStyle=0x7f010013;
    public static final int above_wave_color=0x7f010015;
    public static final int blow_wave_color=0x7f010016;
    public static final int progress=0x7f010017;
    public static final int wave_length=0x7f010018;
    public static final int wave_height=0x7f010019;
    public static final int wave_hz=0x7f01001a;
    public static final int padding=0x7f01001c;
    public static final int animDuration=0x7f01001d;
    public static final int scrollDuration=0x7f01001e;
    public static final int textColor=0x7f01001f;
    public static final int textSize=0x7f01001b;
  }
  public static final class style {
    public static final int Cy_StrokeGradient_TextView1=0x7f060004;
    public static final int Cy_StrokeGradient_TextView2=0x7f060005;
    public static final int Cy_TextView_Shadow=0x7f060006;
    public static final int Cy_TextView_Shadow2=0x7f060007;
  }
  public static final class styleable {
    /**
         FontAwesomeText custom attributes
    */
    public static final int[] FontAwesomeText={
      0x01010095, 0x01010098, 0x7f010000
    };
    /**
      Offset of android:textSize in the {@link #FontAwesomeText} array.
    */
    public static final int FontAwesomeText_android_textSize=0;
    /**
      Offset of android:textColor in the {@link #FontAwesomeText} array.
    */
    public static final int FontAwesomeText_android_textColor=1;
    /**
      Offset of fa_icon in the {@link #FontAwesomeText} array.
    */
    public static final int FontAwesomeText_fa_icon=2;
    /**
      StrokeGradientTextView custom attributes
    */
    public static final int[] StrokeGradientTextView={
      0x7f01000d, 0x7f01000e, 0x7f01000f, 0x7f010010,
      0x7f010011, 0x7f010012
    };
    /**
     stroke frame color
    */
    public static final int StrokeGradientTextView_gtv_stroke_color=0;
    /**
     Gradient start point color
    */
    public static final int StrokeGradientTextView_gtv_start_color=1;
    /**
     Gradient center point color
    */
    public static final int StrokeGradientTextView_gtv_center_color=2;
    /**
     Gradient end point color
    */
    public static final int StrokeGradientTextView_gtv_end_color=3;
    /**
     line width
    */
    public static final int StrokeGradientTextView_gtv_stroke_width=4;
    /**
     whether surrounded with gradient stroke
    */
    public static final int StrokeGradientTextView_gtv_gradient=5;
    /**
      Custom theme attributes
    */
    public static final int[] Themes={
      0x7f010013, 0x7f010014
    };
    /**
      Offset of strokeGradientTextViewStyle in the {@link #Themes} array.
    */
    public static final int Themes_strokeGradientTextViewStyle=1;
    /**
      Offset of waveViewStyle in the {@link #Themes} array.
    */
    public static final int Themes_waveViewStyle=0;
    /**
      WaveView custom attributes
    */
    public static final int[] WaveView={
      0x7f010015, 0x7f010016, 0x7f010017, 0x7f010018,
      0x7f010019, 0x7f01001a
    };
    /**
     上波浪颜色
    */
    public static final int WaveView_above_wave_color=0;
    /**
     下波浪颜色
    */
    public static final int WaveView_blow_wave_color=1;
    /**
     当前进度
    */
    public static final int WaveView_progress=2;
    /**
     波长
    */
    public static final int WaveView_wave_length=3;
    /**
     波峰
    */
    public static final int WaveView_wave_height=4;
    /**
     波频
    */
    public static final int WaveView_wave_hz=5;
    /**
          AutoScrollHeight custom attributes
    */
    public static final int[] autoScrollHeight={
      0x7f01001b, 0x7f01001c, 0x7f01001d, 0x7f01001e,
      0x7f01001f
    };
    /**
     字体大小
    */
    public static final int autoScrollHeight_textSize=0;
    /**
     左右padding
    */
    public static final int autoScrollHeight_padding=1;
    /**
     动画时长
    */
    public static final int autoScrollHeight_animDuration=2;
    /**
     滚动停留时长
    */
    public static final int autoScrollHeight_scrollDuration=3;
    /**
     字体颜色
    */
    public static final int autoScrollHeight_textColor=4;
  }
}

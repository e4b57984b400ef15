package com.belbelix.sdk.banner.mediation.admob;

public final class R {
    public static final class attr {
        public static final int adSize=0x7f030022;
        public static final int adSizes=0x7f030023;
        public static final int adUnitId=0x7f030025;
        public static final int buttonSize=0x7f03007f;
        public static final int circleCrop=0x7f03008e;
        public static final int colorScheme=0x7f03009f;
        public static final int font=0x7f0300ed;
        public static final int fontProviderAuthority=0x7f0300ef;
        public static final int fontProviderCerts=0x7f0300f0;
        public static final int fontProviderFetchStrategy=0x7f0300f1;
        public static final int fontProviderFetchTimeout=0x7f0300f2;
        public static final int fontProviderPackage=0x7f0300f3;
        public static final int fontProviderQuery=0x7f0300f4;
        public static final int fontStyle=0x7f0300f5;
        public static final int fontWeight=0x7f0300f6;
        public static final int imageAspectRatio=0x7f03010a;
        public static final int imageAspectRatioAdjust=0x7f03010b;
        public static final int scopeUris=0x7f0301aa;
    }
    public static final class bool {
        public static final int abc_action_bar_embed_tabs=0x7f040000;
    }
    public static final class color {
        public static final int common_google_signin_btn_text_dark=0x7f050035;
        public static final int common_google_signin_btn_text_dark_default=0x7f050036;
        public static final int common_google_signin_btn_text_dark_disabled=0x7f050037;
        public static final int common_google_signin_btn_text_dark_focused=0x7f050038;
        public static final int common_google_signin_btn_text_dark_pressed=0x7f050039;
        public static final int common_google_signin_btn_text_light=0x7f05003a;
        public static final int common_google_signin_btn_text_light_default=0x7f05003b;
        public static final int common_google_signin_btn_text_light_disabled=0x7f05003c;
        public static final int common_google_signin_btn_text_light_focused=0x7f05003d;
        public static final int common_google_signin_btn_text_light_pressed=0x7f05003e;
        public static final int common_google_signin_btn_tint=0x7f05003f;
        public static final int notification_action_color_filter=0x7f05006f;
        public static final int notification_icon_bg_color=0x7f050070;
        public static final int notification_material_background_media_default_color=0x7f050071;
        public static final int primary_text_default_material_dark=0x7f050079;
        public static final int ripple_material_light=0x7f05007e;
        public static final int secondary_text_default_material_dark=0x7f050090;
        public static final int secondary_text_default_material_light=0x7f050091;
    }
    public static final class dimen {
        public static final int compat_button_inset_horizontal_material=0x7f06005c;
        public static final int compat_button_inset_vertical_material=0x7f06005d;
        public static final int compat_button_padding_horizontal_material=0x7f06005e;
        public static final int compat_button_padding_vertical_material=0x7f06005f;
        public static final int compat_control_corner_material=0x7f060060;
        public static final int notification_action_icon_size=0x7f0600c3;
        public static final int notification_action_text_size=0x7f0600c4;
        public static final int notification_big_circle_margin=0x7f0600c5;
        public static final int notification_content_margin_start=0x7f0600c6;
        public static final int notification_large_icon_height=0x7f0600c7;
        public static final int notification_large_icon_width=0x7f0600c8;
        public static final int notification_main_column_padding_top=0x7f0600c9;
        public static final int notification_media_narrow_margin=0x7f0600ca;
        public static final int notification_right_icon_size=0x7f0600cb;
        public static final int notification_right_side_padding_top=0x7f0600cc;
        public static final int notification_small_icon_background_padding=0x7f0600cd;
        public static final int notification_small_icon_size_as_large=0x7f0600ce;
        public static final int notification_subtext_size=0x7f0600cf;
        public static final int notification_top_pad=0x7f0600d0;
        public static final int notification_top_pad_large_text=0x7f0600d1;
    }
    public static final class drawable {
        public static final int common_full_open_on_phone=0x7f070072;
        public static final int common_google_signin_btn_icon_dark=0x7f070073;
        public static final int common_google_signin_btn_icon_dark_focused=0x7f070074;
        public static final int common_google_signin_btn_icon_dark_normal=0x7f070075;
        public static final int common_google_signin_btn_icon_dark_normal_background=0x7f070076;
        public static final int common_google_signin_btn_icon_disabled=0x7f070077;
        public static final int common_google_signin_btn_icon_light=0x7f070078;
        public static final int common_google_signin_btn_icon_light_focused=0x7f070079;
        public static final int common_google_signin_btn_icon_light_normal=0x7f07007a;
        public static final int common_google_signin_btn_icon_light_normal_background=0x7f07007b;
        public static final int common_google_signin_btn_text_dark=0x7f07007c;
        public static final int common_google_signin_btn_text_dark_focused=0x7f07007d;
        public static final int common_google_signin_btn_text_dark_normal=0x7f07007e;
        public static final int common_google_signin_btn_text_dark_normal_background=0x7f07007f;
        public static final int common_google_signin_btn_text_disabled=0x7f070080;
        public static final int common_google_signin_btn_text_light=0x7f070081;
        public static final int common_google_signin_btn_text_light_focused=0x7f070082;
        public static final int common_google_signin_btn_text_light_normal=0x7f070083;
        public static final int common_google_signin_btn_text_light_normal_background=0x7f070084;
        public static final int googleg_disabled_color_18=0x7f070099;
        public static final int googleg_standard_color_18=0x7f07009a;
        public static final int notification_action_background=0x7f0700c7;
        public static final int notification_bg=0x7f0700c8;
        public static final int notification_bg_low=0x7f0700c9;
        public static final int notification_bg_low_normal=0x7f0700ca;
        public static final int notification_bg_low_pressed=0x7f0700cb;
        public static final int notification_bg_normal=0x7f0700cc;
        public static final int notification_bg_normal_pressed=0x7f0700cd;
        public static final int notification_icon_background=0x7f0700ce;
        public static final int notification_template_icon_bg=0x7f0700cf;
        public static final int notification_template_icon_low_bg=0x7f0700d0;
        public static final int notification_tile_bg=0x7f0700d1;
        public static final int notify_panel_notification_icon_bg=0x7f0700d2;
    }
    public static final class id {
        public static final int action0=0x7f080010;
        public static final int action_container=0x7f080018;
        public static final int action_divider=0x7f08001a;
        public static final int action_image=0x7f08001b;
        public static final int action_text=0x7f080021;
        public static final int actions=0x7f080022;
        public static final int adjust_height=0x7f080028;
        public static final int adjust_width=0x7f080029;
        public static final int async=0x7f080033;
        public static final int auto=0x7f080034;
        public static final int blocking=0x7f080046;
        public static final int cancel_action=0x7f08004d;
        public static final int center=0x7f080050;
        public static final int chronometer=0x7f080054;
        public static final int dark=0x7f080064;
        public static final int end_padder=0x7f08007b;
        public static final int forever=0x7f0800a0;
        public static final int icon=0x7f0800a6;
        public static final int icon_group=0x7f0800a8;
        public static final int icon_only=0x7f0800a9;
        public static final int info=0x7f0800ac;
        public static final int italic=0x7f0800ae;
        public static final int light=0x7f0800b2;
        public static final int line1=0x7f0800b3;
        public static final int line3=0x7f0800b4;
        public static final int media_actions=0x7f0800e6;
        public static final int none=0x7f080108;
        public static final int normal=0x7f080109;
        public static final int notification_background=0x7f08010a;
        public static final int notification_main_column=0x7f08010b;
        public static final int notification_main_column_container=0x7f08010c;
        public static final int radio=0x7f08011c;
        public static final int right_icon=0x7f08011f;
        public static final int right_side=0x7f080120;
        public static final int standard=0x7f08015a;
        public static final int status_bar_latest_event_content=0x7f08015c;
        public static final int tag_transition_group=0x7f080165;
        public static final int text=0x7f080167;
        public static final int text2=0x7f080168;
        public static final int time=0x7f08016f;
        public static final int title=0x7f080170;
        public static final int toolbar=0x7f080174;
        public static final int wide=0x7f080189;
        public static final int wrap_content=0x7f08018c;
    }
    public static final class integer {
        public static final int cancel_button_image_alpha=0x7f090005;
        public static final int google_play_services_version=0x7f090008;
        public static final int status_bar_notification_info_maxnum=0x7f09000c;
    }
    public static final class layout {
        public static final int notification_action=0x7f0a0056;
        public static final int notification_action_tombstone=0x7f0a0057;
        public static final int notification_media_action=0x7f0a0058;
        public static final int notification_media_cancel_action=0x7f0a0059;
        public static final int notification_template_big_media=0x7f0a005a;
        public static final int notification_template_big_media_custom=0x7f0a005b;
        public static final int notification_template_big_media_narrow=0x7f0a005c;
        public static final int notification_template_big_media_narrow_custom=0x7f0a005d;
        public static final int notification_template_custom_big=0x7f0a005e;
        public static final int notification_template_icon_group=0x7f0a005f;
        public static final int notification_template_lines_media=0x7f0a0060;
        public static final int notification_template_media=0x7f0a0061;
        public static final int notification_template_media_custom=0x7f0a0062;
        public static final int notification_template_part_chronometer=0x7f0a0063;
        public static final int notification_template_part_time=0x7f0a0064;
    }
    public static final class string {
        public static final int common_google_play_services_enable_button=0x7f0d0048;
        public static final int common_google_play_services_enable_text=0x7f0d0049;
        public static final int common_google_play_services_enable_title=0x7f0d004a;
        public static final int common_google_play_services_install_button=0x7f0d004b;
        public static final int common_google_play_services_install_text=0x7f0d004c;
        public static final int common_google_play_services_install_title=0x7f0d004d;
        public static final int common_google_play_services_notification_channel_name=0x7f0d004e;
        public static final int common_google_play_services_notification_ticker=0x7f0d004f;
        public static final int common_google_play_services_unknown_issue=0x7f0d0050;
        public static final int common_google_play_services_unsupported_text=0x7f0d0051;
        public static final int common_google_play_services_update_button=0x7f0d0052;
        public static final int common_google_play_services_update_text=0x7f0d0053;
        public static final int common_google_play_services_update_title=0x7f0d0054;
        public static final int common_google_play_services_updating_text=0x7f0d0055;
        public static final int common_google_play_services_wear_update_text=0x7f0d0056;
        public static final int common_open_on_phone=0x7f0d0057;
        public static final int common_signin_button_text=0x7f0d0058;
        public static final int common_signin_button_text_long=0x7f0d0059;
        public static final int s1=0x7f0d0093;
        public static final int s2=0x7f0d0094;
        public static final int s3=0x7f0d0095;
        public static final int s4=0x7f0d0096;
        public static final int s5=0x7f0d0097;
        public static final int s6=0x7f0d0098;
        public static final int s7=0x7f0d0099;
        public static final int status_bar_notification_info_overflow=0x7f0d00a2;
    }
    public static final class style {
        public static final int TextAppearance_Compat_Notification=0x7f0e0123;
        public static final int TextAppearance_Compat_Notification_Info=0x7f0e0124;
        public static final int TextAppearance_Compat_Notification_Info_Media=0x7f0e0125;
        public static final int TextAppearance_Compat_Notification_Line2=0x7f0e0126;
        public static final int TextAppearance_Compat_Notification_Line2_Media=0x7f0e0127;
        public static final int TextAppearance_Compat_Notification_Media=0x7f0e0128;
        public static final int TextAppearance_Compat_Notification_Time=0x7f0e0129;
        public static final int TextAppearance_Compat_Notification_Time_Media=0x7f0e012a;
        public static final int TextAppearance_Compat_Notification_Title=0x7f0e012b;
        public static final int TextAppearance_Compat_Notification_Title_Media=0x7f0e012c;
        public static final int Theme_IAPTheme=0x7f0e0152;
        public static final int Widget_Compat_NotificationActionContainer=0x7f0e01a3;
        public static final int Widget_Compat_NotificationActionText=0x7f0e01a4;
    }
    public static final class styleable {
        public static final int[] AdsAttrs={
            0x7f030022, 0x7f030023, 0x7f030025
        };
        public static final int AdsAttrs_adSize=0x0;
        public static final int AdsAttrs_adSizes=0x1;
        public static final int AdsAttrs_adUnitId=0x2;
        public static final int[] FontFamily={
            0x7f0300ef, 0x7f0300f0, 0x7f0300f1, 0x7f0300f2, 
            0x7f0300f3, 0x7f0300f4
        };
        public static final int FontFamily_fontProviderAuthority=0x0;
        public static final int FontFamily_fontProviderCerts=0x1;
        public static final int FontFamily_fontProviderFetchStrategy=0x2;
        public static final int FontFamily_fontProviderFetchTimeout=0x3;
        public static final int FontFamily_fontProviderPackage=0x4;
        public static final int FontFamily_fontProviderQuery=0x5;
        public static final int[] FontFamilyFont={
            0x1010532, 0x1010533, 0x101053f, 0x7f0300ed, 
            0x7f0300f5, 0x7f0300f6
        };
        public static final int FontFamilyFont_android_font=0x0;
        public static final int FontFamilyFont_android_fontStyle=0x2;
        public static final int FontFamilyFont_android_fontWeight=0x1;
        public static final int FontFamilyFont_font=0x3;
        public static final int FontFamilyFont_fontStyle=0x4;
        public static final int FontFamilyFont_fontWeight=0x5;
        public static final int[] LoadingImageView={
            0x7f03008e, 0x7f03010a, 0x7f03010b
        };
        public static final int LoadingImageView_circleCrop=0x0;
        public static final int LoadingImageView_imageAspectRatio=0x1;
        public static final int LoadingImageView_imageAspectRatioAdjust=0x2;
        public static final int[] SignInButton={
            0x7f03007f, 0x7f03009f, 0x7f0301aa
        };
        public static final int SignInButton_buttonSize=0x0;
        public static final int SignInButton_colorScheme=0x1;
        public static final int SignInButton_scopeUris=0x2;
    }
}

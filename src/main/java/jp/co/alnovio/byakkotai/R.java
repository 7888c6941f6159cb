package jp.co.alnovio.byakkotai;

public final class R {
    public static final class anim {
        public static final int fade_in=0x7f040000;
        public static final int fade_out=0x7f040001;
        public static final int in_from_bottom=0x7f040002;
        public static final int in_from_left=0x7f040003;
        public static final int in_from_right=0x7f040004;
        public static final int in_from_top=0x7f040005;
        public static final int lobi_chat_new_popup_fade_in=0x7f040006;
        public static final int lobi_chat_new_popup_fade_out=0x7f040007;
        public static final int lobi_chat_new_popup_message_fade_in=0x7f040008;
        public static final int lobi_chat_new_popup_message_fade_out=0x7f040009;
        public static final int lobi_icon_fade_in=0x7f04000a;
        public static final int lobi_icon_fade_out=0x7f04000b;
        public static final int lobi_slide_in_left=0x7f04000c;
        public static final int lobi_slide_in_right=0x7f04000d;
        public static final int lobi_slide_out_left=0x7f04000e;
        public static final int lobi_slide_out_right=0x7f04000f;
        public static final int lobisdk_activity_pending_transition_in=0x7f040010;
        public static final int lobisdk_activity_pending_transition_out=0x7f040011;
        public static final int lobisdk_badge_in=0x7f040012;
        public static final int lobisdk_badge_out=0x7f040013;
        public static final int lobisdk_badge_unread_in=0x7f040014;
        public static final int lobisdk_badge_unread_out=0x7f040015;
        public static final int no_animation=0x7f040016;
        public static final int out_fade=0x7f040017;
        public static final int out_from_top=0x7f040018;
        public static final int out_to_bottom=0x7f040019;
        public static final int out_to_left=0x7f04001a;
        public static final int out_to_right=0x7f04001b;
        public static final int out_to_top=0x7f04001c;
    }
    public static final class array {
        public static final int lobi_androidmanifest_resources=0x7f060001;
        public static final int lobi_group_list_fixed_tab_icons=0x7f060000;
        public static final int lobi_group_list_fixed_tab_titles=0x7f060002;
        public static final int lobi_list_popup_window_icon=0x7f060004;
        public static final int lobi_list_popup_window_id=0x7f060005;
        public static final int lobi_list_popup_window_label=0x7f060003;
        public static final int a_capter=0x7f060006;
        public static final int chara_name=0x7f060008;
        public static final int Saved_date=0x7f060009;
        public static final int First_dialogue=0x7f06000a;
        public static final int music=0x7f06000b;
        public static final int snrnum=0x7f060007;
    }
    public static final class attr {
        public static final int lobi_content_type=0x7f010000;
        public static final int lobi_text=0x7f010001;
        public static final int lobi_adPageId=0x7f010002;
        public static final int lobi_autoLoad=0x7f010003;
        public static final int lobi_hint=0x7f010004;
        public static final int lobi_layoutId=0x7f010005;
        public static final int lobi_custom_large_button_background=0x7f010006;
        public static final int lobi_custom_large_button_image=0x7f010007;
        public static final int lobi_custom_large_button_text=0x7f010008;
        public static final int lobi_custom_large_button_text_color=0x7f010009;
        public static final int lobi_icons=0x7f01000a;
        public static final int lobi_titles=0x7f01000b;
        public static final int lobi_frameHeight=0x7f01000c;
        public static final int lobi_frameResourceId=0x7f01000d;
        public static final int lobi_frameWidth=0x7f01000e;
        public static final int lobi_loaderId=0x7f01000f;
        public static final int lobi_group_wrapper_animated=0x7f010010;
        public static final int lobi_group_wrapper_content_layout=0x7f010011;
        public static final int lobi_group_wrapper_elements_to_display=0x7f010012;
        public static final int lobi_baseDrawable=0x7f010013;
        public static final int lobi_baseHeight=0x7f010014;
        public static final int lobi_baseWidth=0x7f010015;
        public static final int lobi_bitmapConfig=0x7f010016;
        public static final int lobi_useMaxExtendedSize=0x7f010017;
        public static final int lobi_useMemoryCache=0x7f010018;
        public static final int lobi_centerContentLayoutId=0x7f010019;
        public static final int lobi_centerContentVisible=0x7f01001a;
        public static final int lobi_contentBackground=0x7f01001b;
        public static final int lobi_indexBackground=0x7f01001c;
        public static final int lobi_indexVisible=0x7f01001d;
        public static final int lobi_leftContentLayoutId=0x7f01001e;
        public static final int lobi_leftContentVisible=0x7f01001f;
        public static final int lobi_rightContentLayoutId=0x7f010020;
        public static final int lobi_rightContentVisible=0x7f010021;
        public static final int lobi_wrapContent=0x7f010022;
        public static final int lobi_two_line_layout=0x7f010023;
        public static final int lobi_coverImageMaxHeight=0x7f010024;
        public static final int lobi_coverImageMinHeight=0x7f010025;
        public static final int lobi_iconFrameColor=0x7f010026;
        public static final int lobi_iconFrameWidth=0x7f010027;
        public static final int lobi_iconLeftMargin=0x7f010028;
        public static final int lobi_iconSize=0x7f010029;
        public static final int lobi_iconTopRunOver=0x7f01002a;
        public static final int lobi_closeButton=0x7f01002b;
        public static final int lobi_frameColor=0x7f01002c;
        public static final int lobi_searchHintText=0x7f01002d;
        public static final int lobi_section_option_button=0x7f01002e;
        public static final int lobi_section_option_button_image=0x7f01002f;
        public static final int lobi_section_option_text=0x7f010030;
        public static final int lobi_section_title=0x7f010031;
        public static final int lobi_blockedState=0x7f010032;
        public static final int lobi_isOff=0x7f010033;
    }
    public static final class color {
        public static final int lobi_banner_background=0x7f080000;
        public static final int lobi_black=0x7f080001;
        public static final int lobi_blue_groups_visibility=0x7f080002;
        public static final int lobi_brown=0x7f080003;
        public static final int lobi_chat_list_assets_information_frame=0x7f080004;
        public static final int lobi_chat_reply_background=0x7f080005;
        public static final int lobi_gray=0x7f080006;
        public static final int lobi_gray_light=0x7f080007;
        public static final int lobi_green_groups_visibility=0x7f080008;
        public static final int lobi_group_user_account_row_background_on=0x7f080009;
        public static final int lobi_main_background=0x7f08000a;
        public static final int lobi_main_overlay=0x7f08000b;
        public static final int lobi_menu_drawer_background=0x7f08000c;
        public static final int lobi_menu_drawer_row_background_checked=0x7f08000d;
        public static final int lobi_menu_drawer_row_background_on=0x7f08000e;
        public static final int lobi_orange=0x7f08000f;
        public static final int lobi_pearl_gray=0x7f080010;
        public static final int lobi_profile_add_friend_row_background=0x7f080011;
        public static final int lobi_profile_add_friend_row_background_on=0x7f080012;
        public static final int lobi_profile_cover_icon_frame_color=0x7f080013;
        public static final int lobi_sub_account_popup_background=0x7f080014;
        public static final int lobi_sub_account_popup_divider=0x7f080015;
        public static final int lobi_text_black=0x7f080016;
        public static final int lobi_text_gray=0x7f080017;
        public static final int lobi_text_pearl_gray=0x7f080018;
        public static final int lobi_text_shadow_black=0x7f080019;
        public static final int lobi_text_shadow_white=0x7f08001a;
        public static final int lobi_text_white=0x7f08001b;
        public static final int lobi_vertical_line_transparent=0x7f08001c;
        public static final int lobi_white=0x7f08001d;
        public static final int lobi_white_true=0x7f08001e;
        public static final int lobi_yellow_selector=0x7f08001f;
        public static final int lobi_yellow_selector_on=0x7f080020;
        public static final int color=0x7f080021;
        public static final int lobi_popup_menu_text_color=0x7f080022;
    }
    public static final class dimen {
        public static final int lobi_button_mini=0x7f090000;
        public static final int lobi_button_small=0x7f090001;
        public static final int lobi_chat_assets_frame_width=0x7f090002;
        public static final int lobi_chat_gallery_thumb_frame_height=0x7f090003;
        public static final int lobi_chat_gallery_thumb_frame_width=0x7f090004;
        public static final int lobi_chat_gallery_thumb_height=0x7f090005;
        public static final int lobi_chat_gallery_thumb_width=0x7f090006;
        public static final int lobi_chat_group_info_members_icon_margin=0x7f090007;
        public static final int lobi_chat_group_info_members_icon_size=0x7f090008;
        public static final int lobi_chat_group_info_members_left_margin=0x7f090009;
        public static final int lobi_chat_group_info_members_right_margin=0x7f09000a;
        public static final int lobi_chat_icon_margin=0x7f09000b;
        public static final int lobi_chat_members_header_group_icon_size=0x7f09000c;
        public static final int lobi_chat_members_header_margin=0x7f09000d;
        public static final int lobi_chat_members_header_member_icon_margin=0x7f09000e;
        public static final int lobi_chat_members_header_member_icon_size=0x7f09000f;
        public static final int lobi_chat_members_header_padding=0x7f090010;
        public static final int lobi_chat_message_extra_room=0x7f090011;
        public static final int lobi_chat_refer_icon_size=0x7f090012;
        public static final int lobi_chat_system_message_width=0x7f090013;
        public static final int lobi_checkbox_height=0x7f090014;
        public static final int lobi_checkbox_width=0x7f090015;
        public static final int lobi_custom_dialog_aitsu_height=0x7f090016;
        public static final int lobi_custom_dialog_aitsu_width=0x7f090017;
        public static final int lobi_custom_dialog_button_area_height=0x7f090018;
        public static final int lobi_custom_dialog_list_row_height=0x7f090019;
        public static final int lobi_custom_dialog_list_row_height_big=0x7f09001a;
        public static final int lobi_custom_dialog_padding_left=0x7f09001b;
        public static final int lobi_custom_dialog_padding_right=0x7f09001c;
        public static final int lobi_group_list_row_height=0x7f09001d;
        public static final int lobi_group_list_row_icon_height=0x7f09001e;
        public static final int lobi_group_list_row_icon_width=0x7f09001f;
        public static final int lobi_group_user_account_list_row_height=0x7f090020;
        public static final int lobi_hint_groups_balloon_padding=0x7f090021;
        public static final int lobi_hint_groups_balloon_triangle_padding=0x7f090022;
        public static final int lobi_hint_stamp_left_padding=0x7f090023;
        public static final int lobi_icon_large=0x7f090024;
        public static final int lobi_icon_medium=0x7f090025;
        public static final int lobi_icon_menu=0x7f090026;
        public static final int lobi_icon_small=0x7f090027;
        public static final int lobi_light_box_padding=0x7f090028;
        public static final int lobi_list_over_scroller_height_to_refresh=0x7f090029;
        public static final int lobi_list_over_scroller_max_height=0x7f09002a;
        public static final int lobi_list_over_scroller_min_height=0x7f09002b;
        public static final int lobi_main_menu_popup_icon_left_margin=0x7f09002c;
        public static final int lobi_main_menu_popup_width=0x7f09002d;
        public static final int lobi_margin_extra_large=0x7f09002e;
        public static final int lobi_margin_high=0x7f09002f;
        public static final int lobi_margin_highest=0x7f090030;
        public static final int lobi_margin_low=0x7f090031;
        public static final int lobi_margin_middle=0x7f090032;
        public static final int lobi_margin_section=0x7f090033;
        public static final int lobi_notification_icon=0x7f090034;
        public static final int lobi_notification_icon_container=0x7f090035;
        public static final int lobi_padding_chat_regular=0x7f090036;
        public static final int lobi_padding_high=0x7f090037;
        public static final int lobi_padding_low=0x7f090038;
        public static final int lobi_padding_middle=0x7f090039;
        public static final int lobi_padding_section=0x7f09003a;
        public static final int lobi_profile_add_friend_height=0x7f09003b;
        public static final int lobi_profile_cover_icon_frame_width=0x7f09003c;
        public static final int lobi_profile_cover_icon_left_margin=0x7f09003d;
        public static final int lobi_profile_cover_icon_size=0x7f09003e;
        public static final int lobi_profile_cover_icon_top_run_over=0x7f09003f;
        public static final int lobi_profile_cover_max=0x7f090040;
        public static final int lobi_profile_cover_min=0x7f090041;
        public static final int lobi_profile_icon_cover=0x7f090042;
        public static final int lobi_section_divider=0x7f090043;
        public static final int lobi_section_divider_with_padding=0x7f090044;
        public static final int lobi_section_underline=0x7f090045;
        public static final int lobi_stamp_category_thumb_height=0x7f090046;
        public static final int lobi_stamp_category_thumb_width=0x7f090047;
        public static final int lobi_stamp_chat_height=0x7f090048;
        public static final int lobi_stamp_shout_button_height=0x7f090049;
        public static final int lobi_stamp_shout_button_width=0x7f09004a;
        public static final int lobi_stamp_thumb_frame_height=0x7f09004b;
        public static final int lobi_stamp_thumb_frame_width=0x7f09004c;
        public static final int lobi_stamp_thumb_height=0x7f09004d;
        public static final int lobi_stamp_thumb_padding=0x7f09004e;
        public static final int lobi_stamp_thumb_small_size=0x7f09004f;
        public static final int lobi_stamp_thumb_small_size_pixel=0x7f090050;
        public static final int lobi_stamp_thumb_width=0x7f090051;
        public static final int lobi_stamp_vertical_spacing=0x7f090052;
        public static final int lobi_text_default=0x7f090053;
        public static final int lobi_text_extra_large=0x7f090054;
        public static final int lobi_text_large=0x7f090055;
        public static final int lobi_text_small=0x7f090056;
        public static final int lobi_text_very_large=0x7f090057;
        public static final int lobi_text_very_small=0x7f090058;
        public static final int lobi_toggle_on_off_width=0x7f090059;
    }
    public static final class drawable {
        public static final int btn_image=0x7f020000;
        public static final int btn_sel_click=0x7f020001;
        public static final int btn_sel_on=0x7f020002;
        public static final int btn_sel_over=0x7f020003;
        public static final int chat0=0x7f020004;
        public static final int chat1=0x7f020005;
        public static final int chat2=0x7f020006;
        public static final int icon=0x7f020007;
        public static final int lobi_action_bar_button_alert_selector=0x7f020008;
        public static final int lobi_action_bar_button_friendnew_selector_01=0x7f020009;
        public static final int lobi_action_bar_button_groupnew_selector_01=0x7f02000a;
        public static final int lobi_action_bar_button_info_selector=0x7f02000b;
        public static final int lobi_action_bar_button_map_selector_01=0x7f02000c;
        public static final int lobi_action_bar_button_menu_on=0x7f02000d;
        public static final int lobi_action_bar_button_menu_selector_01=0x7f02000e;
        public static final int lobi_action_bar_button_new_selector=0x7f02000f;
        public static final int lobi_action_bar_button_notice_news_selector=0x7f020010;
        public static final int lobi_action_bar_button_notice_selector=0x7f020011;
        public static final int lobi_action_bar_button_overflow_selector_01=0x7f020012;
        public static final int lobi_action_bar_button_selector=0x7f020013;
        public static final int lobi_action_bar_button_setting_selector=0x7f020014;
        public static final int lobi_action_bar_button_trash_enabled=0x7f020015;
        public static final int lobi_action_bar_button_trash_selector=0x7f020016;
        public static final int lobi_action_bar_button_upload_enabled_selector=0x7f020017;
        public static final int lobi_action_bar_button_upload_selector=0x7f020018;
        public static final int lobi_action_bar_close_selector=0x7f020019;
        public static final int lobi_action_bar_ico_accept_enabled=0x7f02001a;
        public static final int lobi_action_bar_ico_accept_enabled_on=0x7f02001b;
        public static final int lobi_action_bar_ico_accept_on=0x7f02001c;
        public static final int lobi_action_bar_ico_add_friend_on=0x7f02001d;
        public static final int lobi_action_bar_ico_add_on=0x7f02001e;
        public static final int lobi_action_bar_ico_alert_on=0x7f02001f;
        public static final int lobi_action_bar_ico_back_on=0x7f020020;
        public static final int lobi_action_bar_ico_close_on=0x7f020021;
        public static final int lobi_action_bar_ico_info_on=0x7f020022;
        public static final int lobi_action_bar_ico_menu_on=0x7f020023;
        public static final int lobi_action_bar_ico_new=0x7f020024;
        public static final int lobi_action_bar_ico_new_on=0x7f020025;
        public static final int lobi_action_bar_ico_notice_news_on=0x7f020026;
        public static final int lobi_action_bar_ico_notice_on=0x7f020027;
        public static final int lobi_action_bar_ico_place_on=0x7f020028;
        public static final int lobi_action_bar_ico_setting_on=0x7f020029;
        public static final int lobi_action_bar_ico_trash_enabled=0x7f02002a;
        public static final int lobi_action_bar_ico_trash_enabled_on=0x7f02002b;
        public static final int lobi_action_bar_icon_back_selector_01=0x7f02002c;
        public static final int lobi_aitsu=0x7f02002d;
        public static final int lobi_aitsu_01=0x7f02002e;
        public static final int lobi_aitsu_02=0x7f02002f;
        public static final int lobi_aitsu_03=0x7f020030;
        public static final int lobi_aitsu_04=0x7f020031;
        public static final int lobi_arrow_home_bottom_01=0x7f020032;
        public static final int lobi_arrow_home_top_01=0x7f020033;
        public static final int lobi_balloon_bottom_right_tutorial=0x7f020034;
        public static final int lobi_balloon_center_tutorial=0x7f020035;
        public static final int lobi_balloon_left=0x7f020036;
        public static final int lobi_balloon_left_shout=0x7f020037;
        public static final int lobi_balloon_left_tutorial=0x7f020038;
        public static final int lobi_balloon_right=0x7f020039;
        public static final int lobi_balloon_right_shout=0x7f02003a;
        public static final int lobi_balloon_right_tutorial=0x7f02003b;
        public static final int lobi_balloon_top_center_tutorial=0x7f02003c;
        public static final int lobi_balloon_top_left_tutorial=0x7f02003d;
        public static final int lobi_balloon_top_news=0x7f02003e;
        public static final int lobi_balloon_top_right_tutorial=0x7f02003f;
        public static final int lobi_base_flick=0x7f020040;
        public static final int lobi_base_list=0x7f020041;
        public static final int lobi_base_list_invite=0x7f020042;
        public static final int lobi_base_list_on=0x7f020043;
        public static final int lobi_base_list_selector=0x7f020044;
        public static final int lobi_bg_actionbar=0x7f020045;
        public static final int lobi_bg_actionbar_on=0x7f020046;
        public static final int lobi_bg_chat_reply=0x7f020047;
        public static final int lobi_bg_dark=0x7f020048;
        public static final int lobi_bg_light_repeat=0x7f020049;
        public static final int lobi_bg_menu=0x7f02004a;
        public static final int lobi_bg_menu_on=0x7f02004b;
        public static final int lobi_bg_overflow_menu=0x7f02004c;
        public static final int lobi_bnr_profile_none=0x7f02004d;
        public static final int lobi_btn_actionbar_alert=0x7f02004e;
        public static final int lobi_btn_actionbar_enable=0x7f02004f;
        public static final int lobi_btn_actionbar_on=0x7f020050;
        public static final int lobi_btn_bottom=0x7f020051;
        public static final int lobi_btn_bottom_list=0x7f020052;
        public static final int lobi_btn_chat_more=0x7f020053;
        public static final int lobi_btn_gallery_zoom=0x7f020054;
        public static final int lobi_btn_home_invite=0x7f020055;
        public static final int lobi_btn_home_search=0x7f020056;
        public static final int lobi_btn_l_green=0x7f020057;
        public static final int lobi_btn_l_green_on=0x7f020058;
        public static final int lobi_btn_l_orange=0x7f020059;
        public static final int lobi_btn_l_orange_on=0x7f02005a;
        public static final int lobi_btn_l_white=0x7f02005b;
        public static final int lobi_btn_l_white_on=0x7f02005c;
        public static final int lobi_btn_reply=0x7f02005d;
        public static final int lobi_btn_s_green=0x7f02005e;
        public static final int lobi_btn_s_green_on=0x7f02005f;
        public static final int lobi_btn_s_orange=0x7f020060;
        public static final int lobi_btn_s_orange_on=0x7f020061;
        public static final int lobi_btn_s_white=0x7f020062;
        public static final int lobi_btn_s_white_on=0x7f020063;
        public static final int lobi_btn_section_edit=0x7f020064;
        public static final int lobi_btn_section_help=0x7f020065;
        public static final int lobi_btn_ss_white=0x7f020066;
        public static final int lobi_btn_stamp_tab=0x7f020067;
        public static final int lobi_button_camera_selector=0x7f020068;
        public static final int lobi_button_gray_text_selector=0x7f020069;
        public static final int lobi_button_l_green_selector=0x7f02006a;
        public static final int lobi_button_l_orange_selector=0x7f02006b;
        public static final int lobi_button_l_white_selector=0x7f02006c;
        public static final int lobi_button_s_green_selector=0x7f02006d;
        public static final int lobi_button_s_orange_selector=0x7f02006e;
        public static final int lobi_button_s_white_selector=0x7f02006f;
        public static final int lobi_button_white_text_selector=0x7f020070;
        public static final int lobi_category_official=0x7f020071;
        public static final int lobi_chat_bg_media_00=0x7f020072;
        public static final int lobi_chat_bg_media_01=0x7f020073;
        public static final int lobi_chat_bg_media_02=0x7f020074;
        public static final int lobi_chat_bg_media_03=0x7f020075;
        public static final int lobi_chat_icn_camera=0x7f020076;
        public static final int lobi_chat_ico_camera=0x7f020077;
        public static final int lobi_chat_more_options_menu_background_selector=0x7f020078;
        public static final int lobi_chat_refer_container=0x7f020079;
        public static final int lobi_chat_stamp_selector=0x7f02007a;
        public static final int lobi_checkbox_gallery_s_off=0x7f02007b;
        public static final int lobi_checkbox_gallery_s_on=0x7f02007c;
        public static final int lobi_checkbox_off=0x7f02007d;
        public static final int lobi_checkbox_on=0x7f02007e;
        public static final int lobi_checkbox_selector=0x7f02007f;
        public static final int lobi_checkbox_small_selector=0x7f020080;
        public static final int lobi_custom_dialog_button_selector=0x7f020081;
        public static final int lobi_custom_dialog_button_text_selector=0x7f020082;
        public static final int lobi_custom_dialog_list_row_selector=0x7f020083;
        public static final int lobi_default_list_row_selector=0x7f020084;
        public static final int lobi_dialog_balloon=0x7f020085;
        public static final int lobi_divider_actionbar=0x7f020086;
        public static final int lobi_frame_actionbar=0x7f020087;
        public static final int lobi_frame_chatgroup=0x7f020088;
        public static final int lobi_frame_list=0x7f020089;
        public static final int lobi_frame_list_map=0x7f02008a;
        public static final int lobi_frame_m=0x7f02008b;
        public static final int lobi_frame_notice_group=0x7f02008c;
        public static final int lobi_frame_s=0x7f02008d;
        public static final int lobi_group_header_selector=0x7f02008e;
        public static final int lobi_group_user_accounts_list_row_background_selector=0x7f02008f;
        public static final int lobi_horizontal_scroller_element_img_selector=0x7f020090;
        public static final int lobi_icn_accusation_chat=0x7f020091;
        public static final int lobi_icn_actionbar_accept=0x7f020092;
        public static final int lobi_icn_actionbar_accept_on=0x7f020093;
        public static final int lobi_icn_actionbar_addfriend=0x7f020094;
        public static final int lobi_icn_actionbar_addgroup=0x7f020095;
        public static final int lobi_icn_actionbar_alert=0x7f020096;
        public static final int lobi_icn_actionbar_back=0x7f020097;
        public static final int lobi_icn_actionbar_backgame=0x7f020098;
        public static final int lobi_icn_actionbar_close=0x7f020099;
        public static final int lobi_icn_actionbar_delete=0x7f02009a;
        public static final int lobi_icn_actionbar_delete_disable=0x7f02009b;
        public static final int lobi_icn_actionbar_down=0x7f02009c;
        public static final int lobi_icn_actionbar_edit=0x7f02009d;
        public static final int lobi_icn_actionbar_info=0x7f02009e;
        public static final int lobi_icn_actionbar_menu=0x7f02009f;
        public static final int lobi_icn_actionbar_menu_new=0x7f0200a0;
        public static final int lobi_icn_actionbar_new=0x7f0200a1;
        public static final int lobi_icn_actionbar_notice=0x7f0200a2;
        public static final int lobi_icn_actionbar_notice_on=0x7f0200a3;
        public static final int lobi_icn_actionbar_place=0x7f0200a4;
        public static final int lobi_icn_actionbar_setting=0x7f0200a5;
        public static final int lobi_icn_arrow_black=0x7f0200a6;
        public static final int lobi_icn_arrow_l_01=0x7f0200a7;
        public static final int lobi_icn_arrow_l_02=0x7f0200a8;
        public static final int lobi_icn_arrow_multiple=0x7f0200a9;
        public static final int lobi_icn_arrow_top=0x7f0200aa;
        public static final int lobi_icn_arrow_white=0x7f0200ab;
        public static final int lobi_icn_btn_accept=0x7f0200ac;
        public static final int lobi_icn_btn_addfriend=0x7f0200ad;
        public static final int lobi_icn_btn_addgroup=0x7f0200ae;
        public static final int lobi_icn_btn_chat=0x7f0200af;
        public static final int lobi_icn_btn_chat_camera=0x7f0200b0;
        public static final int lobi_icn_btn_chat_camera_on=0x7f0200b1;
        public static final int lobi_icn_btn_chat_shout=0x7f0200b2;
        public static final int lobi_icn_btn_chat_shout_on=0x7f0200b3;
        public static final int lobi_icn_btn_chat_stamp=0x7f0200b4;
        public static final int lobi_icn_btn_chat_stamp_on=0x7f0200b5;
        public static final int lobi_icn_btn_map=0x7f0200b6;
        public static final int lobi_icn_btn_photo=0x7f0200b7;
        public static final int lobi_icn_btn_search=0x7f0200b8;
        public static final int lobi_icn_chat_bad=0x7f0200b9;
        public static final int lobi_icn_chat_bad_on=0x7f0200ba;
        public static final int lobi_icn_chat_good=0x7f0200bb;
        public static final int lobi_icn_chat_good_on=0x7f0200bc;
        public static final int lobi_icn_chat_reply=0x7f0200bd;
        public static final int lobi_icn_chat_reply_on=0x7f0200be;
        public static final int lobi_icn_chat_shout=0x7f0200bf;
        public static final int lobi_icn_delete=0x7f0200c0;
        public static final int lobi_icn_delete_chat=0x7f0200c1;
        public static final int lobi_icn_edit=0x7f0200c2;
        public static final int lobi_icn_group_leader=0x7f0200c3;
        public static final int lobi_icn_group_official=0x7f0200c4;
        public static final int lobi_icn_group_public=0x7f0200c5;
        public static final int lobi_icn_invite=0x7f0200c6;
        public static final int lobi_icn_map_on=0x7f0200c7;
        public static final int lobi_icn_map_s=0x7f0200c8;
        public static final int lobi_icn_menu_app=0x7f0200c9;
        public static final int lobi_icn_menu_app_on=0x7f0200ca;
        public static final int lobi_icn_menu_column=0x7f0200cb;
        public static final int lobi_icn_menu_countdown=0x7f0200cc;
        public static final int lobi_icn_menu_friendlist=0x7f0200cd;
        public static final int lobi_icn_menu_friendlist_on=0x7f0200ce;
        public static final int lobi_icn_menu_help=0x7f0200cf;
        public static final int lobi_icn_menu_help_on=0x7f0200d0;
        public static final int lobi_icn_menu_home=0x7f0200d1;
        public static final int lobi_icn_menu_invite=0x7f0200d2;
        public static final int lobi_icn_menu_invite_on=0x7f0200d3;
        public static final int lobi_icn_menu_lobi=0x7f0200d4;
        public static final int lobi_icn_menu_profile=0x7f0200d5;
        public static final int lobi_icn_menu_profile_on=0x7f0200d6;
        public static final int lobi_icn_menu_reservation=0x7f0200d7;
        public static final int lobi_icn_menu_setting=0x7f0200d8;
        public static final int lobi_icn_menu_setting_on=0x7f0200d9;
        public static final int lobi_icn_menu_special=0x7f0200da;
        public static final int lobi_icn_menu_stamp=0x7f0200db;
        public static final int lobi_icn_menu_stamp_on=0x7f0200dc;
        public static final int lobi_icn_new=0x7f0200dd;
        public static final int lobi_icn_notice=0x7f0200de;
        public static final int lobi_icn_recentstamp=0x7f0200df;
        public static final int lobi_icn_search=0x7f0200e0;
        public static final int lobi_icn_sns_friend=0x7f0200e1;
        public static final int lobi_icn_tab_lock=0x7f0200e2;
        public static final int lobi_icn_tab_lock_disable=0x7f0200e3;
        public static final int lobi_icn_tab_lock_selector=0x7f0200e4;
        public static final int lobi_icn_tab_open=0x7f0200e5;
        public static final int lobi_icn_tab_open_disable=0x7f0200e6;
        public static final int lobi_icn_tab_open_selector=0x7f0200e7;
        public static final int lobi_icn_time_s=0x7f0200e8;
        public static final int lobi_icn_user_s=0x7f0200e9;
        public static final int lobi_icn_view_firend=0x7f0200ea;
        public static final int lobi_icn_view_private=0x7f0200eb;
        public static final int lobi_icn_view_public=0x7f0200ec;
        public static final int lobi_ico_accusation_chat=0x7f0200ed;
        public static final int lobi_ico_arrow_profile=0x7f0200ee;
        public static final int lobi_ico_delete=0x7f0200ef;
        public static final int lobi_ico_delete_chat=0x7f0200f0;
        public static final int lobi_ico_friendlist_menu_selector=0x7f0200f1;
        public static final int lobi_ico_home_menu_selector=0x7f0200f2;
        public static final int lobi_ico_recentstamp_cr=0x7f0200f3;
        public static final int lobi_ico_store_stamp=0x7f0200f4;
        public static final int lobi_ico_store_stamp_cr=0x7f0200f5;
        public static final int lobi_img_flick=0x7f0200f6;
        public static final int lobi_img_login_sdk=0x7f0200f7;
        public static final int lobi_img_shadow=0x7f0200f8;
        public static final int lobi_line_black=0x7f0200f9;
        public static final int lobi_line_drawable=0x7f0200fa;
        public static final int lobi_line_gray=0x7f0200fb;
        public static final int lobi_line_gray_horizontal_repeat=0x7f0200fc;
        public static final int lobi_line_gray_vertical=0x7f0200fd;
        public static final int lobi_line_orange_dialog=0x7f0200fe;
        public static final int lobi_line_vertical_trnsparent=0x7f0200ff;
        public static final int lobi_menu_drawer_list_row_background_selector=0x7f020100;
        public static final int lobi_noimage_friend=0x7f020101;
        public static final int lobi_noimage_search=0x7f020102;
        public static final int lobi_notification_background_selector=0x7f020103;
        public static final int lobi_notification_background_yellow_selector=0x7f020104;
        public static final int lobi_profile_add_friend_list_row_background_selector=0x7f020105;
        public static final int lobi_profile_textbox_edit_selector=0x7f020106;
        public static final int lobi_setting_row_selector=0x7f020107;
        public static final int lobi_setting_row_white_selector=0x7f020108;
        public static final int lobi_shadow_bottom_button=0x7f020109;
        public static final int lobi_switch=0x7f02010a;
        public static final int lobi_switch_mask=0x7f02010b;
        public static final int lobi_textbox_edit=0x7f02010c;
        public static final int lobi_textbox_edit_disable=0x7f02010d;
        public static final int lobi_textbox_edit_focus=0x7f02010e;
        public static final int lobi_textbox_edit_selector=0x7f02010f;
        public static final int lobi_textbox_search_selector=0x7f020110;
        public static final int lobi_thumb_add=0x7f020111;
        public static final int lobi_thumb_wallpaper=0x7f020112;
        public static final int lobi_typepad_emoticon_24hours=0x7f020113;
        public static final int lobi_typepad_emoticon_airplane=0x7f020114;
        public static final int lobi_typepad_emoticon_angry=0x7f020115;
        public static final int lobi_typepad_emoticon_annoy=0x7f020116;
        public static final int lobi_typepad_emoticon_apple=0x7f020117;
        public static final int lobi_typepad_emoticon_appli01=0x7f020118;
        public static final int lobi_typepad_emoticon_appli02=0x7f020119;
        public static final int lobi_typepad_emoticon_aquarius=0x7f02011a;
        public static final int lobi_typepad_emoticon_aries=0x7f02011b;
        public static final int lobi_typepad_emoticon_art=0x7f02011c;
        public static final int lobi_typepad_emoticon_atm=0x7f02011d;
        public static final int lobi_typepad_emoticon_bag=0x7f02011e;
        public static final int lobi_typepad_emoticon_ban=0x7f02011f;
        public static final int lobi_typepad_emoticon_banana=0x7f020120;
        public static final int lobi_typepad_emoticon_bank=0x7f020121;
        public static final int lobi_typepad_emoticon_bar=0x7f020122;
        public static final int lobi_typepad_emoticon_baseball=0x7f020123;
        public static final int lobi_typepad_emoticon_basketball=0x7f020124;
        public static final int lobi_typepad_emoticon_bearing=0x7f020125;
        public static final int lobi_typepad_emoticon_beer=0x7f020126;
        public static final int lobi_typepad_emoticon_bell=0x7f020127;
        public static final int lobi_typepad_emoticon_bicycle=0x7f020128;
        public static final int lobi_typepad_emoticon_birthday=0x7f020129;
        public static final int lobi_typepad_emoticon_bleah=0x7f02012a;
        public static final int lobi_typepad_emoticon_bomb=0x7f02012b;
        public static final int lobi_typepad_emoticon_book=0x7f02012c;
        public static final int lobi_typepad_emoticon_bottle=0x7f02012d;
        public static final int lobi_typepad_emoticon_boutique=0x7f02012e;
        public static final int lobi_typepad_emoticon_bread=0x7f02012f;
        public static final int lobi_typepad_emoticon_bud=0x7f020130;
        public static final int lobi_typepad_emoticon_building=0x7f020131;
        public static final int lobi_typepad_emoticon_bullettrain=0x7f020132;
        public static final int lobi_typepad_emoticon_bus=0x7f020133;
        public static final int lobi_typepad_emoticon_by_d=0x7f020134;
        public static final int lobi_typepad_emoticon_cafe=0x7f020135;
        public static final int lobi_typepad_emoticon_cake=0x7f020136;
        public static final int lobi_typepad_emoticon_camera=0x7f020137;
        public static final int lobi_typepad_emoticon_cancer=0x7f020138;
        public static final int lobi_typepad_emoticon_capricornus=0x7f020139;
        public static final int lobi_typepad_emoticon_car=0x7f02013a;
        public static final int lobi_typepad_emoticon_carouselpony=0x7f02013b;
        public static final int lobi_typepad_emoticon_cat=0x7f02013c;
        public static final int lobi_typepad_emoticon_catface=0x7f02013d;
        public static final int lobi_typepad_emoticon_cd=0x7f02013e;
        public static final int lobi_typepad_emoticon_chair=0x7f02013f;
        public static final int lobi_typepad_emoticon_cherry=0x7f020140;
        public static final int lobi_typepad_emoticon_cherryblossom=0x7f020141;
        public static final int lobi_typepad_emoticon_chick=0x7f020142;
        public static final int lobi_typepad_emoticon_clear=0x7f020143;
        public static final int lobi_typepad_emoticon_clip=0x7f020144;
        public static final int lobi_typepad_emoticon_clock=0x7f020145;
        public static final int lobi_typepad_emoticon_cloud=0x7f020146;
        public static final int lobi_typepad_emoticon_clover=0x7f020147;
        public static final int lobi_typepad_emoticon_club=0x7f020148;
        public static final int lobi_typepad_emoticon_coldsweats01=0x7f020149;
        public static final int lobi_typepad_emoticon_coldsweats02=0x7f02014a;
        public static final int lobi_typepad_emoticon_confident=0x7f02014b;
        public static final int lobi_typepad_emoticon_copyright=0x7f02014c;
        public static final int lobi_typepad_emoticon_crown=0x7f02014d;
        public static final int lobi_typepad_emoticon_crying=0x7f02014e;
        public static final int lobi_typepad_emoticon_cute=0x7f02014f;
        public static final int lobi_typepad_emoticon_d_point=0x7f020150;
        public static final int lobi_typepad_emoticon_danger=0x7f020151;
        public static final int lobi_typepad_emoticon_dash=0x7f020152;
        public static final int lobi_typepad_emoticon_delicious=0x7f020153;
        public static final int lobi_typepad_emoticon_denim=0x7f020154;
        public static final int lobi_typepad_emoticon_despair=0x7f020155;
        public static final int lobi_typepad_emoticon_diamond=0x7f020156;
        public static final int lobi_typepad_emoticon_dog=0x7f020157;
        public static final int lobi_typepad_emoticon_dollar=0x7f020158;
        public static final int lobi_typepad_emoticon_door=0x7f020159;
        public static final int lobi_typepad_emoticon_down=0x7f02015a;
        public static final int lobi_typepad_emoticon_downwardleft=0x7f02015b;
        public static final int lobi_typepad_emoticon_downwardright=0x7f02015c;
        public static final int lobi_typepad_emoticon_drama=0x7f02015d;
        public static final int lobi_typepad_emoticon_ear=0x7f02015e;
        public static final int lobi_typepad_emoticon_eight=0x7f02015f;
        public static final int lobi_typepad_emoticon_empty=0x7f020160;
        public static final int lobi_typepad_emoticon_end=0x7f020161;
        public static final int lobi_typepad_emoticon_enter=0x7f020162;
        public static final int lobi_typepad_emoticon_event=0x7f020163;
        public static final int lobi_typepad_emoticon_eye=0x7f020164;
        public static final int lobi_typepad_emoticon_eyeglass=0x7f020165;
        public static final int lobi_typepad_emoticon_fastfood=0x7f020166;
        public static final int lobi_typepad_emoticon_faxto=0x7f020167;
        public static final int lobi_typepad_emoticon_fish=0x7f020168;
        public static final int lobi_typepad_emoticon_five=0x7f020169;
        public static final int lobi_typepad_emoticon_flag=0x7f02016a;
        public static final int lobi_typepad_emoticon_flair=0x7f02016b;
        public static final int lobi_typepad_emoticon_foot=0x7f02016c;
        public static final int lobi_typepad_emoticon_four=0x7f02016d;
        public static final int lobi_typepad_emoticon_free=0x7f02016e;
        public static final int lobi_typepad_emoticon_freedial=0x7f02016f;
        public static final int lobi_typepad_emoticon_fuji=0x7f020170;
        public static final int lobi_typepad_emoticon_full=0x7f020171;
        public static final int lobi_typepad_emoticon_fullmoon=0x7f020172;
        public static final int lobi_typepad_emoticon_game=0x7f020173;
        public static final int lobi_typepad_emoticon_gasstation=0x7f020174;
        public static final int lobi_typepad_emoticon_gawk=0x7f020175;
        public static final int lobi_typepad_emoticon_gemini=0x7f020176;
        public static final int lobi_typepad_emoticon_golf=0x7f020177;
        public static final int lobi_typepad_emoticon_good=0x7f020178;
        public static final int lobi_typepad_emoticon_hairsalon=0x7f020179;
        public static final int lobi_typepad_emoticon_happy01=0x7f02017a;
        public static final int lobi_typepad_emoticon_happy02=0x7f02017b;
        public static final int lobi_typepad_emoticon_heart=0x7f02017c;
        public static final int lobi_typepad_emoticon_heart01=0x7f02017d;
        public static final int lobi_typepad_emoticon_heart02=0x7f02017e;
        public static final int lobi_typepad_emoticon_heart03=0x7f02017f;
        public static final int lobi_typepad_emoticon_heart04=0x7f020180;
        public static final int lobi_typepad_emoticon_horse=0x7f020181;
        public static final int lobi_typepad_emoticon_hospital=0x7f020182;
        public static final int lobi_typepad_emoticon_hotel=0x7f020183;
        public static final int lobi_typepad_emoticon_house=0x7f020184;
        public static final int lobi_typepad_emoticon_id=0x7f020185;
        public static final int lobi_typepad_emoticon_impact=0x7f020186;
        public static final int lobi_typepad_emoticon_info01=0x7f020187;
        public static final int lobi_typepad_emoticon_info02=0x7f020188;
        public static final int lobi_typepad_emoticon_japanesetea=0x7f020189;
        public static final int lobi_typepad_emoticon_karaoke=0x7f02018a;
        public static final int lobi_typepad_emoticon_key=0x7f02018b;
        public static final int lobi_typepad_emoticon_kissmark=0x7f02018c;
        public static final int lobi_typepad_emoticon_leftright=0x7f02018d;
        public static final int lobi_typepad_emoticon_leo=0x7f02018e;
        public static final int lobi_typepad_emoticon_libra=0x7f02018f;
        public static final int lobi_typepad_emoticon_loveletter=0x7f020190;
        public static final int lobi_typepad_emoticon_lovely=0x7f020191;
        public static final int lobi_typepad_emoticon_mail=0x7f020192;
        public static final int lobi_typepad_emoticon_mailto=0x7f020193;
        public static final int lobi_typepad_emoticon_maple=0x7f020194;
        public static final int lobi_typepad_emoticon_memo=0x7f020195;
        public static final int lobi_typepad_emoticon_mist=0x7f020196;
        public static final int lobi_typepad_emoticon_mobaq=0x7f020197;
        public static final int lobi_typepad_emoticon_mobilephone=0x7f020198;
        public static final int lobi_typepad_emoticon_moneybag=0x7f020199;
        public static final int lobi_typepad_emoticon_moon1=0x7f02019a;
        public static final int lobi_typepad_emoticon_moon2=0x7f02019b;
        public static final int lobi_typepad_emoticon_moon3=0x7f02019c;
        public static final int lobi_typepad_emoticon_motorsports=0x7f02019d;
        public static final int lobi_typepad_emoticon_movie=0x7f02019e;
        public static final int lobi_typepad_emoticon_music=0x7f02019f;
        public static final int lobi_typepad_emoticon_new=0x7f0201a0;
        public static final int lobi_typepad_emoticon_newmoon=0x7f0201a1;
        public static final int lobi_typepad_emoticon_ng=0x7f0201a2;
        public static final int lobi_typepad_emoticon_night=0x7f0201a3;
        public static final int lobi_typepad_emoticon_nine=0x7f0201a4;
        public static final int lobi_typepad_emoticon_noodle=0x7f0201a5;
        public static final int lobi_typepad_emoticon_nosmoking=0x7f0201a6;
        public static final int lobi_typepad_emoticon_note=0x7f0201a7;
        public static final int lobi_typepad_emoticon_notes=0x7f0201a8;
        public static final int lobi_typepad_emoticon_ok=0x7f0201a9;
        public static final int lobi_typepad_emoticon_on=0x7f0201aa;
        public static final int lobi_typepad_emoticon_one=0x7f0201ab;
        public static final int lobi_typepad_emoticon_paper=0x7f0201ac;
        public static final int lobi_typepad_emoticon_parking=0x7f0201ad;
        public static final int lobi_typepad_emoticon_pass=0x7f0201ae;
        public static final int lobi_typepad_emoticon_pc=0x7f0201af;
        public static final int lobi_typepad_emoticon_pen=0x7f0201b0;
        public static final int lobi_typepad_emoticon_pencil=0x7f0201b1;
        public static final int lobi_typepad_emoticon_penguin=0x7f0201b2;
        public static final int lobi_typepad_emoticon_phoneto=0x7f0201b3;
        public static final int lobi_typepad_emoticon_pig=0x7f0201b4;
        public static final int lobi_typepad_emoticon_pisces=0x7f0201b5;
        public static final int lobi_typepad_emoticon_pocketbell=0x7f0201b6;
        public static final int lobi_typepad_emoticon_postoffice=0x7f0201b7;
        public static final int lobi_typepad_emoticon_pouch=0x7f0201b8;
        public static final int lobi_typepad_emoticon_pout=0x7f0201b9;
        public static final int lobi_typepad_emoticon_present=0x7f0201ba;
        public static final int lobi_typepad_emoticon_punch=0x7f0201bb;
        public static final int lobi_typepad_emoticon_r_mark=0x7f0201bc;
        public static final int lobi_typepad_emoticon_rain=0x7f0201bd;
        public static final int lobi_typepad_emoticon_recycle=0x7f0201be;
        public static final int lobi_typepad_emoticon_restaurant=0x7f0201bf;
        public static final int lobi_typepad_emoticon_ribbon=0x7f0201c0;
        public static final int lobi_typepad_emoticon_riceball=0x7f0201c1;
        public static final int lobi_typepad_emoticon_ring=0x7f0201c2;
        public static final int lobi_typepad_emoticon_rock=0x7f0201c3;
        public static final int lobi_typepad_emoticon_rouge=0x7f0201c4;
        public static final int lobi_typepad_emoticon_run=0x7f0201c5;
        public static final int lobi_typepad_emoticon_rvcar=0x7f0201c6;
        public static final int lobi_typepad_emoticon_sad=0x7f0201c7;
        public static final int lobi_typepad_emoticon_sagittarius=0x7f0201c8;
        public static final int lobi_typepad_emoticon_sandclock=0x7f0201c9;
        public static final int lobi_typepad_emoticon_school=0x7f0201ca;
        public static final int lobi_typepad_emoticon_scissors=0x7f0201cb;
        public static final int lobi_typepad_emoticon_scorpius=0x7f0201cc;
        public static final int lobi_typepad_emoticon_search=0x7f0201cd;
        public static final int lobi_typepad_emoticon_secret=0x7f0201ce;
        public static final int lobi_typepad_emoticon_seven=0x7f0201cf;
        public static final int lobi_typepad_emoticon_shadow=0x7f0201d0;
        public static final int lobi_typepad_emoticon_sharp=0x7f0201d1;
        public static final int lobi_typepad_emoticon_shine=0x7f0201d2;
        public static final int lobi_typepad_emoticon_ship=0x7f0201d3;
        public static final int lobi_typepad_emoticon_shock=0x7f0201d4;
        public static final int lobi_typepad_emoticon_shoe=0x7f0201d5;
        public static final int lobi_typepad_emoticon_sign01=0x7f0201d6;
        public static final int lobi_typepad_emoticon_sign02=0x7f0201d7;
        public static final int lobi_typepad_emoticon_sign03=0x7f0201d8;
        public static final int lobi_typepad_emoticon_sign04=0x7f0201d9;
        public static final int lobi_typepad_emoticon_sign05=0x7f0201da;
        public static final int lobi_typepad_emoticon_signaler=0x7f0201db;
        public static final int lobi_typepad_emoticon_six=0x7f0201dc;
        public static final int lobi_typepad_emoticon_ski=0x7f0201dd;
        public static final int lobi_typepad_emoticon_slate=0x7f0201de;
        public static final int lobi_typepad_emoticon_sleepy=0x7f0201df;
        public static final int lobi_typepad_emoticon_smile=0x7f0201e0;
        public static final int lobi_typepad_emoticon_smoking=0x7f0201e1;
        public static final int lobi_typepad_emoticon_snail=0x7f0201e2;
        public static final int lobi_typepad_emoticon_snow=0x7f0201e3;
        public static final int lobi_typepad_emoticon_snowboard=0x7f0201e4;
        public static final int lobi_typepad_emoticon_soccer=0x7f0201e5;
        public static final int lobi_typepad_emoticon_soon=0x7f0201e6;
        public static final int lobi_typepad_emoticon_spa=0x7f0201e7;
        public static final int lobi_typepad_emoticon_spade=0x7f0201e8;
        public static final int lobi_typepad_emoticon_sports=0x7f0201e9;
        public static final int lobi_typepad_emoticon_sprinkle=0x7f0201ea;
        public static final int lobi_typepad_emoticon_subway=0x7f0201eb;
        public static final int lobi_typepad_emoticon_sun=0x7f0201ec;
        public static final int lobi_typepad_emoticon_sweat01=0x7f0201ed;
        public static final int lobi_typepad_emoticon_sweat02=0x7f0201ee;
        public static final int lobi_typepad_emoticon_t_shirt=0x7f0201ef;
        public static final int lobi_typepad_emoticon_taurus=0x7f0201f0;
        public static final int lobi_typepad_emoticon_telephone=0x7f0201f1;
        public static final int lobi_typepad_emoticon_tennis=0x7f0201f2;
        public static final int lobi_typepad_emoticon_think=0x7f0201f3;
        public static final int lobi_typepad_emoticon_three=0x7f0201f4;
        public static final int lobi_typepad_emoticon_thunder=0x7f0201f5;
        public static final int lobi_typepad_emoticon_ticket=0x7f0201f6;
        public static final int lobi_typepad_emoticon_tm=0x7f0201f7;
        public static final int lobi_typepad_emoticon_toilet=0x7f0201f8;
        public static final int lobi_typepad_emoticon_train=0x7f0201f9;
        public static final int lobi_typepad_emoticon_tulip=0x7f0201fa;
        public static final int lobi_typepad_emoticon_tv=0x7f0201fb;
        public static final int lobi_typepad_emoticon_two=0x7f0201fc;
        public static final int lobi_typepad_emoticon_typhoon=0x7f0201fd;
        public static final int lobi_typepad_emoticon_up=0x7f0201fe;
        public static final int lobi_typepad_emoticon_updown=0x7f0201ff;
        public static final int lobi_typepad_emoticon_upwardleft=0x7f020200;
        public static final int lobi_typepad_emoticon_upwardright=0x7f020201;
        public static final int lobi_typepad_emoticon_virgo=0x7f020202;
        public static final int lobi_typepad_emoticon_watch=0x7f020203;
        public static final int lobi_typepad_emoticon_wave=0x7f020204;
        public static final int lobi_typepad_emoticon_weep=0x7f020205;
        public static final int lobi_typepad_emoticon_wheelchair=0x7f020206;
        public static final int lobi_typepad_emoticon_wine=0x7f020207;
        public static final int lobi_typepad_emoticon_wink=0x7f020208;
        public static final int lobi_typepad_emoticon_wobbly=0x7f020209;
        public static final int lobi_typepad_emoticon_wrench=0x7f02020a;
        public static final int lobi_typepad_emoticon_xmas=0x7f02020b;
        public static final int lobi_typepad_emoticon_yacht=0x7f02020c;
        public static final int lobi_typepad_emoticon_yen=0x7f02020d;
        public static final int lobi_typepad_emoticon_zero=0x7f02020e;
        public static final int lobisdk_background_chat=0x7f02020f;
        public static final int lobisdk_cloud=0x7f020210;
        public static final int lobisdk_tutorial_line=0x7f020211;
        public static final int lobisdk_tutorial_line_wide=0x7f020212;
    }
    public static final class id {
        public static final int a_capter=0x7f0701b0;
        public static final int app_icon=0x7f0701af;
        public static final int btnStart=0x7f070192;
        public static final int button1=0x7f0701ac;
        public static final int button2=0x7f0701ad;
        public static final int button3=0x7f0701ae;
        public static final int chara_name=0x7f0701b3;
        public static final int content_frame=0x7f070037;
        public static final int content_holder=0x7f07003d;
        public static final int drawer_layout=0x7f070036;
        public static final int first_dialogue=0x7f0701b2;
        public static final int frameLayout1=0x7f070023;
        public static final int imageView10=0x7f070024;
        public static final int imageViewOption=0x7f070193;
        public static final int imageViewSavingDataList=0x7f0701b4;
        public static final int linearLayout2=0x7f0701ab;
        public static final int listView1=0x7f0701b5;
        public static final int list_album=0x7f070027;
        public static final int lobi_account_thumbnail_image_loader=0x7f070029;
        public static final int lobi_action_bar=0x7f070038;
        public static final int lobi_action_bar_account=0x7f070032;
        public static final int lobi_action_bar_account_down_icon=0x7f070035;
        public static final int lobi_action_bar_account_name=0x7f070033;
        public static final int lobi_action_bar_account_notice=0x7f070034;
        public static final int lobi_action_bar_back_button=0x7f07002f;
        public static final int lobi_action_bar_button_image=0x7f07002a;
        public static final int lobi_action_bar_content_view=0x7f070028;
        public static final int lobi_action_bar_menu_button=0x7f070031;
        public static final int lobi_action_bar_new_icon=0x7f07002b;
        public static final int lobi_action_bar_new_text=0x7f07002c;
        public static final int lobi_action_bar_new_top=0x7f07002d;
        public static final int lobi_action_bar_separator_helper=0x7f07002e;
        public static final int lobi_action_bar_title=0x7f070030;
        public static final int lobi_ad=0x7f070047;
        public static final int lobi_ad_0=0x7f07012f;
        public static final int lobi_ad_1=0x7f070130;
        public static final int lobi_ad_2=0x7f070131;
        public static final int lobi_apps_webview=0x7f070039;
        public static final int lobi_argb_8888=0x7f070006;
        public static final int lobi_backable=0x7f070000;
        public static final int lobi_black=0x7f070008;
        public static final int lobi_chat_background=0x7f070044;
        public static final int lobi_chat_edit=0x7f07004e;
        public static final int lobi_chat_edit_component=0x7f070048;
        public static final int lobi_chat_edit_counter=0x7f070050;
        public static final int lobi_chat_edit_frame=0x7f070040;
        public static final int lobi_chat_edit_photo_counter=0x7f070051;
        public static final int lobi_chat_edit_picture=0x7f070042;
        public static final int lobi_chat_edit_picture_button_button=0x7f070054;
        public static final int lobi_chat_edit_picture_thumbnail=0x7f070053;
        public static final int lobi_chat_edit_post=0x7f07004f;
        public static final int lobi_chat_edit_shout=0x7f070052;
        public static final int lobi_chat_edit_shout_image=0x7f070055;
        public static final int lobi_chat_edit_start_stamp=0x7f070041;
        public static final int lobi_chat_edit_start_textview=0x7f070043;
        public static final int lobi_chat_edit_tools_container=0x7f07004d;
        public static final int lobi_chat_group_background=0x7f070056;
        public static final int lobi_chat_group_header=0x7f070058;
        public static final int lobi_chat_group_info_accuse_abuse=0x7f070070;
        public static final int lobi_chat_group_info_accuse_abuse_container=0x7f07006f;
        public static final int lobi_chat_group_info_add_friend=0x7f07005b;
        public static final int lobi_chat_group_info_add_friend_container=0x7f070061;
        public static final int lobi_chat_group_info_change_leader=0x7f070080;
        public static final int lobi_chat_group_info_copy_invitation_url=0x7f07005e;
        public static final int lobi_chat_group_info_delete_group=0x7f07006e;
        public static final int lobi_chat_group_info_delete_group_container=0x7f07006d;
        public static final int lobi_chat_group_info_description=0x7f070059;
        public static final int lobi_chat_group_info_description_explain=0x7f07005a;
        public static final int lobi_chat_group_info_leader_header=0x7f070072;
        public static final int lobi_chat_group_info_line_invitation=0x7f07005d;
        public static final int lobi_chat_group_info_location_settings=0x7f07006a;
        public static final int lobi_chat_group_info_location_settings_container=0x7f070069;
        public static final int lobi_chat_group_info_members=0x7f070060;
        public static final int lobi_chat_group_info_members_layout_container=0x7f070073;
        public static final int lobi_chat_group_info_members_layout_num_members=0x7f070074;
        public static final int lobi_chat_group_info_members_section=0x7f07005f;
        public static final int lobi_chat_group_info_notify_to_notice_group=0x7f07005c;
        public static final int lobi_chat_group_info_push_settings=0x7f07006c;
        public static final int lobi_chat_group_info_push_settings_container=0x7f07006b;
        public static final int lobi_chat_group_info_receive_shout_section=0x7f070068;
        public static final int lobi_chat_group_info_recive_friend_information_area=0x7f070063;
        public static final int lobi_chat_group_info_recive_friends_information=0x7f070064;
        public static final int lobi_chat_group_info_recive_information_area=0x7f070062;
        public static final int lobi_chat_group_info_recive_news_information=0x7f070066;
        public static final int lobi_chat_group_info_recive_news_information_area=0x7f070065;
        public static final int lobi_chat_group_info_settings_group_change_leader=0x7f070071;
        public static final int lobi_chat_group_info_settings_group_change_leader_area=0x7f070079;
        public static final int lobi_chat_group_info_settings_group_description=0x7f070076;
        public static final int lobi_chat_group_info_settings_group_description_leader_only=0x7f070078;
        public static final int lobi_chat_group_info_settings_group_description_leader_only_area=0x7f070077;
        public static final int lobi_chat_group_info_settings_group_icon=0x7f07007b;
        public static final int lobi_chat_group_info_settings_group_name=0x7f070075;
        public static final int lobi_chat_group_info_settings_group_wallpaper=0x7f07007d;
        public static final int lobi_chat_group_info_settings_group_wallpaper_leader_only=0x7f07007f;
        public static final int lobi_chat_group_info_settings_group_wallpaper_leader_only_area=0x7f07007e;
        public static final int lobi_chat_group_info_settings_section_icon=0x7f07007a;
        public static final int lobi_chat_group_info_settings_section_wallpaper=0x7f07007c;
        public static final int lobi_chat_group_settings=0x7f070057;
        public static final int lobi_chat_header_holder=0x7f070096;
        public static final int lobi_chat_list=0x7f070045;
        public static final int lobi_chat_list_ad_item_button=0x7f070089;
        public static final int lobi_chat_list_ad_item_description=0x7f070087;
        public static final int lobi_chat_list_ad_item_icon=0x7f070085;
        public static final int lobi_chat_list_ad_item_image=0x7f070088;
        public static final int lobi_chat_list_ad_item_subtitle=0x7f070084;
        public static final int lobi_chat_list_ad_item_title=0x7f070086;
        public static final int lobi_chat_list_header_group_icon=0x7f07000a;
        public static final int lobi_chat_list_header_member_icon=0x7f07000b;
        public static final int lobi_chat_list_item_bottom_options_separator_0=0x7f07008e;
        public static final int lobi_chat_list_item_bottom_options_separator_1=0x7f070092;
        public static final int lobi_chat_list_item_dislike_button=0x7f070090;
        public static final int lobi_chat_list_item_dislike_container=0x7f07008f;
        public static final int lobi_chat_list_item_dislike_text=0x7f070091;
        public static final int lobi_chat_list_item_divider=0x7f0700c4;
        public static final int lobi_chat_list_item_header=0x7f0700c3;
        public static final int lobi_chat_list_item_icon=0x7f07000c;
        public static final int lobi_chat_list_item_like_button=0x7f07008c;
        public static final int lobi_chat_list_item_like_container=0x7f07008b;
        public static final int lobi_chat_list_item_like_text=0x7f07008d;
        public static final int lobi_chat_list_item_message=0x7f07009f;
        public static final int lobi_chat_list_item_message_balloon=0x7f07009a;
        public static final int lobi_chat_list_item_options_container=0x7f07008a;
        public static final int lobi_chat_list_item_picture=0x7f0700a1;
        public static final int lobi_chat_list_item_picture_container=0x7f0700a0;
        public static final int lobi_chat_list_item_picture_count=0x7f0700a3;
        public static final int lobi_chat_list_item_picture_description=0x7f0700a2;
        public static final int lobi_chat_list_item_read_mark=0x7f070099;
        public static final int lobi_chat_list_item_refers_container=0x7f0700a4;
        public static final int lobi_chat_list_item_replies_container=0x7f0700a5;
        public static final int lobi_chat_list_item_replies_reply_one=0x7f0700a6;
        public static final int lobi_chat_list_item_replies_reply_two=0x7f0700a7;
        public static final int lobi_chat_list_item_reply_button=0x7f070093;
        public static final int lobi_chat_list_item_reply_button_image=0x7f070094;
        public static final int lobi_chat_list_item_reply_text=0x7f070095;
        public static final int lobi_chat_list_item_time=0x7f07009c;
        public static final int lobi_chat_list_item_user_name=0x7f07009b;
        public static final int lobi_chat_list_members_container=0x7f070098;
        public static final int lobi_chat_list_members_description=0x7f070097;
        public static final int lobi_chat_list_more=0x7f07009e;
        public static final int lobi_chat_list_stamp_shout_ico=0x7f07009d;
        public static final int lobi_chat_list_system_message_copy_button=0x7f0700ac;
        public static final int lobi_chat_list_system_message_creted_group=0x7f0700aa;
        public static final int lobi_chat_list_system_message_invitation_button=0x7f0700ab;
        public static final int lobi_chat_list_system_message_message=0x7f0700a9;
        public static final int lobi_chat_list_system_message_time=0x7f0700a8;
        public static final int lobi_chat_loading_padding_banner=0x7f0700ae;
        public static final int lobi_chat_member_isonline=0x7f07012a;
        public static final int lobi_chat_member_list=0x7f0700af;
        public static final int lobi_chat_member_location_status_text=0x7f070129;
        public static final int lobi_chat_new=0x7f070046;
        public static final int lobi_chat_new_message=0x7f0700b0;
        public static final int lobi_chat_new_message_name=0x7f0700b1;
        public static final int lobi_chat_new_message_text=0x7f0700b2;
        public static final int lobi_chat_options_popup_like_dislike_container=0x7f0700b6;
        public static final int lobi_chat_options_popup_like_dislike_text=0x7f0700b7;
        public static final int lobi_chat_options_popup_report_cancel_container=0x7f0700b3;
        public static final int lobi_chat_options_popup_report_cancel_text=0x7f0700b4;
        public static final int lobi_chat_options_popup_separator=0x7f0700b5;
        public static final int lobi_chat_pick_preview_horizontall_scroller_item_image=0x7f0700b9;
        public static final int lobi_chat_pick_preview_horizontallscroll_element=0x7f0700b8;
        public static final int lobi_chat_public_join_button=0x7f070083;
        public static final int lobi_chat_public_join_frame=0x7f07003f;
        public static final int lobi_chat_public_join_message=0x7f070082;
        public static final int lobi_chat_refer_action=0x7f0700bc;
        public static final int lobi_chat_refer_icon=0x7f0700ba;
        public static final int lobi_chat_refer_title=0x7f0700bb;
        public static final int lobi_chat_reply_background=0x7f070049;
        public static final int lobi_chat_reply_date=0x7f0700bf;
        public static final int lobi_chat_reply_fake_background=0x7f07004a;
        public static final int lobi_chat_reply_icon=0x7f0700bd;
        public static final int lobi_chat_reply_list=0x7f07004c;
        public static final int lobi_chat_reply_message=0x7f0700c0;
        public static final int lobi_chat_reply_name=0x7f0700be;
        public static final int lobi_chat_reply_no_replies=0x7f07004b;
        public static final int lobi_chat_reply_picture=0x7f0700c2;
        public static final int lobi_chat_reply_picture_container=0x7f0700c1;
        public static final int lobi_close=0x7f070001;
        public static final int lobi_community_list_item_category=0x7f0700c6;
        public static final int lobi_community_title_row=0x7f0700c8;
        public static final int lobi_contact_header_item_container=0x7f0700cc;
        public static final int lobi_contact_header_item_edit_section=0x7f0700d1;
        public static final int lobi_contact_header_item_recommended_contact=0x7f0700cf;
        public static final int lobi_contact_header_item_recommended_container=0x7f0700cd;
        public static final int lobi_contact_header_item_recommended_section=0x7f0700ce;
        public static final int lobi_contact_header_item_see_more=0x7f0700d0;
        public static final int lobi_contact_list_empty_view_add_contact=0x7f0700cb;
        public static final int lobi_contact_list_empty_view_add_contact_container=0x7f0700c9;
        public static final int lobi_contact_list_empty_view_list_item=0x7f0700ca;
        public static final int lobi_contact_recommended_listrow_list_item=0x7f0700d2;
        public static final int lobi_custom_dialog_content_checkbox_text=0x7f0700dd;
        public static final int lobi_custom_dialog_content_edittext=0x7f0700d8;
        public static final int lobi_custom_dialog_content_image=0x7f0700d9;
        public static final int lobi_custom_dialog_content_popup_button=0x7f0700db;
        public static final int lobi_custom_dialog_content_popup_text=0x7f0700da;
        public static final int lobi_custom_dialog_content_text=0x7f0700dc;
        public static final int lobi_custom_dialog_content_view=0x7f0700d6;
        public static final int lobi_custom_dialog_footer_button_split=0x7f0700e1;
        public static final int lobi_custom_dialog_footer_cancel_button=0x7f0700de;
        public static final int lobi_custom_dialog_footer_cancel_button_split=0x7f0700df;
        public static final int lobi_custom_dialog_footer_negative_button=0x7f0700e0;
        public static final int lobi_custom_dialog_footer_positive_button=0x7f0700e2;
        public static final int lobi_custom_dialog_footer_view=0x7f0700d7;
        public static final int lobi_custom_dialog_root=0x7f0700d3;
        public static final int lobi_custom_dialog_title=0x7f0700d5;
        public static final int lobi_custom_dialog_title_area=0x7f0700d4;
        public static final int lobi_custom_large_button_holder=0x7f0700e3;
        public static final int lobi_custom_large_button_image=0x7f0700e5;
        public static final int lobi_custom_large_button_text=0x7f0700e4;
        public static final int lobi_custom_progress_dialog_message=0x7f0700ad;
        public static final int lobi_fixed_tab_element_icon=0x7f0700e6;
        public static final int lobi_fixed_tab_element_notice=0x7f0700e8;
        public static final int lobi_fixed_tab_element_position=0x7f0700e9;
        public static final int lobi_fixed_tab_element_title=0x7f0700e7;
        public static final int lobi_fragment=0x7f07014c;
        public static final int lobi_fragment_container=0x7f0700c5;
        public static final int lobi_framed_image_loader_change_button=0x7f0700ec;
        public static final int lobi_framed_image_loader_frame=0x7f0700eb;
        public static final int lobi_framed_image_loader_loader=0x7f0700ea;
        public static final int lobi_gray=0x7f070009;
        public static final int lobi_group_alert=0x7f07010d;
        public static final int lobi_group_contacts_list=0x7f0700ed;
        public static final int lobi_group_contacts_list_empty_view_holder=0x7f070081;
        public static final int lobi_group_contacts_recommended_list=0x7f0700ee;
        public static final int lobi_group_create_new_group_description=0x7f0700f0;
        public static final int lobi_group_create_new_group_name=0x7f0700ef;
        public static final int lobi_group_create_new_group_public_group_category=0x7f0700f3;
        public static final int lobi_group_create_new_group_public_group_category_area=0x7f0700f2;
        public static final int lobi_group_create_new_group_publicity_settings=0x7f0700f1;
        public static final int lobi_group_invited_alert=0x7f07010e;
        public static final int lobi_group_item_is_authorized=0x7f070107;
        public static final int lobi_group_item_is_official=0x7f070106;
        public static final int lobi_group_item_leader=0x7f07010f;
        public static final int lobi_group_list=0x7f0700f9;
        public static final int lobi_group_list_base=0x7f070103;
        public static final int lobi_group_list_footer_container=0x7f0700f6;
        public static final int lobi_group_list_footer_icon=0x7f0700f7;
        public static final int lobi_group_list_header_icon=0x7f070101;
        public static final int lobi_group_list_header_text=0x7f070102;
        public static final int lobi_group_list_hot_group=0x7f0700fb;
        public static final int lobi_group_list_icon=0x7f070104;
        public static final int lobi_group_list_item=0x7f0700c7;
        public static final int lobi_group_list_member_number=0x7f070109;
        public static final int lobi_group_list_no_groups=0x7f0700fd;
        public static final int lobi_group_list_no_groups_friend=0x7f0700fe;
        public static final int lobi_group_list_online_container=0x7f07010a;
        public static final int lobi_group_list_online_number=0x7f07010b;
        public static final int lobi_group_list_time=0x7f07010c;
        public static final int lobi_group_list_visibility=0x7f070110;
        public static final int lobi_group_list_visibility_image=0x7f070111;
        public static final int lobi_group_list_visibility_text=0x7f070112;
        public static final int lobi_group_list_zero=0x7f0700fa;
        public static final int lobi_group_map_ico=0x7f070105;
        public static final int lobi_group_popular_list=0x7f0700fc;
        public static final int lobi_group_public_list_no_groups=0x7f0700ff;
        public static final int lobi_group_public_list_no_groups_search=0x7f070100;
        public static final int lobi_group_title=0x7f070108;
        public static final int lobi_group_user_accounts_list_item_listrow=0x7f070113;
        public static final int lobi_group_wrapper_base=0x7f070114;
        public static final int lobi_group_wrapper_content=0x7f070115;
        public static final int lobi_group_wrapper_content_image_loader=0x7f070117;
        public static final int lobi_group_wrapper_title=0x7f070116;
        public static final int lobi_hint_community_message=0x7f070118;
        public static final int lobi_hint_groups_message=0x7f070119;
        public static final int lobi_horizontal_scroll_back=0x7f07011c;
        public static final int lobi_horizontal_scroll_element=0x7f07011b;
        public static final int lobi_horizontal_scroller_image_on=0x7f07011d;
        public static final int lobi_horizontal_view_pager=0x7f07011a;
        public static final int lobi_line_0=0x7f070123;
        public static final int lobi_line_1=0x7f070067;
        public static final int lobi_line_1_image=0x7f070125;
        public static final int lobi_line_1_text=0x7f070126;
        public static final int lobi_line_2=0x7f070124;
        public static final int lobi_list_row_area=0x7f07011f;
        public static final int lobi_list_row_center_content_view_area=0x7f070121;
        public static final int lobi_list_row_content_button_button=0x7f070127;
        public static final int lobi_list_row_content_button_image=0x7f070128;
        public static final int lobi_list_row_content_image_loader_big_image_view=0x7f07012c;
        public static final int lobi_list_row_content_image_loader_big_zoom_icon=0x7f07012d;
        public static final int lobi_list_row_content_left_image_loader=0x7f07012b;
        public static final int lobi_list_row_content_toggle_on_off=0x7f07012e;
        public static final int lobi_list_row_index_text=0x7f07011e;
        public static final int lobi_list_row_left_content_view_area=0x7f070120;
        public static final int lobi_list_row_right_content_view_area=0x7f070122;
        public static final int lobi_manual=0x7f070002;
        public static final int lobi_menu=0x7f070003;
        public static final int lobi_menu_about=0x7f070188;
        public static final int lobi_menu_bind=0x7f07018e;
        public static final int lobi_menu_blog=0x7f07018c;
        public static final int lobi_menu_contact_us=0x7f07018d;
        public static final int lobi_menu_drawer_user_icon=0x7f070132;
        public static final int lobi_menu_drawer_user_name=0x7f070133;
        public static final int lobi_notification_list=0x7f07013e;
        public static final int lobi_notification_list_item_activity=0x7f07013b;
        public static final int lobi_notification_list_item_container=0x7f070136;
        public static final int lobi_notification_list_item_date=0x7f07013a;
        public static final int lobi_notification_list_item_icon=0x7f070138;
        public static final int lobi_notification_list_item_message=0x7f07013c;
        public static final int lobi_notification_list_item_title=0x7f070139;
        public static final int lobi_notification_list_item_user_icon=0x7f070137;
        public static final int lobi_notification_settings_button=0x7f07013d;
        public static final int lobi_popup_menu_application=0x7f07000d;
        public static final int lobi_popup_menu_bind=0x7f07000e;
        public static final int lobi_popup_menu_chat=0x7f07000f;
        public static final int lobi_popup_menu_community=0x7f070010;
        public static final int lobi_popup_menu_friendlist=0x7f070011;
        public static final int lobi_popup_menu_friendnew=0x7f070012;
        public static final int lobi_popup_menu_game_ranking=0x7f070013;
        public static final int lobi_popup_menu_help=0x7f070014;
        public static final int lobi_popup_menu_home=0x7f070015;
        public static final int lobi_popup_menu_invite_friends=0x7f070016;
        public static final int lobi_popup_menu_perk_list=0x7f070017;
        public static final int lobi_popup_menu_profile=0x7f070018;
        public static final int lobi_popup_menu_reservation=0x7f070019;
        public static final int lobi_popup_menu_setting=0x7f07001a;
        public static final int lobi_popup_menu_stamp_store=0x7f07001b;
        public static final int lobi_profile_container=0x7f070143;
        public static final int lobi_profile_container_image_area=0x7f070144;
        public static final int lobi_profile_cover_container=0x7f07013f;
        public static final int lobi_profile_cover_cover_change_button=0x7f070149;
        public static final int lobi_profile_cover_frame_layout=0x7f070142;
        public static final int lobi_profile_cover_icon=0x7f070147;
        public static final int lobi_profile_cover_icon_area=0x7f070146;
        public static final int lobi_profile_cover_icon_change_button=0x7f070148;
        public static final int lobi_profile_cover_icon_container=0x7f070145;
        public static final int lobi_profile_cover_image=0x7f070140;
        public static final int lobi_profile_cover_scroll_view=0x7f070141;
        public static final int lobi_profile_profile_activity_add_friend=0x7f07014e;
        public static final int lobi_profile_profile_activity_add_friend_button=0x7f070152;
        public static final int lobi_profile_profile_activity_add_friend_container=0x7f07014d;
        public static final int lobi_profile_profile_cover_content_contacts_count=0x7f070150;
        public static final int lobi_profile_profile_cover_content_description=0x7f070151;
        public static final int lobi_profile_profile_cover_content_description_edit=0x7f07014b;
        public static final int lobi_profile_profile_cover_content_edit_section=0x7f070157;
        public static final int lobi_profile_profile_cover_content_location_updated_at=0x7f070156;
        public static final int lobi_profile_profile_cover_content_location_where=0x7f070155;
        public static final int lobi_profile_profile_cover_content_name=0x7f07014f;
        public static final int lobi_profile_profile_cover_content_name_edit=0x7f07014a;
        public static final int lobi_profile_profile_cover_content_public_groups_area=0x7f070158;
        public static final int lobi_profile_profile_cover_content_public_groups_area_banner=0x7f07015b;
        public static final int lobi_profile_profile_cover_content_public_groups_area_read_more=0x7f07015c;
        public static final int lobi_profile_profile_cover_content_public_groups_list=0x7f07015a;
        public static final int lobi_profile_profile_cover_content_start_chat=0x7f070153;
        public static final int lobi_profile_profile_cover_content_trash=0x7f07015d;
        public static final int lobi_profile_profile_cover_content_where_are_you=0x7f070154;
        public static final int lobi_profile_profile_cover_section=0x7f070159;
        public static final int lobi_profile_profile_fragment_profile_cover=0x7f07015e;
        public static final int lobi_profile_public_group_list=0x7f07016b;
        public static final int lobi_profile_public_group_visibility_list=0x7f070168;
        public static final int lobi_profile_public_group_visibility_list_to_community=0x7f07016a;
        public static final int lobi_profile_public_group_visibility_list_zero=0x7f070169;
        public static final int lobi_profile_public_groups_list_icon=0x7f07015f;
        public static final int lobi_profile_public_groups_list_is_official=0x7f070160;
        public static final int lobi_profile_public_groups_list_leader=0x7f070161;
        public static final int lobi_profile_public_groups_list_number=0x7f070163;
        public static final int lobi_profile_public_groups_list_time=0x7f070164;
        public static final int lobi_profile_public_groups_list_title=0x7f070162;
        public static final int lobi_profile_public_groups_list_visibility=0x7f070165;
        public static final int lobi_profile_public_groups_list_visibility_image=0x7f070166;
        public static final int lobi_profile_public_groups_list_visibility_text=0x7f070167;
        public static final int lobi_pull_down_over_scroll_loading=0x7f07016d;
        public static final int lobi_pull_down_over_scroll_update=0x7f07016c;
        public static final int lobi_ranking_webview=0x7f07016e;
        public static final int lobi_rgb_565=0x7f070007;
        public static final int lobi_root=0x7f07003e;
        public static final int lobi_sample_fixed_tab=0x7f0700f4;
        public static final int lobi_sample_view_pager=0x7f0700f5;
        public static final int lobi_sdk_chat_activity_fragment=0x7f070021;
        public static final int lobi_sdk_terms_of_use=0x7f0700f8;
        public static final int lobi_sdk_terms_of_use_fragment=0x7f070022;
        public static final int lobi_search_back_area=0x7f07016f;
        public static final int lobi_search_box=0x7f07003b;
        public static final int lobi_search_box_text_edit=0x7f070170;
        public static final int lobi_search_close=0x7f070171;
        public static final int lobi_search_friend_list=0x7f07003c;
        public static final int lobi_section_extra_padding=0x7f070134;
        public static final int lobi_section_view_sub_image=0x7f070172;
        public static final int lobi_section_view_sub_text=0x7f070173;
        public static final int lobi_section_view_text=0x7f070135;
        public static final int lobi_select_account=0x7f070004;
        public static final int lobi_select_picture_menu_detach_photo=0x7f07001c;
        public static final int lobi_select_picture_menu_photo_bag=0x7f07001d;
        public static final int lobi_select_picture_menu_restore_default=0x7f07001e;
        public static final int lobi_select_picture_menu_select_photo=0x7f07001f;
        public static final int lobi_select_picture_menu_take_photo=0x7f070020;
        public static final int lobi_setting_general_account=0x7f07017d;
        public static final int lobi_setting_general_block_user_list=0x7f070180;
        public static final int lobi_setting_general_help_faq=0x7f07018a;
        public static final int lobi_setting_general_othre_acknowledgments=0x7f07018b;
        public static final int lobi_setting_general_othre_terms_of_service=0x7f070189;
        public static final int lobi_setting_general_recive_friend_information_area=0x7f070182;
        public static final int lobi_setting_general_recive_friends_information=0x7f070183;
        public static final int lobi_setting_general_recive_information_area=0x7f070181;
        public static final int lobi_setting_general_recive_information_disclaimer_area=0x7f070186;
        public static final int lobi_setting_general_recive_information_disclaimer_text=0x7f070187;
        public static final int lobi_setting_general_recive_news_information=0x7f070185;
        public static final int lobi_setting_general_recive_news_information_area=0x7f070184;
        public static final int lobi_setting_general_searchable=0x7f07017f;
        public static final int lobi_setting_general_searchable_area=0x7f07017e;
        public static final int lobi_stamp_category_scroller=0x7f070176;
        public static final int lobi_stamp_grid=0x7f070178;
        public static final int lobi_stamp_image=0x7f070179;
        public static final int lobi_stamp_shout_area=0x7f070174;
        public static final int lobi_stamp_shout_button=0x7f070175;
        public static final int lobi_stamp_view_pager=0x7f070177;
        public static final int lobi_title_only=0x7f070005;
        public static final int lobisdk_badge_background_image=0x7f07017b;
        public static final int lobisdk_badge_unread_groups_text=0x7f07017c;
        public static final int menu_drawer=0x7f07003a;
        public static final int parent=0x7f07017a;
        public static final int rbBgm_off=0x7f07019e;
        public static final int rbBgm_on=0x7f07019d;
        public static final int rbSe_off=0x7f07019b;
        public static final int rbSe_on=0x7f07019a;
        public static final int rbSkip_all=0x7f0701a0;
        public static final int rbSkip_off=0x7f0701a2;
        public static final int rbSkip_read=0x7f0701a1;
        public static final int rbSpeed_all=0x7f0701a7;
        public static final int rbSpeed_high=0x7f0701a6;
        public static final int rbSpeed_low=0x7f0701a4;
        public static final int rbSpeed_nomal=0x7f0701a5;
        public static final int rbVo_off=0x7f070198;
        public static final int rbVo_on=0x7f070197;
        public static final int relativeLayout1=0x7f070025;
        public static final int relativeLayout2=0x7f070194;
        public static final int rg_bgm=0x7f07019c;
        public static final int rg_se=0x7f070199;
        public static final int rg_skip=0x7f07019f;
        public static final int rg_speed=0x7f0701a3;
        public static final int rg_vo=0x7f070196;
        public static final int saved_date=0x7f0701b1;
        public static final int textView0=0x7f070195;
        public static final int textView1=0x7f070026;
        public static final int textView2=0x7f070190;
        public static final int textView3=0x7f0701a8;
        public static final int textView4=0x7f0701a9;
        public static final int textView5=0x7f0701aa;
        public static final int txtFlagFile=0x7f070191;
        public static final int txtSnrFile=0x7f07018f;
    }
    public static final class integer {
        public static final int lobi_arrow_animation_duration=0x7f0a0000;
        public static final int lobi_chat_new_popup_animation_duration=0x7f0a0001;
        public static final int lobi_chat_new_popup_fade_out_duration=0x7f0a0002;
        public static final int lobi_light_box_animation_time=0x7f0a0003;
        public static final int lobi_light_box_configuration_changed_animation_time=0x7f0a0004;
        public static final int lobi_menu_popup_fade_in_duration=0x7f0a0005;
    }
    public static final class layout {
        public static final int album=0x7f030000;
        public static final int album_tb=0x7f030001;
        public static final int lobi_action_bar=0x7f030002;
        public static final int lobi_action_bar_account_thumbnail=0x7f030003;
        public static final int lobi_action_bar_button=0x7f030004;
        public static final int lobi_action_bar_content_backable=0x7f030005;
        public static final int lobi_action_bar_content_close=0x7f030006;
        public static final int lobi_action_bar_content_menu=0x7f030007;
        public static final int lobi_action_bar_content_select_account=0x7f030008;
        public static final int lobi_action_bar_content_title_only=0x7f030009;
        public static final int lobi_action_bar_separator=0x7f03000a;
        public static final int lobi_ad_activity=0x7f03000b;
        public static final int lobi_ad_component_webview=0x7f03000c;
        public static final int lobi_add_friend_search_friend=0x7f03000d;
        public static final int lobi_apps_activity=0x7f03000e;
        public static final int lobi_chat_chat_activity=0x7f03000f;
        public static final int lobi_chat_chat_edit_activity=0x7f030010;
        public static final int lobi_chat_chat_reply_activity=0x7f030011;
        public static final int lobi_chat_edit_component_layout=0x7f030012;
        public static final int lobi_chat_edit_picture=0x7f030013;
        public static final int lobi_chat_edit_shout=0x7f030014;
        public static final int lobi_chat_group_info_activity=0x7f030015;
        public static final int lobi_chat_group_info_leader_change_item=0x7f030016;
        public static final int lobi_chat_group_info_leader_change_list_header=0x7f030017;
        public static final int lobi_chat_group_info_members_layout=0x7f030018;
        public static final int lobi_chat_group_info_settings_activity=0x7f030019;
        public static final int lobi_chat_group_info_settings_change_leader_activity=0x7f03001a;
        public static final int lobi_chat_input_area_mask=0x7f03001b;
        public static final int lobi_chat_list_ad_item=0x7f03001c;
        public static final int lobi_chat_list_bottom_options=0x7f03001d;
        public static final int lobi_chat_list_header_layout=0x7f03001e;
        public static final int lobi_chat_list_header_member_icon=0x7f03001f;
        public static final int lobi_chat_list_left_item=0x7f030020;
        public static final int lobi_chat_list_read_mark=0x7f030021;
        public static final int lobi_chat_list_right_item=0x7f030022;
        public static final int lobi_chat_list_system_message=0x7f030023;
        public static final int lobi_chat_loading_footer=0x7f030024;
        public static final int lobi_chat_member_list_item=0x7f030025;
        public static final int lobi_chat_members=0x7f030026;
        public static final int lobi_chat_new_popup=0x7f030027;
        public static final int lobi_chat_options_popup_menu=0x7f030028;
        public static final int lobi_chat_pick_preview_horizontall_scroller_item=0x7f030029;
        public static final int lobi_chat_refer_layout=0x7f03002a;
        public static final int lobi_chat_reply_layout_left=0x7f03002b;
        public static final int lobi_chat_reply_layout_right=0x7f03002c;
        public static final int lobi_chat_reply_list_left_item=0x7f03002d;
        public static final int lobi_community_activity=0x7f03002e;
        public static final int lobi_community_activity_list=0x7f03002f;
        public static final int lobi_community_list_item=0x7f030030;
        public static final int lobi_community_list_item_category=0x7f030031;
        public static final int lobi_contact_list_footer_item=0x7f030032;
        public static final int lobi_contact_list_header_item=0x7f030033;
        public static final int lobi_contact_recommended_list_item=0x7f030034;
        public static final int lobi_custom_dialog=0x7f030035;
        public static final int lobi_custom_dialog_content_edittext=0x7f030036;
        public static final int lobi_custom_dialog_content_image=0x7f030037;
        public static final int lobi_custom_dialog_content_online_edittext=0x7f030038;
        public static final int lobi_custom_dialog_content_popup=0x7f030039;
        public static final int lobi_custom_dialog_content_text=0x7f03003a;
        public static final int lobi_custom_dialog_content_text_and_checkbox=0x7f03003b;
        public static final int lobi_custom_dialog_footer_with_button=0x7f03003c;
        public static final int lobi_custom_dialog_user_list_row=0x7f03003d;
        public static final int lobi_custom_large_button_layout=0x7f03003e;
        public static final int lobi_custom_progress_dialog=0x7f03003f;
        public static final int lobi_divider_view_layout=0x7f030040;
        public static final int lobi_fixed_tab_element=0x7f030041;
        public static final int lobi_framed_image_loader=0x7f030042;
        public static final int lobi_group_contact_list_activity=0x7f030043;
        public static final int lobi_group_contact_list_item=0x7f030044;
        public static final int lobi_group_contact_recommended_list_activity=0x7f030045;
        public static final int lobi_group_create_new_group_activity=0x7f030046;
        public static final int lobi_group_list_activity=0x7f030047;
        public static final int lobi_group_list_fragment=0x7f030048;
        public static final int lobi_group_list_fragment_empty_view=0x7f030049;
        public static final int lobi_group_list_fragment_public_empty_view=0x7f03004a;
        public static final int lobi_group_list_header_item=0x7f03004b;
        public static final int lobi_group_list_item=0x7f03004c;
        public static final int lobi_group_public_list_item=0x7f03004d;
        public static final int lobi_group_recommended_contact_list_item=0x7f03004e;
        public static final int lobi_group_user_accounts_list_footer=0x7f03004f;
        public static final int lobi_group_wrapper=0x7f030050;
        public static final int lobi_group_wrapper_content_layout=0x7f030051;
        public static final int lobi_hint_community_button=0x7f030052;
        public static final int lobi_hint_contacts_facebook=0x7f030053;
        public static final int lobi_hint_contacts_facebook_small=0x7f030054;
        public static final int lobi_hint_contacts_mail=0x7f030055;
        public static final int lobi_hint_contacts_mail_small=0x7f030056;
        public static final int lobi_hint_contacts_service=0x7f030057;
        public static final int lobi_hint_contacts_twitter=0x7f030058;
        public static final int lobi_hint_stamps=0x7f030059;
        public static final int lobi_horizontal_element_scroller=0x7f03005a;
        public static final int lobi_horizontal_element_scroller_item=0x7f03005b;
        public static final int lobi_invitation_activity=0x7f03005c;
        public static final int lobi_light_box=0x7f03005d;
        public static final int lobi_list_row=0x7f03005e;
        public static final int lobi_list_row_center_oneline=0x7f03005f;
        public static final int lobi_list_row_center_oneline_small=0x7f030060;
        public static final int lobi_list_row_center_threeline=0x7f030061;
        public static final int lobi_list_row_center_twoline=0x7f030062;
        public static final int lobi_list_row_center_twoline_with_icon=0x7f030063;
        public static final int lobi_list_row_content_arrow=0x7f030064;
        public static final int lobi_list_row_content_arrow_white=0x7f030065;
        public static final int lobi_list_row_content_button=0x7f030066;
        public static final int lobi_list_row_content_chat_member_location_status=0x7f030067;
        public static final int lobi_list_row_content_checkbox=0x7f030068;
        public static final int lobi_list_row_content_checkbox_small=0x7f030069;
        public static final int lobi_list_row_content_framed_icon_l=0x7f03006a;
        public static final int lobi_list_row_content_framed_icon_m=0x7f03006b;
        public static final int lobi_list_row_content_framed_icon_menu=0x7f03006c;
        public static final int lobi_list_row_content_framed_icon_s=0x7f03006d;
        public static final int lobi_list_row_content_image_loader_big=0x7f03006e;
        public static final int lobi_list_row_content_image_loader_icon=0x7f03006f;
        public static final int lobi_list_row_content_image_view=0x7f030070;
        public static final int lobi_list_row_content_menu_drawer_icon=0x7f030071;
        public static final int lobi_list_row_content_multiple_selection=0x7f030072;
        public static final int lobi_list_row_content_one_line=0x7f030073;
        public static final int lobi_list_row_content_one_line_small=0x7f030074;
        public static final int lobi_list_row_content_popup_menu_icon=0x7f030075;
        public static final int lobi_list_row_content_toggle=0x7f030076;
        public static final int lobi_list_row_content_two_line=0x7f030077;
        public static final int lobi_list_row_content_two_line_with_icon=0x7f030078;
        public static final int lobi_list_row_content_white_arrow=0x7f030079;
        public static final int lobi_loading_footer=0x7f03007a;
        public static final int lobi_main_popup_menu=0x7f03007b;
        public static final int lobi_menu_drawer=0x7f03007c;
        public static final int lobi_menu_drawer_header=0x7f03007d;
        public static final int lobi_menu_drawer_item=0x7f03007e;
        public static final int lobi_menu_drawer_section_header=0x7f03007f;
        public static final int lobi_notification_list_item=0x7f030080;
        public static final int lobi_notifications_activity=0x7f030081;
        public static final int lobi_popup_menu=0x7f030082;
        public static final int lobi_popup_menu_item=0x7f030083;
        public static final int lobi_profile_cover=0x7f030084;
        public static final int lobi_profile_edit=0x7f030085;
        public static final int lobi_profile_groups_visibility_item_header=0x7f030086;
        public static final int lobi_profile_profile_activity=0x7f030087;
        public static final int lobi_profile_profile_cover_content=0x7f030088;
        public static final int lobi_profile_profile_fragment=0x7f030089;
        public static final int lobi_profile_public_groups_item=0x7f03008a;
        public static final int lobi_profile_public_groups_visibility=0x7f03008b;
        public static final int lobi_profile_public_groups_visibility_item=0x7f03008c;
        public static final int lobi_profile_publics_groups=0x7f03008d;
        public static final int lobi_public_groups_search=0x7f03008e;
        public static final int lobi_pull_down_over_scroll_component=0x7f03008f;
        public static final int lobi_ranking_activity=0x7f030090;
        public static final int lobi_search_box=0x7f030091;
        public static final int lobi_search_friend_list_item=0x7f030092;
        public static final int lobi_section_view_layout=0x7f030093;
        public static final int lobi_setting_dialog_row=0x7f030094;
        public static final int lobi_stamp_activity=0x7f030095;
        public static final int lobi_stamp_item=0x7f030096;
        public static final int lobisdk_badge_view=0x7f030097;
        public static final int lobisdk_menu_activity=0x7f030098;
        public static final int lobisdk_terms_of_use_content=0x7f030099;
        public static final int main=0x7f03009a;
        public static final int option=0x7f03009b;
        public static final int option_tb=0x7f03009c;
        public static final int row=0x7f03009d;
        public static final int row2=0x7f03009e;
        public static final int row2_tb=0x7f03009f;
        public static final int row_tb=0x7f0300a0;
        public static final int saving_data_list=0x7f0300a1;
        public static final int saving_data_list_tb=0x7f0300a2;
    }
    public static final class plurals {
        public static final int lobi_view_replies=0x7f0b0000;
    }
    public static final class raw {
        public static final int lobi_license=0x7f050000;
    }
    public static final class string {
        public static final int app_name=0x7f0c00e8;
        public static final int flag_file=0x7f0c00ea;
        public static final int lobi__int__days=0x7f0c0000;
        public static final int lobi__int__hours=0x7f0c0001;
        public static final int lobi__int__minutes=0x7f0c0002;
        public static final int lobi__int__seconds=0x7f0c0003;
        public static final int lobi__string__wants=0x7f0c0004;
        public static final int lobi_about_lobi=0x7f0c0005;
        public static final int lobi_about_us=0x7f0c0006;
        public static final int lobi_account=0x7f0c0007;
        public static final int lobi_accuse=0x7f0c0008;
        public static final int lobi_acknowledgments=0x7f0c0009;
        public static final int lobi_ad_install=0x7f0c000a;
        public static final int lobi_ad_recommended_app=0x7f0c000b;
        public static final int lobi_add=0x7f0c000c;
        public static final int lobi_add__string__to_this=0x7f0c000d;
        public static final int lobi_add_friend=0x7f0c000e;
        public static final int lobi_add_friend_button_tutorial=0x7f0c000f;
        public static final int lobi_add_game_account_description=0x7f0c0010;
        public static final int lobi_add_game_account_title=0x7f0c0011;
        public static final int lobi_add_to_contacts=0x7f0c0012;
        public static final int lobi_add_to_friends=0x7f0c0013;
        public static final int lobi_add_to_group=0x7f0c0014;
        public static final int lobi_added_to_contacts=0x7f0c0015;
        public static final int lobi_added_to_group=0x7f0c0016;
        public static final int lobi_adding_friends=0x7f0c0017;
        public static final int lobi_apps_info=0x7f0c0018;
        public static final int lobi_are_you_sure_you=0x7f0c0019;
        public static final int lobi_ask_to_dislike_chat=0x7f0c001a;
        public static final int lobi_attach=0x7f0c001b;
        public static final int lobi_block_do_block=0x7f0c001c;
        public static final int lobi_blocking=0x7f0c001d;
        public static final int lobi_cancel=0x7f0c001e;
        public static final int lobi_category=0x7f0c001f;
        public static final int lobi_change_setting=0x7f0c0020;
        public static final int lobi_change_visibility_title=0x7f0c0021;
        public static final int lobi_chat_copy_done=0x7f0c0022;
        public static final int lobi_chat_dislike=0x7f0c0023;
        public static final int lobi_chat_do_chat=0x7f0c0024;
        public static final int lobi_chat_like=0x7f0c0025;
        public static final int lobi_chat_number_photos=0x7f0c0026;
        public static final int lobi_chat_reply=0x7f0c0027;
        public static final int lobi_chat_streaming=0x7f0c0028;
        public static final int lobi_choose_from_library=0x7f0c0029;
        public static final int lobi_comment=0x7f0c002a;
        public static final int lobi_communication=0x7f0c002b;
        public static final int lobi_community_button_tutorial=0x7f0c002c;
        public static final int lobi_confirm=0x7f0c002d;
        public static final int lobi_connect_with_app=0x7f0c002e;
        public static final int lobi_contact_service_tutorial=0x7f0c002f;
        public static final int lobi_contact_tutorial=0x7f0c0030;
        public static final int lobi_contacts__int_=0x7f0c0031;
        public static final int lobi_contacts_list=0x7f0c0032;
        public static final int lobi_copied_to=0x7f0c0033;
        public static final int lobi_copy_invitation_url=0x7f0c0034;
        public static final int lobi_countdown_campaign=0x7f0c0035;
        public static final int lobi_countdown_campaign_closed_message_1=0x7f0c0036;
        public static final int lobi_countdown_campaign_closed_message_2=0x7f0c0037;
        public static final int lobi_countdown_campaign_message=0x7f0c0038;
        public static final int lobi_create_group=0x7f0c0039;
        public static final int lobi_create_group_ok=0x7f0c003a;
        public static final int lobi_create_private_group_button_tutorial=0x7f0c003b;
        public static final int lobi_dear=0x7f0c003c;
        public static final int lobi_delete=0x7f0c003d;
        public static final int lobi_delete_group=0x7f0c003e;
        public static final int lobi_delete_group_make_sure=0x7f0c003f;
        public static final int lobi_delete_group_make_sure_sdk=0x7f0c0040;
        public static final int lobi_delete_multipe_contacts_actionbar=0x7f0c0041;
        public static final int lobi_delete_multipe_contacts_selected_actionbar=0x7f0c0042;
        public static final int lobi_delete_multiple_contacts_message=0x7f0c0043;
        public static final int lobi_delete_multiple_contacts_title=0x7f0c0044;
        public static final int lobi_delete_this_chat=0x7f0c0045;
        public static final int lobi_delete_this_group=0x7f0c0046;
        public static final int lobi_dl=0x7f0c0047;
        public static final int lobi_download=0x7f0c0048;
        public static final int lobi_download_to_join=0x7f0c0049;
        public static final int lobi_download_to_join_message=0x7f0c004a;
        public static final int lobi_download_to_join_not_supported=0x7f0c004b;
        public static final int lobi_download_to_join_not_supported_message=0x7f0c004c;
        public static final int lobi_edit_profile=0x7f0c004d;
        public static final int lobi_feedback=0x7f0c004e;
        public static final int lobi_friends=0x7f0c004f;
        public static final int lobi_game_menu=0x7f0c0050;
        public static final int lobi_game_ranking=0x7f0c0051;
        public static final int lobi_get_new=0x7f0c0052;
        public static final int lobi_group_description=0x7f0c0053;
        public static final int lobi_group_detail_title=0x7f0c0054;
        public static final int lobi_group_icon_title=0x7f0c0055;
        public static final int lobi_group_info_member_list=0x7f0c0056;
        public static final int lobi_group_member_leader=0x7f0c0057;
        public static final int lobi_group_member_members=0x7f0c0058;
        public static final int lobi_group_settings=0x7f0c0059;
        public static final int lobi_group_wallpaper_title=0x7f0c005a;
        public static final int lobi_help=0x7f0c005b;
        public static final int lobi_hint_group_name=0x7f0c005c;
        public static final int lobi_history=0x7f0c005d;
        public static final int lobi_home=0x7f0c005e;
        public static final int lobi_information=0x7f0c005f;
        public static final int lobi_input_message=0x7f0c0060;
        public static final int lobi_invite_friend=0x7f0c0061;
        public static final int lobi_join=0x7f0c0062;
        public static final int lobi_join_group_invitation=0x7f0c0063;
        public static final int lobi_join_this=0x7f0c0064;
        public static final int lobi_join_to_see_reply=0x7f0c0065;
        public static final int lobi_joined_bang=0x7f0c0066;
        public static final int lobi_key_grp_description=0x7f0c0067;
        public static final int lobi_klm_account_main=0x7f0c0068;
        public static final int lobi_klm_has_no_friend_description=0x7f0c0069;
        public static final int lobi_klm_invite_friend_error_message=0x7f0c006a;
        public static final int lobi_klm_invite_friend_error_title=0x7f0c006b;
        public static final int lobi_klm_invite_group_error_message=0x7f0c006c;
        public static final int lobi_klm_invite_group_error_title=0x7f0c006d;
        public static final int lobi_klm_switch_account_alert_message_format=0x7f0c006e;
        public static final int lobi_klm_switch_account_alert_title=0x7f0c006f;
        public static final int lobi_last=0x7f0c0070;
        public static final int lobi_leave_group=0x7f0c0071;
        public static final int lobi_leave_group_confirm=0x7f0c0072;
        public static final int lobi_leave_group_dialog=0x7f0c0073;
        public static final int lobi_leave_group_make_sure=0x7f0c0074;
        public static final int lobi_leave_group_make_sure_sdk=0x7f0c0075;
        public static final int lobi_leave_public_group=0x7f0c0076;
        public static final int lobi_line_chat_invitation=0x7f0c0077;
        public static final int lobi_list_public_groups=0x7f0c0078;
        public static final int lobi_loading_loading=0x7f0c0079;
        public static final int lobi_lobi=0x7f0c007a;
        public static final int lobi_lobi_is_a_chat=0x7f0c007b;
        public static final int lobi_make=0x7f0c007c;
        public static final int lobi_menu=0x7f0c007d;
        public static final int lobi_need_to_join=0x7f0c007e;
        public static final int lobi_no_friend=0x7f0c007f;
        public static final int lobi_none_found=0x7f0c0080;
        public static final int lobi_not_connection=0x7f0c0081;
        public static final int lobi_notification=0x7f0c0082;
        public static final int lobi_notification_tells_about_group=0x7f0c0083;
        public static final int lobi_number_of_friends=0x7f0c0084;
        public static final int lobi_ok=0x7f0c0085;
        public static final int lobi_only_leader_can_change=0x7f0c0086;
        public static final int lobi_other_setting_group_detail=0x7f0c0087;
        public static final int lobi_part_from_this_public_group_question=0x7f0c0088;
        public static final int lobi_perk_list=0x7f0c0089;
        public static final int lobi_please_enter_your_reason_of_accusing=0x7f0c008a;
        public static final int lobi_private_groups=0x7f0c008b;
        public static final int lobi_profile=0x7f0c008c;
        public static final int lobi_profile_is_friend=0x7f0c008d;
        public static final int lobi_profile_public_group=0x7f0c008e;
        public static final int lobi_profile_you_can_input_profile_info=0x7f0c008f;
        public static final int lobi_public_groups=0x7f0c0090;
        public static final int lobi_public_is_a_group_which_can_be_searched=0x7f0c0091;
        public static final int lobi_really_remove=0x7f0c0092;
        public static final int lobi_receive_information=0x7f0c0093;
        public static final int lobi_receive_shout=0x7f0c0094;
        public static final int lobi_receive_shout_group_detail=0x7f0c0095;
        public static final int lobi_received_an_invitationfrom__single_account=0x7f0c0096;
        public static final int lobi_received_an_invitationfrom__single_account_for_public_group=0x7f0c0097;
        public static final int lobi_receiving=0x7f0c0098;
        public static final int lobi_recommended_friends_section_title=0x7f0c0099;
        public static final int lobi_refuse_group_invitation=0x7f0c009a;
        public static final int lobi_release=0x7f0c009b;
        public static final int lobi_remove_from=0x7f0c009c;
        public static final int lobi_remove_member=0x7f0c009d;
        public static final int lobi_reported=0x7f0c009e;
        public static final int lobi_reservation=0x7f0c009f;
        public static final int lobi_restore_defaults=0x7f0c00a0;
        public static final int lobi_save_image_to_gallery=0x7f0c00a1;
        public static final int lobi_saved_to=0x7f0c00a2;
        public static final int lobi_say=0x7f0c00a3;
        public static final int lobi_sdk_add_friend_button_tutorial=0x7f0c00a4;
        public static final int lobi_sdk_community_button_tutorial=0x7f0c00a5;
        public static final int lobi_sdk_friend_search_hint=0x7f0c00a6;
        public static final int lobi_sdk_group_list_find_friends=0x7f0c00a7;
        public static final int lobi_sdk_menu_chats=0x7f0c00a8;
        public static final int lobi_sdk_menu_invite_friend=0x7f0c00a9;
        public static final int lobi_sdk_shout_exp_desc=0x7f0c00aa;
        public static final int lobi_sdk_stamp_dialog_desc=0x7f0c00ab;
        public static final int lobi_sdk_stamp_dialog_title=0x7f0c00ac;
        public static final int lobi_search_lobi=0x7f0c00ad;
        public static final int lobi_search_public_group=0x7f0c00ae;
        public static final int lobi_search_public_groups=0x7f0c00af;
        public static final int lobi_search_search_by_name=0x7f0c00b0;
        public static final int lobi_searchable=0x7f0c00b1;
        public static final int lobi_see_more=0x7f0c00b2;
        public static final int lobi_select_category=0x7f0c00b3;
        public static final int lobi_select_picture=0x7f0c00b4;
        public static final int lobi_select_show_groups=0x7f0c00b5;
        public static final int lobi_send=0x7f0c00b6;
        public static final int lobi_send_many_photos=0x7f0c00b7;
        public static final int lobi_sent_image=0x7f0c00b8;
        public static final int lobi_sent_stamp=0x7f0c00b9;
        public static final int lobi_settings=0x7f0c00ba;
        public static final int lobi_share_location=0x7f0c00bb;
        public static final int lobi_share_your=0x7f0c00bc;
        public static final int lobi_shout=0x7f0c00bd;
        public static final int lobi_shout_exp_title=0x7f0c00be;
        public static final int lobi_shout_ringtone_setting=0x7f0c00bf;
        public static final int lobi_something_wrong=0x7f0c00c0;
        public static final int lobi_sorry=0x7f0c00c1;
        public static final int lobi_sticker=0x7f0c00c2;
        public static final int lobi_take=0x7f0c00c3;
        public static final int lobi_tell_about_this_public_group=0x7f0c00c4;
        public static final int lobi_tell_your_friends=0x7f0c00c5;
        public static final int lobi_tell_your_friends__question=0x7f0c00c6;
        public static final int lobi_terms=0x7f0c00c7;
        public static final int lobi_the_group=0x7f0c00c8;
        public static final int lobi_the_original=0x7f0c00c9;
        public static final int lobi_this_group=0x7f0c00ca;
        public static final int lobi_this_is_a_closed=0x7f0c00cb;
        public static final int lobi_this_is_a_open=0x7f0c00cc;
        public static final int lobi_this_stamp=0x7f0c00cd;
        public static final int lobi_to_poke_list=0x7f0c00ce;
        public static final int lobi_to_use=0x7f0c00cf;
        public static final int lobi_tutorial_recommended_friend=0x7f0c00d0;
        public static final int lobi_tutorial_recommended_friend_title=0x7f0c00d1;
        public static final int lobi_unblock=0x7f0c00d2;
        public static final int lobi_unread=0x7f0c00d3;
        public static final int lobi_unselect=0x7f0c00d4;
        public static final int lobi_update_cover=0x7f0c00d5;
        public static final int lobi_update_icon=0x7f0c00d6;
        public static final int lobi_update_wallpaper=0x7f0c00d7;
        public static final int lobi_updated_at=0x7f0c00d8;
        public static final int lobi_uploading_pictures=0x7f0c00d9;
        public static final int lobi_visibility_friends=0x7f0c00da;
        public static final int lobi_visibility_private=0x7f0c00db;
        public static final int lobi_visibility_public=0x7f0c00dc;
        public static final int lobi_where=0x7f0c00dd;
        public static final int lobi_why=0x7f0c00de;
        public static final int lobi_you_can_switch=0x7f0c00df;
        public static final int lobi_you_havent=0x7f0c00e0;
        public static final int lobi_you_havent_join_into_private_group=0x7f0c00e1;
        public static final int lobi_you_may=0x7f0c00e2;
        public static final int lobisdk_download_lobi=0x7f0c00e3;
        public static final int lobisdk_error_already_sso_bound=0x7f0c00e4;
        public static final int lobisdk_error_group_with_specified_exid_does_not_exist=0x7f0c00e5;
        public static final int lobisdk_proper_scheme_is_not_defined=0x7f0c00e6;
        public static final int lobisdk_ranking=0x7f0c00e7;
        public static final int scenario_file=0x7f0c00e9;
    }
    public static final class style {
        public static final int Animation=0x7f0d0037;
        public static final int Animation_Activity=0x7f0d0038;
        public static final int SlidingDownTheme=0x7f0d0039;
        public static final int lobi_Animation_PopupWindow=0x7f0d0000;
        public static final int lobi_action_bar=0x7f0d0001;
        public static final int lobi_custom_check_box=0x7f0d0002;
        public static final int lobi_custom_check_box_small=0x7f0d0003;
        public static final int lobi_custom_dialog=0x7f0d0004;
        public static final int lobi_custom_dialog_button=0x7f0d0005;
        public static final int lobi_green_button_s=0x7f0d0006;
        public static final int lobi_group_wrapper=0x7f0d0007;
        public static final int lobi_list_row=0x7f0d0008;
        public static final int lobi_orange_button_l=0x7f0d0009;
        public static final int lobi_orange_button_s=0x7f0d000a;
        public static final int lobi_profile_cover=0x7f0d000b;
        public static final int lobi_textview_black_default=0x7f0d000c;
        public static final int lobi_textview_black_default_shadow_white=0x7f0d000d;
        public static final int lobi_textview_black_default_singleline=0x7f0d000e;
        public static final int lobi_textview_black_default_singleline_shadow_white=0x7f0d000f;
        public static final int lobi_textview_black_default_two_lines=0x7f0d0010;
        public static final int lobi_textview_black_large=0x7f0d0011;
        public static final int lobi_textview_black_large_singleline=0x7f0d0012;
        public static final int lobi_textview_black_small=0x7f0d0013;
        public static final int lobi_textview_black_small_two_lines=0x7f0d0014;
        public static final int lobi_textview_black_very_large=0x7f0d0015;
        public static final int lobi_textview_black_very_large_shadow_black=0x7f0d0016;
        public static final int lobi_textview_black_very_large_shadow_white=0x7f0d0017;
        public static final int lobi_textview_black_very_large_singleline=0x7f0d0018;
        public static final int lobi_textview_black_very_small=0x7f0d0019;
        public static final int lobi_textview_brown_default=0x7f0d001a;
        public static final int lobi_textview_brown_small_singleline=0x7f0d001b;
        public static final int lobi_textview_brown_very_small_singleline=0x7f0d001c;
        public static final int lobi_textview_gray_default=0x7f0d001d;
        public static final int lobi_textview_gray_default_singleline=0x7f0d001e;
        public static final int lobi_textview_gray_large=0x7f0d001f;
        public static final int lobi_textview_gray_small=0x7f0d0020;
        public static final int lobi_textview_gray_small_shadow_white=0x7f0d0021;
        public static final int lobi_textview_gray_small_singleline=0x7f0d0022;
        public static final int lobi_textview_gray_very_large=0x7f0d0023;
        public static final int lobi_textview_gray_very_large_shadow_white=0x7f0d0024;
        public static final int lobi_textview_gray_very_small=0x7f0d0025;
        public static final int lobi_textview_orange_default_singleline=0x7f0d0026;
        public static final int lobi_textview_orange_large=0x7f0d0027;
        public static final int lobi_textview_orange_large_singleline=0x7f0d0028;
        public static final int lobi_textview_orange_small=0x7f0d0029;
        public static final int lobi_textview_white_default=0x7f0d002a;
        public static final int lobi_textview_white_large=0x7f0d002b;
        public static final int lobi_textview_white_small=0x7f0d002c;
        public static final int lobi_textview_white_small_singleline=0x7f0d002d;
        public static final int lobi_textview_white_very_large=0x7f0d002e;
        public static final int lobi_textview_white_very_large_twoline=0x7f0d002f;
        public static final int lobi_toggle_on_off_button=0x7f0d0030;
        public static final int lobi_trash_button=0x7f0d0031;
        public static final int lobi_white_button_l=0x7f0d0032;
        public static final int lobi_white_button_l_small_text=0x7f0d0033;
        public static final int lobisdk_chatview_animation=0x7f0d0035;
        public static final int lobisdk_lobi_activity_theme=0x7f0d0034;
        public static final int lobisdk_theme_transparent=0x7f0d0036;
    }
    public static final class styleable {
        /** Attributes that can be used with a lobi_ActionBar.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #lobi_ActionBar_lobi_content_type jp.co.alnovio.byakkotai:lobi_content_type}</code></td><td></td></tr>
           <tr><td><code>{@link #lobi_ActionBar_lobi_text jp.co.alnovio.byakkotai:lobi_text}</code></td><td></td></tr>
           </table>
           @see #lobi_ActionBar_lobi_content_type
           @see #lobi_ActionBar_lobi_text
         */
        public static final int[] lobi_ActionBar = {
            0x7f010000, 0x7f010001
        };
        /**
          <p>This symbol is the offset where the {@link jp.co.alnovio.byakkotai.R.attr#lobi_content_type}
          attribute's value can be found in the {@link #lobi_ActionBar} array.

          @attr name jp.co.alnovio.byakkotai:lobi_content_type
        */
        public static final int lobi_ActionBar_lobi_content_type = 0;
        /**
          <p>This symbol is the offset where the {@link jp.co.alnovio.byakkotai.R.attr#lobi_text}
          attribute's value can be found in the {@link #lobi_ActionBar} array.

          @attr name jp.co.alnovio.byakkotai:lobi_text
        */
        public static final int lobi_ActionBar_lobi_text = 1;
        /** Attributes that can be used with a lobi_AdComponent.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #lobi_AdComponent_lobi_adPageId jp.co.alnovio.byakkotai:lobi_adPageId}</code></td><td></td></tr>
           <tr><td><code>{@link #lobi_AdComponent_lobi_autoLoad jp.co.alnovio.byakkotai:lobi_autoLoad}</code></td><td></td></tr>
           </table>
           @see #lobi_AdComponent_lobi_adPageId
           @see #lobi_AdComponent_lobi_autoLoad
         */
        public static final int[] lobi_AdComponent = {
            0x7f010002, 0x7f010003
        };
        /**
          <p>This symbol is the offset where the {@link jp.co.alnovio.byakkotai.R.attr#lobi_adPageId}
          attribute's value can be found in the {@link #lobi_AdComponent} array.

          @attr name jp.co.alnovio.byakkotai:lobi_adPageId
        */
        public static final int lobi_AdComponent_lobi_adPageId = 0;
        /**
          <p>This symbol is the offset where the {@link jp.co.alnovio.byakkotai.R.attr#lobi_autoLoad}
          attribute's value can be found in the {@link #lobi_AdComponent} array.

          @attr name jp.co.alnovio.byakkotai:lobi_autoLoad
        */
        public static final int lobi_AdComponent_lobi_autoLoad = 1;
        /** Attributes that can be used with a lobi_CustomEditText.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #lobi_CustomEditText_lobi_hint jp.co.alnovio.byakkotai:lobi_hint}</code></td><td></td></tr>
           <tr><td><code>{@link #lobi_CustomEditText_lobi_layoutId jp.co.alnovio.byakkotai:lobi_layoutId}</code></td><td></td></tr>
           </table>
           @see #lobi_CustomEditText_lobi_hint
           @see #lobi_CustomEditText_lobi_layoutId
         */
        public static final int[] lobi_CustomEditText = {
            0x7f010004, 0x7f010005
        };
        /**
          <p>This symbol is the offset where the {@link jp.co.alnovio.byakkotai.R.attr#lobi_hint}
          attribute's value can be found in the {@link #lobi_CustomEditText} array.

          @attr name jp.co.alnovio.byakkotai:lobi_hint
        */
        public static final int lobi_CustomEditText_lobi_hint = 0;
        /**
          <p>This symbol is the offset where the {@link jp.co.alnovio.byakkotai.R.attr#lobi_layoutId}
          attribute's value can be found in the {@link #lobi_CustomEditText} array.

          @attr name jp.co.alnovio.byakkotai:lobi_layoutId
        */
        public static final int lobi_CustomEditText_lobi_layoutId = 1;
        /** Attributes that can be used with a lobi_CustomLargeButton.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #lobi_CustomLargeButton_lobi_custom_large_button_background jp.co.alnovio.byakkotai:lobi_custom_large_button_background}</code></td><td></td></tr>
           <tr><td><code>{@link #lobi_CustomLargeButton_lobi_custom_large_button_image jp.co.alnovio.byakkotai:lobi_custom_large_button_image}</code></td><td></td></tr>
           <tr><td><code>{@link #lobi_CustomLargeButton_lobi_custom_large_button_text jp.co.alnovio.byakkotai:lobi_custom_large_button_text}</code></td><td></td></tr>
           <tr><td><code>{@link #lobi_CustomLargeButton_lobi_custom_large_button_text_color jp.co.alnovio.byakkotai:lobi_custom_large_button_text_color}</code></td><td></td></tr>
           </table>
           @see #lobi_CustomLargeButton_lobi_custom_large_button_background
           @see #lobi_CustomLargeButton_lobi_custom_large_button_image
           @see #lobi_CustomLargeButton_lobi_custom_large_button_text
           @see #lobi_CustomLargeButton_lobi_custom_large_button_text_color
         */
        public static final int[] lobi_CustomLargeButton = {
            0x7f010006, 0x7f010007, 0x7f010008, 0x7f010009
        };
        /**
          <p>This symbol is the offset where the {@link jp.co.alnovio.byakkotai.R.attr#lobi_custom_large_button_background}
          attribute's value can be found in the {@link #lobi_CustomLargeButton} array.

          @attr name jp.co.alnovio.byakkotai:lobi_custom_large_button_background
        */
        public static final int lobi_CustomLargeButton_lobi_custom_large_button_background = 0;
        /**
          <p>This symbol is the offset where the {@link jp.co.alnovio.byakkotai.R.attr#lobi_custom_large_button_image}
          attribute's value can be found in the {@link #lobi_CustomLargeButton} array.

          @attr name jp.co.alnovio.byakkotai:lobi_custom_large_button_image
        */
        public static final int lobi_CustomLargeButton_lobi_custom_large_button_image = 1;
        /**
          <p>This symbol is the offset where the {@link jp.co.alnovio.byakkotai.R.attr#lobi_custom_large_button_text}
          attribute's value can be found in the {@link #lobi_CustomLargeButton} array.

          @attr name jp.co.alnovio.byakkotai:lobi_custom_large_button_text
        */
        public static final int lobi_CustomLargeButton_lobi_custom_large_button_text = 2;
        /**
          <p>This symbol is the offset where the {@link jp.co.alnovio.byakkotai.R.attr#lobi_custom_large_button_text_color}
          attribute's value can be found in the {@link #lobi_CustomLargeButton} array.

          @attr name jp.co.alnovio.byakkotai:lobi_custom_large_button_text_color
        */
        public static final int lobi_CustomLargeButton_lobi_custom_large_button_text_color = 3;
        /** Attributes that can be used with a lobi_FixedTab.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #lobi_FixedTab_lobi_icons jp.co.alnovio.byakkotai:lobi_icons}</code></td><td></td></tr>
           <tr><td><code>{@link #lobi_FixedTab_lobi_titles jp.co.alnovio.byakkotai:lobi_titles}</code></td><td></td></tr>
           </table>
           @see #lobi_FixedTab_lobi_icons
           @see #lobi_FixedTab_lobi_titles
         */
        public static final int[] lobi_FixedTab = {
            0x7f01000a, 0x7f01000b
        };
        /**
          <p>This symbol is the offset where the {@link jp.co.alnovio.byakkotai.R.attr#lobi_icons}
          attribute's value can be found in the {@link #lobi_FixedTab} array.

          @attr name jp.co.alnovio.byakkotai:lobi_icons
        */
        public static final int lobi_FixedTab_lobi_icons = 0;
        /**
          <p>This symbol is the offset where the {@link jp.co.alnovio.byakkotai.R.attr#lobi_titles}
          attribute's value can be found in the {@link #lobi_FixedTab} array.

          @attr name jp.co.alnovio.byakkotai:lobi_titles
        */
        public static final int lobi_FixedTab_lobi_titles = 1;
        /** Attributes that can be used with a lobi_FramedImageLoader.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #lobi_FramedImageLoader_lobi_frameHeight jp.co.alnovio.byakkotai:lobi_frameHeight}</code></td><td></td></tr>
           <tr><td><code>{@link #lobi_FramedImageLoader_lobi_frameResourceId jp.co.alnovio.byakkotai:lobi_frameResourceId}</code></td><td></td></tr>
           <tr><td><code>{@link #lobi_FramedImageLoader_lobi_frameWidth jp.co.alnovio.byakkotai:lobi_frameWidth}</code></td><td></td></tr>
           <tr><td><code>{@link #lobi_FramedImageLoader_lobi_loaderId jp.co.alnovio.byakkotai:lobi_loaderId}</code></td><td></td></tr>
           </table>
           @see #lobi_FramedImageLoader_lobi_frameHeight
           @see #lobi_FramedImageLoader_lobi_frameResourceId
           @see #lobi_FramedImageLoader_lobi_frameWidth
           @see #lobi_FramedImageLoader_lobi_loaderId
         */
        public static final int[] lobi_FramedImageLoader = {
            0x7f01000c, 0x7f01000d, 0x7f01000e, 0x7f01000f
        };
        /**
          <p>This symbol is the offset where the {@link jp.co.alnovio.byakkotai.R.attr#lobi_frameHeight}
          attribute's value can be found in the {@link #lobi_FramedImageLoader} array.

          @attr name jp.co.alnovio.byakkotai:lobi_frameHeight
        */
        public static final int lobi_FramedImageLoader_lobi_frameHeight = 0;
        /**
          <p>This symbol is the offset where the {@link jp.co.alnovio.byakkotai.R.attr#lobi_frameResourceId}
          attribute's value can be found in the {@link #lobi_FramedImageLoader} array.

          @attr name jp.co.alnovio.byakkotai:lobi_frameResourceId
        */
        public static final int lobi_FramedImageLoader_lobi_frameResourceId = 1;
        /**
          <p>This symbol is the offset where the {@link jp.co.alnovio.byakkotai.R.attr#lobi_frameWidth}
          attribute's value can be found in the {@link #lobi_FramedImageLoader} array.

          @attr name jp.co.alnovio.byakkotai:lobi_frameWidth
        */
        public static final int lobi_FramedImageLoader_lobi_frameWidth = 2;
        /**
          <p>This symbol is the offset where the {@link jp.co.alnovio.byakkotai.R.attr#lobi_loaderId}
          attribute's value can be found in the {@link #lobi_FramedImageLoader} array.

          @attr name jp.co.alnovio.byakkotai:lobi_loaderId
        */
        public static final int lobi_FramedImageLoader_lobi_loaderId = 3;
        /** Attributes that can be used with a lobi_GroupWrapper.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #lobi_GroupWrapper_lobi_group_wrapper_animated jp.co.alnovio.byakkotai:lobi_group_wrapper_animated}</code></td><td></td></tr>
           <tr><td><code>{@link #lobi_GroupWrapper_lobi_group_wrapper_content_layout jp.co.alnovio.byakkotai:lobi_group_wrapper_content_layout}</code></td><td></td></tr>
           <tr><td><code>{@link #lobi_GroupWrapper_lobi_group_wrapper_elements_to_display jp.co.alnovio.byakkotai:lobi_group_wrapper_elements_to_display}</code></td><td></td></tr>
           </table>
           @see #lobi_GroupWrapper_lobi_group_wrapper_animated
           @see #lobi_GroupWrapper_lobi_group_wrapper_content_layout
           @see #lobi_GroupWrapper_lobi_group_wrapper_elements_to_display
         */
        public static final int[] lobi_GroupWrapper = {
            0x7f010010, 0x7f010011, 0x7f010012
        };
        /**
          <p>This symbol is the offset where the {@link jp.co.alnovio.byakkotai.R.attr#lobi_group_wrapper_animated}
          attribute's value can be found in the {@link #lobi_GroupWrapper} array.

          @attr name jp.co.alnovio.byakkotai:lobi_group_wrapper_animated
        */
        public static final int lobi_GroupWrapper_lobi_group_wrapper_animated = 0;
        /**
          <p>This symbol is the offset where the {@link jp.co.alnovio.byakkotai.R.attr#lobi_group_wrapper_content_layout}
          attribute's value can be found in the {@link #lobi_GroupWrapper} array.

          @attr name jp.co.alnovio.byakkotai:lobi_group_wrapper_content_layout
        */
        public static final int lobi_GroupWrapper_lobi_group_wrapper_content_layout = 1;
        /**
          <p>This symbol is the offset where the {@link jp.co.alnovio.byakkotai.R.attr#lobi_group_wrapper_elements_to_display}
          attribute's value can be found in the {@link #lobi_GroupWrapper} array.

          @attr name jp.co.alnovio.byakkotai:lobi_group_wrapper_elements_to_display
        */
        public static final int lobi_GroupWrapper_lobi_group_wrapper_elements_to_display = 2;
        /** Attributes that can be used with a lobi_ImageLoaderView.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #lobi_ImageLoaderView_lobi_baseDrawable jp.co.alnovio.byakkotai:lobi_baseDrawable}</code></td><td></td></tr>
           <tr><td><code>{@link #lobi_ImageLoaderView_lobi_baseHeight jp.co.alnovio.byakkotai:lobi_baseHeight}</code></td><td></td></tr>
           <tr><td><code>{@link #lobi_ImageLoaderView_lobi_baseWidth jp.co.alnovio.byakkotai:lobi_baseWidth}</code></td><td></td></tr>
           <tr><td><code>{@link #lobi_ImageLoaderView_lobi_bitmapConfig jp.co.alnovio.byakkotai:lobi_bitmapConfig}</code></td><td></td></tr>
           <tr><td><code>{@link #lobi_ImageLoaderView_lobi_useMaxExtendedSize jp.co.alnovio.byakkotai:lobi_useMaxExtendedSize}</code></td><td></td></tr>
           <tr><td><code>{@link #lobi_ImageLoaderView_lobi_useMemoryCache jp.co.alnovio.byakkotai:lobi_useMemoryCache}</code></td><td></td></tr>
           </table>
           @see #lobi_ImageLoaderView_lobi_baseDrawable
           @see #lobi_ImageLoaderView_lobi_baseHeight
           @see #lobi_ImageLoaderView_lobi_baseWidth
           @see #lobi_ImageLoaderView_lobi_bitmapConfig
           @see #lobi_ImageLoaderView_lobi_useMaxExtendedSize
           @see #lobi_ImageLoaderView_lobi_useMemoryCache
         */
        public static final int[] lobi_ImageLoaderView = {
            0x7f010013, 0x7f010014, 0x7f010015, 0x7f010016,
            0x7f010017, 0x7f010018
        };
        /**
          <p>This symbol is the offset where the {@link jp.co.alnovio.byakkotai.R.attr#lobi_baseDrawable}
          attribute's value can be found in the {@link #lobi_ImageLoaderView} array.

          @attr name jp.co.alnovio.byakkotai:lobi_baseDrawable
        */
        public static final int lobi_ImageLoaderView_lobi_baseDrawable = 0;
        /**
          <p>This symbol is the offset where the {@link jp.co.alnovio.byakkotai.R.attr#lobi_baseHeight}
          attribute's value can be found in the {@link #lobi_ImageLoaderView} array.

          @attr name jp.co.alnovio.byakkotai:lobi_baseHeight
        */
        public static final int lobi_ImageLoaderView_lobi_baseHeight = 1;
        /**
          <p>This symbol is the offset where the {@link jp.co.alnovio.byakkotai.R.attr#lobi_baseWidth}
          attribute's value can be found in the {@link #lobi_ImageLoaderView} array.

          @attr name jp.co.alnovio.byakkotai:lobi_baseWidth
        */
        public static final int lobi_ImageLoaderView_lobi_baseWidth = 2;
        /**
          <p>This symbol is the offset where the {@link jp.co.alnovio.byakkotai.R.attr#lobi_bitmapConfig}
          attribute's value can be found in the {@link #lobi_ImageLoaderView} array.

          @attr name jp.co.alnovio.byakkotai:lobi_bitmapConfig
        */
        public static final int lobi_ImageLoaderView_lobi_bitmapConfig = 3;
        /**
          <p>This symbol is the offset where the {@link jp.co.alnovio.byakkotai.R.attr#lobi_useMaxExtendedSize}
          attribute's value can be found in the {@link #lobi_ImageLoaderView} array.

          @attr name jp.co.alnovio.byakkotai:lobi_useMaxExtendedSize
        */
        public static final int lobi_ImageLoaderView_lobi_useMaxExtendedSize = 4;
        /**
          <p>This symbol is the offset where the {@link jp.co.alnovio.byakkotai.R.attr#lobi_useMemoryCache}
          attribute's value can be found in the {@link #lobi_ImageLoaderView} array.

          @attr name jp.co.alnovio.byakkotai:lobi_useMemoryCache
        */
        public static final int lobi_ImageLoaderView_lobi_useMemoryCache = 5;
        /** Attributes that can be used with a lobi_ListRow.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #lobi_ListRow_lobi_centerContentLayoutId jp.co.alnovio.byakkotai:lobi_centerContentLayoutId}</code></td><td></td></tr>
           <tr><td><code>{@link #lobi_ListRow_lobi_centerContentVisible jp.co.alnovio.byakkotai:lobi_centerContentVisible}</code></td><td></td></tr>
           <tr><td><code>{@link #lobi_ListRow_lobi_contentBackground jp.co.alnovio.byakkotai:lobi_contentBackground}</code></td><td></td></tr>
           <tr><td><code>{@link #lobi_ListRow_lobi_indexBackground jp.co.alnovio.byakkotai:lobi_indexBackground}</code></td><td></td></tr>
           <tr><td><code>{@link #lobi_ListRow_lobi_indexVisible jp.co.alnovio.byakkotai:lobi_indexVisible}</code></td><td></td></tr>
           <tr><td><code>{@link #lobi_ListRow_lobi_leftContentLayoutId jp.co.alnovio.byakkotai:lobi_leftContentLayoutId}</code></td><td></td></tr>
           <tr><td><code>{@link #lobi_ListRow_lobi_leftContentVisible jp.co.alnovio.byakkotai:lobi_leftContentVisible}</code></td><td></td></tr>
           <tr><td><code>{@link #lobi_ListRow_lobi_rightContentLayoutId jp.co.alnovio.byakkotai:lobi_rightContentLayoutId}</code></td><td></td></tr>
           <tr><td><code>{@link #lobi_ListRow_lobi_rightContentVisible jp.co.alnovio.byakkotai:lobi_rightContentVisible}</code></td><td></td></tr>
           <tr><td><code>{@link #lobi_ListRow_lobi_wrapContent jp.co.alnovio.byakkotai:lobi_wrapContent}</code></td><td></td></tr>
           </table>
           @see #lobi_ListRow_lobi_centerContentLayoutId
           @see #lobi_ListRow_lobi_centerContentVisible
           @see #lobi_ListRow_lobi_contentBackground
           @see #lobi_ListRow_lobi_indexBackground
           @see #lobi_ListRow_lobi_indexVisible
           @see #lobi_ListRow_lobi_leftContentLayoutId
           @see #lobi_ListRow_lobi_leftContentVisible
           @see #lobi_ListRow_lobi_rightContentLayoutId
           @see #lobi_ListRow_lobi_rightContentVisible
           @see #lobi_ListRow_lobi_wrapContent
         */
        public static final int[] lobi_ListRow = {
            0x7f010019, 0x7f01001a, 0x7f01001b, 0x7f01001c,
            0x7f01001d, 0x7f01001e, 0x7f01001f, 0x7f010020,
            0x7f010021, 0x7f010022
        };
        /**
          <p>This symbol is the offset where the {@link jp.co.alnovio.byakkotai.R.attr#lobi_centerContentLayoutId}
          attribute's value can be found in the {@link #lobi_ListRow} array.

          @attr name jp.co.alnovio.byakkotai:lobi_centerContentLayoutId
        */
        public static final int lobi_ListRow_lobi_centerContentLayoutId = 0;
        /**
          <p>This symbol is the offset where the {@link jp.co.alnovio.byakkotai.R.attr#lobi_centerContentVisible}
          attribute's value can be found in the {@link #lobi_ListRow} array.

          @attr name jp.co.alnovio.byakkotai:lobi_centerContentVisible
        */
        public static final int lobi_ListRow_lobi_centerContentVisible = 1;
        /**
          <p>This symbol is the offset where the {@link jp.co.alnovio.byakkotai.R.attr#lobi_contentBackground}
          attribute's value can be found in the {@link #lobi_ListRow} array.

          @attr name jp.co.alnovio.byakkotai:lobi_contentBackground
        */
        public static final int lobi_ListRow_lobi_contentBackground = 2;
        /**
          <p>This symbol is the offset where the {@link jp.co.alnovio.byakkotai.R.attr#lobi_indexBackground}
          attribute's value can be found in the {@link #lobi_ListRow} array.

          @attr name jp.co.alnovio.byakkotai:lobi_indexBackground
        */
        public static final int lobi_ListRow_lobi_indexBackground = 3;
        /**
          <p>This symbol is the offset where the {@link jp.co.alnovio.byakkotai.R.attr#lobi_indexVisible}
          attribute's value can be found in the {@link #lobi_ListRow} array.

          @attr name jp.co.alnovio.byakkotai:lobi_indexVisible
        */
        public static final int lobi_ListRow_lobi_indexVisible = 4;
        /**
          <p>This symbol is the offset where the {@link jp.co.alnovio.byakkotai.R.attr#lobi_leftContentLayoutId}
          attribute's value can be found in the {@link #lobi_ListRow} array.

          @attr name jp.co.alnovio.byakkotai:lobi_leftContentLayoutId
        */
        public static final int lobi_ListRow_lobi_leftContentLayoutId = 5;
        /**
          <p>This symbol is the offset where the {@link jp.co.alnovio.byakkotai.R.attr#lobi_leftContentVisible}
          attribute's value can be found in the {@link #lobi_ListRow} array.

          @attr name jp.co.alnovio.byakkotai:lobi_leftContentVisible
        */
        public static final int lobi_ListRow_lobi_leftContentVisible = 6;
        /**
          <p>This symbol is the offset where the {@link jp.co.alnovio.byakkotai.R.attr#lobi_rightContentLayoutId}
          attribute's value can be found in the {@link #lobi_ListRow} array.

          @attr name jp.co.alnovio.byakkotai:lobi_rightContentLayoutId
        */
        public static final int lobi_ListRow_lobi_rightContentLayoutId = 7;
        /**
          <p>This symbol is the offset where the {@link jp.co.alnovio.byakkotai.R.attr#lobi_rightContentVisible}
          attribute's value can be found in the {@link #lobi_ListRow} array.

          @attr name jp.co.alnovio.byakkotai:lobi_rightContentVisible
        */
        public static final int lobi_ListRow_lobi_rightContentVisible = 8;
        /**
          <p>This symbol is the offset where the {@link jp.co.alnovio.byakkotai.R.attr#lobi_wrapContent}
          attribute's value can be found in the {@link #lobi_ListRow} array.

          @attr name jp.co.alnovio.byakkotai:lobi_wrapContent
        */
        public static final int lobi_ListRow_lobi_wrapContent = 9;
        /** Attributes that can be used with a lobi_ListRow_TwoLine.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #lobi_ListRow_TwoLine_lobi_two_line_layout jp.co.alnovio.byakkotai:lobi_two_line_layout}</code></td><td></td></tr>
           </table>
           @see #lobi_ListRow_TwoLine_lobi_two_line_layout
         */
        public static final int[] lobi_ListRow_TwoLine = {
            0x7f010023
        };
        /**
          <p>This symbol is the offset where the {@link jp.co.alnovio.byakkotai.R.attr#lobi_two_line_layout}
          attribute's value can be found in the {@link #lobi_ListRow_TwoLine} array.

          @attr name jp.co.alnovio.byakkotai:lobi_two_line_layout
        */
        public static final int lobi_ListRow_TwoLine_lobi_two_line_layout = 0;
        /** Attributes that can be used with a lobi_ProfileCover.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #lobi_ProfileCover_lobi_coverImageMaxHeight jp.co.alnovio.byakkotai:lobi_coverImageMaxHeight}</code></td><td></td></tr>
           <tr><td><code>{@link #lobi_ProfileCover_lobi_coverImageMinHeight jp.co.alnovio.byakkotai:lobi_coverImageMinHeight}</code></td><td></td></tr>
           <tr><td><code>{@link #lobi_ProfileCover_lobi_iconFrameColor jp.co.alnovio.byakkotai:lobi_iconFrameColor}</code></td><td></td></tr>
           <tr><td><code>{@link #lobi_ProfileCover_lobi_iconFrameWidth jp.co.alnovio.byakkotai:lobi_iconFrameWidth}</code></td><td></td></tr>
           <tr><td><code>{@link #lobi_ProfileCover_lobi_iconLeftMargin jp.co.alnovio.byakkotai:lobi_iconLeftMargin}</code></td><td></td></tr>
           <tr><td><code>{@link #lobi_ProfileCover_lobi_iconSize jp.co.alnovio.byakkotai:lobi_iconSize}</code></td><td></td></tr>
           <tr><td><code>{@link #lobi_ProfileCover_lobi_iconTopRunOver jp.co.alnovio.byakkotai:lobi_iconTopRunOver}</code></td><td></td></tr>
           </table>
           @see #lobi_ProfileCover_lobi_coverImageMaxHeight
           @see #lobi_ProfileCover_lobi_coverImageMinHeight
           @see #lobi_ProfileCover_lobi_iconFrameColor
           @see #lobi_ProfileCover_lobi_iconFrameWidth
           @see #lobi_ProfileCover_lobi_iconLeftMargin
           @see #lobi_ProfileCover_lobi_iconSize
           @see #lobi_ProfileCover_lobi_iconTopRunOver
         */
        public static final int[] lobi_ProfileCover = {
            0x7f010024, 0x7f010025, 0x7f010026, 0x7f010027,
            0x7f010028, 0x7f010029, 0x7f01002a
        };
        /**
          <p>This symbol is the offset where the {@link jp.co.alnovio.byakkotai.R.attr#lobi_coverImageMaxHeight}
          attribute's value can be found in the {@link #lobi_ProfileCover} array.

          @attr name jp.co.alnovio.byakkotai:lobi_coverImageMaxHeight
        */
        public static final int lobi_ProfileCover_lobi_coverImageMaxHeight = 0;
        /**
          <p>This symbol is the offset where the {@link jp.co.alnovio.byakkotai.R.attr#lobi_coverImageMinHeight}
          attribute's value can be found in the {@link #lobi_ProfileCover} array.

          @attr name jp.co.alnovio.byakkotai:lobi_coverImageMinHeight
        */
        public static final int lobi_ProfileCover_lobi_coverImageMinHeight = 1;
        /**
          <p>This symbol is the offset where the {@link jp.co.alnovio.byakkotai.R.attr#lobi_iconFrameColor}
          attribute's value can be found in the {@link #lobi_ProfileCover} array.

          @attr name jp.co.alnovio.byakkotai:lobi_iconFrameColor
        */
        public static final int lobi_ProfileCover_lobi_iconFrameColor = 2;
        /**
          <p>This symbol is the offset where the {@link jp.co.alnovio.byakkotai.R.attr#lobi_iconFrameWidth}
          attribute's value can be found in the {@link #lobi_ProfileCover} array.

          @attr name jp.co.alnovio.byakkotai:lobi_iconFrameWidth
        */
        public static final int lobi_ProfileCover_lobi_iconFrameWidth = 3;
        /**
          <p>This symbol is the offset where the {@link jp.co.alnovio.byakkotai.R.attr#lobi_iconLeftMargin}
          attribute's value can be found in the {@link #lobi_ProfileCover} array.

          @attr name jp.co.alnovio.byakkotai:lobi_iconLeftMargin
        */
        public static final int lobi_ProfileCover_lobi_iconLeftMargin = 4;
        /**
          <p>This symbol is the offset where the {@link jp.co.alnovio.byakkotai.R.attr#lobi_iconSize}
          attribute's value can be found in the {@link #lobi_ProfileCover} array.

          @attr name jp.co.alnovio.byakkotai:lobi_iconSize
        */
        public static final int lobi_ProfileCover_lobi_iconSize = 5;
        /**
          <p>This symbol is the offset where the {@link jp.co.alnovio.byakkotai.R.attr#lobi_iconTopRunOver}
          attribute's value can be found in the {@link #lobi_ProfileCover} array.

          @attr name jp.co.alnovio.byakkotai:lobi_iconTopRunOver
        */
        public static final int lobi_ProfileCover_lobi_iconTopRunOver = 6;
        /** Attributes that can be used with a lobi_SearchBox.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #lobi_SearchBox_lobi_closeButton jp.co.alnovio.byakkotai:lobi_closeButton}</code></td><td></td></tr>
           <tr><td><code>{@link #lobi_SearchBox_lobi_frameColor jp.co.alnovio.byakkotai:lobi_frameColor}</code></td><td></td></tr>
           <tr><td><code>{@link #lobi_SearchBox_lobi_searchHintText jp.co.alnovio.byakkotai:lobi_searchHintText}</code></td><td></td></tr>
           </table>
           @see #lobi_SearchBox_lobi_closeButton
           @see #lobi_SearchBox_lobi_frameColor
           @see #lobi_SearchBox_lobi_searchHintText
         */
        public static final int[] lobi_SearchBox = {
            0x7f01002b, 0x7f01002c, 0x7f01002d
        };
        /**
          <p>This symbol is the offset where the {@link jp.co.alnovio.byakkotai.R.attr#lobi_closeButton}
          attribute's value can be found in the {@link #lobi_SearchBox} array.

          @attr name jp.co.alnovio.byakkotai:lobi_closeButton
        */
        public static final int lobi_SearchBox_lobi_closeButton = 0;
        /**
          <p>This symbol is the offset where the {@link jp.co.alnovio.byakkotai.R.attr#lobi_frameColor}
          attribute's value can be found in the {@link #lobi_SearchBox} array.

          @attr name jp.co.alnovio.byakkotai:lobi_frameColor
        */
        public static final int lobi_SearchBox_lobi_frameColor = 1;
        /**
          <p>This symbol is the offset where the {@link jp.co.alnovio.byakkotai.R.attr#lobi_searchHintText}
          attribute's value can be found in the {@link #lobi_SearchBox} array.

          @attr name jp.co.alnovio.byakkotai:lobi_searchHintText
        */
        public static final int lobi_SearchBox_lobi_searchHintText = 2;
        /** Attributes that can be used with a lobi_SectionView.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #lobi_SectionView_lobi_section_option_button jp.co.alnovio.byakkotai:lobi_section_option_button}</code></td><td></td></tr>
           <tr><td><code>{@link #lobi_SectionView_lobi_section_option_button_image jp.co.alnovio.byakkotai:lobi_section_option_button_image}</code></td><td></td></tr>
           <tr><td><code>{@link #lobi_SectionView_lobi_section_option_text jp.co.alnovio.byakkotai:lobi_section_option_text}</code></td><td></td></tr>
           <tr><td><code>{@link #lobi_SectionView_lobi_section_title jp.co.alnovio.byakkotai:lobi_section_title}</code></td><td></td></tr>
           </table>
           @see #lobi_SectionView_lobi_section_option_button
           @see #lobi_SectionView_lobi_section_option_button_image
           @see #lobi_SectionView_lobi_section_option_text
           @see #lobi_SectionView_lobi_section_title
         */
        public static final int[] lobi_SectionView = {
            0x7f01002e, 0x7f01002f, 0x7f010030, 0x7f010031
        };
        /**
          <p>This symbol is the offset where the {@link jp.co.alnovio.byakkotai.R.attr#lobi_section_option_button}
          attribute's value can be found in the {@link #lobi_SectionView} array.

          @attr name jp.co.alnovio.byakkotai:lobi_section_option_button
        */
        public static final int lobi_SectionView_lobi_section_option_button = 0;
        /**
          <p>This symbol is the offset where the {@link jp.co.alnovio.byakkotai.R.attr#lobi_section_option_button_image}
          attribute's value can be found in the {@link #lobi_SectionView} array.

          @attr name jp.co.alnovio.byakkotai:lobi_section_option_button_image
        */
        public static final int lobi_SectionView_lobi_section_option_button_image = 1;
        /**
          <p>This symbol is the offset where the {@link jp.co.alnovio.byakkotai.R.attr#lobi_section_option_text}
          attribute's value can be found in the {@link #lobi_SectionView} array.

          @attr name jp.co.alnovio.byakkotai:lobi_section_option_text
        */
        public static final int lobi_SectionView_lobi_section_option_text = 2;
        /**
          <p>This symbol is the offset where the {@link jp.co.alnovio.byakkotai.R.attr#lobi_section_title}
          attribute's value can be found in the {@link #lobi_SectionView} array.

          @attr name jp.co.alnovio.byakkotai:lobi_section_title
        */
        public static final int lobi_SectionView_lobi_section_title = 3;
        /** Attributes that can be used with a lobi_ToggleOnOffButton.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #lobi_ToggleOnOffButton_lobi_blockedState jp.co.alnovio.byakkotai:lobi_blockedState}</code></td><td></td></tr>
           <tr><td><code>{@link #lobi_ToggleOnOffButton_lobi_isOff jp.co.alnovio.byakkotai:lobi_isOff}</code></td><td></td></tr>
           </table>
           @see #lobi_ToggleOnOffButton_lobi_blockedState
           @see #lobi_ToggleOnOffButton_lobi_isOff
         */
        public static final int[] lobi_ToggleOnOffButton = {
            0x7f010032, 0x7f010033
        };
        /**
          <p>This symbol is the offset where the {@link jp.co.alnovio.byakkotai.R.attr#lobi_blockedState}
          attribute's value can be found in the {@link #lobi_ToggleOnOffButton} array.

          @attr name jp.co.alnovio.byakkotai:lobi_blockedState
        */
        public static final int lobi_ToggleOnOffButton_lobi_blockedState = 0;
        /**
          <p>This symbol is the offset where the {@link jp.co.alnovio.byakkotai.R.attr#lobi_isOff}
          attribute's value can be found in the {@link #lobi_ToggleOnOffButton} array.

          @attr name jp.co.alnovio.byakkotai:lobi_isOff
        */
        public static final int lobi_ToggleOnOffButton_lobi_isOff = 1;
    };
}

package com.ixraro.mgp.sdk.platform.commonres;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class attr {
        public static final int mgp_big_color=2130771987;
        public static final int mgp_small_color=2130771988;
        public static final int mgp_big_radius=2130771989;
        public static final int mgp_small_radius=2130771990;
        public static final int isOpenDropDown=2130771991;
        public static final int isOpenLoadMore=2130771992;
        public static final int isAutoLoadOnBottom=2130771993;
        public static final int mgp_text=2130771994;
        public static final int mgp_left_btn_src=2130771995;
        public static final int mgp_right_btn_src=2130771996;
    }
    public static final class styleable {
        public static final int[] mgp_charge_record_dot = {
            2130771987, 2130771988, 2130771989, 2130771990
        };
        public static final int mgp_charge_record_dot_mgp_big_color = 0;
        public static final int mgp_charge_record_dot_mgp_small_color = 1;
        public static final int mgp_charge_record_dot_mgp_big_radius = 2;
        public static final int mgp_charge_record_dot_mgp_small_radius = 3;
        public static final int[] mgp_drop_down_list_attr = {
            2130771991, 2130771992, 2130771993
        };
        public static final int mgp_drop_down_list_attr_isAutoLoadOnBottom = 2;
        public static final int mgp_drop_down_list_attr_isOpenDropDown = 0;
        public static final int mgp_drop_down_list_attr_isOpenLoadMore = 1;
        public static final int[] title = {
            2130771994, 2130771995, 2130771996
        };
        public static final int title_mgp_left_btn_src = 1;
        public static final int title_mgp_right_btn_src = 2;
        public static final int title_mgp_text = 0;
    };
    public static final class string {
        public static final int mgp_drop_down_list_footer_default_text=2131165297;
        public static final int mgp_drop_down_list_footer_loading_text=2131165298;
        public static final int mgp_drop_down_list_footer_no_more_text=2131165299;
        public static final int mgp_drop_down_list_header_loading_text=2131165300;
        public static final int mgp_drop_down_list_header_pull_text=2131165301;
        public static final int mgp_drop_down_list_header_release_text=2131165302;
        public static final int mgp_back_game=2131165294;
        public static final int mgp_cancel=2131165295;
        public static final int mgp_comitting=2131165296;
        public static final int mgp_loading=2131165303;
        public static final int mgp_net_error_hint=2131165304;
        public static final int mgp_net_error_hint1=2131165305;
        public static final int mgp_net_error_hint2=2131165306;
        public static final int mgp_ok=2131165307;
        public static final int mgp_order_date=2131165308;
        public static final int mgp_order_day_of_week=2131165309;
        public static final int mgp_order_empty_hint=2131165310;
        public static final int mgp_order_goods_name=2131165311;
        public static final int mgp_order_id=2131165312;
        public static final int mgp_order_price=2131165313;
        public static final int mgp_paying=2131165315;
        public static final int mgp_payment_tv_payrecord=2131165316;
        public static final int mgp_pull_to_refresh_update_time=2131165365;
        public static final int mgp_refresh=2131165366;
        public static final int mgp_register_auth_phone_code=2131165367;
        public static final int mgp_register_auth_phone_num=2131165368;
        public static final int mgp_registering=2131165369;
        public static final int mgp_sdk_authention_phone_num=2131165457;
        public static final int mgp_sdk_authention_phone_num_error=2131165458;
        public static final int new_mgp_name_hint=2131165464;
        public static final int new_mgp_record_date=2131165465;
        public static final int new_mgp_record_id_hint=2131165466;
        public static final int new_mgp_record_name=2131165467;
        public static final int new_mgp_record_price=2131165468;
        public static final int update_game_pre_update_complete_info_txt=2131165472;
        public static final int update_game_pre_update_info_txt=2131165473;
        public static final int update_game_update_cancel=2131165474;
        public static final int update_game_update_download_pause=2131165475;
        public static final int update_game_update_download_resume=2131165476;
        public static final int update_game_update_force=2131165477;
        public static final int update_game_update_force_update_btn_txt=2131165478;
        public static final int update_game_update_info=2131165479;
        public static final int update_game_update_info_txt=2131165480;
        public static final int update_game_update_net_error=2131165481;
        public static final int update_game_update_not_force=2131165482;
        public static final int update_game_update_not_force_next_btn_txt=2131165483;
        public static final int update_game_update_not_force_update_btn_txt=2131165484;
        public static final int update_game_update_retry=2131165485;
        public static final int update_game_update_space_not_enough=2131165486;
        public static final int update_game_update_sure=2131165487;
        public static final int update_game_update_title=2131165488;
        public static final int update_loading=2131165489;
    }
    public static final class dimen {
        public static final int mgp_list_item_triangle_margin_bottom=2131034247;
        public static final int mgp_list_line_margin_left=2131034248;
        public static final int mgp_list_line_margin_left_land=2131034249;
        public static final int mgp_list_line_time_tv_min_width=2131034250;
        public static final int mgp_net_error_btn_margin_top=2131034251;
        public static final int mgp_net_error_btn_padding_left_right=2131034252;
        public static final int mgp_net_error_btn_padding_top_bottom=2131034253;
        public static final int mgp_net_error_tv1_margin_top=2131034254;
        public static final int mgp_net_error_tv2_margin_top=2131034255;
        public static final int mgp_order_item_state_dot_big_radius=2131034256;
        public static final int mgp_order_item_state_dot_size=2131034257;
        public static final int mgp_order_item_state_dot_small_radius=2131034258;
        public static final int mgp_order_item_time_margin_left=2131034259;
        public static final int mgp_order_item_time_margin_rigth=2131034260;
        public static final int mgp_payment_order_state_height=2131034261;
        public static final int mgp_payment_order_state_width=2131034262;
        public static final int mgp_text_max=2131034275;
        public static final int mgp_text_mid=2131034276;
        public static final int mgp_text_small=2131034277;
        public static final int mgp_text_small_up=2131034278;
        public static final int mgp_text_title_center=2131034279;
        public static final int mgp_text_title_left_and_right=2131034280;
        public static final int mgp_text_ultra_small=2131034281;
        public static final int other_mgp_acc_sdk_2_0_dialog_root_layout_height=2131034284;
        public static final int other_mgp_acc_sdk_2_0_dialog_root_layout_width=2131034285;
        public static final int other_mgp_auth_edit=2131034286;
        public static final int other_mgp_auth_releatelayout=2131034287;
        public static final int other_mgp_auth_text=2131034288;
        public static final int other_mgp_auth_text_size=2131034289;
        public static final int update_confirm_btn_corners=2131034290;
        public static final int update_net_error_btn_margin_top=2131034291;
        public static final int update_net_error_btn_padding_left_right=2131034292;
        public static final int update_net_error_btn_padding_top_bottom=2131034293;
        public static final int update_net_error_tv1_margin_top=2131034294;
        public static final int update_net_error_tv2_margin_top=2131034295;
        public static final int update_sdk_2_0_dialog_root_layout_width=2131034296;
        public static final int update_sdk_2_0_update_dialog_root_layout_height=2131034297;
        public static final int update_text_max=2131034298;
        public static final int update_text_mid=2131034299;
        public static final int update_text_small=2131034300;
        public static final int update_text_small_up=2131034301;
        public static final int update_text_title_center=2131034302;
        public static final int update_text_title_left_and_right=2131034303;
        public static final int update_text_ultra_small=2131034304;
        public static final int update_title_height=2131034305;
        public static final int update_title_layout_height=2131034306;
        public static final int update_title_paddingLeft_and_right=2131034307;
    }
    public static final class drawable {
        public static final int zdc_common_back=2130837698;
        public static final int zdc_net_error_pic=2130837699;
        public static final int mgp_common_drop_down_list_arrow=2130837575;
        public static final int mgp_sdk_auth_tv_normal=2130837657;
        public static final int mgp_sdk_auth_go_commit_bg_pressed=2130837655;
        public static final int other_mgp_sdk_2_0_dialog_close_btn_xbg=2130837686;
        public static final int other_mgp_sdk_auth_go_commit_selector=2130837688;
        public static final int other_mgp_sdk_2_0_dialog_fillet=2130837687;
        public static final int common_dialog_bg=2130837504;
        public static final int ic_mgp_common_list_triangle=2130837569;
        public static final int mgp_sdk_auth_go_commit_normal=2130837656;
        public static final int update_game_update_download_btn_text_xbg=2130837691;
        public static final int ic_mgp_charge_record_item_date_bg=2130837568;
        public static final int other_mgp_sdk_2_0_dialog_close_after=2130837684;
        public static final int mgp_back_btn_xbg=2130837572;
        public static final int mgp_common_net_error_pic=2130837576;
        public static final int update_sdk_2_0_dialog_fillet=2130837693;
        public static final int other_mgp_sdk_2_0_dialog_account_and_password_et_xbg=2130837683;
        public static final int update_sdk_2_0_dialog_update_rightnow_btn_xbg=2130837696;
        public static final int update_game_update_download_btn_xbg=2130837692;
        public static final int mgp_common_back=2130837574;
        public static final int update_sdk_2_0_dialog_update_nexttime_btn_xbg=2130837695;
        public static final int other_mgp_sdk_identify_code_pressed=2130837690;
        public static final int other_mgp_sdk_2_0_dialog_close_before=2130837685;
        public static final int update_update_download_progressbar_round=2130837697;
        public static final int update_sdk_2_0_dialog_update_force_btn_xbg=2130837694;
        public static final int other_mgp_sdk_identify_code_normal=2130837689;
        public static final int mgp_common_net_error_refresh=2130837577;
        public static final int mgp_common_null_data=2130837578;
        public static final int mgp_sdk_auth_tv_pressed=2130837658;
    }
    public static final class id {
        public static final int drop_down_list_footer_button=2131361938;
        public static final int mgp_auth_rl_cdcard=2131361811;
        public static final int mgp_charge_recorder_item_time_tv=2131361927;
        public static final int mgp_drop_down_list_header_default_text_layout=2131361940;
        public static final int mgp_auth_verification_code_tv=2131361820;
        public static final int mgp_authention_close_ImageButton=2131361807;
        public static final int mgp_drop_down_list_header_image=2131361941;
        public static final int mgp_auth_cd_card_title=2131361809;
        public static final int update_update_title_txt_tv=2131362090;
        public static final int mgp_auth_name_tv=2131361813;
        public static final int mgp_auth_phone_num_tv=2131361819;
        public static final int mgp_charge_recorder_item_name_tv=2131361934;
        public static final int drop_down_list_footer_pb=2131361937;
        public static final int mgp_charge_recorder_state_view=2131361931;
        public static final int mgp_auth_go_on_tv=2131361824;
        public static final int yes=2131362078;
        public static final int update_update_download_cancel_btn_ll=2131362105;
        public static final int mgp_auth_cdcard_edv=2131361816;
        public static final int mgp_auth_name_ll=2131361812;
        public static final int update_update_no_force_nexttime_btn_ll=2131362101;
        public static final int no=2131362079;
        public static final int update_update_download_percent_txt_tv=2131362092;
        public static final int mgp_auth_verification_code_edv=2131361822;
        public static final int title=2131362076;
        public static final int mgp_charge_recorder_item_state_dot_view=2131361928;
        public static final int update_update_download_operatios_btn=2131362094;
        public static final int update_update_force_immediately_btn_ll=2131362097;
        public static final int mgp_auth_name_edv=2131361815;
        public static final int update_update_not_force_title_tv=2131362099;
        public static final int mgp_auth_cdcard_tv=2131361814;
        public static final int update_update_no_force_cancel_btn_ll=2131362103;
        public static final int mgp_title_left_ibtn=2131362072;
        public static final int update_update_no_force_immediately_btn_ll=2131362102;
        public static final int mgp_title_tv=2131362073;
        public static final int mgp_auth_phone_title=2131361810;
        public static final int mgp_auth_rl_phone=2131361817;
        public static final int update_update_desc_txt_tv=2131362091;
        public static final int mgp_drop_down_list_footer_loading=2131361936;
        public static final int update_update_neterror_retry_btn_ll=2131362098;
        public static final int update_update_spacenotenough_retry_btn_ll=2131362104;
        public static final int update_update_force_desc_txt_tv=2131362096;
        public static final int update_update_force_title_txt_tv=2131362095;
        public static final int mgp_auth_phone_num_edv=2131361821;
        public static final int update_update_not_force_desc_tv=2131362100;
        public static final int mgp_auth_phone_num_ll=2131361818;
        public static final int message=2131362077;
        public static final int mgp_authention_titile_text=2131361808;
        public static final int mgp_charge_empty_ll=2131361923;
        public static final int mgp_charge_recorder_empty_iv=2131361924;
        public static final int mgp_charge_recorder_empty_ll=2131361925;
        public static final int mgp_charge_recorder_item_date_tv=2131361930;
        public static final int mgp_charge_recorder_item_id_tv1=2131361932;
        public static final int mgp_charge_recorder_item_id_tv2=2131361933;
        public static final int mgp_charge_recorder_item_price_tv=2131361935;
        public static final int mgp_charge_recorder_item_triangle_iv=2131361929;
        public static final int mgp_charge_recorder_line=2131361922;
        public static final int mgp_charge_recorder_lv=2131361921;
        public static final int mgp_charge_recorder_net_error=2131361926;
        public static final int mgp_drop_down_list_header_default_text=2131361942;
        public static final int mgp_drop_down_list_header_progress_bar=2131361939;
        public static final int mgp_drop_down_list_header_second_text=2131361943;
        public static final int mgp_pull_fresh_ll=2131361956;
        public static final int mgp_sdk_authention_send_phone_num_tv=2131361823;
        public static final int payment_title=2131361920;
        public static final int pull_fresh_arrowiv=2131361959;
        public static final int pull_fresh_pb=2131361960;
        public static final int pull_fresh_timetv=2131361958;
        public static final int pull_fresh_tipstv=2131361957;
        public static final int update_update_download_confirm_btn_ll=2131362106;
        public static final int update_update_download_progress_bar=2131362093;
    }
    public static final class color {
        public static final int other_mgp_sdk_auth_light_blue=2131296342;
        public static final int mgp_gray=2131296307;
        public static final int mgp_sdk_color=2131296332;
        public static final int other_mgp_acc_authention_chs=2131296337;
        public static final int other_mgp_acc_light_balck=2131296339;
        public static final int other_mgp_sdk_auth_go_pressed=2131296341;
        public static final int mgp_net_error_tv_color1=2131296310;
        public static final int other_mgp_authentication_color=2131296340;
        public static final int other_mgp_acc_black=2131296338;
        public static final int mgp_refresh_btn_text_xbg=2131296344;
        public static final int mgp_black=2131296302;
        public static final int mgp_order_item_price=2131296313;
    }
    public static final class array {
        public static final int mgp_order_state_color=2131230721;
        public static final int mgp_day_of_week=2131230720;
        public static final int mgp_order_state_value=2131230722;
    }
    public static final class style {
        public static final int mgp_onlineserver_custom_dialog_style=2131099663;
        public static final int mgp_charge_recorder_item_tv=2131099662;
        public static final int update_sdk_2_0_update_dialog_root_layout_style=2131099679;
        public static final int update_sdk_2_0_update_mian_dialog=2131099680;
        public static final int other_mgp_sdk_2_0_dialog_EditText_style=2131099677;
        public static final int ProgressBarStyle=2131099651;
        public static final int other_mgp_sdk_2_0_dialog_root_layout_style=2131099678;
        public static final int CommonDialog=2131099650;
    }
    public static final class layout {
        public static final int mgp_drop_down_list_header=2130903065;
        public static final int mgp_drop_down_list_footer=2130903064;
        public static final int mgp_charge_recorder=2130903062;
        public static final int mgp_title=2130903097;
        public static final int mgp_charge_recorder_item=2130903063;
        public static final int update_sdk_2_0_dialog_update_neterror=2130903103;
        public static final int update_sdk_2_0_dialog_update_force_notice=2130903102;
        public static final int update_sdk_2_0_dialog_update_space_not_enough=2130903105;
        public static final int chang_you_authention_dialog=2130903042;
        public static final int mgp_pull_fresh_head=2130903068;
        public static final int mgp_sdk_common_dialog=2130903096;
        public static final int update_sdk_2_0_dialog_update_download=2130903101;
        public static final int update_sdk_2_0_dialog_update_not_force_notice=2130903104;
        public static final int update_sdk_2_0_dialog_update_wifi_notice=2130903106;
    }
}

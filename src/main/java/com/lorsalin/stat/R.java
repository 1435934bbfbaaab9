package com.lorsalin.stat;

public final class R {
    public static final class anim {
        public static final int mbridge_reward_activity_open = 2130772007;
        public static final int mbridge_reward_activity_stay = 2130772008;
    }

    public static final class animator {
    }

    public static final class attr {
    }

    public static final class bool {
    }

    public static final class color {
        public static final int mbridge_black_alpha_50 = 2131034731;
        public static final int mbridge_cm_feedback_dialog_chice_bg_pressed = 2131034732;
        public static final int mbridge_cm_feedback_rb_text_color_color_list = 2131034733;
        public static final int mbridge_color_999999 = 2131034734;
        public static final int mbridge_color_cc000000 = 2131034735;
        public static final int mbridge_common_white = 2131034736;
        public static final int mbridge_cpb_blue = 2131034737;
        public static final int mbridge_cpb_blue_dark = 2131034738;
        public static final int mbridge_cpb_green = 2131034739;
        public static final int mbridge_cpb_green_dark = 2131034740;
        public static final int mbridge_cpb_grey = 2131034741;
        public static final int mbridge_cpb_red = 2131034742;
        public static final int mbridge_cpb_red_dark = 2131034743;
        public static final int mbridge_cpb_white = 2131034744;
        public static final int mbridge_interstitial_black = 2131034745;
        public static final int mbridge_interstitial_white = 2131034746;
        public static final int mbridge_more_offer_list_bg = 2131034747;
        public static final int mbridge_nativex_cta_txt_nor = 2131034748;
        public static final int mbridge_nativex_cta_txt_pre = 2131034749;
        public static final int mbridge_nativex_land_cta_bg_nor = 2131034750;
        public static final int mbridge_nativex_por_cta_bg_nor = 2131034751;
        public static final int mbridge_nativex_por_cta_bg_pre = 2131034752;
        public static final int mbridge_nativex_sound_bg = 2131034753;
        public static final int mbridge_reward_black = 2131034754;
        public static final int mbridge_reward_cta_bg = 2131034755;
        public static final int mbridge_reward_desc_textcolor = 2131034756;
        public static final int mbridge_reward_endcard_hor_bg = 2131034757;
        public static final int mbridge_reward_endcard_land_bg = 2131034758;
        public static final int mbridge_reward_endcard_line_bg = 2131034759;
        public static final int mbridge_reward_endcard_vast_bg = 2131034760;
        public static final int mbridge_reward_kiloo_background = 2131034761;
        public static final int mbridge_reward_layer_text_bg = 2131034762;
        public static final int mbridge_reward_minicard_bg = 2131034763;
        public static final int mbridge_reward_six_black_transparent = 2131034764;
        public static final int mbridge_reward_six_black_transparent1 = 2131034765;
        public static final int mbridge_reward_six_black_transparent2 = 2131034766;
        public static final int mbridge_reward_title_textcolor = 2131034767;
        public static final int mbridge_reward_white = 2131034768;
        public static final int mbridge_splash_count_time_skip_text_color = 2131034769;
        public static final int mbridge_video_common_alertview_bg = 2131034770;
        public static final int mbridge_video_common_alertview_cancel_button_bg_default = 2131034771;
        public static final int mbridge_video_common_alertview_cancel_button_bg_pressed = 2131034772;
        public static final int mbridge_video_common_alertview_cancel_button_textcolor = 2131034773;
        public static final int mbridge_video_common_alertview_confirm_button_bg_default = 2131034774;
        public static final int mbridge_video_common_alertview_confirm_button_bg_pressed = 2131034775;
        public static final int mbridge_video_common_alertview_confirm_button_textcolor = 2131034776;
        public static final int mbridge_video_common_alertview_content_textcolor = 2131034777;
        public static final int mbridge_video_common_alertview_feedback_rb_bg = 2131034778;
        public static final int mbridge_video_common_alertview_title_textcolor = 2131034779;
    }

    public static final class dimen {
        public static final int mbridge_video_common_alertview_bg_padding = 2131100073;
        public static final int mbridge_video_common_alertview_button_height = 2131100074;
        public static final int mbridge_video_common_alertview_button_margintop = 2131100075;
        public static final int mbridge_video_common_alertview_button_radius = 2131100076;
        public static final int mbridge_video_common_alertview_button_textsize = 2131100077;
        public static final int mbridge_video_common_alertview_button_width = 2131100078;
        public static final int mbridge_video_common_alertview_content_margintop = 2131100079;
        public static final int mbridge_video_common_alertview_content_size = 2131100080;
        public static final int mbridge_video_common_alertview_contentview_maxwidth = 2131100081;
        public static final int mbridge_video_common_alertview_contentview_minwidth = 2131100082;
        public static final int mbridge_video_common_alertview_title_size = 2131100083;
    }

    public static final class drawable {
        public static final int mbridge_banner_close = 2131165548;
        public static final int mbridge_bottom_media_control = 2131165549;
        public static final int mbridge_choice_video_title = 2131165550;
        public static final int mbridge_choice_video_title_en_land = 2131165551;
        public static final int mbridge_choice_video_title_en_por = 2131165552;
        public static final int mbridge_cm_alertview_bg = 2131165553;
        public static final int mbridge_cm_alertview_cancel_bg = 2131165554;
        public static final int mbridge_cm_alertview_cancel_bg_nor = 2131165555;
        public static final int mbridge_cm_alertview_cancel_bg_pressed = 2131165556;
        public static final int mbridge_cm_alertview_confirm_bg = 2131165557;
        public static final int mbridge_cm_alertview_confirm_bg_nor = 2131165558;
        public static final int mbridge_cm_alertview_confirm_bg_pressed = 2131165559;
        public static final int mbridge_cm_backward = 2131165560;
        public static final int mbridge_cm_backward_disabled = 2131165561;
        public static final int mbridge_cm_backward_nor = 2131165562;
        public static final int mbridge_cm_backward_selected = 2131165563;
        public static final int mbridge_cm_circle_50black = 2131165564;
        public static final int mbridge_cm_end_animation = 2131165565;
        public static final int mbridge_cm_exits = 2131165566;
        public static final int mbridge_cm_exits_nor = 2131165567;
        public static final int mbridge_cm_exits_selected = 2131165568;
        public static final int mbridge_cm_feedback_btn_bg = 2131165569;
        public static final int mbridge_cm_feedback_choice_btn_bg = 2131165570;
        public static final int mbridge_cm_feedback_choice_btn_bg_nor = 2131165571;
        public static final int mbridge_cm_feedback_choice_btn_bg_pressed = 2131165572;
        public static final int mbridge_cm_feedback_dialog_view_bg = 2131165573;
        public static final int mbridge_cm_feedback_dialog_view_btn_bg = 2131165574;
        public static final int mbridge_cm_forward = 2131165575;
        public static final int mbridge_cm_forward_disabled = 2131165576;
        public static final int mbridge_cm_forward_nor = 2131165577;
        public static final int mbridge_cm_forward_selected = 2131165578;
        public static final int mbridge_cm_head = 2131165579;
        public static final int mbridge_cm_highlight = 2131165580;
        public static final int mbridge_cm_progress = 2131165581;
        public static final int mbridge_cm_progress_drawable = 2131165582;
        public static final int mbridge_cm_progress_icon = 2131165583;
        public static final int mbridge_cm_refresh = 2131165584;
        public static final int mbridge_cm_refresh_nor = 2131165585;
        public static final int mbridge_cm_refresh_selected = 2131165586;
        public static final int mbridge_cm_tail = 2131165587;
        public static final int mbridge_demo_star_nor = 2131165588;
        public static final int mbridge_demo_star_sel = 2131165589;
        public static final int mbridge_download_message_dialog_star_sel = 2131165590;
        public static final int mbridge_download_message_dilaog_star_nor = 2131165591;
        public static final int mbridge_finger_media_control = 2131165592;
        public static final int mbridge_icon_play_bg = 2131165593;
        public static final int mbridge_interstitial_close = 2131165594;
        public static final int mbridge_interstitial_over = 2131165595;
        public static final int mbridge_native_advanced_close_icon = 2131165596;
        public static final int mbridge_native_bg_loading_camera = 2131165597;
        public static final int mbridge_nativex_close = 2131165598;
        public static final int mbridge_nativex_cta_land_nor = 2131165599;
        public static final int mbridge_nativex_cta_land_pre = 2131165600;
        public static final int mbridge_nativex_cta_por_nor = 2131165601;
        public static final int mbridge_nativex_cta_por_pre = 2131165602;
        public static final int mbridge_nativex_full_land_close = 2131165603;
        public static final int mbridge_nativex_full_protial_close = 2131165604;
        public static final int mbridge_nativex_fullview_background = 2131165605;
        public static final int mbridge_nativex_pause = 2131165606;
        public static final int mbridge_nativex_play = 2131165607;
        public static final int mbridge_nativex_play_bg = 2131165608;
        public static final int mbridge_nativex_play_progress = 2131165609;
        public static final int mbridge_nativex_sound1 = 2131165610;
        public static final int mbridge_nativex_sound2 = 2131165611;
        public static final int mbridge_nativex_sound3 = 2131165612;
        public static final int mbridge_nativex_sound4 = 2131165613;
        public static final int mbridge_nativex_sound5 = 2131165614;
        public static final int mbridge_nativex_sound6 = 2131165615;
        public static final int mbridge_nativex_sound7 = 2131165616;
        public static final int mbridge_nativex_sound8 = 2131165617;
        public static final int mbridge_nativex_sound_animation = 2131165618;
        public static final int mbridge_nativex_sound_bg = 2131165619;
        public static final int mbridge_nativex_sound_close = 2131165620;
        public static final int mbridge_nativex_sound_open = 2131165621;
        public static final int mbridge_reward_activity_ad_end_land_des_rl_hot = 2131165622;
        public static final int mbridge_reward_close = 2131165623;
        public static final int mbridge_reward_close_ec = 2131165624;
        public static final int mbridge_reward_end_close_shape_oval = 2131165625;
        public static final int mbridge_reward_end_land_shape = 2131165626;
        public static final int mbridge_reward_end_pager_logo = 2131165627;
        public static final int mbridge_reward_end_shape_oval = 2131165628;
        public static final int mbridge_reward_flag_cn = 2131165629;
        public static final int mbridge_reward_flag_en = 2131165630;
        public static final int mbridge_reward_notice = 2131165631;
        public static final int mbridge_reward_shape_choice = 2131165632;
        public static final int mbridge_reward_shape_choice_rl = 2131165633;
        public static final int mbridge_reward_shape_end_pager = 2131165634;
        public static final int mbridge_reward_shape_mf_selector = 2131165635;
        public static final int mbridge_reward_shape_mof_like_normal = 2131165636;
        public static final int mbridge_reward_shape_mof_like_pressed = 2131165637;
        public static final int mbridge_reward_shape_progress = 2131165638;
        public static final int mbridge_reward_shape_videoend_buttonbg = 2131165639;
        public static final int mbridge_reward_sound_close = 2131165640;
        public static final int mbridge_reward_sound_open = 2131165641;
        public static final int mbridge_reward_user = 2131165642;
        public static final int mbridge_reward_vast_end_close = 2131165643;
        public static final int mbridge_reward_vast_end_ok = 2131165644;
        public static final int mbridge_reward_video_progressbar_bg = 2131165645;
        public static final int mbridge_reward_video_time_count_num_bg = 2131165646;
        public static final int mbridge_shape_btn = 2131165647;
        public static final int mbridge_shape_corners_bg = 2131165648;
        public static final int mbridge_shape_line = 2131165649;
        public static final int mbridge_splash_ad = 2131165650;
        public static final int mbridge_splash_ad_en = 2131165651;
        public static final int mbridge_splash_close_bg = 2131165652;
        public static final int mbridge_splash_popview_close = 2131165653;
        public static final int mbridge_splash_popview_default = 2131165654;
        public static final int mbridge_video_common_full_star = 2131165655;
        public static final int mbridge_video_common_full_while_star = 2131165656;
        public static final int mbridge_video_common_half_star = 2131165657;
    }

    public static final class id {
        public static final int mbridge_bottom_finger_bg = 2131231293;
        public static final int mbridge_bottom_icon_iv = 2131231294;
        public static final int mbridge_bottom_item_rl = 2131231295;
        public static final int mbridge_bottom_iv = 2131231296;
        public static final int mbridge_bottom_play_bg = 2131231297;
        public static final int mbridge_bottom_ration = 2131231298;
        public static final int mbridge_bottom_title_tv = 2131231299;
        public static final int mbridge_bt_container = 2131231300;
        public static final int mbridge_bt_container_root = 2131231301;
        public static final int mbridge_center_view = 2131231302;
        public static final int mbridge_choice_frl = 2131231303;
        public static final int mbridge_choice_one_countdown_tv = 2131231304;
        public static final int mbridge_cloud_view = 2131231305;
        public static final int mbridge_cta_layout = 2131231306;
        public static final int mbridge_ec_layout_center = 2131231307;
        public static final int mbridge_ec_layout_top = 2131231308;
        public static final int mbridge_full_animation_content = 2131231309;
        public static final int mbridge_full_animation_player = 2131231310;
        public static final int mbridge_full_iv_close = 2131231311;
        public static final int mbridge_full_pb_loading = 2131231312;
        public static final int mbridge_full_player_parent = 2131231313;
        public static final int mbridge_full_rl_close = 2131231314;
        public static final int mbridge_full_rl_playcontainer = 2131231315;
        public static final int mbridge_full_tv_display_content = 2131231316;
        public static final int mbridge_full_tv_display_description = 2131231317;
        public static final int mbridge_full_tv_display_icon = 2131231318;
        public static final int mbridge_full_tv_display_title = 2131231319;
        public static final int mbridge_full_tv_feeds_star = 2131231320;
        public static final int mbridge_full_tv_install = 2131231321;
        public static final int mbridge_interstitial_iv_close = 2131231322;
        public static final int mbridge_interstitial_pb = 2131231323;
        public static final int mbridge_interstitial_wv = 2131231324;
        public static final int mbridge_iv_adbanner = 2131231325;
        public static final int mbridge_iv_adbanner_bg = 2131231326;
        public static final int mbridge_iv_appicon = 2131231327;
        public static final int mbridge_iv_close = 2131231328;
        public static final int mbridge_iv_flag = 2131231329;
        public static final int mbridge_iv_icon = 2131231330;
        public static final int mbridge_iv_iconbg = 2131231331;
        public static final int mbridge_iv_link = 2131231332;
        public static final int mbridge_iv_logo = 2131231333;
        public static final int mbridge_iv_pause = 2131231334;
        public static final int mbridge_iv_play = 2131231335;
        public static final int mbridge_iv_playend_pic = 2131231336;
        public static final int mbridge_iv_sound = 2131231337;
        public static final int mbridge_iv_sound_animation = 2131231338;
        public static final int mbridge_iv_vastclose = 2131231339;
        public static final int mbridge_iv_vastok = 2131231340;
        public static final int mbridge_layout_bottomLayout = 2131231341;
        public static final int mbridge_ll_loading = 2131231342;
        public static final int mbridge_ll_playerview_container = 2131231343;
        public static final int mbridge_more_offer_fl = 2131231344;
        public static final int mbridge_more_offer_ll_item = 2131231345;
        public static final int mbridge_my_big_img = 2131231346;
        public static final int mbridge_native_ec_controller = 2131231347;
        public static final int mbridge_native_ec_layout = 2131231348;
        public static final int mbridge_native_endcard_feed_btn = 2131231349;
        public static final int mbridge_native_pb = 2131231350;
        public static final int mbridge_native_rl_root = 2131231351;
        public static final int mbridge_nativex_webview_layout = 2131231352;
        public static final int mbridge_nativex_webview_layout_webview = 2131231353;
        public static final int mbridge_playercommon_ll_loading = 2131231354;
        public static final int mbridge_playercommon_ll_sur_container = 2131231355;
        public static final int mbridge_playercommon_rl_root = 2131231356;
        public static final int mbridge_progress = 2131231357;
        public static final int mbridge_reward_choice_one_like_iv = 2131231358;
        public static final int mbridge_reward_click_tv = 2131231359;
        public static final int mbridge_reward_desc_tv = 2131231360;
        public static final int mbridge_reward_end_card_item_iv = 2131231361;
        public static final int mbridge_reward_end_card_item_title_tv = 2131231362;
        public static final int mbridge_reward_end_card_like_tv = 2131231363;
        public static final int mbridge_reward_end_card_list_rlv = 2131231364;
        public static final int mbridge_reward_end_card_more_offer_rl = 2131231365;
        public static final int mbridge_reward_end_card_offer_title_rl = 2131231366;
        public static final int mbridge_reward_icon_riv = 2131231367;
        public static final int mbridge_reward_logo_iv = 2131231368;
        public static final int mbridge_reward_stars_mllv = 2131231369;
        public static final int mbridge_reward_title_tv = 2131231370;
        public static final int mbridge_rl_content = 2131231371;
        public static final int mbridge_rl_mediaview_root = 2131231372;
        public static final int mbridge_rl_playing_close = 2131231373;
        public static final int mbridge_sound_switch = 2131231374;
        public static final int mbridge_sv_starlevel = 2131231375;
        public static final int mbridge_tag_icon = 2131231376;
        public static final int mbridge_tag_title = 2131231377;
        public static final int mbridge_temp_container = 2131231378;
        public static final int mbridge_textureview = 2131231379;
        public static final int mbridge_title_layout = 2131231380;
        public static final int mbridge_top_control = 2131231381;
        public static final int mbridge_top_finger_bg = 2131231382;
        public static final int mbridge_top_icon_iv = 2131231383;
        public static final int mbridge_top_item_rl = 2131231384;
        public static final int mbridge_top_iv = 2131231385;
        public static final int mbridge_top_play_bg = 2131231386;
        public static final int mbridge_top_ration = 2131231387;
        public static final int mbridge_top_title_tv = 2131231388;
        public static final int mbridge_tv_appdesc = 2131231389;
        public static final int mbridge_tv_apptitle = 2131231390;
        public static final int mbridge_tv_count = 2131231391;
        public static final int mbridge_tv_cta = 2131231392;
        public static final int mbridge_tv_desc = 2131231393;
        public static final int mbridge_tv_install = 2131231394;
        public static final int mbridge_tv_number = 2131231395;
        public static final int mbridge_tv_number_layout = 2131231396;
        public static final int mbridge_tv_title = 2131231397;
        public static final int mbridge_tv_vasttag = 2131231398;
        public static final int mbridge_tv_vasttitle = 2131231399;
        public static final int mbridge_vec_btn = 2131231400;
        public static final int mbridge_vec_iv_close = 2131231401;
        public static final int mbridge_vec_iv_icon = 2131231402;
        public static final int mbridge_vec_tv_desc = 2131231403;
        public static final int mbridge_vec_tv_title = 2131231404;
        public static final int mbridge_vfpv = 2131231405;
        public static final int mbridge_vfpv_fl = 2131231406;
        public static final int mbridge_video_common_alertview_cancel_button = 2131231407;
        public static final int mbridge_video_common_alertview_confirm_button = 2131231408;
        public static final int mbridge_video_common_alertview_contentview = 2131231409;
        public static final int mbridge_video_common_alertview_contentview_scrollview = 2131231410;
        public static final int mbridge_video_common_alertview_line = 2131231411;
        public static final int mbridge_video_common_alertview_titleview = 2131231412;
        public static final int mbridge_video_progress_bar = 2131231413;
        public static final int mbridge_video_templete_container = 2131231414;
        public static final int mbridge_video_templete_progressbar = 2131231415;
        public static final int mbridge_video_templete_videoview = 2131231416;
        public static final int mbridge_video_templete_webview_parent = 2131231417;
        public static final int mbridge_videoview_bg = 2131231418;
        public static final int mbridge_view_cover = 2131231419;
        public static final int mbridge_viewgroup_ctaroot = 2131231420;
        public static final int mbridge_windwv_close = 2131231421;
        public static final int mbridge_windwv_content_rl = 2131231422;
    }

    public static final class integer {
    }

    public static final class interpolator {
    }

    public static final class layout {
        public static final int mbridge_bt_container = 2131427479;
        public static final int mbridge_cm_alertview = 2131427480;
        public static final int mbridge_cm_feedbackview = 2131427481;
        public static final int mbridge_interstitial_activity = 2131427482;
        public static final int mbridge_more_offer_activity = 2131427483;
        public static final int mbridge_nativex_fullbasescreen = 2131427484;
        public static final int mbridge_nativex_fullscreen_top = 2131427485;
        public static final int mbridge_nativex_mbmediaview = 2131427486;
        public static final int mbridge_nativex_playerview = 2131427487;
        public static final int mbridge_playercommon_player_view = 2131427488;
        public static final int mbridge_reward_activity_video_templete = 2131427489;
        public static final int mbridge_reward_activity_video_templete_transparent = 2131427490;
        public static final int mbridge_reward_clickable_cta = 2131427491;
        public static final int mbridge_reward_end_card_layout_landscape = 2131427492;
        public static final int mbridge_reward_end_card_layout_landscape_v7 = 2131427493;
        public static final int mbridge_reward_end_card_layout_portrait = 2131427494;
        public static final int mbridge_reward_end_card_layout_portrait_v7 = 2131427495;
        public static final int mbridge_reward_end_card_more_offer_item = 2131427496;
        public static final int mbridge_reward_endcard_h5 = 2131427497;
        public static final int mbridge_reward_endcard_native_half_landscape = 2131427498;
        public static final int mbridge_reward_endcard_native_half_portrait = 2131427499;
        public static final int mbridge_reward_endcard_native_hor = 2131427500;
        public static final int mbridge_reward_endcard_native_land = 2131427501;
        public static final int mbridge_reward_endcard_vast = 2131427502;
        public static final int mbridge_reward_layer_floor = 2131427503;
        public static final int mbridge_reward_layer_floor_302 = 2131427504;
        public static final int mbridge_reward_layer_floor_802 = 2131427505;
        public static final int mbridge_reward_layer_floor_bottom = 2131427506;
        public static final int mbridge_reward_videoend_cover = 2131427507;
        public static final int mbridge_reward_videoview_item = 2131427508;
        public static final int mbridge_reward_view_tag_item = 2131427509;
        public static final int mbridge_same_choice_one_layout_landscape = 2131427510;
        public static final int mbridge_same_choice_one_layout_portrait = 2131427511;
    }

    public static final class menu {
    }

    public static final class plurals {
    }

    public static final class raw {
    }

    public static final class string {
        public static final int mbridge_cm_feedback_btn_text = 2131820739;
        public static final int mbridge_cm_feedback_dialog_close_close = 2131820740;
        public static final int mbridge_cm_feedback_dialog_close_submit = 2131820741;
        public static final int mbridge_cm_feedback_dialog_content_balck_screen = 2131820742;
        public static final int mbridge_cm_feedback_dialog_content_cnr = 2131820743;
        public static final int mbridge_cm_feedback_dialog_content_other = 2131820744;
        public static final int mbridge_cm_feedback_dialog_content_stuck = 2131820745;
        public static final int mbridge_cm_feedback_dialog_title = 2131820746;
        public static final int mbridge_reward_appdesc = 2131820747;
        public static final int mbridge_reward_apptitle = 2131820748;
        public static final int mbridge_reward_clickable_cta_btntext = 2131820749;
        public static final int mbridge_reward_endcard_ad = 2131820750;
        public static final int mbridge_reward_endcard_vast_notice = 2131820751;
        public static final int mbridge_reward_install = 2131820752;
        public static final int mbridge_reward_video_view_reward_time_complete = 2131820753;
        public static final int mbridge_reward_video_view_reward_time_left = 2131820754;
        public static final int mbridge_splash_count_time_can_skip = 2131820755;
        public static final int mbridge_splash_count_time_can_skip_not = 2131820756;
        public static final int mbridge_splash_count_time_can_skip_s = 2131820757;
    }

    public static final class style {
        public static final int mbridge_common_activity_style = 2131887154;
        public static final int mbridge_reward_theme = 2131887155;
        public static final int mbridge_transparent_common_activity_style = 2131887156;
        public static final int mbridge_transparent_theme = 2131887157;
    }

    public static final class styleable {
    }

    public static final class xml {
    }
}

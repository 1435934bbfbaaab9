package com.zalvarel.common;

/**
 * View ids for findViewById. Each is a compile-time constant that Java copies into every class
 * reading it, so already compiled readers keep the old number until rebuilt. Values must stay
 * unique within this type, or two names could find the same view.
 */
public final class R$id {
   /**
    * The nine ordinal-named ids rise in the order of their names, from firstViewId 2131231150 to
    * ninthViewId 2131231922. The gaps are uneven: third to fourth is 8 apart, eighth to ninth 368.
    * No id can be reached by adding a fixed step to another, so read each field by name. Fields
    * are listed by name, not by value.
    */
   public static final int eighthViewId = 2131231554;
   public static final int fifthViewId = 2131231542;
   public static final int firstViewId = 2131231150;
   public static final int fourthViewId = 2131231541;
   /**
    * The mbridge_ ids form one unbroken run of 130, from 2131231293 here to 2131231422 on
    * mbridge_windwv_content_rl: 2131231422 - 2131231293 + 1 = 130. The ordinal-named ids all fall
    * outside it, first and second below and third to ninth above.
    */
   public static final int mbridge_bottom_finger_bg = 2131231293;
   public static final int mbridge_bottom_icon_iv = 2131231294;
   public static final int mbridge_bottom_item_rl = 2131231295;
   public static final int mbridge_bottom_iv = 2131231296;
   public static final int mbridge_bottom_play_bg = 2131231297;
   public static final int mbridge_bottom_ration = 2131231298;
   public static final int mbridge_bottom_title_tv = 2131231299;
   /**
    * Names repeat across types with different numbers: this is 2131231300, but
    * mbridge_bt_container in R$layout is 2131427479. Passing the layout id to findViewById
    * therefore returns null.
    */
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
   public static final int ninthViewId = 2131231922;
   public static final int secondViewId = 2131231210;
   public static final int seventhViewId = 2131231546;
   public static final int sixthViewId = 2131231543;
   public static final int thirdViewId = 2131231533;
}

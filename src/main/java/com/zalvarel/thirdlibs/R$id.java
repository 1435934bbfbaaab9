/*
 * Maps 130 view ID resource names to int IDs, each with package byte 0x7f, type byte 0x08 and a
 * 16-bit entry index. The indexes increase by one from 0x023d to 0x02be with no gaps, in the order
 * the names compare character by character. The class has no state and no logic beyond an empty
 * constructor.
 */
package com.zalvarel.thirdlibs;

public final class R$id {
    /**
     * First entry: 0x7f08023d & 0xFFFF is 0x023d, index 573. The last, 0x7f0802be, is index 702,
     * and 702 minus 573 plus one is 130.
     */
    public static final int mbridge_bottom_finger_bg = 0x7f08023d;
    public static final int mbridge_bottom_icon_iv = 0x7f08023e;
    public static final int mbridge_bottom_item_rl = 0x7f08023f;
    /**
     * Each of the seven mbridge_bottom_ names from 0x023d to 0x0243 has an mbridge_top_ twin with
     * the same suffix exactly 0x59 (89) entries higher; for example, bottom_iv is 0x0240 and
     * top_iv is 0x0299. The top group also has mbridge_top_control at 0x0295, which has no bottom
     * twin.
     */
    public static final int mbridge_bottom_iv = 0x7f080240;
    public static final int mbridge_bottom_play_bg = 0x7f080241;
    public static final int mbridge_bottom_ration = 0x7f080242;
    public static final int mbridge_bottom_title_tv = 0x7f080243;
    /**
     * The same name mbridge_bt_container appears among the layout constants as 0x7f0b0097. The two
     * values cannot clash because their type bytes differ: 0x08 here and 0x0b there.
     */
    public static final int mbridge_bt_container = 0x7f080244;
    public static final int mbridge_bt_container_root = 0x7f080245;
    public static final int mbridge_center_view = 0x7f080246;
    public static final int mbridge_choice_frl = 0x7f080247;
    public static final int mbridge_choice_one_countdown_tv = 0x7f080248;
    public static final int mbridge_cloud_view = 0x7f080249;
    public static final int mbridge_cta_layout = 0x7f08024a;
    public static final int mbridge_ec_layout_center = 0x7f08024b;
    public static final int mbridge_ec_layout_top = 0x7f08024c;
    /**
     * The mbridge_full_ names fill 0x024d to 0x0259. Within them the tv_display_ names sort by
     * letter as content, description, icon, title, and then feeds_star and install follow.
     */
    public static final int mbridge_full_animation_content = 0x7f08024d;
    public static final int mbridge_full_animation_player = 0x7f08024e;
    public static final int mbridge_full_iv_close = 0x7f08024f;
    public static final int mbridge_full_pb_loading = 0x7f080250;
    public static final int mbridge_full_player_parent = 0x7f080251;
    public static final int mbridge_full_rl_close = 0x7f080252;
    public static final int mbridge_full_rl_playcontainer = 0x7f080253;
    public static final int mbridge_full_tv_display_content = 0x7f080254;
    public static final int mbridge_full_tv_display_description = 0x7f080255;
    public static final int mbridge_full_tv_display_icon = 0x7f080256;
    public static final int mbridge_full_tv_display_title = 0x7f080257;
    public static final int mbridge_full_tv_feeds_star = 0x7f080258;
    public static final int mbridge_full_tv_install = 0x7f080259;
    public static final int mbridge_interstitial_iv_close = 0x7f08025a;
    public static final int mbridge_interstitial_pb = 0x7f08025b;
    public static final int mbridge_interstitial_wv = 0x7f08025c;
    public static final int mbridge_iv_adbanner = 0x7f08025d;
    public static final int mbridge_iv_adbanner_bg = 0x7f08025e;
    public static final int mbridge_iv_appicon = 0x7f08025f;
    public static final int mbridge_iv_close = 0x7f080260;
    public static final int mbridge_iv_flag = 0x7f080261;
    public static final int mbridge_iv_icon = 0x7f080262;
    public static final int mbridge_iv_iconbg = 0x7f080263;
    public static final int mbridge_iv_link = 0x7f080264;
    public static final int mbridge_iv_logo = 0x7f080265;
    public static final int mbridge_iv_pause = 0x7f080266;
    public static final int mbridge_iv_play = 0x7f080267;
    public static final int mbridge_iv_playend_pic = 0x7f080268;
    public static final int mbridge_iv_sound = 0x7f080269;
    public static final int mbridge_iv_sound_animation = 0x7f08026a;
    public static final int mbridge_iv_vastclose = 0x7f08026b;
    public static final int mbridge_iv_vastok = 0x7f08026c;
    /**
     * Ordering compares character codes, so the capital L in mbridge_layout_bottomLayout has no
     * effect here. Its position is already settled at the second letter of layout: 'a' against the
     * 'l' of the next entry, mbridge_ll_loading.
     */
    public static final int mbridge_layout_bottomLayout = 0x7f08026d;
    public static final int mbridge_ll_loading = 0x7f08026e;
    public static final int mbridge_ll_playerview_container = 0x7f08026f;
    public static final int mbridge_more_offer_fl = 0x7f080270;
    public static final int mbridge_more_offer_ll_item = 0x7f080271;
    public static final int mbridge_my_big_img = 0x7f080272;
    public static final int mbridge_native_ec_controller = 0x7f080273;
    public static final int mbridge_native_ec_layout = 0x7f080274;
    public static final int mbridge_native_endcard_feed_btn = 0x7f080275;
    public static final int mbridge_native_pb = 0x7f080276;
    public static final int mbridge_native_rl_root = 0x7f080277;
    public static final int mbridge_nativex_webview_layout = 0x7f080278;
    public static final int mbridge_nativex_webview_layout_webview = 0x7f080279;
    public static final int mbridge_playercommon_ll_loading = 0x7f08027a;
    public static final int mbridge_playercommon_ll_sur_container = 0x7f08027b;
    public static final int mbridge_playercommon_rl_root = 0x7f08027c;
    public static final int mbridge_progress = 0x7f08027d;
    public static final int mbridge_reward_choice_one_like_iv = 0x7f08027e;
    public static final int mbridge_reward_click_tv = 0x7f08027f;
    public static final int mbridge_reward_desc_tv = 0x7f080280;
    public static final int mbridge_reward_end_card_item_iv = 0x7f080281;
    public static final int mbridge_reward_end_card_item_title_tv = 0x7f080282;
    public static final int mbridge_reward_end_card_like_tv = 0x7f080283;
    public static final int mbridge_reward_end_card_list_rlv = 0x7f080284;
    public static final int mbridge_reward_end_card_more_offer_rl = 0x7f080285;
    public static final int mbridge_reward_end_card_offer_title_rl = 0x7f080286;
    public static final int mbridge_reward_icon_riv = 0x7f080287;
    public static final int mbridge_reward_logo_iv = 0x7f080288;
    public static final int mbridge_reward_stars_mllv = 0x7f080289;
    public static final int mbridge_reward_title_tv = 0x7f08028a;
    /**
     * mbridge_rl_content, mbridge_rl_mediaview_root and mbridge_rl_playing_close take 0x028b to
     * 0x028d, ordered by the letter after rl_: c, m, p.
     */
    public static final int mbridge_rl_content = 0x7f08028b;
    public static final int mbridge_rl_mediaview_root = 0x7f08028c;
    public static final int mbridge_rl_playing_close = 0x7f08028d;
    public static final int mbridge_sound_switch = 0x7f08028e;
    public static final int mbridge_sv_starlevel = 0x7f08028f;
    public static final int mbridge_tag_icon = 0x7f080290;
    public static final int mbridge_tag_title = 0x7f080291;
    public static final int mbridge_temp_container = 0x7f080292;
    public static final int mbridge_textureview = 0x7f080293;
    public static final int mbridge_title_layout = 0x7f080294;
    public static final int mbridge_top_control = 0x7f080295;
    public static final int mbridge_top_finger_bg = 0x7f080296;
    public static final int mbridge_top_icon_iv = 0x7f080297;
    public static final int mbridge_top_item_rl = 0x7f080298;
    public static final int mbridge_top_iv = 0x7f080299;
    public static final int mbridge_top_play_bg = 0x7f08029a;
    public static final int mbridge_top_ration = 0x7f08029b;
    public static final int mbridge_top_title_tv = 0x7f08029c;
    public static final int mbridge_tv_appdesc = 0x7f08029d;
    public static final int mbridge_tv_apptitle = 0x7f08029e;
    public static final int mbridge_tv_count = 0x7f08029f;
    public static final int mbridge_tv_cta = 0x7f0802a0;
    public static final int mbridge_tv_desc = 0x7f0802a1;
    public static final int mbridge_tv_install = 0x7f0802a2;
    /**
     * mbridge_tv_number (0x02a3) comes before mbridge_tv_number_layout (0x02a4) because a name
     * sorts ahead of any longer name it prefixes. mbridge_vfpv and mbridge_vfpv_fl at 0x02ad and
     * 0x02ae follow the same rule.
     */
    public static final int mbridge_tv_number = 0x7f0802a3;
    public static final int mbridge_tv_number_layout = 0x7f0802a4;
    public static final int mbridge_tv_title = 0x7f0802a5;
    public static final int mbridge_tv_vasttag = 0x7f0802a6;
    public static final int mbridge_tv_vasttitle = 0x7f0802a7;
    public static final int mbridge_vec_btn = 0x7f0802a8;
    public static final int mbridge_vec_iv_close = 0x7f0802a9;
    public static final int mbridge_vec_iv_icon = 0x7f0802aa;
    public static final int mbridge_vec_tv_desc = 0x7f0802ab;
    public static final int mbridge_vec_tv_title = 0x7f0802ac;
    public static final int mbridge_vfpv = 0x7f0802ad;
    public static final int mbridge_vfpv_fl = 0x7f0802ae;
    /**
     * The six mbridge_video_common_alertview_ IDs sit together at 0x02af to 0x02b4. Within the
     * group, contentview_scrollview directly follows contentview as its prefix extension.
     */
    public static final int mbridge_video_common_alertview_cancel_button = 0x7f0802af;
    public static final int mbridge_video_common_alertview_confirm_button = 0x7f0802b0;
    public static final int mbridge_video_common_alertview_contentview = 0x7f0802b1;
    public static final int mbridge_video_common_alertview_contentview_scrollview = 0x7f0802b2;
    public static final int mbridge_video_common_alertview_line = 0x7f0802b3;
    public static final int mbridge_video_common_alertview_titleview = 0x7f0802b4;
    public static final int mbridge_video_progress_bar = 0x7f0802b5;
    public static final int mbridge_video_templete_container = 0x7f0802b6;
    public static final int mbridge_video_templete_progressbar = 0x7f0802b7;
    public static final int mbridge_video_templete_videoview = 0x7f0802b8;
    public static final int mbridge_video_templete_webview_parent = 0x7f0802b9;
    /**
     * mbridge_videoview_bg (0x02ba) follows every mbridge_video_ name. After video, the next
     * characters are '_' (0x5f) and 'v' (0x76), and '_' sorts lower.
     */
    public static final int mbridge_videoview_bg = 0x7f0802ba;
    public static final int mbridge_view_cover = 0x7f0802bb;
    public static final int mbridge_viewgroup_ctaroot = 0x7f0802bc;
    /**
     * The mbridge_windwv_ pair closes the run at 0x02bd and 0x02be, the highest indexes in the
     * class.
     */
    public static final int mbridge_windwv_close = 0x7f0802bd;
    public static final int mbridge_windwv_content_rl = 0x7f0802be;

    /**
     * Because each field is a compile-time constant, any of these values may appear as a switch
     * case label. The constructor is empty and every member is static.
     */
    public R$id() {
    }
}

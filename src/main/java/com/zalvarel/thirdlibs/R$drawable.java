/*
 * Maps 110 drawable resource names to int IDs, all with package byte 0x7f and type byte 0x07, so
 * each differs from the next only in its 16-bit entry index. Entries climb by exactly one from
 * 0x016c to 0x01d9, following the order of the names compared character by character. Callers read
 * the constants directly; no method here computes or stores anything.
 */
package com.zalvarel.thirdlibs;

public final class R$drawable {
    /**
     * First entry: 0x7f07016c & 0xFFFF is 0x016c, index 364. The last constant, 0x7f0701d9, is
     * index 473, and 473 minus 364 plus one gives the 110 constants.
     */
    public static final int mbridge_banner_close = 0x7f07016c;
    public static final int mbridge_bottom_media_control = 0x7f07016d;
    public static final int mbridge_choice_video_title = 0x7f07016e;
    public static final int mbridge_choice_video_title_en_land = 0x7f07016f;
    public static final int mbridge_choice_video_title_en_por = 0x7f070170;
    public static final int mbridge_cm_alertview_bg = 0x7f070171;
    /**
     * A shorter name sorts before any longer name it prefixes. So mbridge_cm_alertview_cancel_bg
     * (0x0172) precedes its _nor (0x0173) and _pressed (0x0174) forms, and the confirm trio
     * repeats this at 0x0175 to 0x0177.
     */
    public static final int mbridge_cm_alertview_cancel_bg = 0x7f070172;
    public static final int mbridge_cm_alertview_cancel_bg_nor = 0x7f070173;
    public static final int mbridge_cm_alertview_cancel_bg_pressed = 0x7f070174;
    public static final int mbridge_cm_alertview_confirm_bg = 0x7f070175;
    public static final int mbridge_cm_alertview_confirm_bg_nor = 0x7f070176;
    public static final int mbridge_cm_alertview_confirm_bg_pressed = 0x7f070177;
    /**
     * The backward, exits, forward and refresh groups each follow the same pattern: the bare name
     * first, then suffixes in letter order. For example, backward, backward_disabled, backward_nor
     * and backward_selected sit at 0x0178 to 0x017b.
     */
    public static final int mbridge_cm_backward = 0x7f070178;
    public static final int mbridge_cm_backward_disabled = 0x7f070179;
    public static final int mbridge_cm_backward_nor = 0x7f07017a;
    public static final int mbridge_cm_backward_selected = 0x7f07017b;
    public static final int mbridge_cm_circle_50black = 0x7f07017c;
    public static final int mbridge_cm_end_animation = 0x7f07017d;
    public static final int mbridge_cm_exits = 0x7f07017e;
    public static final int mbridge_cm_exits_nor = 0x7f07017f;
    public static final int mbridge_cm_exits_selected = 0x7f070180;
    public static final int mbridge_cm_feedback_btn_bg = 0x7f070181;
    public static final int mbridge_cm_feedback_choice_btn_bg = 0x7f070182;
    public static final int mbridge_cm_feedback_choice_btn_bg_nor = 0x7f070183;
    public static final int mbridge_cm_feedback_choice_btn_bg_pressed = 0x7f070184;
    public static final int mbridge_cm_feedback_dialog_view_bg = 0x7f070185;
    public static final int mbridge_cm_feedback_dialog_view_btn_bg = 0x7f070186;
    public static final int mbridge_cm_forward = 0x7f070187;
    public static final int mbridge_cm_forward_disabled = 0x7f070188;
    public static final int mbridge_cm_forward_nor = 0x7f070189;
    public static final int mbridge_cm_forward_selected = 0x7f07018a;
    public static final int mbridge_cm_head = 0x7f07018b;
    public static final int mbridge_cm_highlight = 0x7f07018c;
    public static final int mbridge_cm_progress = 0x7f07018d;
    public static final int mbridge_cm_progress_drawable = 0x7f07018e;
    public static final int mbridge_cm_progress_icon = 0x7f07018f;
    public static final int mbridge_cm_refresh = 0x7f070190;
    public static final int mbridge_cm_refresh_nor = 0x7f070191;
    public static final int mbridge_cm_refresh_selected = 0x7f070192;
    public static final int mbridge_cm_tail = 0x7f070193;
    public static final int mbridge_demo_star_nor = 0x7f070194;
    public static final int mbridge_demo_star_sel = 0x7f070195;
    /**
     * Ordering follows the exact spelling. In dialog versus dilaog the third letters are 'a'
     * (0x61) and 'l' (0x6c), so mbridge_download_message_dialog_star_sel gets 0x0196, ahead of
     * mbridge_download_message_dilaog_star_nor at 0x0197.
     */
    public static final int mbridge_download_message_dialog_star_sel = 0x7f070196;
    public static final int mbridge_download_message_dilaog_star_nor = 0x7f070197;
    public static final int mbridge_finger_media_control = 0x7f070198;
    public static final int mbridge_icon_play_bg = 0x7f070199;
    public static final int mbridge_interstitial_close = 0x7f07019a;
    public static final int mbridge_interstitial_over = 0x7f07019b;
    public static final int mbridge_native_advanced_close_icon = 0x7f07019c;
    public static final int mbridge_native_bg_loading_camera = 0x7f07019d;
    public static final int mbridge_nativex_close = 0x7f07019e;
    public static final int mbridge_nativex_cta_land_nor = 0x7f07019f;
    public static final int mbridge_nativex_cta_land_pre = 0x7f0701a0;
    public static final int mbridge_nativex_cta_por_nor = 0x7f0701a1;
    public static final int mbridge_nativex_cta_por_pre = 0x7f0701a2;
    /**
     * full_land_close (0x01a3) and full_protial_close (0x01a4) precede fullview_background
     * (0x01a5) because '_' (0x5f) sorts below 'v' (0x76).
     */
    public static final int mbridge_nativex_full_land_close = 0x7f0701a3;
    public static final int mbridge_nativex_full_protial_close = 0x7f0701a4;
    public static final int mbridge_nativex_fullview_background = 0x7f0701a5;
    public static final int mbridge_nativex_pause = 0x7f0701a6;
    public static final int mbridge_nativex_play = 0x7f0701a7;
    public static final int mbridge_nativex_play_bg = 0x7f0701a8;
    public static final int mbridge_nativex_play_progress = 0x7f0701a9;
    /**
     * The eight numbered sound entries occupy 0x01aa to 0x01b1. sound_animation follows at 0x01b2
     * because '_' (0x5f) sorts above every digit, the highest used being '8' (0x38).
     */
    public static final int mbridge_nativex_sound1 = 0x7f0701aa;
    public static final int mbridge_nativex_sound2 = 0x7f0701ab;
    public static final int mbridge_nativex_sound3 = 0x7f0701ac;
    public static final int mbridge_nativex_sound4 = 0x7f0701ad;
    public static final int mbridge_nativex_sound5 = 0x7f0701ae;
    public static final int mbridge_nativex_sound6 = 0x7f0701af;
    public static final int mbridge_nativex_sound7 = 0x7f0701b0;
    public static final int mbridge_nativex_sound8 = 0x7f0701b1;
    public static final int mbridge_nativex_sound_animation = 0x7f0701b2;
    public static final int mbridge_nativex_sound_bg = 0x7f0701b3;
    public static final int mbridge_nativex_sound_close = 0x7f0701b4;
    public static final int mbridge_nativex_sound_open = 0x7f0701b5;
    public static final int mbridge_reward_activity_ad_end_land_des_rl_hot = 0x7f0701b6;
    public static final int mbridge_reward_close = 0x7f0701b7;
    public static final int mbridge_reward_close_ec = 0x7f0701b8;
    public static final int mbridge_reward_end_close_shape_oval = 0x7f0701b9;
    public static final int mbridge_reward_end_land_shape = 0x7f0701ba;
    public static final int mbridge_reward_end_pager_logo = 0x7f0701bb;
    public static final int mbridge_reward_end_shape_oval = 0x7f0701bc;
    /**
     * The flag pair differs only in its last two letters: cn takes 0x01bd and en takes 0x01be,
     * since 'c' sorts before 'e'.
     */
    public static final int mbridge_reward_flag_cn = 0x7f0701bd;
    public static final int mbridge_reward_flag_en = 0x7f0701be;
    public static final int mbridge_reward_notice = 0x7f0701bf;
    public static final int mbridge_reward_shape_choice = 0x7f0701c0;
    public static final int mbridge_reward_shape_choice_rl = 0x7f0701c1;
    public static final int mbridge_reward_shape_end_pager = 0x7f0701c2;
    /**
     * mof_like_normal (0x01c4) and mof_like_pressed (0x01c5) follow mf_selector (0x01c3) because
     * after the shared m the letter 'f' sorts before 'o'.
     */
    public static final int mbridge_reward_shape_mf_selector = 0x7f0701c3;
    public static final int mbridge_reward_shape_mof_like_normal = 0x7f0701c4;
    public static final int mbridge_reward_shape_mof_like_pressed = 0x7f0701c5;
    public static final int mbridge_reward_shape_progress = 0x7f0701c6;
    public static final int mbridge_reward_shape_videoend_buttonbg = 0x7f0701c7;
    public static final int mbridge_reward_sound_close = 0x7f0701c8;
    public static final int mbridge_reward_sound_open = 0x7f0701c9;
    public static final int mbridge_reward_user = 0x7f0701ca;
    public static final int mbridge_reward_vast_end_close = 0x7f0701cb;
    public static final int mbridge_reward_vast_end_ok = 0x7f0701cc;
    public static final int mbridge_reward_video_progressbar_bg = 0x7f0701cd;
    public static final int mbridge_reward_video_time_count_num_bg = 0x7f0701ce;
    public static final int mbridge_shape_btn = 0x7f0701cf;
    public static final int mbridge_shape_corners_bg = 0x7f0701d0;
    public static final int mbridge_shape_line = 0x7f0701d1;
    /**
     * mbridge_splash_ad takes 0x01d2 and its prefix-extended form mbridge_splash_ad_en takes
     * 0x01d3, both ahead of mbridge_splash_close_bg at 0x01d4.
     */
    public static final int mbridge_splash_ad = 0x7f0701d2;
    public static final int mbridge_splash_ad_en = 0x7f0701d3;
    public static final int mbridge_splash_close_bg = 0x7f0701d4;
    public static final int mbridge_splash_popview_close = 0x7f0701d5;
    public static final int mbridge_splash_popview_default = 0x7f0701d6;
    public static final int mbridge_video_common_full_star = 0x7f0701d7;
    public static final int mbridge_video_common_full_while_star = 0x7f0701d8;
    public static final int mbridge_video_common_half_star = 0x7f0701d9;

    /**
     * These compile-time constants are copied into any class that reads them when that class is
     * compiled, so they can also serve as switch case labels. The constructor itself does nothing.
     */
    public R$drawable() {
    }
}

package com.zalvarel.common;

/**
 * Drawable resource ids for the mbridge_ views. Each field is static final with a constant
 * initializer, so Java inlines the number wherever it is read. A changed value only reaches other
 * classes after they are recompiled. For the same reason the fields can serve as switch case
 * labels.
 */
public final class R$drawable {
   /**
    * All 110 ids are consecutive, from 2131165548 here to 2131165657 on the last field: 2131165657
    * - 2131165548 + 1 = 110. The values must stay equal to the ids in the packaged resource table.
    * If the table gains or loses a name, later ids there move while these constants do not.
    * Lookups then return the wrong drawable or throw Resources.NotFoundException.
    */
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
   /**
    * sound1 to sound8 are consecutive here, 2131165610 to 2131165617. Code that computes sound1 +
    * n depends on the table keeping that order, so read each named field instead.
    */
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

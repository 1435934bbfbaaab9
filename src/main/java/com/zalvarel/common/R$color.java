package com.zalvarel.common;

/**
 * Color resource ids. Each value is a compile-time constant, so Java copies it into every class
 * that reads it. Changing a value here does not reach those classes until they are recompiled.
 */
public final class R$color {
   /**
    * defaultColor sits outside the mbridge_ run: 2131034193 is 538 below its first entry,
    * 2131034731.
    */
   public static final int defaultColor = 2131034193;
   /**
    * The mbridge_ ids run without gaps: 2131034731 through 2131034779 gives 49 consecutive values
    * for 49 names. Each must equal the id the packaged resource table holds for that name.
    * Otherwise a lookup returns a different color or throws Resources.NotFoundException.
    */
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

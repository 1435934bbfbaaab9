package com.zalvarel.common;

/**
 * Layout ids passed to inflation calls. Values are inlined into callers at compile time. They must
 * equal the ids in the packaged resource table, or inflating throws Resources.NotFoundException.
 */
public final class R$layout {
   /**
    * The five ordinal-named layouts rise with their names, 2131427426 up to 2131427560, with gaps
    * of 2, 11, 6 and 115. fifthLayoutId lies above the mbridge_ run and the others below it.
    */
   public static final int firstLayoutId = 2131427426;
   public static final int fifthLayoutId = 2131427560;
   public static final int fourthLayoutId = 2131427445;
   /**
    * 33 consecutive mbridge_ ids, 2131427479 through 2131427511.
    */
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
   public static final int secondLayoutId = 2131427428;
   public static final int thirdLayoutId = 2131427439;
}

/*
 * Thirty-three layout resource IDs, all with package byte 0x7f and type byte 0x0b, run without
 * gaps from 0x0097 to 0x00b7 in character-code order of their names.
 */
package com.zalvarel.thirdlibs;

public final class R$layout {
    /**
     * mbridge_bt_container also names a view ID, 0x7f080244. The differing type byte, 0x0b here,
     * keeps the two values distinct.
     */
    public static final int mbridge_bt_container = 0x7f0b0097;
    public static final int mbridge_cm_alertview = 0x7f0b0098;
    public static final int mbridge_cm_feedbackview = 0x7f0b0099;
    public static final int mbridge_interstitial_activity = 0x7f0b009a;
    public static final int mbridge_more_offer_activity = 0x7f0b009b;
    public static final int mbridge_nativex_fullbasescreen = 0x7f0b009c;
    public static final int mbridge_nativex_fullscreen_top = 0x7f0b009d;
    public static final int mbridge_nativex_mbmediaview = 0x7f0b009e;
    public static final int mbridge_nativex_playerview = 0x7f0b009f;
    public static final int mbridge_playercommon_player_view = 0x7f0b00a0;
    public static final int mbridge_reward_activity_video_templete = 0x7f0b00a1;
    public static final int mbridge_reward_activity_video_templete_transparent = 0x7f0b00a2;
    public static final int mbridge_reward_clickable_cta = 0x7f0b00a3;
    /**
     * Each end_card_layout orientation is followed by its _v7 variant, because a name sorts ahead
     * of its own longer extension: landscape sits at 0x00a4 and 0x00a5, portrait at 0x00a6 and
     * 0x00a7.
     */
    public static final int mbridge_reward_end_card_layout_landscape = 0x7f0b00a4;
    public static final int mbridge_reward_end_card_layout_landscape_v7 = 0x7f0b00a5;
    public static final int mbridge_reward_end_card_layout_portrait = 0x7f0b00a6;
    public static final int mbridge_reward_end_card_layout_portrait_v7 = 0x7f0b00a7;
    public static final int mbridge_reward_end_card_more_offer_item = 0x7f0b00a8;
    public static final int mbridge_reward_endcard_h5 = 0x7f0b00a9;
    public static final int mbridge_reward_endcard_native_half_landscape = 0x7f0b00aa;
    public static final int mbridge_reward_endcard_native_half_portrait = 0x7f0b00ab;
    public static final int mbridge_reward_endcard_native_hor = 0x7f0b00ac;
    public static final int mbridge_reward_endcard_native_land = 0x7f0b00ad;
    public static final int mbridge_reward_endcard_vast = 0x7f0b00ae;
    public static final int mbridge_reward_layer_floor = 0x7f0b00af;
    /**
     * The numbered floors sort before floor_bottom since '3' (0x33) and '8' (0x38) are below 'b'
     * (0x62). This gives floor 0x00af, floor_302 0x00b0, floor_802 0x00b1 and floor_bottom 0x00b2.
     */
    public static final int mbridge_reward_layer_floor_302 = 0x7f0b00b0;
    public static final int mbridge_reward_layer_floor_802 = 0x7f0b00b1;
    public static final int mbridge_reward_layer_floor_bottom = 0x7f0b00b2;
    public static final int mbridge_reward_videoend_cover = 0x7f0b00b3;
    public static final int mbridge_reward_videoview_item = 0x7f0b00b4;
    public static final int mbridge_reward_view_tag_item = 0x7f0b00b5;
    public static final int mbridge_same_choice_one_layout_landscape = 0x7f0b00b6;
    public static final int mbridge_same_choice_one_layout_portrait = 0x7f0b00b7;

    /**
     * Entry 0x00b7 minus 0x0097 plus one is 33, matching the constants; this empty constructor
     * adds no state.
     */
    public R$layout() {
    }
}

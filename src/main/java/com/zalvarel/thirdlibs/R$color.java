/*
 * Maps 49 color resource names to int IDs in the Android resource ID layout. The top byte 0x7f is
 * the package, the next byte is the resource type (0x05 for every constant here), and the low 16
 * bits are the entry index. The entries run without gaps from 0x026b to 0x029b, rising in the
 * order the names sort by character code. Nothing here holds state or runs logic; callers only
 * read the constants.
 */
package com.zalvarel.thirdlibs;

public final class R$color {
    /**
     * Static final ints with constant initialisers are compile-time constants, so the Java
     * compiler copies these values into every class that uses them, and a changed value reaches
     * those classes only when they are recompiled. Worked example: 0x7f05026b & 0xFFFF is 0x026b,
     * entry 619, and (0x7f05026b >>> 16) & 0xFF is type 0x05.
     */
    public static final int mbridge_black_alpha_50 = 0x7f05026b;
    public static final int mbridge_cm_feedback_dialog_chice_bg_pressed = 0x7f05026c;
    public static final int mbridge_cm_feedback_rb_text_color_color_list = 0x7f05026d;
    /**
     * The two mbridge_color_ names sort by their suffix characters: '9' (0x39) is below 'c'
     * (0x63), so mbridge_color_999999 takes 0x026e and mbridge_color_cc000000 takes 0x026f.
     */
    public static final int mbridge_color_999999 = 0x7f05026e;
    public static final int mbridge_color_cc000000 = 0x7f05026f;
    public static final int mbridge_common_white = 0x7f050270;
    public static final int mbridge_cpb_blue = 0x7f050271;
    public static final int mbridge_cpb_blue_dark = 0x7f050272;
    public static final int mbridge_cpb_green = 0x7f050273;
    public static final int mbridge_cpb_green_dark = 0x7f050274;
    public static final int mbridge_cpb_grey = 0x7f050275;
    public static final int mbridge_cpb_red = 0x7f050276;
    public static final int mbridge_cpb_red_dark = 0x7f050277;
    public static final int mbridge_cpb_white = 0x7f050278;
    public static final int mbridge_interstitial_black = 0x7f050279;
    public static final int mbridge_interstitial_white = 0x7f05027a;
    public static final int mbridge_more_offer_list_bg = 0x7f05027b;
    public static final int mbridge_nativex_cta_txt_nor = 0x7f05027c;
    public static final int mbridge_nativex_cta_txt_pre = 0x7f05027d;
    public static final int mbridge_nativex_land_cta_bg_nor = 0x7f05027e;
    public static final int mbridge_nativex_por_cta_bg_nor = 0x7f05027f;
    public static final int mbridge_nativex_por_cta_bg_pre = 0x7f050280;
    public static final int mbridge_nativex_sound_bg = 0x7f050281;
    public static final int mbridge_reward_black = 0x7f050282;
    public static final int mbridge_reward_cta_bg = 0x7f050283;
    public static final int mbridge_reward_desc_textcolor = 0x7f050284;
    public static final int mbridge_reward_endcard_hor_bg = 0x7f050285;
    public static final int mbridge_reward_endcard_land_bg = 0x7f050286;
    public static final int mbridge_reward_endcard_line_bg = 0x7f050287;
    public static final int mbridge_reward_endcard_vast_bg = 0x7f050288;
    public static final int mbridge_reward_kiloo_background = 0x7f050289;
    public static final int mbridge_reward_layer_text_bg = 0x7f05028a;
    public static final int mbridge_reward_minicard_bg = 0x7f05028b;
    /**
     * A name that is a prefix of another sorts first, so mbridge_reward_six_black_transparent, its
     * 1 form and its 2 form take 0x028c, 0x028d and 0x028e in that order.
     */
    public static final int mbridge_reward_six_black_transparent = 0x7f05028c;
    public static final int mbridge_reward_six_black_transparent1 = 0x7f05028d;
    public static final int mbridge_reward_six_black_transparent2 = 0x7f05028e;
    public static final int mbridge_reward_title_textcolor = 0x7f05028f;
    public static final int mbridge_reward_white = 0x7f050290;
    public static final int mbridge_splash_count_time_skip_text_color = 0x7f050291;
    public static final int mbridge_video_common_alertview_bg = 0x7f050292;
    public static final int mbridge_video_common_alertview_cancel_button_bg_default = 0x7f050293;
    /**
     * The initialiser wraps onto the next line only for width; its value 0x7f050294 still sits one
     * entry above the cancel default at 0x7f050293.
     */
    public static final int mbridge_video_common_alertview_cancel_button_bg_pressed =
            0x7f050294;
    public static final int mbridge_video_common_alertview_cancel_button_textcolor = 0x7f050295;
    public static final int mbridge_video_common_alertview_confirm_button_bg_default =
            0x7f050296;
    public static final int mbridge_video_common_alertview_confirm_button_bg_pressed =
            0x7f050297;
    public static final int mbridge_video_common_alertview_confirm_button_textcolor =
            0x7f050298;
    public static final int mbridge_video_common_alertview_content_textcolor = 0x7f050299;
    public static final int mbridge_video_common_alertview_feedback_rb_bg = 0x7f05029a;
    public static final int mbridge_video_common_alertview_title_textcolor = 0x7f05029b;

    /**
     * Every member is static, so this empty constructor leaves an instance with no data; 0x029b
     * minus 0x026b plus one gives the 49 constants above.
     */
    public R$color() {
    }
}

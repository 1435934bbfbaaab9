/*
 * Nineteen string resource IDs with package byte 0x7f and type byte 0x11, consecutive from 0x00c3
 * to 0x00d5 in name-sort order.
 */
package com.zalvarel.thirdlibs;

public final class R$string {
    public static final int mbridge_cm_feedback_btn_text = 0x7f1100c3;
    public static final int mbridge_cm_feedback_dialog_close_close = 0x7f1100c4;
    public static final int mbridge_cm_feedback_dialog_close_submit = 0x7f1100c5;
    /**
     * The mbridge_cm_feedback_dialog_content_ entries balck_screen, cnr, other and stuck take
     * 0x00c6 to 0x00c9 in letter order.
     */
    public static final int mbridge_cm_feedback_dialog_content_balck_screen = 0x7f1100c6;
    public static final int mbridge_cm_feedback_dialog_content_cnr = 0x7f1100c7;
    public static final int mbridge_cm_feedback_dialog_content_other = 0x7f1100c8;
    public static final int mbridge_cm_feedback_dialog_content_stuck = 0x7f1100c9;
    public static final int mbridge_cm_feedback_dialog_title = 0x7f1100ca;
    public static final int mbridge_reward_appdesc = 0x7f1100cb;
    public static final int mbridge_reward_apptitle = 0x7f1100cc;
    public static final int mbridge_reward_clickable_cta_btntext = 0x7f1100cd;
    public static final int mbridge_reward_endcard_ad = 0x7f1100ce;
    public static final int mbridge_reward_endcard_vast_notice = 0x7f1100cf;
    public static final int mbridge_reward_install = 0x7f1100d0;
    /**
     * reward_time_complete (0x00d1) precedes reward_time_left (0x00d2) because 'c' sorts before
     * 'l'.
     */
    public static final int mbridge_reward_video_view_reward_time_complete = 0x7f1100d1;
    public static final int mbridge_reward_video_view_reward_time_left = 0x7f1100d2;
    /**
     * can_skip takes 0x00d3, followed by its extensions can_skip_not at 0x00d4 and can_skip_s at
     * 0x00d5, since a prefix sorts first and 'n' is below 's'.
     */
    public static final int mbridge_splash_count_time_can_skip = 0x7f1100d3;
    public static final int mbridge_splash_count_time_can_skip_not = 0x7f1100d4;
    public static final int mbridge_splash_count_time_can_skip_s = 0x7f1100d5;

    public R$string() {
    }
}

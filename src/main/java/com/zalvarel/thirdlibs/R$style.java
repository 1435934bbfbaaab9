/*
 * Four style resource IDs with type byte 0x12, entries 0x0432 through 0x0435 without gaps.
 */
package com.zalvarel.thirdlibs;

public final class R$style {
    public static final int mbridge_common_activity_style = 0x7f120432;
    public static final int mbridge_reward_theme = 0x7f120433;
    public static final int mbridge_transparent_common_activity_style = 0x7f120434;
    public static final int mbridge_transparent_theme = 0x7f120435;

    public R$style() {
    }
}

/*
 * Two animation resource IDs sharing package byte 0x7f and type byte 0x01.
 */
package com.zalvarel.thirdlibs;

public final class R$anim {
    public static final int mbridge_reward_activity_open = 0x7f010027;
    public static final int mbridge_reward_activity_stay = 0x7f010028;
}

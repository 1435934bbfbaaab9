package com.zalvarel.common;

/**
 * Animation resource ids; inlined at compile time, so recompile callers after edits.
 */
public final class R$anim {
   public static final int defaultEnterAnim = 2130771983;
   public static final int mbridge_reward_activity_open = 2130772007;
   public static final int mbridge_reward_activity_stay = 2130772008;
}

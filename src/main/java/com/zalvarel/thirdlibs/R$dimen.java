/*
 * Eleven dimension resource IDs share package byte 0x7f and type byte 0x06, with entries running
 * without gaps from 0x01a9 to 0x01b3 in name-sort order.
 */
package com.zalvarel.thirdlibs;

public final class R$dimen {
    public static final int mbridge_video_common_alertview_bg_padding = 0x7f0601a9;
    public static final int mbridge_video_common_alertview_button_height = 0x7f0601aa;
    public static final int mbridge_video_common_alertview_button_margintop = 0x7f0601ab;
    public static final int mbridge_video_common_alertview_button_radius = 0x7f0601ac;
    public static final int mbridge_video_common_alertview_button_textsize = 0x7f0601ad;
    public static final int mbridge_video_common_alertview_button_width = 0x7f0601ae;
    public static final int mbridge_video_common_alertview_content_margintop = 0x7f0601af;
    public static final int mbridge_video_common_alertview_content_size = 0x7f0601b0;
    /**
     * After contentview_m the next letters are 'a' (0x61) and 'i' (0x69), so maxwidth gets 0x01b1
     * and minwidth 0x01b2.
     */
    public static final int mbridge_video_common_alertview_contentview_maxwidth = 0x7f0601b1;
    public static final int mbridge_video_common_alertview_contentview_minwidth = 0x7f0601b2;
    public static final int mbridge_video_common_alertview_title_size = 0x7f0601b3;

    public R$dimen() {
    }
}

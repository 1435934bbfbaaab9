package com.zalvarel.common;

/**
 * Dimension resource ids. Values are inlined into callers at compile time, so edits need those
 * callers recompiled.
 */
public final class R$dimen {
   /**
    * Lies 278 above the mbridge_ run (2131100361 vs 2131100083), so it is not adjacent to it.
    */
   public static final int defaultDimen = 2131100361;
   public static final int mbridge_video_common_alertview_bg_padding = 2131100073;
   public static final int mbridge_video_common_alertview_button_height = 2131100074;
   public static final int mbridge_video_common_alertview_button_margintop = 2131100075;
   public static final int mbridge_video_common_alertview_button_radius = 2131100076;
   public static final int mbridge_video_common_alertview_button_textsize = 2131100077;
   public static final int mbridge_video_common_alertview_button_width = 2131100078;
   public static final int mbridge_video_common_alertview_content_margintop = 2131100079;
   public static final int mbridge_video_common_alertview_content_size = 2131100080;
   public static final int mbridge_video_common_alertview_contentview_maxwidth = 2131100081;
   public static final int mbridge_video_common_alertview_contentview_minwidth = 2131100082;
   public static final int mbridge_video_common_alertview_title_size = 2131100083;
}

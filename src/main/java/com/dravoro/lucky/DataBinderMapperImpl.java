/*
 * Resolves views inflated from the app's nine data-binding layouts to their generated binding
 * classes. A layout resource id is first translated through INTERNAL_LAYOUT_ID_LOOKUP into a local
 * constant from 1 to 9. The view's tag is then compared with the expected "layout/<name>_0" string
 * before the matching BindingImpl is built. getLayoutId does the reverse lookup from tag to
 * resource id through InnerLayoutIdLookup. collectDependencies supplies the mappers of three
 * libraries so that their layouts can be resolved as well, while ids unknown here give null or 0
 * instead of throwing.
 */
package com.dravoro.lucky;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dravoro.lucky.databinding.ActivitySplashBindingImpl;
import com.dravoro.lucky.databinding.FragmentAboutUsBindingImpl;
import com.dravoro.lucky.databinding.FragmentResultBindingImpl;
import com.dravoro.lucky.databinding.FragmentSplashBindingImpl;
import com.dravoro.lucky.databinding.FragmentSwitchVpnBindingImpl;
import com.dravoro.lucky.databinding.FragmentVpnBindingImpl;
import com.dravoro.lucky.databinding.FragmentWebviewBindingImpl;
import com.dravoro.lucky.databinding.WindowLeftBarBindingImpl;
import com.dravoro.lucky.databinding.WindowPopupConfirmBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * The constants start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 means
   * the layout does not belong to this mapper.
   */
  private static final int LAYOUT_ACTIVITYSPLASH = 1;

  private static final int LAYOUT_FRAGMENTABOUTUS = 2;

  private static final int LAYOUT_FRAGMENTRESULT = 3;

  private static final int LAYOUT_FRAGMENTSPLASH = 4;

  private static final int LAYOUT_FRAGMENTSWITCHVPN = 5;

  private static final int LAYOUT_FRAGMENTVPN = 6;

  private static final int LAYOUT_FRAGMENTWEBVIEW = 7;

  private static final int LAYOUT_WINDOWLEFTBAR = 8;

  private static final int LAYOUT_WINDOWPOPUPCONFIRM = 9;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(9);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dravoro.lucky.R.layout.activity_splash, LAYOUT_ACTIVITYSPLASH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dravoro.lucky.R.layout.fragment_about_us, LAYOUT_FRAGMENTABOUTUS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dravoro.lucky.R.layout.fragment_result, LAYOUT_FRAGMENTRESULT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dravoro.lucky.R.layout.fragment_splash, LAYOUT_FRAGMENTSPLASH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dravoro.lucky.R.layout.fragment_switch_vpn, LAYOUT_FRAGMENTSWITCHVPN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dravoro.lucky.R.layout.fragment_vpn, LAYOUT_FRAGMENTVPN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dravoro.lucky.R.layout.fragment_webview, LAYOUT_FRAGMENTWEBVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dravoro.lucky.R.layout.window_left_bar, LAYOUT_WINDOWLEFTBAR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dravoro.lucky.R.layout.window_popup_confirm, LAYOUT_WINDOWPOPUPCONFIRM);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For example, the fragment_vpn resource id maps to 6 and reaches that case; a layout id from
    // a library maps to 0 and falls through to return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // A data-binding layout's root carries a tag, so a null tag means the view was not inflated
      // from one of these layouts; it raises an error instead of returning null.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYSPLASH: {
          // The tag must match exactly; for a known layout id, a different tag throws
          // IllegalArgumentException and does not fall back to null.
          if ("layout/activity_splash_0".equals(tag)) {
            return new ActivitySplashBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_splash is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTABOUTUS: {
          if ("layout/fragment_about_us_0".equals(tag)) {
            return new FragmentAboutUsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_about_us is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTRESULT: {
          if ("layout/fragment_result_0".equals(tag)) {
            return new FragmentResultBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_result is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSPLASH: {
          if ("layout/fragment_splash_0".equals(tag)) {
            return new FragmentSplashBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_splash is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSWITCHVPN: {
          if ("layout/fragment_switch_vpn_0".equals(tag)) {
            return new FragmentSwitchVpnBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_switch_vpn is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTVPN: {
          if ("layout/fragment_vpn_0".equals(tag)) {
            return new FragmentVpnBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_vpn is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTWEBVIEW: {
          if ("layout/fragment_webview_0".equals(tag)) {
            return new FragmentWebviewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_webview is invalid. Received: " + tag);
        }
        case  LAYOUT_WINDOWLEFTBAR: {
          if ("layout/window_left_bar_0".equals(tag)) {
            return new WindowLeftBarBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for window_left_bar is invalid. Received: " + tag);
        }
        case  LAYOUT_WINDOWPOPUPCONFIRM: {
          if ("layout/window_popup_confirm_0".equals(tag)) {
            return new WindowPopupConfirmBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for window_popup_confirm is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null. For a known layout, only the first view's tag is
    // checked, and it throws only if that tag is missing, since no case here builds a binding from
    // several root views.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag returns 0, the same result as a tag that is not in the table.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Only id 0 ("_all") is registered, so any other id gives null from SparseArray.get.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity of 3 matches the three library mappers added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(3);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.chad.library.DataBinderMapperImpl());
    result.add(new com.zalvarel.common.DataBinderMapperImpl());
    return result;
  }

  public static class InnerBrLookup {
    public static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      sKeys.put(0, "_all");
    }
  }

  public static class InnerLayoutIdLookup {
    /**
     * These keys must equal the tag strings tested in getDataBinder. Adding a layout means
     * updating this table, INTERNAL_LAYOUT_ID_LOOKUP, a new constant and a new switch case
     * together.
     */
    public static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(9);

    static {
      sKeys.put("layout/activity_splash_0", com.dravoro.lucky.R.layout.activity_splash);
      sKeys.put("layout/fragment_about_us_0", com.dravoro.lucky.R.layout.fragment_about_us);
      sKeys.put("layout/fragment_result_0", com.dravoro.lucky.R.layout.fragment_result);
      sKeys.put("layout/fragment_splash_0", com.dravoro.lucky.R.layout.fragment_splash);
      sKeys.put("layout/fragment_switch_vpn_0", com.dravoro.lucky.R.layout.fragment_switch_vpn);
      sKeys.put("layout/fragment_vpn_0", com.dravoro.lucky.R.layout.fragment_vpn);
      sKeys.put("layout/fragment_webview_0", com.dravoro.lucky.R.layout.fragment_webview);
      sKeys.put("layout/window_left_bar_0", com.dravoro.lucky.R.layout.window_left_bar);
      sKeys.put("layout/window_popup_confirm_0", com.dravoro.lucky.R.layout.window_popup_confirm);
    }
  }
}

/*
 * Maps this library's two layouts to their data-binding classes. getDataBinder turns a layout
 * resource id into a local constant through INTERNAL_LAYOUT_ID_LOOKUP, checks the root view's tag
 * and builds the matching Impl. getLayoutId goes the other way, from tag to resource id, through
 * InnerLayoutIdLookup. Layouts it does not know come back as null or 0, and collectDependencies
 * adds the base-adapters mapper.
 */
package com.zalvarel.common;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zalvarel.common.databinding.FragmentBottomBindingImpl;
import com.zalvarel.common.databinding.LayoutCommonTitleBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Maps this library's layout resource ids and view tags to their binding classes.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_FRAGMENTBOTTOM = 1;

  private static final int LAYOUT_LAYOUTCOMMONTITLE = 2;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(2);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalvarel.common.R.layout.fragment_bottom, LAYOUT_FRAGMENTBOTTOM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalvarel.common.R.layout.layout_common_title, LAYOUT_LAYOUTCOMMONTITLE);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // SparseIntArray.get returns 0 for an id it does not hold, and the local constants start at 1,
    // so any other layout falls through to null.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_FRAGMENTBOTTOM: {
          // The tag carries the layout name and a root index, for example
          // "layout/fragment_bottom_0"; a different tag throws rather than binding the wrong
          // class.
          if ("layout/fragment_bottom_0".equals(tag)) {
            return new FragmentBottomBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_bottom is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTCOMMONTITLE: {
          if ("layout/layout_common_title_0".equals(tag)) {
            return new LayoutCommonTitleBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_common_title is invalid. Received: " + tag);
        }
      }
    }
    // A null result lets the data-binding framework try the dependency mappers for this layout.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Both layouts have a single root, so no merge layouts are handled here.
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // An unknown tag gives 0, the same not-found value that the id lookup in getDataBinder uses.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    return InnerBrLookup.sKeys.get(localId);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  public static class InnerBrLookup {
    public static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      // Only id 0, named "_all", is registered in this mapper.
      sKeys.put(0, "_all");
    }
  }

  public static class InnerLayoutIdLookup {
    public static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(2);

    static {
      sKeys.put("layout/fragment_bottom_0", com.zalvarel.common.R.layout.fragment_bottom);
      sKeys.put("layout/layout_common_title_0", com.zalvarel.common.R.layout.layout_common_title);
    }
  }
}

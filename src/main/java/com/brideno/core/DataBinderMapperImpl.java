/*
 * Maps this module's layout resources to their data-binding classes. A static table converts each
 * known R.layout id into a small local constant. getDataBinder switches on that constant and
 * checks the root view's tag before constructing the matching binding, and getLayoutId performs
 * the reverse lookup from tag text to layout id. Unknown layouts yield null or 0, and
 * collectDependencies names one further mapper from the data-binding library.
 */
package com.brideno.core;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.brideno.core.databinding.FragmentV2ContentVideoDetailBindingImpl;
import com.brideno.core.databinding.FragmentV2PostDetailBindingImpl;
import com.brideno.core.databinding.FragmentV2VideoDetailBindingImpl;
import com.brideno.core.databinding.ItemHeaderUpNextBindingImpl;
import com.brideno.core.databinding.ItemV2UpNextBindingImpl;
import com.brideno.core.databinding.V2ContentVideoDetailBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * The local constants start at 1 because SparseIntArray.get returns 0 for a missing key, which
   * the lookups below read as an unknown layout.
   */
  private static final int LAYOUT_FRAGMENTV2CONTENTVIDEODETAIL = 1;

  private static final int LAYOUT_FRAGMENTV2POSTDETAIL = 2;

  private static final int LAYOUT_FRAGMENTV2VIDEODETAIL = 3;

  private static final int LAYOUT_ITEMHEADERUPNEXT = 4;

  private static final int LAYOUT_ITEMV2UPNEXT = 5;

  private static final int LAYOUT_V2CONTENTVIDEODETAIL = 6;

  /**
   * Sized for the six layouts registered in the static block below.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(6);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_v2_content_video_detail, LAYOUT_FRAGMENTV2CONTENTVIDEODETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_v2_post_detail, LAYOUT_FRAGMENTV2POSTDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_v2_video_detail, LAYOUT_FRAGMENTV2VIDEODETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_header_up_next, LAYOUT_ITEMHEADERUPNEXT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_v2_up_next, LAYOUT_ITEMV2UPNEXT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.v2_content_video_detail, LAYOUT_V2CONTENTVIDEODETAIL);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // A layout id not in the table maps to 0 and falls through to return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // The tag is required because it tells which layout variant the view was inflated from.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_FRAGMENTV2CONTENTVIDEODETAIL: {
          // Each layout accepts only its tag with the _0 suffix; any other tag throws instead of
          // falling back to null.
          if ("layout/fragment_v2_content_video_detail_0".equals(tag)) {
            return new FragmentV2ContentVideoDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_v2_content_video_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTV2POSTDETAIL: {
          if ("layout/fragment_v2_post_detail_0".equals(tag)) {
            return new FragmentV2PostDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_v2_post_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTV2VIDEODETAIL: {
          if ("layout/fragment_v2_video_detail_0".equals(tag)) {
            return new FragmentV2VideoDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_v2_video_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMHEADERUPNEXT: {
          if ("layout/item_header_up_next_0".equals(tag)) {
            return new ItemHeaderUpNextBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_header_up_next is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMV2UPNEXT: {
          if ("layout/item_v2_up_next_0".equals(tag)) {
            return new ItemV2UpNextBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_v2_up_next is invalid. Received: " + tag);
        }
        case  LAYOUT_V2CONTENTVIDEODETAIL: {
          if ("layout/v2_content_video_detail_0".equals(tag)) {
            return new V2ContentVideoDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for v2_content_video_detail is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for unknown layouts, since every known constant either returns a binding or
    // throws.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Null or empty arrays give null before any lookup.
    if(views == null || views.length == 0) {
        return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // For a known layout this variant only checks that the first view carries a tag; it builds no
    // binding and returns null whenever it does not throw.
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
    // A null tag and an unknown tag both give 0.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Only id 0 maps to "_all"; any other id returns null because SparseArray.get finds no entry.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // The base-adapters mapper from the data-binding library is the single dependency listed.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Holder classes keep the lookup tables in static initialisers, so each table is built when its
   * class is first used.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      sKeys.put(0, "_all");
    }
  }

  /**
   * Reverse of INTERNAL_LAYOUT_ID_LOOKUP keyed by tag text; its keys must match the tag strings
   * that getDataBinder checks.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(6);

    static {
      sKeys.put("layout/fragment_v2_content_video_detail_0", R.layout.fragment_v2_content_video_detail);
      sKeys.put("layout/fragment_v2_post_detail_0", R.layout.fragment_v2_post_detail);
      sKeys.put("layout/fragment_v2_video_detail_0", R.layout.fragment_v2_video_detail);
      sKeys.put("layout/item_header_up_next_0", R.layout.item_header_up_next);
      sKeys.put("layout/item_v2_up_next_0", R.layout.item_v2_up_next);
      sKeys.put("layout/v2_content_video_detail_0", R.layout.v2_content_video_detail);
    }
  }
}

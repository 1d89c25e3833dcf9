/*
 * Turns a layout resource id plus an inflated root view into the generated binding object for one
 * of ten layouts, and answers the reverse lookups that the binding framework asks for.
 * getDataBinder first narrows the resource id to a local constant through
 * INTERNAL_LAYOUT_ID_LOOKUP. It then requires the view's tag to equal the expected
 * "layout/<name>_0" string before it constructs the binding. getLayoutId and convertBrIdToString
 * read two lazily built static tables, and collectDependencies names two further mappers. Every
 * table is filled once in a static initializer and is only read afterwards.
 */
package com.caltevel.ouba;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.caltevel.ouba.databinding.ActivityFamilyCerBindingImpl;
import com.caltevel.ouba.databinding.ActivityFamilyMomentV2BindingImpl;
import com.caltevel.ouba.databinding.ActivityFriendMomentBindingImpl;
import com.caltevel.ouba.databinding.ActivityMomentDetailBindingImpl;
import com.caltevel.ouba.databinding.ActivityMomentDetailFamilyBindingImpl;
import com.caltevel.ouba.databinding.ActivityMomentListBindingImpl;
import com.caltevel.ouba.databinding.ActivityNewMsgListBindingImpl;
import com.caltevel.ouba.databinding.ItemFriendMomentBindingImpl;
import com.caltevel.ouba.databinding.ItemMomentListBindingImpl;
import com.caltevel.ouba.databinding.ItemNewMsgListBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local codes start at 1 because SparseIntArray.get returns 0 for an absent key, so 0 has to
   * mean "not one of these layouts".
   */
  private static final int LAYOUT_ACTIVITYFAMILYCER = 1;

  private static final int LAYOUT_ACTIVITYFAMILYMOMENTV2 = 2;

  private static final int LAYOUT_ACTIVITYFRIENDMOMENT = 3;

  private static final int LAYOUT_ACTIVITYMOMENTDETAIL = 4;

  private static final int LAYOUT_ACTIVITYMOMENTDETAILFAMILY = 5;

  private static final int LAYOUT_ACTIVITYMOMENTLIST = 6;

  private static final int LAYOUT_ACTIVITYNEWMSGLIST = 7;

  private static final int LAYOUT_ITEMFRIENDMOMENT = 8;

  private static final int LAYOUT_ITEMMOMENTLIST = 9;

  private static final int LAYOUT_ITEMNEWMSGLIST = 10;

  /**
   * Keys are R.layout resource ids and values are the LAYOUT_ constants above; each layout added
   * here also needs a switch case in getDataBinder and an entry in InnerLayoutIdLookup.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(10);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_family_cer, LAYOUT_ACTIVITYFAMILYCER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_family_moment_v2, LAYOUT_ACTIVITYFAMILYMOMENTV2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_friend_moment, LAYOUT_ACTIVITYFRIENDMOMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_moment_detail, LAYOUT_ACTIVITYMOMENTDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_moment_detail_family, LAYOUT_ACTIVITYMOMENTDETAILFAMILY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_moment_list, LAYOUT_ACTIVITYMOMENTLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_new_msg_list, LAYOUT_ACTIVITYNEWMSGLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_friend_moment, LAYOUT_ITEMFRIENDMOMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_moment_list, LAYOUT_ITEMMOMENTLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_new_msg_list, LAYOUT_ITEMNEWMSGLIST);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For example, R.layout.item_moment_list yields 9, while any id not put in the static block
    // yields 0 and goes straight to the null return.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is checked before the switch, so a known layout inflated without a tag fails with
      // a RuntimeException rather than an IllegalArgumentException.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYFAMILYCER: {
          // Each case accepts only the exact tag string for its own layout; a tag such as
          // "layout/activity_family_cer_1", or another layout's tag, throws below instead of
          // building a binding.
          if ("layout/activity_family_cer_0".equals(tag)) {
            return new ActivityFamilyCerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_family_cer is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYFAMILYMOMENTV2: {
          if ("layout/activity_family_moment_v2_0".equals(tag)) {
            return new ActivityFamilyMomentV2BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_family_moment_v2 is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYFRIENDMOMENT: {
          if ("layout/activity_friend_moment_0".equals(tag)) {
            return new ActivityFriendMomentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_friend_moment is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMOMENTDETAIL: {
          if ("layout/activity_moment_detail_0".equals(tag)) {
            return new ActivityMomentDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_moment_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMOMENTDETAILFAMILY: {
          if ("layout/activity_moment_detail_family_0".equals(tag)) {
            return new ActivityMomentDetailFamilyBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_moment_detail_family is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMOMENTLIST: {
          if ("layout/activity_moment_list_0".equals(tag)) {
            return new ActivityMomentListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_moment_list is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYNEWMSGLIST: {
          if ("layout/activity_new_msg_list_0".equals(tag)) {
            return new ActivityNewMsgListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_new_msg_list is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMFRIENDMOMENT: {
          if ("layout/item_friend_moment_0".equals(tag)) {
            return new ItemFriendMomentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_friend_moment is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMMOMENTLIST: {
          if ("layout/item_moment_list_0".equals(tag)) {
            return new ItemMomentListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_moment_list is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMNEWMSGLIST: {
          if ("layout/item_new_msg_list_0".equals(tag)) {
            return new ItemNewMsgListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_new_msg_list is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the resource id is not in INTERNAL_LAYOUT_ID_LOOKUP; every known id either
    // returns a binding or throws.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup, so views[0] below is always in range.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is examined; the other views in the array are not read.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // The switch has no cases, so for a known layout with a non-null tag on the first view, this
      // overload still ends by returning null.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // Both a null tag and a tag absent from InnerLayoutIdLookup give 0; for example,
    // "layout/item_new_msg_list_0" gives R.layout.item_new_msg_list.
    if (tag == null) {
      return 0;
    }
    // The first use of InnerLayoutIdLookup runs its static block, so the map is built on demand
    // rather than when this class loads.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for an unknown id, so ids outside 0 to 7 yield null; 5, for
    // instance, yields "newMsgViewModel".
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // A fresh list is built on each call, with the AndroidX base adapters mapper placed ahead of
    // the com.chad.library mapper.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.chad.library.DataBinderMapperImpl());
    return result;
  }

  /**
   * The id-to-name pairs here repeat the BR constants and must be changed together with them, or
   * convertBrIdToString reports the wrong name.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(8);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "fmListBean");
      sKeys.put(2, "fmViewModel");
      sKeys.put(3, "friendMomentBean");
      sKeys.put(4, "newMsgListBean");
      sKeys.put(5, "newMsgViewModel");
      sKeys.put(6, "presenter");
      sKeys.put(7, "viewModel");
    }
  }

  /**
   * Keys match the tag strings that getDataBinder compares against, so any tag that getLayoutId
   * resolves is one that getDataBinder accepts for the same layout.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(10);

    static {
      sKeys.put("layout/activity_family_cer_0", R.layout.activity_family_cer);
      sKeys.put("layout/activity_family_moment_v2_0", R.layout.activity_family_moment_v2);
      sKeys.put("layout/activity_friend_moment_0", R.layout.activity_friend_moment);
      sKeys.put("layout/activity_moment_detail_0", R.layout.activity_moment_detail);
      sKeys.put("layout/activity_moment_detail_family_0", R.layout.activity_moment_detail_family);
      sKeys.put("layout/activity_moment_list_0", R.layout.activity_moment_list);
      sKeys.put("layout/activity_new_msg_list_0", R.layout.activity_new_msg_list);
      sKeys.put("layout/item_friend_moment_0", R.layout.item_friend_moment);
      sKeys.put("layout/item_moment_list_0", R.layout.item_moment_list);
      sKeys.put("layout/item_new_msg_list_0", R.layout.item_new_msg_list);
    }
  }
}

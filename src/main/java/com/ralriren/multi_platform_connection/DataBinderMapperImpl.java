/*
 * Maps this module's six data-binding layouts to their binding classes. getDataBinder looks up the
 * layout resource id in layoutIds to get a local index from 1 to 6. It then checks the root view's
 * tag against the expected layout tag before building the matching binding, and a missing or wrong
 * tag throws. getLayoutId goes the other way, from tag to resource id, through
 * InnerLayoutIdLookup. Layouts not listed here give null or 0, and collectDependencies adds the
 * base-adapters mapper from the data-binding library.
 */
package com.ralriren.multi_platform_connection;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.ralriren.multi_platform_connection.databinding.MpcFragmentConnectFailedBindingImpl;
import com.ralriren.multi_platform_connection.databinding.MpcFragmentConnectedBindingImpl;
import com.ralriren.multi_platform_connection.databinding.MpcFragmentConnectingBindingImpl;
import com.ralriren.multi_platform_connection.databinding.MpcFragmentNormalBindingImpl;
import com.ralriren.multi_platform_connection.databinding.MpcFragmentQrScanBindingImpl;
import com.ralriren.multi_platform_connection.databinding.MpcFragmentTransferredResBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Maps a resource id to a local index. SparseIntArray.get returns 0 for a missing key, so 0
   * stays unused and the indices start at 1.
   */
  public static final SparseIntArray layoutIds = new SparseIntArray(6);

  static {
    layoutIds.put(R.layout.mpc_fragment_connect_failed, 1);
    layoutIds.put(R.layout.mpc_fragment_connected, 2);
    layoutIds.put(R.layout.mpc_fragment_connecting, 3);
    layoutIds.put(R.layout.mpc_fragment_normal, 4);
    layoutIds.put(R.layout.mpc_fragment_qr_scan, 5);
    layoutIds.put(R.layout.mpc_fragment_transferred_res, 6);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = layoutIds.get(layoutId);
    // A zero index means the layout is not listed here, and control falls through to return null.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A binding can only be matched through the tag written into the inflated root, so a missing
      // tag fails at once instead of returning a wrong binding.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  1: {
          // Example: the mpc_fragment_connect_failed id maps to index 1, so the tag must equal
          // "layout/mpc_fragment_connect_failed_0" exactly; any other tag throws below.
          if ("layout/mpc_fragment_connect_failed_0".equals(tag)) {
            return new MpcFragmentConnectFailedBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for mpc_fragment_connect_failed is invalid. Received: " + tag);
        }
        case  2: {
          if ("layout/mpc_fragment_connected_0".equals(tag)) {
            return new MpcFragmentConnectedBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for mpc_fragment_connected is invalid. Received: " + tag);
        }
        case  3: {
          if ("layout/mpc_fragment_connecting_0".equals(tag)) {
            return new MpcFragmentConnectingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for mpc_fragment_connecting is invalid. Received: " + tag);
        }
        case  4: {
          if ("layout/mpc_fragment_normal_0".equals(tag)) {
            return new MpcFragmentNormalBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for mpc_fragment_normal is invalid. Received: " + tag);
        }
        case  5: {
          if ("layout/mpc_fragment_qr_scan_0".equals(tag)) {
            return new MpcFragmentQrScanBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for mpc_fragment_qr_scan is invalid. Received: " + tag);
        }
        case  6: {
          if ("layout/mpc_fragment_transferred_res_0".equals(tag)) {
            return new MpcFragmentTransferredResBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for mpc_fragment_transferred_res is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // No layout here uses multiple roots: after the same tag check, this returns null in every
    // case unless the tag is missing, which throws.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIds.get(layoutId);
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
    // A null tag gives 0, the same result as an unknown tag.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // Unboxes the id that was found; a missing key becomes 0, the same miss value layoutIds uses.
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Returns null for any id except 0, which maps to "_all".
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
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
      sKeys.put(0, "_all");
    }

    /**
     * The private constructors leave these holders with static members only.
     */
    private InnerBrLookup() {}
  }

  public static class InnerLayoutIdLookup {
    /**
     * The reverse of layoutIds, keyed by tag. Both maps must list the same six layouts, or lookup
     * by tag and construction by id will disagree.
     */
    public static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(6);

    static {
      sKeys.put("layout/mpc_fragment_connect_failed_0", R.layout.mpc_fragment_connect_failed);
      sKeys.put("layout/mpc_fragment_connected_0", R.layout.mpc_fragment_connected);
      sKeys.put("layout/mpc_fragment_connecting_0", R.layout.mpc_fragment_connecting);
      sKeys.put("layout/mpc_fragment_normal_0", R.layout.mpc_fragment_normal);
      sKeys.put("layout/mpc_fragment_qr_scan_0", R.layout.mpc_fragment_qr_scan);
      sKeys.put("layout/mpc_fragment_transferred_res_0", R.layout.mpc_fragment_transferred_res);
    }

    private InnerLayoutIdLookup() {}
  }
}

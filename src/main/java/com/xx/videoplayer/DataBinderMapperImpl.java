/*
 * Lets the data-binding runtime create the video player's binding objects. A layout resource id is
 * looked up in layoutIndexByViewId to get a local index from 1 to 7. getDataBinder then checks the
 * root view's tag against the one expected tag and constructs the matching BindingImpl.
 * getLayoutId goes the other way, from tag to layout id, through LayoutIdLookup. Binding ids are
 * resolved through BrIdLookup, and collectDependencies hands the runtime the base adapters mapper
 * as a dependency.
 */
package com.xx.videoplayer;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.xx.videoplayer.databinding.ActivityVideoPlayerBindingImpl;
import com.xx.videoplayer.databinding.BottomControllerBindingImpl;
import com.xx.videoplayer.databinding.VideoGuideDialogBindingImpl;
import com.xx.videoplayer.databinding.VideoPlayerMoreLayoutBindingImpl;
import com.xx.videoplayer.databinding.VpAudioTrackLayoutBindingImpl;
import com.xx.videoplayer.databinding.VpFragmentSleepTimeLeftBindingImpl;
import com.xx.videoplayer.databinding.VpSubtitleSelectLayoutBindingImpl;

import app.player2.LayoutRes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Maps the video player's data-binding layouts (ids from app.player2.LayoutRes) to their binding
 * classes. A layout of another module gives null.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local indexes start at 1 because SparseIntArray.get returns 0 for an unknown key, so 0 means
   * the layout is not one of these.
   */
  private static final int LAYOUT_ACTIVITYVIDEOPLAYER = 1;
  private static final int LAYOUT_BOTTOMCONTROLLER = 2;
  private static final int LAYOUT_VIDEOGUIDEDIALOG = 3;
  private static final int LAYOUT_VIDEOPLAYERMORELAYOUT = 4;
  private static final int LAYOUT_VPAUDIOTRACKLAYOUT = 5;
  private static final int LAYOUT_VPFRAGMENTSLEEPTIMELEFT = 6;
  private static final int LAYOUT_VPSUBTITLESELECTLAYOUT = 7;

  /**
   * Despite its name, the key is a layout resource id from LayoutRes and the value is the local
   * index above.
   */
  public static final SparseIntArray layoutIndexByViewId;

  static {
    // Initial capacity 7 matches the seven layouts put below.
    layoutIndexByViewId = new SparseIntArray(7);
    layoutIndexByViewId.put(LayoutRes.activity_video_player, LAYOUT_ACTIVITYVIDEOPLAYER);
    layoutIndexByViewId.put(LayoutRes.bottom_controller, LAYOUT_BOTTOMCONTROLLER);
    layoutIndexByViewId.put(LayoutRes.video_guide_dialog, LAYOUT_VIDEOGUIDEDIALOG);
    layoutIndexByViewId.put(LayoutRes.video_player_more_layout, LAYOUT_VIDEOPLAYERMORELAYOUT);
    layoutIndexByViewId.put(LayoutRes.vp_audio_track_layout, LAYOUT_VPAUDIOTRACKLAYOUT);
    layoutIndexByViewId.put(LayoutRes.vp_fragment_sleep_time_left, LAYOUT_VPFRAGMENTSLEEPTIMELEFT);
    layoutIndexByViewId.put(LayoutRes.vp_subtitle_select_layout, LAYOUT_VPSUBTITLESELECTLAYOUT);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The runtime also consults the mappers in this list for layouts and ids not found here.
    ArrayList<DataBinderMapper> mappers = new ArrayList<DataBinderMapper>(1);
    mappers.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return mappers;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Only id 0 is known, as "_all"; any other id gives null from the SparseArray.
    return BrIdLookup.brIdToName.get(localId);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Gives 0 for a layout id not in the table, which skips straight to the null return.
    int localizedLayoutId = layoutIndexByViewId.get(layoutId);
    if(localizedLayoutId > 0) {
      // The root tag names the layout variant, e.g. "layout/bottom_controller_0", and a view
      // without a tag cannot be matched, so it throws.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case accepts exactly one tag, the _0 variant; a known layout whose view carries any
      // other tag throws IllegalArgumentException instead of returning null.
      switch(localizedLayoutId) {
        case (LAYOUT_ACTIVITYVIDEOPLAYER): {
          if ("layout/activity_video_player_0".equals(tag)) {
            return new ActivityVideoPlayerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_video_player is invalid. Received: " + tag);
        }
        case (LAYOUT_BOTTOMCONTROLLER): {
          if ("layout/bottom_controller_0".equals(tag)) {
            return new BottomControllerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for bottom_controller is invalid. Received: " + tag);
        }
        case (LAYOUT_VIDEOGUIDEDIALOG): {
          if ("layout/video_guide_dialog_0".equals(tag)) {
            return new VideoGuideDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for video_guide_dialog is invalid. Received: " + tag);
        }
        case (LAYOUT_VIDEOPLAYERMORELAYOUT): {
          if ("layout/video_player_more_layout_0".equals(tag)) {
            return new VideoPlayerMoreLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for video_player_more_layout is invalid. Received: " + tag);
        }
        case (LAYOUT_VPAUDIOTRACKLAYOUT): {
          if ("layout/vp_audio_track_layout_0".equals(tag)) {
            return new VpAudioTrackLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for vp_audio_track_layout is invalid. Received: " + tag);
        }
        case (LAYOUT_VPFRAGMENTSLEEPTIMELEFT): {
          if ("layout/vp_fragment_sleep_time_left_0".equals(tag)) {
            return new VpFragmentSleepTimeLeftBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for vp_fragment_sleep_time_left is invalid. Received: " + tag);
        }
        case (LAYOUT_VPSUBTITLESELECTLAYOUT): {
          if ("layout/vp_subtitle_select_layout_0".equals(tag)) {
            return new VpSubtitleSelectLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for vp_subtitle_select_layout is invalid. Received: " + tag);
        }
      }
    }
    // null tells the caller this mapper has no binding for the layout.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Path for multi-root layouts; a null or empty array gives null.
    if(views == null || views.length == 0) {
      return null;
    }
    // None of the seven layouts has a multi-root binding, so a known layout still ends in null
    // after the tag check, and an untagged first view throws.
    int localizedLayoutId = layoutIndexByViewId.get(layoutId);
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
    // A null tag gives 0, the same as an unknown tag.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = LayoutIdLookup.layoutIdByTag.get(tag);
    // The map returns null for an unknown tag, which becomes 0 here before unboxing.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Maps binding variable ids to names; the only entry is "_all" at 0.
   */
  public static class BrIdLookup {
    public static final SparseArray<String> brIdToName = new SparseArray<String>(1);

    static {
      brIdToName.put(0, "_all");
    }
  }

  /**
   * Inverse of the tag checks in getDataBinder: each tag accepted there maps back to its layout id
   * here, so both tables must change together.
   */
  public static class LayoutIdLookup {
    public static final HashMap<String, Integer> layoutIdByTag = new HashMap<String, Integer>(7);

    static {
      layoutIdByTag.put("layout/activity_video_player_0", LayoutRes.activity_video_player);
      layoutIdByTag.put("layout/bottom_controller_0", LayoutRes.bottom_controller);
      layoutIdByTag.put("layout/video_guide_dialog_0", LayoutRes.video_guide_dialog);
      layoutIdByTag.put("layout/video_player_more_layout_0", LayoutRes.video_player_more_layout);
      layoutIdByTag.put("layout/vp_audio_track_layout_0", LayoutRes.vp_audio_track_layout);
      layoutIdByTag.put("layout/vp_fragment_sleep_time_left_0", LayoutRes.vp_fragment_sleep_time_left);
      layoutIdByTag.put("layout/vp_subtitle_select_layout_0", LayoutRes.vp_subtitle_select_layout);
    }
  }
}

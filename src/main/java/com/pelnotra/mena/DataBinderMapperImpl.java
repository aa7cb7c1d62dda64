/*
 * Maps this module's layout resources to their binding classes and back. A layout resource id is
 * first turned into a local index from 1 to 31 through layoutIndexByViewId. getDataBinder switches
 * on that index, checks the root view's tag against the one string accepted for that layout, and
 * builds the matching binding. getLayoutId goes the other way, from a tag string to a layout
 * resource id through MenaLayoutIdLookup, and convertBrIdToString reads names from MenaBrIdLookup.
 * The tables and the switch must agree: each layout in one needs its tag in the other and a case
 * in the switch.
 */
package com.pelnotra.mena;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.pelnotra.mena.databinding.AddedPlayListItemBindingImpl;
import com.pelnotra.mena.databinding.AppListTestItemBindingImpl;
import com.pelnotra.mena.databinding.AppListTestItemDesBindingImpl;
import com.pelnotra.mena.databinding.AppListTestItemHeaderBindingImpl;
import com.pelnotra.mena.databinding.DiscoverArtistListItemBindingImpl;
import com.pelnotra.mena.databinding.DiscoverArtistTitleListItemBindingImpl;
import com.pelnotra.mena.databinding.DiscoverArtitsListItemBindingImpl;
import com.pelnotra.mena.databinding.DiscoverLocalApksListBindingImpl;
import com.pelnotra.mena.databinding.DiscoverNewGridItemBindingImpl;
import com.pelnotra.mena.databinding.DiscoverNewListItemBindingImpl;
import com.pelnotra.mena.databinding.DiscoverPageGridItemBindingImpl;
import com.pelnotra.mena.databinding.DiscoverPageItemPlaylistBindingImpl;
import com.pelnotra.mena.databinding.DiscoverPageItemSongsBindingImpl;
import com.pelnotra.mena.databinding.DiscoverRadioListItemBindingImpl;
import com.pelnotra.mena.databinding.DiscoverWiperAppsListBindingImpl;
import com.pelnotra.mena.databinding.DownloadListItemBindingImpl;
import com.pelnotra.mena.databinding.DownloadingListItemBindingImpl;
import com.pelnotra.mena.databinding.FolderListItemBindingImpl;
import com.pelnotra.mena.databinding.FragmentLauncherGuideBindingImpl;
import com.pelnotra.mena.databinding.FragmentLauncherSplashBindingImpl;
import com.pelnotra.mena.databinding.FragmentMusicPlayerMainBindingImpl;
import com.pelnotra.mena.databinding.MvSortListItemBindingImpl;
import com.pelnotra.mena.databinding.MxAdLayoutBindingImpl;
import com.pelnotra.mena.databinding.MxFooterViewBindingImpl;
import com.pelnotra.mena.databinding.NameSortListItemBindingImpl;
import com.pelnotra.mena.databinding.OfflineArtistsListItemBindingImpl;
import com.pelnotra.mena.databinding.PlayListItemBindingImpl;
import com.pelnotra.mena.databinding.PlayingListItemBindingImpl;
import com.pelnotra.mena.databinding.RelatedSongsListItemBindingImpl;
import com.pelnotra.mena.databinding.ThirdVideoListItemBindingImpl;
import com.pelnotra.mena.databinding.VideoSortGridItemBindingImpl;

import app.res2.Layout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Each method answers only for the layouts in its own tables, returning null or 0 otherwise, so an
 * unknown id is never mistaken for one of these layouts.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local indices start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 must
   * stay free to mean "not one of these layouts". Each value here must equal the one stored for
   * its layout in the static block below and the matching case label in getDataBinder.
   */
  private static final int LAYOUT_ADDEDPLAYLISTITEM = 1;
  private static final int LAYOUT_APPLISTTESTITEM = 2;
  private static final int LAYOUT_APPLISTTESTITEMDES = 3;
  private static final int LAYOUT_APPLISTTESTITEMHEADER = 4;
  private static final int LAYOUT_DISCOVERARTISTLISTITEM = 5;
  private static final int LAYOUT_DISCOVERARTISTTITLELISTITEM = 6;
  private static final int LAYOUT_DISCOVERARTITSLISTITEM = 7;
  private static final int LAYOUT_DISCOVERLOCALAPKSLIST = 8;
  private static final int LAYOUT_DISCOVERNEWGRIDITEM = 9;
  private static final int LAYOUT_DISCOVERNEWLISTITEM = 10;
  private static final int LAYOUT_DISCOVERPAGEGRIDITEM = 11;
  private static final int LAYOUT_DISCOVERPAGEITEMPLAYLIST = 12;
  private static final int LAYOUT_DISCOVERPAGEITEMSONGS = 13;
  private static final int LAYOUT_DISCOVERRADIOLISTITEM = 14;
  private static final int LAYOUT_DISCOVERWIPERAPPSLIST = 15;
  private static final int LAYOUT_DOWNLOADLISTITEM = 16;
  private static final int LAYOUT_DOWNLOADINGLISTITEM = 17;
  private static final int LAYOUT_FOLDERLISTITEM = 18;
  private static final int LAYOUT_FRAGMENTLAUNCHERGUIDE = 19;
  private static final int LAYOUT_FRAGMENTLAUNCHERSPLASH = 20;
  private static final int LAYOUT_FRAGMENTMUSICPLAYERMAIN = 21;
  private static final int LAYOUT_MVSORTLISTITEM = 22;
  private static final int LAYOUT_MXADLAYOUT = 23;
  private static final int LAYOUT_MXFOOTERVIEW = 24;
  private static final int LAYOUT_NAMESORTLISTITEM = 25;
  private static final int LAYOUT_OFFLINEARTISTSLISTITEM = 26;
  private static final int LAYOUT_PLAYLISTITEM = 27;
  private static final int LAYOUT_PLAYINGLISTITEM = 28;
  private static final int LAYOUT_RELATEDSONGSLISTITEM = 29;
  private static final int LAYOUT_THIRDVIDEOLISTITEM = 30;
  private static final int LAYOUT_VIDEOSORTGRIDITEM = 31;

  /**
   * Keyed by layout resource id and valued by the LAYOUT_ constants. Being static, it is filled
   * once when the class loads and shared by every instance.
   */
  public static final SparseIntArray layoutIndexByViewId;

  static {
    // Initial capacity 31 matches the number of entries put below, so the array need not grow
    // while the block runs.
    layoutIndexByViewId = new SparseIntArray(31);
    // For example, a lookup of Layout.added_play_list_item returns 1, which the switch in
    // getDataBinder sends to the AddedPlayListItemBindingImpl case.
    layoutIndexByViewId.put(Layout.added_play_list_item, 1);
    layoutIndexByViewId.put(Layout.app_list_test_item, 2);
    layoutIndexByViewId.put(Layout.app_list_test_item_des, 3);
    layoutIndexByViewId.put(Layout.app_list_test_item_header, 4);
    layoutIndexByViewId.put(Layout.discover_artist_list_item, 5);
    layoutIndexByViewId.put(Layout.discover_artist_title_list_item, 6);
    layoutIndexByViewId.put(Layout.discover_artits_list_item, 7);
    layoutIndexByViewId.put(Layout.discover_local_apks_list, 8);
    layoutIndexByViewId.put(Layout.discover_new_grid_item, 9);
    layoutIndexByViewId.put(Layout.discover_new_list_item, 10);
    layoutIndexByViewId.put(Layout.discover_page_grid_item, 11);
    layoutIndexByViewId.put(Layout.discover_page_item_playlist, 12);
    layoutIndexByViewId.put(Layout.discover_page_item_songs, 13);
    layoutIndexByViewId.put(Layout.discover_radio_list_item, 14);
    layoutIndexByViewId.put(Layout.discover_wiper_apps_list, 15);
    layoutIndexByViewId.put(Layout.download_list_item, 16);
    layoutIndexByViewId.put(Layout.downloading_list_item, 17);
    layoutIndexByViewId.put(Layout.folder_list_item, 18);
    layoutIndexByViewId.put(Layout.fragment_launcher_guide, 19);
    layoutIndexByViewId.put(Layout.fragment_launcher_splash, 20);
    layoutIndexByViewId.put(Layout.fragment_music_player_main, 21);
    layoutIndexByViewId.put(Layout.mv_sort_list_item, 22);
    layoutIndexByViewId.put(Layout.mx_ad_layout, 23);
    layoutIndexByViewId.put(Layout.mx_footer_view, 24);
    layoutIndexByViewId.put(Layout.name_sort_list_item, 25);
    layoutIndexByViewId.put(Layout.offline_artists_list_item, 26);
    layoutIndexByViewId.put(Layout.play_list_item, 27);
    layoutIndexByViewId.put(Layout.playing_list_item, 28);
    layoutIndexByViewId.put(Layout.related_songs_list_item, 29);
    layoutIndexByViewId.put(Layout.third_video_list_item, 30);
    // Adding a layout takes four edits: a constant, an entry here, a case in getDataBinder and a
    // tag in MenaLayoutIdLookup. Without the case, getDataBinder leaves the switch and returns
    // null for that layout.
    layoutIndexByViewId.put(Layout.video_sort_grid_item, 31);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 3 matches the three mappers added below. The list is built anew on each call, so
    // each caller gets fresh mapper instances.
    ArrayList<DataBinderMapper> mappers = new ArrayList<DataBinderMapper>(3);
    mappers.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    mappers.add(new com.music.apilibrary.DataBinderMapperImpl());
    mappers.add(new com.xx.videoplayer.DataBinderMapperImpl());
    return mappers;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Returns the name for binding ids 0 to 4 from MenaBrIdLookup; any other id gives null, as
    // SparseArray.get does for a missing key.
    return MenaBrIdLookup.brIdToName.get(localId);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Turns the resource id into a local index. An id not in the table yields 0, which fails the
    // test below, so the method returns null without reading the view's tag.
    int localizedLayoutId = layoutIndexByViewId.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only for known layouts. A null tag throws a RuntimeException instead of
      // reaching the null result, so a known layout whose view lacks a tag is reported rather than
      // skipped.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Every case either returns a new binding or throws, so no case falls through to the next.
      // Only an index with no case would reach the final return null.
      switch(localizedLayoutId) {
        case (LAYOUT_ADDEDPLAYLISTITEM): {
          // The tag must equal this exact string. Calling equals on the literal also copes with a
          // tag that is not a String, which simply fails the comparison.
          if ("layout/added_play_list_item_0".equals(tag)) {
            // A new binding is built on the given view and component on each call; nothing is
            // cached here.
            return new AddedPlayListItemBindingImpl(component, view);
          }
          // A tag that is present but different, such as one belonging to another layout, throws
          // IllegalArgumentException carrying the received tag rather than returning null.
          throw new IllegalArgumentException("The tag for added_play_list_item is invalid. Received: " + tag);
        }
        case (LAYOUT_APPLISTTESTITEM): {
          if ("layout/app_list_test_item_0".equals(tag)) {
            return new AppListTestItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for app_list_test_item is invalid. Received: " + tag);
        }
        case (LAYOUT_APPLISTTESTITEMDES): {
          if ("layout/app_list_test_item_des_0".equals(tag)) {
            return new AppListTestItemDesBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for app_list_test_item_des is invalid. Received: " + tag);
        }
        case (LAYOUT_APPLISTTESTITEMHEADER): {
          if ("layout/app_list_test_item_header_0".equals(tag)) {
            return new AppListTestItemHeaderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for app_list_test_item_header is invalid. Received: " + tag);
        }
        case (LAYOUT_DISCOVERARTISTLISTITEM): {
          if ("layout/discover_artist_list_item_0".equals(tag)) {
            return new DiscoverArtistListItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for discover_artist_list_item is invalid. Received: " + tag);
        }
        case (LAYOUT_DISCOVERARTISTTITLELISTITEM): {
          if ("layout/discover_artist_title_list_item_0".equals(tag)) {
            return new DiscoverArtistTitleListItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for discover_artist_title_list_item is invalid. Received: " + tag);
        }
        // The key and tag spell discover_artits as they stand; lookups must use that same
        // spelling, since equals compares the strings exactly.
        case (LAYOUT_DISCOVERARTITSLISTITEM): {
          if ("layout/discover_artits_list_item_0".equals(tag)) {
            return new DiscoverArtitsListItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for discover_artits_list_item is invalid. Received: " + tag);
        }
        case (LAYOUT_DISCOVERLOCALAPKSLIST): {
          if ("layout/discover_local_apks_list_0".equals(tag)) {
            return new DiscoverLocalApksListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for discover_local_apks_list is invalid. Received: " + tag);
        }
        case (LAYOUT_DISCOVERNEWGRIDITEM): {
          if ("layout/discover_new_grid_item_0".equals(tag)) {
            return new DiscoverNewGridItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for discover_new_grid_item is invalid. Received: " + tag);
        }
        case (LAYOUT_DISCOVERNEWLISTITEM): {
          if ("layout/discover_new_list_item_0".equals(tag)) {
            return new DiscoverNewListItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for discover_new_list_item is invalid. Received: " + tag);
        }
        case (LAYOUT_DISCOVERPAGEGRIDITEM): {
          if ("layout/discover_page_grid_item_0".equals(tag)) {
            return new DiscoverPageGridItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for discover_page_grid_item is invalid. Received: " + tag);
        }
        case (LAYOUT_DISCOVERPAGEITEMPLAYLIST): {
          if ("layout/discover_page_item_playlist_0".equals(tag)) {
            return new DiscoverPageItemPlaylistBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for discover_page_item_playlist is invalid. Received: " + tag);
        }
        case (LAYOUT_DISCOVERPAGEITEMSONGS): {
          if ("layout/discover_page_item_songs_0".equals(tag)) {
            return new DiscoverPageItemSongsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for discover_page_item_songs is invalid. Received: " + tag);
        }
        case (LAYOUT_DISCOVERRADIOLISTITEM): {
          if ("layout/discover_radio_list_item_0".equals(tag)) {
            return new DiscoverRadioListItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for discover_radio_list_item is invalid. Received: " + tag);
        }
        case (LAYOUT_DISCOVERWIPERAPPSLIST): {
          if ("layout/discover_wiper_apps_list_0".equals(tag)) {
            return new DiscoverWiperAppsListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for discover_wiper_apps_list is invalid. Received: " + tag);
        }
        case (LAYOUT_DOWNLOADLISTITEM): {
          if ("layout/download_list_item_0".equals(tag)) {
            return new DownloadListItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for download_list_item is invalid. Received: " + tag);
        }
        case (LAYOUT_DOWNLOADINGLISTITEM): {
          if ("layout/downloading_list_item_0".equals(tag)) {
            return new DownloadingListItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for downloading_list_item is invalid. Received: " + tag);
        }
        case (LAYOUT_FOLDERLISTITEM): {
          if ("layout/folder_list_item_0".equals(tag)) {
            return new FolderListItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for folder_list_item is invalid. Received: " + tag);
        }
        case (LAYOUT_FRAGMENTLAUNCHERGUIDE): {
          if ("layout/fragment_launcher_guide_0".equals(tag)) {
            return new FragmentLauncherGuideBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_launcher_guide is invalid. Received: " + tag);
        }
        case (LAYOUT_FRAGMENTLAUNCHERSPLASH): {
          if ("layout/fragment_launcher_splash_0".equals(tag)) {
            return new FragmentLauncherSplashBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_launcher_splash is invalid. Received: " + tag);
        }
        // Index 21 from the table lands here; like every case, it accepts one tag string and
        // builds one binding type.
        case (LAYOUT_FRAGMENTMUSICPLAYERMAIN): {
          if ("layout/fragment_music_player_main_0".equals(tag)) {
            return new FragmentMusicPlayerMainBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_music_player_main is invalid. Received: " + tag);
        }
        case (LAYOUT_MVSORTLISTITEM): {
          if ("layout/mv_sort_list_item_0".equals(tag)) {
            return new MvSortListItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for mv_sort_list_item is invalid. Received: " + tag);
        }
        case (LAYOUT_MXADLAYOUT): {
          if ("layout/mx_ad_layout_0".equals(tag)) {
            return new MxAdLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for mx_ad_layout is invalid. Received: " + tag);
        }
        case (LAYOUT_MXFOOTERVIEW): {
          if ("layout/mx_footer_view_0".equals(tag)) {
            return new MxFooterViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for mx_footer_view is invalid. Received: " + tag);
        }
        case (LAYOUT_NAMESORTLISTITEM): {
          if ("layout/name_sort_list_item_0".equals(tag)) {
            return new NameSortListItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for name_sort_list_item is invalid. Received: " + tag);
        }
        case (LAYOUT_OFFLINEARTISTSLISTITEM): {
          if ("layout/offline_artists_list_item_0".equals(tag)) {
            return new OfflineArtistsListItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for offline_artists_list_item is invalid. Received: " + tag);
        }
        case (LAYOUT_PLAYLISTITEM): {
          if ("layout/play_list_item_0".equals(tag)) {
            return new PlayListItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for play_list_item is invalid. Received: " + tag);
        }
        case (LAYOUT_PLAYINGLISTITEM): {
          if ("layout/playing_list_item_0".equals(tag)) {
            return new PlayingListItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for playing_list_item is invalid. Received: " + tag);
        }
        case (LAYOUT_RELATEDSONGSLISTITEM): {
          if ("layout/related_songs_list_item_0".equals(tag)) {
            return new RelatedSongsListItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for related_songs_list_item is invalid. Received: " + tag);
        }
        case (LAYOUT_THIRDVIDEOLISTITEM): {
          if ("layout/third_video_list_item_0".equals(tag)) {
            return new ThirdVideoListItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for third_video_list_item is invalid. Received: " + tag);
        }
        // Index 31, the last entry in the table, is also the last case, and no higher index can
        // come out of the table.
        case (LAYOUT_VIDEOSORTGRIDITEM): {
          if ("layout/video_sort_grid_item_0".equals(tag)) {
            return new VideoSortGridItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for video_sort_grid_item is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the layout id is not in layoutIndexByViewId, or when an index has no case.
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag returns 0 at once instead of being looked up in the map.
    if (tag == null) {
      return 0;
    }
    // For example, the tag "layout/play_list_item_0" yields Layout.play_list_item, the same id
    // that layoutIndexByViewId maps to 27.
    Integer tmpVal = MenaLayoutIdLookup.layoutIdByTag.get(tag);
    // A tag missing from the map gives 0 instead of unboxing null, which would throw a
    // NullPointerException.
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views,
      int layoutId) {
    // Null or empty arrays return null first, so views[0] below is only read when at least one
    // view exists.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIndexByViewId.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked, and only for a known layout. A null tag throws;
      // otherwise the method returns null for every layout id.
      final Object tag = views[0].getTag();
      if(tag == null) throw new RuntimeException("view must have a tag");
    }
    return null;
  }

  public static class MenaBrIdLookup {
    /**
     * Keys 0 to 4, with capacity 5 giving one slot per entry.
     */
    public static final SparseArray<String> brIdToName = new SparseArray<String>(5);

    static {
      // Id 0 maps to "_all"; ids 1 to 4 give the names that convertBrIdToString returns.
      brIdToName.put(0, "_all");
      brIdToName.put(1, "artist");
      brIdToName.put(2, "entity");
      brIdToName.put(3, "folder");
      brIdToName.put(4, "item");
    }

    /**
     * The private constructor stops the holder from being instantiated; only its static table is
     * used.
     */
    private MenaBrIdLookup() {
    }
  }

  public static class MenaLayoutIdLookup {
    /**
     * Maps a tag string to a layout resource id, the reverse direction of the resource id lookup
     * in layoutIndexByViewId.
     */
    public static final HashMap<String, Integer> layoutIdByTag = new HashMap<String, Integer>(31);

    static {
      // Each key is the same literal that the matching case in getDataBinder accepts, so a tag
      // found here also passes that case's check.
      layoutIdByTag.put("layout/added_play_list_item_0", Layout.added_play_list_item);
      layoutIdByTag.put("layout/app_list_test_item_0", Layout.app_list_test_item);
      layoutIdByTag.put("layout/app_list_test_item_des_0", Layout.app_list_test_item_des);
      layoutIdByTag.put("layout/app_list_test_item_header_0", Layout.app_list_test_item_header);
      layoutIdByTag.put("layout/discover_artist_list_item_0", Layout.discover_artist_list_item);
      layoutIdByTag.put("layout/discover_artist_title_list_item_0", Layout.discover_artist_title_list_item);
      layoutIdByTag.put("layout/discover_artits_list_item_0", Layout.discover_artits_list_item);
      layoutIdByTag.put("layout/discover_local_apks_list_0", Layout.discover_local_apks_list);
      layoutIdByTag.put("layout/discover_new_grid_item_0", Layout.discover_new_grid_item);
      layoutIdByTag.put("layout/discover_new_list_item_0", Layout.discover_new_list_item);
      layoutIdByTag.put("layout/discover_page_grid_item_0", Layout.discover_page_grid_item);
      layoutIdByTag.put("layout/discover_page_item_playlist_0", Layout.discover_page_item_playlist);
      layoutIdByTag.put("layout/discover_page_item_songs_0", Layout.discover_page_item_songs);
      layoutIdByTag.put("layout/discover_radio_list_item_0", Layout.discover_radio_list_item);
      layoutIdByTag.put("layout/discover_wiper_apps_list_0", Layout.discover_wiper_apps_list);
      layoutIdByTag.put("layout/download_list_item_0", Layout.download_list_item);
      layoutIdByTag.put("layout/downloading_list_item_0", Layout.downloading_list_item);
      layoutIdByTag.put("layout/folder_list_item_0", Layout.folder_list_item);
      layoutIdByTag.put("layout/fragment_launcher_guide_0", Layout.fragment_launcher_guide);
      layoutIdByTag.put("layout/fragment_launcher_splash_0", Layout.fragment_launcher_splash);
      layoutIdByTag.put("layout/fragment_music_player_main_0", Layout.fragment_music_player_main);
      layoutIdByTag.put("layout/mv_sort_list_item_0", Layout.mv_sort_list_item);
      layoutIdByTag.put("layout/mx_ad_layout_0", Layout.mx_ad_layout);
      layoutIdByTag.put("layout/mx_footer_view_0", Layout.mx_footer_view);
      layoutIdByTag.put("layout/name_sort_list_item_0", Layout.name_sort_list_item);
      layoutIdByTag.put("layout/offline_artists_list_item_0", Layout.offline_artists_list_item);
      layoutIdByTag.put("layout/play_list_item_0", Layout.play_list_item);
      layoutIdByTag.put("layout/playing_list_item_0", Layout.playing_list_item);
      layoutIdByTag.put("layout/related_songs_list_item_0", Layout.related_songs_list_item);
      layoutIdByTag.put("layout/third_video_list_item_0", Layout.third_video_list_item);
      // Tags here must stay in step with the switch: a tag whose layout has no case would yield a
      // layout id but no binding from getDataBinder.
      layoutIdByTag.put("layout/video_sort_grid_item_0", Layout.video_sort_grid_item);
    }

    /**
     * The private constructor stops the holder from being instantiated; only its static map is
     * read, from getLayoutId.
     */
    private MenaLayoutIdLookup() {
    }
  }
}

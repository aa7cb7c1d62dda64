/*
 * Builds the "more" tab: it inflates the layout, fills an optional promoted-ad row from
 * MoreTabViewModel, and wires a fixed set of rows that open other screens. The auth and import
 * rows are shown and wired only when their config flags are on. App-install events are passed to
 * the view model, which may then swap the ad, and the new value reaches the row through the same
 * LiveData observer. Both observers are bound to the view lifecycle and cleared in onDestroyView.
 */
package com.ralriren.ui.more;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProvider;

import app.postevent.AfWhiteAdEvent;
import app.prefs.PreferenceManager;
import res.DrawableRes2;
import app.res2.Layout;
import app.res2.ResourceIds;
import app.util.ApkInstallEvent;
import app.util.ScreenUtils;
import app.util.ShareIntentUtil;

import com.ralriren.ad.AdEntity;
import com.ralriren.ui.AboutFragment;
import com.ralriren.ui.LanguageFragment;
import com.ralriren.ui.auth.AuthConfig;
import com.ralriren.ui.auth.AuthListFragment;
import com.ralriren.ui.base.BaseFragment;
import com.ralriren.ui.importexternal.ImportExternalFragment;
import com.ralriren.ui.settings.SettingsActivity;
import com.ralriren.ui.share.NearByShareFragment;
import com.ralriren.utils.icon.IconLoader;

public class MoreTabFragment extends BaseFragment {

  /**
   * Assigned in onViewCreated; onDestroyView dereferences it, so it relies on onViewCreated having
   * run for this view.
   */
  public MoreTabViewModel viewModel;

  public ConstraintLayout adLayout;
  public AppCompatTextView adDescView;
  public AppCompatTextView adTitleView;
  public AppCompatImageView adIconView;
  /**
   * 40dp converted to pixels once per fragment instance and used as both the width and the height
   * of the ad icon request.
   */
  public int iconSize;

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    iconSize = ScreenUtils.dip2px(40.0f);
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                           @Nullable Bundle savedInstanceState) {
    return inflater.inflate(Layout.more_tab_fragment, container, false);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Drops both observers registered in onViewCreated against this view's lifecycle owner, before
    // the next view registers its own.
    ApkInstallEvent.getApkInstallEventXEvents().removeObservers(getViewLifecycleOwner());
    viewModel.getAdLiveData().removeObservers(getViewLifecycleOwner());
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    adLayout = view.findViewById(ResourceIds.more_ad_layout);
    adDescView = view.findViewById(ResourceIds.ad_des_tv);
    adTitleView = view.findViewById(ResourceIds.ad_title_tv);
    adIconView = view.findViewById(ResourceIds.ad_icon);
    // Scoped to the fragment rather than its view, so the chosen ad survives view recreation and a
    // new view's observer receives the cached value on registration.
    viewModel = new ViewModelProvider(this).get(MoreTabViewModel.class);
    viewModel.getAdLiveData().observe(getViewLifecycleOwner(), entity -> {
      // A null entity (nothing chosen, or none available) hides the whole ad row; only a non-null
      // entity fills and wires it.
      int vis = entity != null ? View.VISIBLE : View.GONE;
      adLayout.setVisibility(vis);
      if (entity != null) {
        // Falls back to the apk-type drawable and requests an image of iconSize by iconSize
        // pixels.
        IconLoader.loadGifFromNet(getContext(), entity.getPicUrl(), adIconView, DrawableRes2.mx_ic_type_apk, iconSize, iconSize);
        adTitleView.setText(entity.getTitle());
        // TextUtils.isEmpty covers both null and "" text, and in either case the description line
        // collapses instead of showing blank.
        if (!TextUtils.isEmpty(entity.getText())) {
          adDescView.setVisibility(View.VISIBLE);
          adDescView.setText(entity.getText());
        } else {
          adDescView.setVisibility(View.GONE);
        }
        // The listener captures this entity, so each new ad value replaces the listener; after a
        // null value the old listener stays but its row is hidden.
        adLayout.setOnClickListener(v -> {
          // The click is reported with the ad's package, the placement "more" and the ad id before
          // the ad's URL is opened.
          AfWhiteAdEvent.sendMySelf(entity.getPn(), "more", entity.getAdId());
          ShareIntentUtil.gotoByUrl(getActivity(), entity.getUrl());
        });
      }
    });

    // 音乐类
    ConstraintLayout authLayout = view.findViewById(ResourceIds.auth_directory_layout);
    // The same flag decides visibility and whether the icons and click are bound, so a hidden row
    // never gets a listener.
    authLayout.setVisibility(AuthConfig.authEnabled() ? View.VISIBLE : View.GONE);
    if (AuthConfig.authEnabled()) {
      ((AppCompatImageView) view.findViewById(ResourceIds.auth_icon)).setImageResource(DrawableRes2.ic_more_discover);
      ((AppCompatImageView) view.findViewById(ResourceIds.xd_icon_iv)).setImageResource(DrawableRes2.ic_more_xd_icon);
      ((AppCompatImageView) view.findViewById(ResourceIds.wa_icon_iv)).setImageResource(DrawableRes2.ic_more_wa);
      authLayout.setOnClickListener(v -> AuthListFragment.clickMoreMusic(getActivity()));
    }

    // 导入
    boolean inAb = PreferenceManager.getUnitShowConfig();
    ConstraintLayout importSongsLayout = view.findViewById(ResourceIds.import_songs_layout);
    // The import row follows the stored unit-show preference in the same way as the auth row.
    importSongsLayout.setVisibility(inAb ? View.VISIBLE : View.GONE);
    if (inAb) {
      ((AppCompatImageView) view.findViewById(ResourceIds.import_external_item_icon)).setImageResource(DrawableRes2.ic_more_songs);
      ((AppCompatImageView) view.findViewById(ResourceIds.music_icon_iv)).setImageResource(DrawableRes2.ic_more_yt);
      ((AppCompatImageView) view.findViewById(ResourceIds.sp_icon_iv)).setImageResource(DrawableRes2.ic_more_sp);
      ((AppCompatImageView) view.findViewById(ResourceIds.ap_icon_iv)).setImageResource(DrawableRes2.ic_more_ituns);
      importSongsLayout.setOnClickListener(v -> ImportExternalFragment.safeShow(requireActivity()));
    }

     // 附近分享
    ((AppCompatImageView) view.findViewById(ResourceIds.nearby_item_icon)).setImageResource(DrawableRes2.ic_more_xd);
    View nearbyShareLayout = view.findViewById(ResourceIds.nearby_share_layout);
    nearbyShareLayout.setOnClickListener(v -> NearByShareFragment.safeShow(requireActivity()));

    // settings
    ((AppCompatImageView) view.findViewById(ResourceIds.setting_item_icon)).setImageResource(DrawableRes2.svg_setting);
    View settingsLayout = view.findViewById(ResourceIds.settings_layout);
    settingsLayout.setOnClickListener(v -> {
      // Any exception from building or starting the intent is swallowed, so the tap then does
      // nothing.
      try {
        Intent intent = new Intent(requireActivity(), SettingsActivity.class);
        startActivity(intent);
      } catch (Exception e) {
      }
    });

    // language
    ((AppCompatImageView) view.findViewById(ResourceIds.language_item_icon)).setImageResource(DrawableRes2.svg_language_icon);
    View languageLayout = view.findViewById(ResourceIds.language_more_settings_layout);
    languageLayout.setOnClickListener(v -> LanguageFragment.safeShow(getActivity()));

    // about
    ((AppCompatImageView) view.findViewById(ResourceIds.about_item_icon)).setImageResource(DrawableRes2.ic_svg_about);
    View aboutLayout = view.findViewById(ResourceIds.about_layout);
    aboutLayout.setOnClickListener(v -> AboutFragment.safeShow(requireActivity()));

    // Only non-null events that report an installed app are forwarded; e.g. if the shown ad is for
    // package P and P gets installed, the view model picks another ad and the observer above
    // redraws the row.
    ApkInstallEvent.getApkInstallEventXEvents().observe(getViewLifecycleOwner(), apkInstallEvent -> {
      if (apkInstallEvent != null) {
        if (apkInstallEvent.isAppInstalled()) {
          if (viewModel != null) {
            viewModel.pkgInstalled(apkInstallEvent.getPackageName());
          }
        }
      }
    });
  }

}

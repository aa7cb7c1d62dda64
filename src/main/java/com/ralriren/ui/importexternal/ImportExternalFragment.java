package com.ralriren.ui.importexternal;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import app.ads.TradPlusBannerManager;
import app.ads.TradPlusInitializer;
import app.importer.ExternalMusicImporter;
import app.network.MobileDataType;
import app.player2.ColorRes;
import app.res.StringResources;
import app.player2.DrawableRes2;
import app.res2.Layout;
import app.res2.ResourceIds;
import app.util.AppUtils;
import app.util.LogUtils;
import app.util.ShareIntentUtil;
import app.util.ToastUtils;

import com.ralriren.dao.entity.ThirdMusicEntity;
import com.ralriren.dao.entity.ThirdPlaylistEntity;
import com.ralriren.ui.AboutFragment;
import com.ralriren.ui.MainActivity;
import com.ralriren.ui.base.BaseDialogFragment;
import com.ralriren.views.DownloadSelectDialog;

public class ImportExternalFragment extends BaseDialogFragment {

    /**
     * Fetched from the activity in onCreate; getClipData still null-checks it before reading.
     */
    public ClipboardManager clipboardManager;

    /**
     * Scoped to this fragment via ViewModelProvider(this) in onViewCreated; every observer and
     * setter below goes through it.
     */
    public ImportExternalViewModel viewModel;
    /**
     * Stays null when the ad SDK is disabled, which is why onDestroyView checks it before
     * destroying.
     */
    public TradPlusBannerManager bannerAd;

    /**
     * Reads only the first clip item. Returns "" when there is no manager or the clip is empty,
     * but getText can still yield null for a non-text item, so the caller handles null too.
     */
    private CharSequence getClipData() {
        if (clipboardManager != null) {
            ClipData primaryClip = clipboardManager.getPrimaryClip();
            if (primaryClip != null && primaryClip.getItemCount() > 0) {
                return primaryClip.getItemAt(0).getText();
            }
        }
        return "";
    }

    private void initToolbar(@NonNull View rootView) {
        Toolbar toolbar = rootView.findViewById(ResourceIds.toolbar);
        toolbar.setTitle(StringResources.import_external_songs);
        toolbar.setTitleTextColor(ContextCompat.getColor(requireContext(), ColorRes.white));
        toolbar.setNavigationIcon(DrawableRes2.svg_back);
        // Dismisses only while the fragment lifecycle is still usable, so a late tap does nothing.
        toolbar.setNavigationOnClickListener(v -> {
            if (fragmentLifecycleCanUse()) {
                safeDismiss();
            }
        });
    }

    /**
     * Three outcomes. A null entity or empty track list shows the failure toast and closes the
     * loading dialog. Type "song", or exactly one track, matches the first track and leaves the
     * loading dialog open until parseFromMatchResult closes it. Anything else is a playlist: close
     * loading, then show the sheet. Example: type "album" with 1 track is still handled as a
     * single song.
     */
    private void parseThirdResult(@Nullable ThirdPlaylistEntity thirdPlaylistEntity) {
        if (LogUtils.debugEnabled) {
            Log.d("ImportExternalFragment", "parseThirdResult=" + thirdPlaylistEntity
                    + ",getMusicEntityList=" + (thirdPlaylistEntity != null ? thirdPlaylistEntity.getMusicEntityList().size() : null)
                    + ",getType=" + (thirdPlaylistEntity != null ? thirdPlaylistEntity.getType() : null)
                    + "\nfragmentLifecycleCanUse=" + fragmentLifecycleCanUse()
                    + ",getCurrentState=" + getLifecycle().getCurrentState());
        }

        if (thirdPlaylistEntity != null && !thirdPlaylistEntity.getMusicEntityList().isEmpty()) {
            if (TextUtils.equals(thirdPlaylistEntity.getType(), "song")
                    || thirdPlaylistEntity.getMusicEntityList().size() == 1) {
                // 单曲
                ThirdMusicEntity thirdMusic = thirdPlaylistEntity.getMusicEntityList().get(0);
                // The match result goes through the view model rather than straight to
                // parseFromMatchResult, so it arrives via the observer bound to the view
                // lifecycle.
                ExternalMusicImporter.SearchMusicFromYM(thirdMusic, thirdMusicEntity -> viewModel.setParsedMusicData(thirdMusicEntity));
                return;
            }
            // 显示播放列表
            getMainActivity().dismissLoadingDialog();
            View rootView = getView();
            if (rootView != null) {
                // Posting defers showNow until after the current observer callback returns. With
                // no view, the playlist is dropped after the loading dialog has already closed.
                rootView.post(() -> {
                    ImportExternalPlayListFragment.safeShow(requireActivity(), thirdPlaylistEntity);
                });
            }
            return;
        }
        // Reached only for a null entity or an empty track list.
        ToastUtils.showShort(requireActivity(), StringResources.match_music_failed);
        getMainActivity().dismissLoadingDialog();
    }

    /**
     * Closes the loading dialog before any check, so every match result ends the spinner that the
     * paste button started. A missing entity or empty th_id fails with a toast. Otherwise the
     * lifecycle, a finishing activity and network state are checked, and a dialog opens only when
     * the host is MainActivity.
     */
    private void parseFromMatchResult(ThirdMusicEntity thirdMusicEntity) {
        getMainActivity().dismissLoadingDialog();

        if (LogUtils.debugEnabled) {
            Log.d("ImportExternalFragment", "SearchMusicFromYM thirdMusic=" + thirdMusicEntity);
        }
        if (thirdMusicEntity == null || TextUtils.isEmpty(thirdMusicEntity.getTh_id())) {
            ToastUtils.showShort(requireActivity(), StringResources.match_music_failed);
            return;
        }
        if (!fragmentLifecycleCanUse()) {
            return;
        }
        FragmentActivity activity = getActivity();
        if (activity instanceof MainActivity) {
            MainActivity mActivity = (MainActivity) activity;
            if (mActivity.isFinishing()) {
                return;
            }

            if (MobileDataType.isNetWorkNotAvailable()) {
                ToastUtils.showShort(requireActivity(), StringResources.download_pre_check_no_internet);
                return;
            }
            // Built from the matched entity's title, th_id, cover, artist and duration with
            // "import" as its source tags. Its completion callback is empty, unlike the playlist
            // sheet's, which starts a fly animation.
            DownloadSelectDialog downloadSelectDialog = new DownloadSelectDialog(mActivity, thirdMusicEntity.getTitle(),
                    thirdMusicEntity.getTh_id(), "import", this, "import",
                    String.valueOf(-1184795739), () -> {
            }, "", "", "import",
                    thirdMusicEntity.getCover(), thirdMusicEntity.getArtist(), thirdMusicEntity.getDurationStr(), "ytb", "");
            downloadSelectDialog.show();
        }
    }

    /**
     * Both observers run only for holders not yet marked as got. LiveData redelivers the last
     * stored value to a fresh observer, so this flag is what lets an already handled result be
     * skipped.
     */
    @Override
    public void loadDataResource() {
        super.loadDataResource();
        // 播放列表解析的结果
        viewModel.getParsedData().observe(getViewLifecycleOwner(), thirdPlaylistEntityOneShotHolder -> {
            if (thirdPlaylistEntityOneShotHolder != null && !thirdPlaylistEntityOneShotHolder.isGeted()) {
                ThirdPlaylistEntity thirdPlaylistEntity = thirdPlaylistEntityOneShotHolder.getData();
                parseThirdResult(thirdPlaylistEntity);
            }
        });
        // 单曲搜索外部歌曲的结果
        viewModel.getParsedMusicData().observe(getViewLifecycleOwner(), thirdMusicEntityOneShotHolder -> {
            if (thirdMusicEntityOneShotHolder != null && !thirdMusicEntityOneShotHolder.isGeted()) {
                ThirdMusicEntity thirdMusicEntity = thirdMusicEntityOneShotHolder.getData();
                parseFromMatchResult(thirdMusicEntity);
            }
        });
    }

    /**
     * Swallows any Throwable from showNow, such as the IllegalStateException thrown once the
     * activity state is saved, so a failed show is silent.
     */
    public static void safeShow(FragmentActivity fragmentActivity) {
        try {
            new ImportExternalFragment().showNow(fragmentActivity.getSupportFragmentManager(), "external");
        } catch (Throwable ignored) {
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initToolbar(view);

        // Must be assigned before the paste handler, loadDataResource or onDestroyView touch
        // viewModel.
        viewModel = new ViewModelProvider(this).get(ImportExternalViewModel.class);

        AppCompatTextView pastedLinkTv = view.findViewById(ResourceIds.pasted_link_tv);

        AppCompatButton pasteBtn = view.findViewById(ResourceIds.paste_btn);
        pasteBtn.setOnClickListener(v -> {
            if (MobileDataType.isNetWorkNotAvailable()) {
                ToastUtils.showShort(requireActivity(), StringResources.download_pre_check_no_internet);
                return;
            }
            CharSequence clipData = getClipData();
            String toString = clipData == null ? "" : clipData.toString();
            if (LogUtils.debugEnabled) {
                Log.e("ImportExternalFragment", "copyContent=" + toString + ",indexOf=" + toString.indexOf("https://"));
            }
            if (toString.indexOf("https://") > 0) {
                toString = toString.substring(toString.indexOf("https://"));
            }
            if (LogUtils.debugEnabled) {
                Log.e("ImportExternalFragment", "copyContent=" + toString);
            }
            // Shows the extracted text even if it fails validation, so the user sees what was
            // read.
            pastedLinkTv.setText(toString);

            // 解析播放列表
            if (!ExternalMusicImporter.checkLinkIsValid(toString)) {
                ToastUtils.showShort(requireActivity(), StringResources.music_link_invalid);
                return;
            }

            // Opened before the asynchronous parse; closed on each end path in parseThirdResult or
            // parseFromMatchResult.
            getMainActivity().showLoadingDialog();
            ExternalMusicImporter.parseMusicInfo(toString, thirdPlaylistEntity -> {
                if (LogUtils.debugEnabled) {
                    Log.e("ImportExternalFragment", "parseMusicInfo fragmentLifecycleCanUse=" + fragmentLifecycleCanUse()
                            + ",thirdPlaylistEntity=" + thirdPlaylistEntity);
                }
                // setParsedData uses LiveData.setValue, which must run on the main thread, so this
                // callback has to arrive there.
                viewModel.setParsedData(thirdPlaylistEntity);
            });

        });

        AppCompatTextView ytMiTv = view.findViewById(ResourceIds.yt_m_tv);
        ytMiTv.setCompoundDrawablesWithIntrinsicBounds(0, DrawableRes2.ic_more_yt, 0, 0);
        ytMiTv.setOnClickListener(v -> {
            // Opens the installed app when present, otherwise falls back to the service's web
            // host.
            if (AppUtils.isInstalled(requireActivity(), ShareIntentUtil.youtubeMusicPkg)) {
                AppUtils.openOtherApp(requireActivity(), ShareIntentUtil.youtubeMusicPkg);
                return;
            }
            AboutFragment.openUrl(ExternalMusicImporter.YOUTUBE_MUSIC_HOST);
        });

        AppCompatTextView spMiTv = view.findViewById(ResourceIds.sp_tv);
        spMiTv.setCompoundDrawablesWithIntrinsicBounds(0, DrawableRes2.ic_more_sp, 0, 0);
        spMiTv.setOnClickListener(v -> {
            if (AppUtils.isInstalled(requireActivity(), ShareIntentUtil.spotifyPkg)) {
                AppUtils.openOtherApp(requireActivity(), ShareIntentUtil.spotifyPkg);
                return;
            }
            AboutFragment.openUrl(ExternalMusicImporter.SPOTIFY_HOST);
        });

        AppCompatTextView apMTv = view.findViewById(ResourceIds.ap_m_tv);
        apMTv.setCompoundDrawablesWithIntrinsicBounds(0, DrawableRes2.ic_more_ituns, 0, 0);
        // Apple Music has no installed-app check and always opens the web host.
        apMTv.setOnClickListener(v -> {
            AboutFragment.openUrl(ExternalMusicImporter.APPLE_MUSIC_HOST);
        });


        // banner ad
        FrameLayout bannerAdContainer = view.findViewById(ResourceIds.banner_ad_container);
        // The banner view is added only when the ad SDK is enabled; otherwise the container stays
        // empty.
        if (TradPlusInitializer.isTradPlusSdkEnable()) {
            bannerAd = new TradPlusBannerManager(requireActivity());
            View adView = bannerAd.loadAd();
            bannerAdContainer.addView(adView);
        }

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the dialog fragment attaches the view itself.
        return inflater.inflate(Layout.fragment_external, container, false);
    }

    /**
     * Releases the banner and detaches both observers for this view lifecycle owner.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (bannerAd != null) {
            bannerAd.destroyBannerAd();
        }
        viewModel.getParsedData().removeObservers(getViewLifecycleOwner());
        viewModel.getParsedMusicData().removeObservers(getViewLifecycleOwner());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the activity, so onCreate requires an attached activity.
        clipboardManager = (ClipboardManager) requireActivity().getSystemService(Context.CLIPBOARD_SERVICE);
    }
}

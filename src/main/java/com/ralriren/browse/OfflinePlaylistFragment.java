/*
 * Shows the audio and video files of one folder or one artist in a collapsing-header list built on
 * BaseSortFragment. The arguments decide the source: "folders" loads by file_path and "artists"
 * loads by title through OfflinePlaylistViewModel. Its LiveData result is pushed with submitList
 * and updates the count header. The header shows a cover letter or icon, play-all and shuffle
 * buttons and an optional banner, and folds its title into the toolbar as the app bar collapses.
 * Taps on rows are handed to MainActivity, which plays either a video or the whole folder or
 * artist list.
 */
package com.ralriren.browse;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.appbar.AppBarLayout;
import com.pelnotra.mena.databinding.NameSortListItemBinding;
import com.ralriren.dao.entity.MusicEntity;
import com.ralriren.ui.MainActivity;
import com.ralriren.ui.base.BaseViewHolder;
import com.ralriren.ui.more.OfflineMultiSelectFragment;
import com.ralriren.ui.offline.BaseSortFragment;
import com.ralriren.utils.icon.IconLoader;

import app.player2.DrawableRes2;
import app.res2.Layout;
import app.res2.Menu2;
import app.res2.ResourceIds;
import app.player2.DimenRes;
import app.res.StringResources;

import java.util.List;
import java.util.Locale;
import java.util.Random;

import app.ads.TradPlusBannerManager;
import app.ads.TradPlusInitializer;

import app.util.LogUtils;
import app.util.TextHelper;

public class OfflinePlaylistFragment extends BaseSortFragment<MusicEntity,NameSortListItemBinding> {

    public String TAG = "OfflinePlaylistFragment";

    public AppBarLayout appBarLayout;
    /**
     * Kept in a field so that onDestroyView can unregister the exact listener instance that was
     * added.
     */
    public AppBarLayout.OnOffsetChangedListener offsetListener;

    public Toolbar toolbar;
    public ConstraintLayout topLayout;
    public LinearLayout playAllLayout,shuffleAllLayout;
    public AppCompatTextView titleText;
    public AppCompatTextView countText;
    public AppCompatImageView coverImage;
    public AppCompatImageView bgImage;
    public AppCompatTextView artistText;
    /**
     * subtitle is filled by the result observer and reused as the toolbar subtitle when the header
     * is collapsed.
     */
    public String title,subtitle;
    /**
     * bgColor also works as a mode switch: 0 selects the folder cover in loadCoverUrl, and any
     * other value selects the artist-letter cover.
     */
    public int bgColor,bgAlphaColor;
    /**
     * from is compared with "folders" and "artists" to choose the loader, the multi-select key and
     * the player call; filePath is used only in folder mode.
     */
    public String from,filePath;

    /**
     * Stays null unless the TradPlus SDK is enabled, which is why onDestroyView checks it.
     */
    public TradPlusBannerManager adHelper;

    /**
     * The last vertical offset handled, so a repeated offset does not toggle views again.
     */
    public float lastOffset = 0f;

    public OfflinePlaylistViewModel viewModel;
    public int dp114;

    @Override
    public int getLayout() {
        return Layout.offline_playlist_songs_fragment;
    }

    @Override
    public int getItemLayout() {
        return Layout.name_sort_list_item;
    }

    @Override
    public void onDestroyView() {
        if (LogUtils.debugEnabled){
            Log.d(TAG,"onDestroyView--------");
        }
        appBarLayout.removeOnOffsetChangedListener(offsetListener);
        // The listener and observers are removed before super tears the view down; the banner is
        // destroyed last because it is not tied to the view lifecycle owner.
        viewModel.getResultLiveData().removeObservers(getViewLifecycleOwner());
        super.onDestroyView();
        if (adHelper != null){
            adHelper.destroyBannerAd();
        }
    }

    @Override
    public void setViewHolderClick(BaseViewHolder<NameSortListItemBinding> holder) {
        NameSortListItemBinding binding = holder.getViewDataBinding();
        // Each listener resolves the entity at click time from the holder, so a recycled holder
        // acts on whatever item it currently shows. A null result, such as for a holder with no
        // position, is ignored.
        binding.getRoot().setOnClickListener(view -> {
            MusicEntity e = getItemFromHolder(holder);
            if (e != null){
                playEntity(e);
            }
        });
        binding.menuButton.setOnClickListener(v -> {
            // The position is read at click time as well and passed to showMenu along with from.
            int pos = holder.getBindingAdapterPosition();
            MusicEntity entity = getItemFromHolder(holder);
            if (entity != null){
                showMenu(v,entity,pos,from);
            }
        });
        binding.shareButton.setOnClickListener(v -> {
            MusicEntity entity = getItemFromHolder(holder);
            if (entity != null){
                waShareFile(entity);
            }
        });
        binding.addPlayListIcon.setOnClickListener(v -> {
            MusicEntity entity = getItemFromHolder(holder);
            if (entity != null){
                addOfflineToPlayList(v,entity);
            }
        });
    }

    @Override
    public void bindViewHolderData(BaseViewHolder<NameSortListItemBinding> viewHolder, MusicEntity item, List<Object> payloads) {
        NameSortListItemBinding binding = viewHolder.getViewDataBinding();
        binding.setItem(item);
        // Video items hide the add-to-playlist icon and get a video thumbnail; every other item
        // gets a music file icon.
        if (item.isMV()) {
            binding.addPlayListIcon.setVisibility(View.GONE);
            IconLoader.loadVideoIcon(this,item,binding.iconImage,dp64Pixels);
        }else {
            binding.addPlayListIcon.setVisibility(View.VISIBLE);
            IconLoader.loadMusicFileIcon(this,item,binding.iconImage,dp64Pixels,false);
        }
    }

    @Override
    public boolean sameItem(MusicEntity oldItem, MusicEntity newItem) {
        // Rows are matched only by sysId, so a list diff can keep the same row across reloads.
        return oldItem.getSysId() == newItem.getSysId();
    }

    @Override
    public boolean sameContent(MusicEntity oldItem, MusicEntity newItem) {
        // Content counts as unchanged only if title, artist and duration also match, so renaming a
        // file rebinds its row without moving it.
        return oldItem.getSysId() == newItem.getSysId()
                && TextUtils.equals(newItem.getTitle(),oldItem.getTitle())
                && TextUtils.equals(newItem.getArtist(),oldItem.getArtist())
                && oldItem.getDuration() == newItem.getDuration();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle arg = getArguments();
        // Without arguments, title, filePath and from stay null and bgColor stays 0, so neither
        // loader runs and the folder cover is shown.
        if (arg != null){
            title = arg.getString("title");
            bgColor = arg.getInt("bg_color");
            bgAlphaColor = arg.getInt("bg_alpha_color");
            filePath = arg.getString("file_path");
            from = arg.getString("from");
        }
        if (LogUtils.debugEnabled){
            Log.d(TAG,"title="+title+",bgColor="+bgColor+",from="+from+",filePath="+filePath);
        }

        dp114 = getResources().getDimensionPixelSize(DimenRes.dp_114);

        if (LogUtils.debugEnabled){
            Log.d(TAG,"onViewCreated title="+title+",bgColor="+bgColor+",from="+from+",filePath="+filePath);
        }
        viewModel = new ViewModelProvider(this).get(OfflinePlaylistViewModel.class);
        showLoading();
        // initTopView has to run before the observer is attached, because the observer writes to
        // countText and topLayout, which initTopView assigns.
        initTopView(view);
        viewModel.getResultLiveData().observe(getViewLifecycleOwner(), newEntities -> {
                    if (LogUtils.debugEnabled){
                        Log.d(TAG,"newEntities="+(newEntities != null ? newEntities.size() : -1));
                    }
                    // A null result leaves the previous list in place and only hides the header.
                    // An empty list hides it too, so the play-all and shuffle buttons never show
                    // over an empty list.
                    if (newEntities != null){
                        submitList(newEntities);
                        // For example, a result of 12 entities formats count_content with 12, and
                        // the text is kept in subtitle for the collapsed toolbar.
                        subtitle = String.format(Locale.US,getString(StringResources.count_content),newEntities.size());
                        countText.setText(subtitle);
                    }
                    topLayout.setVisibility(newEntities == null || newEntities.isEmpty() ? View.GONE : View.VISIBLE);
                }
        );
        // Only these two values of from start a load; any other value leaves the list as it is.
        if (TextUtils.equals(from,"folders")){
            viewModel.loadFolderFiles(filePath);
        }else if (TextUtils.equals(from,"artists")){
            viewModel.loadArtistsSongs(title);
        }
    }

    private void initTopView(@NonNull View topView){
        titleText = topView.findViewById(ResourceIds.playlist_title);
        countText = topView.findViewById(ResourceIds.playlist_count);
        coverImage = topView.findViewById(ResourceIds.playlist_icon);
        artistText = topView.findViewById(ResourceIds.artist_text);
        bgImage = topView.findViewById(ResourceIds.playlist_bg);

        titleText.setText(title);
        loadCoverUrl();

        toolbar = topView.findViewById(ResourceIds.playlist_toolbar);
        toolbar.inflateMenu(Menu2.offline_list_menu);
        toolbar.setNavigationIcon(DrawableRes2.svg_back);
        toolbar.setNavigationOnClickListener(v -> {
            // This fragment sits inside the NavHostFragment, which sits inside
            // BrowseParentDialogFragment, so the arrow walks up two parent levels and reuses the
            // dialog's back handling.
            Fragment parent = getParentFragment();
            if (parent != null){
                Fragment parentParent = parent.getParentFragment();
                if (parentParent instanceof BrowseParentDialogFragment){
                    ((BrowseParentDialogFragment) parentParent).backPressed();
                }
            }
        });
        toolbar.setOnMenuItemClickListener(menuItem -> {
            // The select item opens multi-select keyed by filePath for folders or by title for
            // artists. It is reported as handled even when from matches neither value.
            if (menuItem.getItemId() == ResourceIds.menuSelect){
                if (TextUtils.equals(from,"folders")){
                    OfflineMultiSelectFragment.safeShow(getActivity(),filePath,from);
                }else if (TextUtils.equals(from,"artists")){
                    OfflineMultiSelectFragment.safeShow(getActivity(),title,from);
                }
                return true;
            }
            return false;
        });

        appBarLayout = topView.findViewById(ResourceIds.app_bar_layout);
        offsetListener = (appBarLayout, verticalOffset) -> {
            // Equal offsets are skipped so the views are not reset on every identical callback.
            if (lastOffset == verticalOffset){
                return;
            }
            lastOffset = verticalOffset;
            int total = appBarLayout.getTotalScrollRange();
            int abs = Math.abs(verticalOffset);
            // For example, a total range of 300 with an offset of -180 gives 180/300 = 0.6 and
            // counts as collapsed, while -150 gives 0.5 and counts as expanded. A total of 0 gives
            // 0/0 = NaN, which fails the comparison, so the expanded branch runs.
            if ((float)abs/total >= 0.6){
                // 折叠超过60%：标题显示在toolbar中
                toolbar.setTitle(title);
                toolbar.setSubtitle(subtitle);
                titleText.setVisibility(View.GONE);
                countText.setVisibility(View.GONE);
                coverImage.setVisibility(View.GONE);
            } else {
                // Clearing the toolbar texts avoids showing the title twice while the large header
                // title is visible.
                toolbar.setTitle("");
                toolbar.setSubtitle("");
                countText.setVisibility(View.VISIBLE);
                titleText.setVisibility(View.VISIBLE);
                coverImage.setVisibility(View.VISIBLE);
            }
        };
        appBarLayout.addOnOffsetChangedListener(offsetListener);

        topLayout = topView.findViewById(ResourceIds.play_top_layout);
        playAllLayout = topView.findViewById(ResourceIds.play_all_layout);
        shuffleAllLayout = topView.findViewById(ResourceIds.shuffle_all_layout);
        playAllLayout.setOnClickListener(v -> {
            List<MusicEntity> current = adapter.getCurrentList();
            if (!current.isEmpty()){
                // Play-all switches to mode 0 and starts at the first item of the adapter's
                // current list, which is the list as currently shown.
                changePlayMode(0);
                playEntity(current.get(0));
            }
        });
        shuffleAllLayout.setOnClickListener(v -> {
            List<MusicEntity> current = adapter.getCurrentList();
            if (!current.isEmpty()){
                // Shuffle switches to mode 2 and starts at a random index from 0 to size - 1, so
                // with 5 items any index from 0 to 4 may be picked.
                changePlayMode(2);
                Random random = new Random();
                int index = random.nextInt(current.size());
                if (LogUtils.debugEnabled){
                    Log.d(TAG,"shuffle play index="+index+",all="+current.size());
                }
                playEntity(current.get(index));
            }
        });
        FrameLayout adContainer = topView.findViewById(ResourceIds.offline_playlist_ad_container);
        // The banner is created and added only when the SDK reports it is enabled; otherwise the
        // container is left empty.
        if (TradPlusInitializer.isTradPlusSdkEnable()){
            adHelper = new TradPlusBannerManager(requireActivity());
            View adView = adHelper.loadAd();
            adContainer.addView(adView);
        }
    }

    private void loadCoverUrl(){
        // A bgColor of 0 means no artist colour was passed, so the folder icon is used and the
        // remaining cover views are left alone.
        if (bgColor == 0){
            coverImage.setImageResource(DrawableRes2.music_x_folder);
            return;
        }
        String first = getFirst();
        // If the title has no accepted first character, a generic artists icon is shown. Otherwise
        // the letter is drawn in bgColor over a cover tinted with bgAlphaColor, and the background
        // is painted with bgColor.
        if (TextUtils.isEmpty(first)){
            coverImage.setImageResource(DrawableRes2.ic_mx_artists_icon);
        }else {
            coverImage.setImageResource(DrawableRes2.icon_artist_bg);
            artistText.setText(first);
            artistText.setTextColor(bgColor);
            coverImage.setImageTintList(ColorStateList.valueOf(bgAlphaColor));
            bgImage.setBackgroundColor(bgColor);
        }
    }

    private void playEntity(MusicEntity e){
        if (e.isMV()){
            FragmentActivity activity = getActivity();
            if (activity instanceof MainActivity){
                MainActivity ma = ((MainActivity) activity);
                // Video items prefer their uri and fall back to the file path when the uri is
                // empty, passing the path in both arguments.
                if (!TextUtils.isEmpty(e.getUri())){
                    ma.playVideo(e.getFilePath(),e.getUri(),e.getTitle());
                }else {
                    ma.playVideo(e.getFilePath(),e.getFilePath(),e.getTitle());
                }
            }
        }else {
            playListMusic(e);
        }
    }
    /**
     * The whole folder or artist list is handed to MainActivity with the tapped sysId as the
     * starting item. Nothing plays if the host is not MainActivity or from is neither value.
     */
    private void playListMusic(MusicEntity e){
        FragmentActivity activity1 = getActivity();
        if (activity1 instanceof MainActivity){
            MainActivity ma = ((MainActivity) activity1);
            if (TextUtils.equals(from,"folders")){
                ma.playFolderSongs(filePath,e.getSysId());
            }else if (TextUtils.equals(from,"artists")){
                ma.playArtistSongs(title,e.getSysId());
            }
        }
    }

    public String getFirst(){
        if (TextUtils.isEmpty(title)){
            return "";
        }
        // Only the first char is examined, so a title starting with a surrogate pair yields half a
        // character here, which TextHelper.isNormal then judges.
        char first = title.charAt(0);
        String str = String.valueOf(first);
        if (TextHelper.isNormal(str)){
            // Upper-casing with Locale.ROOT keeps the letter independent of the device language.
            // For example, the title "adele" gives "A", and a character that isNormal rejects
            // gives "".
            return str.toUpperCase(Locale.ROOT);
        }
        return "";
    }
}

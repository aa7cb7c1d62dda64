/*
 * Shows the songs of one online playlist, with a collapsing header for its cover and title, and
 * lets the user play, download, share or save those songs. onCreate fixes the cover pixel size and
 * onCreateView reads the title, cover URL and list URL from the arguments. onViewCreated then
 * wires both view models, starts the fetch for listUrl, builds the header and toolbar, and adds a
 * scroll listener that asks for more rows. Results arrive through the view model's result LiveData
 * and are submitted to the adapter. Download-state changes arrive as sets of positions, and each
 * of those rows is rebound.
 */
package com.ralriren.browse;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.palette.graphics.Palette;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.google.android.material.appbar.AppBarLayout;
import com.pelnotra.mena.databinding.ThirdVideoListItemBinding;
import com.ralriren.dao.entity.YTMusicDownloadInfo;
import com.ralriren.ui.DownloadStateViewModel;
import com.ralriren.ui.MainActivity;
import com.ralriren.ui.base.BaseListFragment;
import com.ralriren.ui.base.BaseViewHolder;
import com.ralriren.ui.discover.AddOnlineToPlayListFragment;
import com.ralriren.utils.icon.GlideHelper;
import com.ralriren.utils.icon.IconLoader;
import com.ralriren.views.CreateOnlinePlaylistDialog;

import app.ads.TradPlusBannerManager;
import app.ads.TradPlusInitializer;
import app.analytics.EventPoster2;
import analytics.cache.PlayMusicEvent;
import analytics.cache.ShareMusicEvent;
import app.network.MobileDataType;
import app.player2.ColorRes;
import app.player2.DimenRes;
import app.res.StringResources;
import app.res2.Drawable2;
import app.player2.DrawableRes2;
import app.res2.Layout;
import app.res2.Menu2;
import app.res2.ResourceIds;
import app.util.LogUtils;
import app.util.ScreenUtils;
import app.util.StorageHelper;
import app.util.ToastUtils;

import app.cache.DiskCacheStrategies;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import com.bumptech.glide.request.RequestListener;

import com.bumptech.glide.request.target.Target;

public class OnlineSearchPlaylistFragment extends BaseListFragment<YTMusicDownloadInfo, ThirdVideoListItemBinding> {
	
	/**
	 * Scoped to this fragment. It is created in onViewCreated, so it must not be used before the
	 * view exists.
	 */
	public OnlineSearchPlaylistViewModel viewModel;
	public String logTag = "OnlineSearchPlaylistFragment";
	/**
	 * Pixel size taken from dp_64 in onCreate. Both the row icons and the header cover are loaded
	 * at this size, so it must be set before any binding.
	 */
	public int coverSize;
	
	public Toolbar toolbar;
	public AppBarLayout appBarLayout;
	public AppCompatTextView titleView;
	public AppCompatImageView coverView;
	public AppCompatImageView bgView;
	/**
	 * title, coverUrl and listUrl come from the argument keys "title", "cover_url" and "url", and
	 * stay null when there are no arguments.
	 */
	public String title;
	public String coverUrl;
	public String listUrl;
	/**
	 * Comes from the activity, so download state is shared with other screens of the same
	 * activity.
	 */
	public DownloadStateViewModel downloadStateViewModel;
	
	/**
	 * Last app bar offset seen. The offset listener uses it to skip callbacks whose offset has not
	 * changed.
	 */
	public float scrollOffset = 0f;
	public TradPlusBannerManager bannerAdManager;
	
	@Override
	public int getItemLayout() {
		return Layout.third_video_list_item;
	}
	
	@Override
	public int getLayout() {
		return Layout.playlist_songs_fragment;
	}
	
	
	@Override
	public boolean sameContent(YTMusicDownloadInfo oldItem, YTMusicDownloadInfo newItem) {
		return TextUtils.equals(oldItem.getFile_id(), newItem.getFile_id()) &&
				TextUtils.equals(oldItem.getDownloadUrl(), newItem.getDownloadUrl()) &&
				oldItem.getDownload_state() == newItem.getDownload_state();
	}
	
	@Override
	public boolean sameItem(YTMusicDownloadInfo oldItem, YTMusicDownloadInfo newItem) {
		return TextUtils.equals(oldItem.getFile_id(), newItem.getFile_id());
	}
	
	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater,
	                         @Nullable ViewGroup container,
	                         @Nullable Bundle savedInstanceState) {
		// The arguments are read before super builds the view, so listUrl is set by the time
		// onViewCreated starts the fetch.
		Bundle bundle = getArguments();
		if (bundle != null) {
			title = bundle.getString("title");
			coverUrl = bundle.getString("cover_url");
			listUrl = bundle.getString("url");
		}
		if (LogUtils.debugEnabled) {
			Log.d(logTag, "title=" + title + ",coverUrl=" + coverUrl
					+ "\n" + "listUrl=" + listUrl);
		}
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	@Override
	public void bindViewHolderData(BaseViewHolder<ThirdVideoListItemBinding> viewHolder,
	                               YTMusicDownloadInfo entity,
	                               List<Object> payloads) {
		// Payloads are ignored and every update does a full rebind, including the position updates
		// sent through notifyItemPayload.
		bindSearchViewHolderData(viewHolder, entity);
	}
	
	private void bindSearchViewHolderData(BaseViewHolder<ThirdVideoListItemBinding> viewHolder,
	                                      @NonNull YTMusicDownloadInfo videoEntity) {
		ThirdVideoListItemBinding binding = viewHolder.getViewDataBinding();
		binding.setItem(videoEntity);
		
		// The cover is only requested when the entry has a cover URL.
		if (!TextUtils.isEmpty(videoEntity.getCoverUrl())) {
			IconLoader.loadIconFromNet(this, videoEntity.getCoverUrl()
					, viewHolder.getViewDataBinding().icon, DrawableRes2.default_music, coverSize, coverSize);
		}
		// Entries in download state 14 get a different menu icon. Every other state gets the share
		// icon, and any animation on the button is cleared first.
		if (videoEntity.getDownload_state() == 14) {
			binding.menuButton.setImageResource(DrawableRes2.svg_whatsapp);
		} else {
			binding.menuButton.clearAnimation();
			binding.menuButton.setImageResource(DrawableRes2.svg_share_right);
		}
		
		// flagMap remembers file ids that have already been animated. The heartbeat therefore
		// starts only the first time a state-14 entry is bound, not on every rebind or recycle.
		if (videoEntity.getDownload_state() == 14 &&
				!flagMap.containsKey(videoEntity.getFile_id())) {
			playHeartbeatAnimation(binding.menuButton, this);
			flagMap.put(videoEntity.getFile_id(), true);
		}
		downloadSateChange(videoEntity.getDownload_state(), binding.downloadButton);
	}
	
	/**
	 * Linear scan of the adapter's current list. It returns the first index whose file id matches,
	 * or -1 when none does.
	 */
	private int findEntityPositionFromList(String fileId) {
		List<YTMusicDownloadInfo> entityList = adapter.getCurrentList();
		for (int i = 0; i < entityList.size(); i++) {
			if (TextUtils.equals(entityList.get(i).getFile_id(), fileId)) {
				return i;
			}
		}
		return -1;
	}
	
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		coverSize = getResources().getDimensionPixelSize(DimenRes.dp_64);
	}
	
	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The shared download-state LiveData is handed to the page view model by
		// initViewModelData, so both view models must exist before that call.
		viewModel = new ViewModelProvider(this).get(OnlineSearchPlaylistViewModel.class);
		downloadStateViewModel = new ViewModelProvider(requireActivity()).get(DownloadStateViewModel.class);
		
		initViewModelData();
		showLoading();
		viewModel.fetchSongs(listUrl);
		initTopView(view);
		initView(view);
		
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			// Holds the direction of the most recent scroll, so that reaching the bottom by
			// dragging upward does not trigger loading.
			public boolean scrolledDown = false;  // 标记是否真的是向下滚动
			
			@Override
			public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				
				// Only checked once scrolling stops. More rows are requested when the last row is
				// fully visible, the last scroll went down and the row count is a multiple of 20.
				// For example, 40 rows with index 39 visible triggers loadMore, but 45 rows does
				// not.
				if (newState == RecyclerView.SCROLL_STATE_IDLE) {
					LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
					if (layoutManager != null) {
						int lastVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();
						int totalItemCount = layoutManager.getItemCount();
						if (lastVisibleItemPosition == totalItemCount - 1 &&
								scrolledDown &&
								totalItemCount % 20 == 0) {
							// 滑动到列表底部且真的是向下滚动时触发加载动作
							loadMore();
						}
					}
				}
			}
			
			@Override
			public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				// Recomputed on every scroll step, so it only reflects the last movement before
				// the list went idle.
				scrolledDown = dy > 0;
			}
		});
	}
	
	private void initViewModelData() {
		viewModel.setDownloadStateLiveData(downloadStateViewModel.getDownloadStateLiveData());
		// Observers are bound to the view lifecycle, so they stop when the view is destroyed and
		// are attached again for a new view.
		viewModel.getResultLiveData().observe(getViewLifecycleOwner(), newEntities -> {
			if (LogUtils.debugEnabled) {
				Log.d(logTag, "newEntities=" + (newEntities != null ? newEntities.size() : -1));
			}
			submitList(newEntities);
		});
		
		viewModel.getUpdateLiveData().observe(getViewLifecycleOwner(), positionSet -> {
			if (positionSet != null) {
				// The set's element type is not declared on the LiveData, hence the cast. Negative
				// and null positions are skipped.
				for (Integer position : (Set<Integer>) positionSet) {
					if (position != null && position > -1) {
						if (LogUtils.logEnabled) {
							Log.d(logTag, "discover new state change update position " + position);
						}
						YTMusicDownloadInfo info = getNeedUpdateEntity(position);
						notifyItemPayload(position, info);
					}
				}
				// The delivered set is emptied after use, so if the same value is delivered again
				// its positions are not rebound a second time.
				positionSet.clear();
			}
		});
	}
	
	/**
	 * Bounds-checked lookup. With five rows, position 5 or -1 returns null instead of throwing.
	 */
	public YTMusicDownloadInfo getNeedUpdateEntity(int position) {
		if (position < adapter.getCurrentList().size() && position >= 0) {
			return adapter.getCurrentList().get(position);
		} else {
			return null;
		}
	}
	
	@Override
	public void setViewHolderClick(BaseViewHolder<ThirdVideoListItemBinding> viewHolder) {
		ThirdVideoListItemBinding binding = viewHolder.getViewDataBinding();
		binding.getRoot().setOnClickListener(v -> {
			// The entity is looked up when the click happens rather than when the holder is bound,
			// so a recycled holder acts on the item it currently shows.
			YTMusicDownloadInfo entity = getItemFromHolder(viewHolder);
			if (entity != null) {
				playSearchEntity(entity);
			}
		});
		
		binding.downloadButton.setOnClickListener(v -> {
			YTMusicDownloadInfo entity = getItemFromHolder(viewHolder);
			if (entity != null) {
				if (LogUtils.debugEnabled)
					Log.d(logTag, "setOnClickListener getDownloadUrl=" + entity.getDownloadUrl()
							+ ",getFile_id=" + entity.getFile_id());
				// Without a download URL the dialog is not opened, and only a toast is shown.
				if (TextUtils.isEmpty(entity.getDownloadUrl())) {
					toastMsg("url is null");
					return;
				}
				// Once the user confirms a choice in the dialog, its callback runs
				// onDownloadWaiting for this file id.
				showDownloadSelectDialog(entity.getTitle(), entity.getFile_id(), "search", this,
						"i_search_down", () -> onDownloadWaiting(entity.getFile_id()), entity.getDb_id(),
						entity.getSource(), "search", entity.getCoverUrl(),
						entity.getArtist(),entity.getDurationStr(),"ytb",entity.getMusicVideoType());
			}
		});
		
		binding.menuButton.setOnClickListener(v -> {
			YTMusicDownloadInfo entity = getItemFromHolder(viewHolder);
			if (entity != null) {
				doWaShare(entity.getTitle(), entity.getArtist());
				EventPoster2.appEventPoster.sendEvent(new ShareMusicEvent(entity.getDb_id(), entity.getFile_id(), "ytb", "search"));
			}
		});
	}
	
	@Override
	public void startDownload(Object objData) {
		// Accepts two shapes. A single entry opens the same download dialog as the row button. A
		// Long is treated as a playlist id, and the whole current result is offered for adding to
		// that playlist.
		if (objData instanceof YTMusicDownloadInfo) {
			YTMusicDownloadInfo downloadInfo = (YTMusicDownloadInfo) objData;
			showDownloadSelectDialog(downloadInfo.getTitle(), downloadInfo.getFile_id(), "search", this, "i_search_down",
					() -> onDownloadWaiting(downloadInfo.getFile_id()), downloadInfo.getDb_id(), downloadInfo.getSource(),
					"search", downloadInfo.getCoverUrl(),downloadInfo.getArtist(),
					downloadInfo.getDurationStr(),
					"ytb",downloadInfo.getMusicVideoType());
		} else if (objData instanceof Long) {
			long playlistId = (long) objData;
			try {
				// The result is copied into a new list, so the sheet does not hold the LiveData's
				// list. A null result becomes an empty list.
				List<YTMusicDownloadInfo> downloadInfos = new ArrayList<>();
				List<YTMusicDownloadInfo> sourceData = viewModel.getResultLiveData().getValue();
				if (sourceData != null) {
					downloadInfos.addAll(sourceData);
				}
				AddOnlineToPlayListFragment.safeShow(getActivity(), downloadInfos, "search", playlistId);
			} catch (Exception e) {
				if (LogUtils.debugEnabled) {
					Log.e(logTag, "AddOnlinePlayListFragment error", e);
				}
				// 退化为普通下载
				viewModel.executeDownload(requireActivity(), playlistId, "search");
			}
		}
	}
	
	// 点击下载按钮后的下载排队状态
	public void onDownloadWaiting(String fileId) {
		if (LogUtils.debugEnabled)
			Log.e(logTag, "click key " + fileId + ",fragmentLifecycleCanUse="
					+ fragmentLifecycleCanUse());
		// Exits before touching views when the fragment can no longer use its lifecycle.
		if (!fragmentLifecycleCanUse()) return;
		int needFoundPosition = findEntityPositionFromList(fileId);
		// The button only animates when the row is in the list and its holder can be found. The
		// state change below is sent either way.
		if (needFoundPosition >= 0) {
			startDownloadAnimation(getDownloadBtn(needFoundPosition), this);
		}
		// Marks the file with download state 11 in the page view model.
		viewModel.changeDownloadState(fileId, 11);
	}
	
	@Override
	public ImageView getDownloadBtn(int needFoundPosition) {
		// Returns null when no holder exists at that position or its binding is of another type.
		BaseViewHolder<?> holder = getSelectedViewHolder(needFoundPosition);
		if (holder != null && holder.getViewDataBinding() instanceof ThirdVideoListItemBinding) {
			ThirdVideoListItemBinding binding = (ThirdVideoListItemBinding) holder.getViewDataBinding();
			return binding.downloadButton;
		}
		return null;
	}
	
	private void playSearchEntity(YTMusicDownloadInfo downloadEntity) {
		// With no network, only a toast is shown and no play event is sent.
		if (MobileDataType.isNetWorkNotAvailable()) {
			toastMsg(StringResources.download_pre_check_no_internet);
			return;
		}
		
		FragmentActivity activity = getActivity();
		if (activity instanceof MainActivity) {
			MainActivity mainActivity = (MainActivity) activity;
			// The whole current list is passed along with the tapped entry, and this only happens
			// when the host is MainActivity. The play event below is sent regardless of the host.
			mainActivity.playOnlineMusicFromSearch(downloadEntity,
					adapter.getCurrentList(), true);
		}
		EventPoster2.appEventPoster.sendEvent(new PlayMusicEvent(downloadEntity.getDb_id(),
				downloadEntity.getFile_id(),
				"ytb",
				"search"));
	}
	
	private void initTopView(@NonNull View rootView) {
		titleView = rootView.findViewById(ResourceIds.playlist_title);
		coverView = rootView.findViewById(ResourceIds.playlist_icon);
		bgView = rootView.findViewById(ResourceIds.playlist_bg);
		titleView.setText(title);
		
		RequestListener<Bitmap> coverGenerateBlurPaletteListener =
				new RequestListener<Bitmap>() {
					@Override
					public boolean onLoadFailed(@Nullable GlideException e,
					                            Object model,
					                            @NonNull Target<Bitmap> target,
					                            boolean isFirstResource) {
						// Both callbacks return false, so Glide still puts the bitmap into
						// coverView. The listener only adds the background color step.
						return false;
					}
					
					@Override
					public boolean onResourceReady(@NonNull Bitmap resource,
					                               @NonNull Object model,
					                               Target<Bitmap> target,
					                               @NonNull DataSource dataSource,
					                               boolean isFirstResource) {
						setImageBgBlur(resource);
						return false;
					}
				};
		GlideHelper.with(this)
		           .asBitmap()
		           .load(IconLoader.addIconUrlUserAgent(coverUrl))
		           .override(coverSize, coverSize)
		           .placeholder(Drawable2.music_x_player_cd)
		           .diskCacheStrategy(DiskCacheStrategies.COVER_STRATEGY)
		           .disallowHardwareConfig()
		           .addListener(coverGenerateBlurPaletteListener)
		           .transform(new CenterCrop(), new RoundedCorners(ScreenUtils.dip2px(4f)))
		           .into(coverView);
	}
	
	@SuppressWarnings({"ConstantConditions"})
	private void initView(View rootView) {
		toolbar = rootView.findViewById(ResourceIds.playlist_toolbar);
		toolbar.setNavigationIcon(DrawableRes2.svg_back);
		toolbar.setNavigationOnClickListener(v -> {
			// Back is only handled when the grandparent fragment is a BrowseParentDialogFragment;
			// otherwise the tap does nothing.
			if (getParentFragment() != null &&
					getParentFragment().getParentFragment() instanceof BrowseParentDialogFragment) {
				((BrowseParentDialogFragment) getParentFragment().getParentFragment()).backPressed();
			}
		});
		
		toolbar.inflateMenu(Menu2.playlist_menu);
		MenuItem playlistMenu = toolbar.getMenu().findItem(ResourceIds.menu_add_playlist);
		if (playlistMenu.getActionView() != null) {
			playlistMenu.getActionView().setOnClickListener(v -> {
				// With no loaded songs a toast is shown. Otherwise the dialog creates a playlist,
				// and only a successful result with a positive id queues the songs through
				// pendingDownload.
				if (!viewModel.hasData()) {
					ToastUtils.showShort(StorageHelper.getInstance(), StringResources.no_online_songs);
				} else {
					try {
						if (!fragmentLifecycleCanUse()) return;
						new CreateOnlinePlaylistDialog(OnlineSearchPlaylistFragment.this, title, "search",
								(result, playlistId) -> {
									if (result && playlistId > 0) {
										pendingDownload(playlistId);
									}
								}).show();
					} catch (Exception ignore) {
					}
				}
			});
		}
		
		appBarLayout = rootView.findViewById(ResourceIds.app_bar_layout);
		appBarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout, verticalOffset) -> {
			if (scrollOffset == verticalOffset) return;
			scrollOffset = verticalOffset;
			int scrollRange = appBarLayout.getTotalScrollRange();
			// Collapse ratio is the absolute offset divided by the total range. With a range of
			// 300, an offset of -180 gives 0.6, so the toolbar shows the title and the header
			// views hide. A range of 0 with offset 0 gives NaN, which fails the test, so the
			// header stays visible.
			if ((float) Math.abs(verticalOffset) / scrollRange >= 0.6) {
				// 大部分折叠
				toolbar.setTitle(title);
				titleView.setVisibility(View.GONE);
				coverView.setVisibility(View.GONE);
			} else {
				// 其它情况
				toolbar.setTitle("");
				titleView.setVisibility(View.VISIBLE);
				coverView.setVisibility(View.VISIBLE);
			}
		});
		
		FrameLayout adContainer = rootView.findViewById(ResourceIds.online_playlist_ad_container);
		// The banner is only created when the ad SDK reports itself enabled. The view returned by
		// loadAd is put into the container.
		if (TradPlusInitializer.isTradPlusSdkEnable()) {
			bannerAdManager = new TradPlusBannerManager(requireActivity());
			if (LogUtils.debugEnabled) {
				Log.d(logTag, "bannerAdManager loadAd -----");
			}
			adContainer.addView(bannerAdManager.loadAd(true));
		}
	}
	
	private void setImageBgBlur(Bitmap bitmap) {
		try {
			//拿到图片分析出颜色
			Palette.from(bitmap).generate(palette -> {
				if (palette != null) {
					Palette.Swatch vibrantSwatch = palette.getVibrantSwatch();
					if (vibrantSwatch == null){
						vibrantSwatch = palette.getMutedSwatch();
					}
					if (vibrantSwatch != null) {
						bgView.setBackgroundColor(vibrantSwatch.getRgb());
						return;
					}
					bgView.setBackgroundResource(ColorRes.mx_3E5368);
					return;
				}
				bgView.setBackgroundResource(ColorRes.mx_3E5368);
			});
		} catch (Throwable logOnly) {
			// ignore
		}
	}
	
	@Override
	public void onDestroyView() {
		if (LogUtils.debugEnabled) {
			Log.e(logTag, "onDestroyView");
		}
		// Observers are removed while the view lifecycle owner is still available, before super
		// tears the view down.
		viewModel.getResultLiveData().removeObservers(getViewLifecycleOwner());
		viewModel.getUpdateLiveData().removeObservers(getViewLifecycleOwner());
		super.onDestroyView();
		appBarLayout = null;
		toolbar = null;
		
		// The banner is released with the view, because it was created in initView for this view.
		if (bannerAdManager != null) {
			bannerAdManager.destroyBannerAd();
		}
	}
}

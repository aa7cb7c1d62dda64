/*
 * Bottom-sheet dialog that, for one media id (thId), finds or produces a parse result and lets the
 * user pick an audio or video quality to download. onCreate asks the fragment-scoped
 * DownloadSelectViewModel to load data and observes its live entity; each emission goes through
 * checkAndParse. checkAndParse either reuses the entity (parsedSuccess), shows an error
 * (parsedFailure), or starts fresh work (startParseEntity, fetchMusicVideoType, or an insert
 * through the view model). A successful parse is only written through NetApiRepository; nothing in
 * that callback touches the views, which parsedSuccess fills from checkAndParse. The download
 * button runs a storage and network precheck, then startDownload hands the chosen item to
 * WebDownloadStarter.
 */
package com.ralriren.views;

import app.res.StringResources;
import app.player2.DrawableRes2;
import app.res2.Drawable2;
import app.res2.Layout;
import app.res2.ResourceIds;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.gson.Gson;
import com.ralriren.db.NetApiDatabase;
import com.ralriren.discover.dao.entity.ParsedEntity;
import com.ralriren.discover.dao.entity.ParsedItem;
import com.ralriren.extractor.exceptions.ContentNotAvailableException;
import com.ralriren.extractor.exceptions.ContentNotSupportedException;
import com.ralriren.extractor.exceptions.ParsingException;
import com.ralriren.extractor.exceptions.SignInConfirmNotBotException;
import com.ralriren.manager.WebDownloadStarter;
import com.ralriren.ui.MainActivity;
import com.ralriren.ui.downloader.YFragment;
import com.ralriren.ui.downloader.YParseFragment;
import com.ralriren.utils.download.WebDownloadInfo;
import com.ralriren.utils.download.ytb.NotSupportLiveException;
import com.ralriren.utils.exception.MxNoInternetException;
import com.ralriren.utils.icon.IconLoader;

import app.download.youtube.ParseListener;
import app.download.youtube.ParseManager;




import app.netdata.NetApiRepository;

import app.network.MobileDataType;

import app.precheck.DownloadPrecheck;

import java.util.Comparator;
import java.util.List;

import app.dialog.NotificationDialogs;

import app.util.AppExecutors;
import app.util.DialogUtils;
import app.util.GsonProvider;
import app.util.LogUtils;
import app.util.ScreenUtils;
import app.util.StatisticsUtil;
import app.util.StorageHelper;
import app.util.TextHelper;
import app.util.ToastUtils;

/**
 * Option rows map to selectedPosition 1 (fast audio), 2 (default audio), 3 (fast video, the
 * medium-resolution item) and 4 (high video). That value decides both which boxes are checked and
 * which ParsedItem startDownload sends.
 */
public class DownloadSelectDialog extends MXBaseBottomSheetDialog {
    public String logTag = "DownloadSelectDialog";
    public MainActivity activity;
    public Fragment fragment;
    public String title;
    public String from;
    public String scene;
    public String thId;
    public String site;
    public String coverUrl;
    public String albumName;
    public String playlistName;
    public String uploader;
    public String artist;
    public TaskStarter taskStarter;
    public ProgressBar parseProgressBar;
    public AppCompatTextView parsingTv;
    public String sceneSession;
    public ConstraintLayout parsedSuccessLayout;
    public ConstraintLayout loadingLayout;
    public ConstraintLayout musicFastLayout;
    public ConstraintLayout musicDefaultLayout;
    public AppCompatTextView musicTitleTv;
    public AppCompatCheckBox musicDefaultCheck;
    public AppCompatCheckBox musicFastCheck;
    public AppCompatTextView musicFastSize;
    public AppCompatTextView musicStandardSize;
    public AppCompatTextView videoTitleTv;
    public ConstraintLayout mvFastLayout;
    public ConstraintLayout mvHighLayout;
    public AppCompatCheckBox videoFastCheck;
    public AppCompatCheckBox videoHighCheck;
    public AppCompatTextView videoFastSize;
    public AppCompatTextView videoStandardSize;
    /**
     * Starts on the fast audio row. parsedSuccess may move it to 2 when a single audio item has a
     * high bitrate.
     */
    public int selectedPosition = 1;
    public AppCompatTextView retryBtn;
    public AppCompatTextView browserToCheck;
    public AppCompatTextView downloadSelectBtn;
    /**
     * When non-empty on entry, checkAndParse inserts an entity with this type instead of fetching
     * the type or parsing directly.
     */
    public String musicVideoType;
    public int smallPadding;
    public int iconSize;
    /**
     * Serialises the audio and video lists to JSON when a successful parse is stored.
     */
    public Gson gson;
    public DownloadSelectViewModel viewModel;
    /**
     * Shared by the parse error callbacks, errorMsgShow and parsedFailure. When non-empty it
     * replaces the resource text in parsedFailure. startParseEntity resets it so an older message
     * is not shown after a retry.
     */
    public String errorMsg;
    public String sourceTag;
    /**
     * Last entity delivered by the live data, possibly null. The retry button reads it to choose
     * between re-checking and a fresh parse.
     */
    public ParsedEntity liveEntity;

    public AppCompatTextView titleTv;
    /**
     * Set only when checkAndParse decides to reuse a cached entity. startDownload reads the title,
     * artist, lists and expiry from it.
     */
    public ParsedEntity parsedEntity;
    public AppCompatTextView artistTv;

    public DownloadSelectDialog(@NonNull MainActivity context, String title, String th_id, String from, Fragment sceneFragment,
                                String scene, String scene_session, TaskStarter taskStarter, String sourceTag,
                                String albumName, String playlistName, String coverUrl, String artist, String uploader, String site, String musicVideoType) {
        super(context);
        this.activity = context;
        // checkName replaces path-like separators so the title can later be used inside a download
        // file name.
        this.title = checkName(title);
        if (LogUtils.debugEnabled) {
            Log.d(logTag, "title=" + title + ",getArtist=" + artist + ",from=" + from + ",scene=" + scene + ",getMusicVideoType=" + musicVideoType + ",getTh_id=" + th_id + ",scene_session=" + scene_session + ",site=" + site + ",coverUrl=" + coverUrl);
        }
        this.thId = th_id;
        this.scene = scene;
        this.sceneSession = scene_session;
        this.from = from;
        this.fragment = sceneFragment;
        this.taskStarter = taskStarter;
        this.sourceTag = sourceTag;
        this.albumName = albumName;
        this.playlistName = playlistName;
        this.coverUrl = coverUrl;
        this.artist = artist;
        this.uploader = uploader;
        this.site = site;
        this.musicVideoType = musicVideoType;
        // Both sizes are converted once from dp to pixels here. iconSize bounds the cover image
        // loaded in onCreate.
        smallPadding = ScreenUtils.dip2px(16.0F);
        iconSize = ScreenUtils.dip2px(64.0F);
        this.gson = GsonProvider.getGson();
    }

    /**
     * Turns every "/" and "|" into "-", so "A/B|C" becomes "A-B-C". Null or empty titles are
     * returned unchanged.
     */
    private String checkName(String title) {
        if (title != null && !TextUtils.isEmpty(title)) {
            if (title.contains("/")) {
                title = title.replaceAll("/", "-");
            }
            // The pipe is escaped because replaceAll takes a regex, and a bare "|" would be an
            // alternation of empty patterns.
            if (title.contains("|")) {
                title = title.replaceAll("\\|", "-");
            }
        }
        return title;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layout.download_select_dialog);

        // The view model and the observer below are tied to the fragment's lifecycle, not the
        // dialog's. This is why dismiss removes the observers itself.
        viewModel = new ViewModelProvider(fragment).get(DownloadSelectViewModel.class);
        // Starts the lookup for this id; its result arrives through getParsedEntityLiveData below.
        viewModel.loadData(thId);

        titleTv = findViewById(ResourceIds.dialog_title);
        if (titleTv != null) titleTv.setText(title);
        artistTv = findViewById(ResourceIds.dialog_artist);
        if (artistTv != null) artistTv.setText(artist);
        AppCompatImageView iconView = findViewById(ResourceIds.icon_tv);
        if (iconView != null) {
            IconLoader.loadIconFromNet(fragment, coverUrl, iconView, DrawableRes2.default_music, iconSize, iconSize);
        }
        loadingLayout = findViewById(ResourceIds.loading_parsing_layout);
        parseProgressBar = findViewById(ResourceIds.parse_progress_bar);
        parsingTv = findViewById(ResourceIds.parsing_tv);
        browserToCheck = findViewById(ResourceIds.browser_to_check);
        retryBtn = findViewById(ResourceIds.retry_btn);

        if (browserToCheck != null) {
            // Opens the id's watch page in the in-app parse screen as a fallback, then closes this
            // dialog. Nothing opens without a network connection.
            browserToCheck.setOnClickListener(view -> {
                if (MobileDataType.isNetWorkNotAvailable()) {
                    ToastUtils.showShort(activity, StringResources.download_pre_check_no_internet);
                    return;
                }
                String ytb_url = YFragment.mobileHomeUrl + "watch?v=" + thId;
                YParseFragment.safeShow(activity, ytb_url);
                DialogUtils.safeDismissDialog(DownloadSelectDialog.this);
                StatisticsUtil.logEvent("click_try_on_web");
            });
        }
        if (retryBtn != null) {
            // parsedSuccessLayout is assigned further down in onCreate; the lambda reads the field
            // only when clicked, after onCreate has finished.
            retryBtn.setOnClickListener(view -> {
                if (MobileDataType.isNetWorkNotAvailable()) {
                    ToastUtils.showShort(activity, StringResources.download_pre_check_no_internet);
                    return;
                }
                // Switches back to the loading state: the spinner shows, and both fallback buttons
                // hide until a new outcome arrives.
                parsedSuccessLayout.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.VISIBLE);
                parseProgressBar.setVisibility(View.VISIBLE);
                browserToCheck.setVisibility(View.GONE);
                retryBtn.setVisibility(View.GONE);
                parsingTv.setText(StringResources.parsing_tips);
                // A stored failure with no music-video type would make checkAndParse show the same
                // failure again at once. That case alone skips it and parses from scratch with an
                // empty type. Every other case, including no entity yet, goes back through
                // checkAndParse.
                if (liveEntity == null || liveEntity.isParse_success() || !TextUtils.isEmpty(liveEntity.getMusic_video_type())) {
                    checkAndParse(liveEntity);
                } else {
                    startParseEntity(thId, "", null);
                }
            });
        }

        parsedSuccessLayout = findViewById(ResourceIds.parsed_success_layout);

        initParsedSuccessLayout();

        // Runs for each entity the view model emits, including null when nothing is stored for
        // thId. Every emission is re-evaluated, so a write that re-emits leads back into
        // checkAndParse.
        viewModel.getParsedEntityLiveData().observe(fragment, parsedEntity -> {
            liveEntity = parsedEntity;
            if (LogUtils.debugEnabled) {
                Log.d(logTag, "getParsedEntityLiveData entity=" + parsedEntity + ",musicVideoType=" + musicVideoType + ",artist=" + artist + ",title=" + title);
            }
            checkAndParse(parsedEntity);
        });

        AppCompatImageView closeView = findViewById(ResourceIds.close_download_layout);
        if (closeView != null) closeView.setOnClickListener(view -> DialogUtils.safeDismissDialog(DownloadSelectDialog.this));

        // Taps outside the sheet do not close it; the close icon and the flows that dismiss the
        // dialog are the way out.
        setCanceledOnTouchOutside(false);
        processEdge(findViewById(ResourceIds.download_select_layout));
    }

    /**
     * Decides what to do with one entity. For null, the order is: a known musicVideoType is
     * inserted through the view model; otherwise non-web sources fetch the type first, and web
     * sources parse directly. For an entity, the branches are: a failure without a type shows an
     * error; a success is reused or refreshed; a failure with a type is retried after a cooldown.
     */
    private void checkAndParse(ParsedEntity parsedEntity) {
        if (parsedEntity == null) {
            if (!TextUtils.isEmpty(musicVideoType)) {
                viewModel.insertParsedEntity(thId, musicVideoType, title, artist);
            } else {
                if(isNotFromWeb(from)){
                    fetchMusicVideoType();
                }else{
                    startParseEntity(thId, "", null);
                }
            }
        }else{
            // Title and artist are refreshed from the entity before any branch, so even a failure
            // screen shows the stored names.
            updateTitleAndArtist(parsedEntity);
            if (LogUtils.debugEnabled) {
                Log.d(logTag, "getParsedEntityLiveData getMusic_video_type=" + parsedEntity.getMusic_video_type() + ",musicVideoType=" + musicVideoType + ",getExpire_time=" + parsedEntity.getExpire_time() + ",isParse_success=" + parsedEntity.isParse_success() + ",getTitle=" + parsedEntity.getTitle());
            }
            if (!parsedEntity.isParse_success() && TextUtils.isEmpty(parsedEntity.getMusic_video_type())) {
                parsedFailure(StringResources.can_not_access_video);
            } else if (parsedEntity.isParse_success()) {
                // Refreshes when there is no expiry, when fewer than 300000 ms (five minutes)
                // remain, or when both lists are empty. An expiry already in the past also
                // refreshes, since the difference is negative. Example: an expiry of now + 200000
                // gives 200000 < 300000, so the entity is parsed again. A negative expiry skips
                // both time checks, and only the list check applies.
                if (parsedEntity.getExpire_time() == 0 || (parsedEntity.getExpire_time() > 0 && parsedEntity.getExpire_time() - System.currentTimeMillis() < 300000L)
                        || !((parsedEntity.getAudio_list() != null && !parsedEntity.getAudio_list().isEmpty()) || (parsedEntity.getVideo_list() != null && !parsedEntity.getVideo_list().isEmpty()))) {
                    startParseEntity(parsedEntity.getTh_id(), parsedEntity.getMusic_video_type(), parsedEntity);
                } else {
                    // Missing title or artist on the reused entity is filled from the dialog's own
                    // values, because startDownload names the file from parsedEntity.getTitle().
                    this.parsedEntity = parsedEntity;
                    if(TextUtils.isEmpty(parsedEntity.getTitle())){
                        this.parsedEntity.setTitle(this.title);
                    }
                    if(TextUtils.isEmpty(parsedEntity.getArtist())){
                        this.parsedEntity.setArtist(artist);
                    }
                    parsedSuccess(parsedEntity.isOnlyMusic(), parsedEntity.getAudio_list(), parsedEntity.getVideo_list());
                }
            } else {
                // A failed entity with a type is parsed again only if its last attempt is over
                // 5000 ms old. One that failed 3 seconds ago shows the failure instead of being
                // parsed again at once.
                if (System.currentTimeMillis() - parsedEntity.getLast_parse_time() > 5000) {
                    startParseEntity(parsedEntity.getTh_id(), parsedEntity.getMusic_video_type(), parsedEntity);
                }else{
                    parsedFailure(StringResources.can_not_access_video);
                }
            }
        }
    }

    /**
     * Does nothing when the dialog is not showing. A field and its view change only when the
     * entity holds a non-empty value that differs from the current one.
     */
    private void updateTitleAndArtist(ParsedEntity parsedEntity) {
        if (isShowing()) {
            if (!TextUtils.equals(title, parsedEntity.getTitle()) && !TextUtils.isEmpty(parsedEntity.getTitle())) {
                title = parsedEntity.getTitle();
                if (titleTv != null) titleTv.setText(title);
            }
            if (!TextUtils.equals(artist, parsedEntity.getArtist()) && !TextUtils.isEmpty(parsedEntity.getArtist())) {
                artist = parsedEntity.getArtist();
                if (artistTv != null) artistTv.setText(artist);
            }
        }
    }

    /**
     * True for any value other than the two web source tags, null included, since TextUtils.equals
     * accepts null. The result picks between fetching the type first and how a parse failure is
     * stored.
     */
    public boolean isNotFromWeb(String from) {
        return !TextUtils.equals(from, "ytb_web") && !TextUtils.equals(from, "sdd_web");
    }

    private void initParsedSuccessLayout() {
        musicFastLayout = findViewById(ResourceIds.dialog_music_fast);

        musicTitleTv = findViewById(ResourceIds.music_title_tv);
        // Each row click selects its position and updates the check boxes to match; the four rows
        // use positions 1 to 4.
        if (musicFastLayout != null)
            musicFastLayout.setOnClickListener(view -> updateCheckBoxStatus(1));
        musicDefaultLayout = findViewById(ResourceIds.dialog_music_default);
        if (musicDefaultLayout != null)
            musicDefaultLayout.setOnClickListener(view -> updateCheckBoxStatus(2));
        musicDefaultCheck = findViewById(ResourceIds.music_default_check);
        musicFastCheck = findViewById(ResourceIds.music_fast_check);
        musicFastSize = findViewById(ResourceIds.m_fast_size);
        musicStandardSize = findViewById(ResourceIds.m_standard_size);

        videoTitleTv = findViewById(ResourceIds.video_title_tv);
        mvFastLayout = findViewById(ResourceIds.dialog_mv_fast);
        mvHighLayout = findViewById(ResourceIds.dialog_mv_high);
        if (mvFastLayout != null) mvFastLayout.setOnClickListener(view -> updateCheckBoxStatus(3));
        if (mvHighLayout != null) mvHighLayout.setOnClickListener(view -> updateCheckBoxStatus(4));
        videoFastCheck = findViewById(ResourceIds.video_fast_check);
        videoHighCheck = findViewById(ResourceIds.video_high_check);
        videoFastSize = findViewById(ResourceIds.v_fast_size);
        videoStandardSize = findViewById(ResourceIds.v_standard_size);

        downloadSelectBtn = findViewById(ResourceIds.download_select_btn);
        if (downloadSelectBtn != null) downloadSelectBtn.setOnClickListener(view -> {
            // An audio selection becomes ".m4a" only while the audio section title is visible;
            // otherwise it falls back to ".mp4". Positions 3 and 4 always use ".mp4".
            if (selectedPosition == 1 || selectedPosition == 2) {
                String suffix = ".mp4";
                if (musicTitleTv.getVisibility() == View.VISIBLE) {
                    suffix = ".m4a";
                }
                pendingDownload(suffix);
            } else if (selectedPosition == 3 || selectedPosition == 4) {
                String suffix = ".mp4";
                pendingDownload(suffix);
            }
        });
    }

    /**
     * Shows the activity's loading dialog while DownloadPrecheck runs. Each result first checks
     * that the activity is not finishing before it touches the UI.
     */
    public void pendingDownload(String suffix) {
        activity.showLoadingDialog();
        DownloadPrecheck.exeCheck(new DownloadPrecheck.DownloadPrecheckListener() {
            @Override
            public void onResultCanDownload() {
                if (!activity.isFinishing()) {
                    activity.dismissLoadingDialog();
                    startDownloadFile(suffix);
                }
            }

            @Override
            public void onResultNoEnoughSpace() {
                if (!activity.isFinishing()) {
                    activity.dismissLoadingDialog();
                    activity.showDownloadPreCheckDlg(StringResources.download_pre_check_no_space);
                }
            }

            @Override
            public void onResultNoInternet() {
                if (!activity.isFinishing()) {
                    activity.dismissLoadingDialog();
                    activity.showDownloadPreCheckDlg(StringResources.download_pre_check_no_internet);
                }
            }

            // Dismisses this dialog before starting, so the download does not begin with the sheet
            // still showing. Suffixes other than ".m4a" and ".mp4" start nothing.
            private void startDownloadFile(String suffix) {
                if (TextUtils.equals(suffix, ".m4a")) {
                    DownloadSelectDialog.this.dismiss();
                    startDownload(".m4a");
                } else if (TextUtils.equals(suffix, ".mp4")) {
                    DownloadSelectDialog.this.dismiss();
                    startDownload(".mp4");
                }
            }
        });
    }

    /**
     * Makes the four check boxes behave like one radio group. For audio positions, the video boxes
     * are cleared only if visible. For video positions, all four are set. A value outside 1 to 4
     * updates selectedPosition but leaves the boxes unchanged.
     */
    private void updateCheckBoxStatus(int type) {
        this.selectedPosition = type;
        switch (type) {
            case 1:
                musicFastCheck.setChecked(true);
                musicDefaultCheck.setChecked(false);
                if (videoFastCheck.getVisibility() == View.VISIBLE) {
                    videoFastCheck.setChecked(false);
                }
                if (videoHighCheck.getVisibility() == View.VISIBLE) {
                    videoHighCheck.setChecked(false);
                }
                break;
            case 2:
                musicFastCheck.setChecked(false);
                musicDefaultCheck.setChecked(true);
                if (videoFastCheck.getVisibility() == View.VISIBLE) {
                    videoFastCheck.setChecked(false);
                }
                if (videoHighCheck.getVisibility() == View.VISIBLE) {
                    videoHighCheck.setChecked(false);
                }
                break;
            case 3:
                musicFastCheck.setChecked(false);
                musicDefaultCheck.setChecked(false);
                videoFastCheck.setChecked(true);
                videoHighCheck.setChecked(false);
                break;
            case 4:
                musicFastCheck.setChecked(false);
                musicDefaultCheck.setChecked(false);
                videoFastCheck.setChecked(false);
                videoHighCheck.setChecked(true);
                break;
        }
    }


    /**
     * Does nothing unless the dialog is showing, since parse callbacks can arrive after it closed.
     * It reuses the loading area for the message with the spinner hidden, and shows both the retry
     * and the web fallback buttons.
     */
    private void parsedFailure(int resId) {
        if (!isShowing()) return;
        parsedSuccessLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        parseProgressBar.setVisibility(View.GONE);
        // A decorated error message from errorMsgShow takes priority over the resource passed in.
        if (!TextUtils.isEmpty(errorMsg)) {
            parsingTv.setText(errorMsg);
        } else {
            // Only the generic parse failure gets a second line, chosen by whether a VPN is
            // connected. Other resources are shown as they are.
            if (resId == StringResources.parse_failure) {
                boolean showOpera = MobileDataType.isIsVpnConnected();
                String tips = activity.getString(showOpera ? StringResources.try_close_vpn : StringResources.try_on_web);
                parsingTv.setText(String.format("%s\n%s", activity.getString(StringResources.parse_failure), tips));
            } else {
                parsingTv.setText(resId);
            }
        }
        browserToCheck.setVisibility(View.VISIBLE);
        retryBtn.setVisibility(View.VISIBLE);

        StatisticsUtil.logEvent("show_parse_failure_ui", scene);
    }

    /**
     * Looks up the Material bottom-sheet container in the dialog delegate and forces the expanded
     * state, so the full option list is visible after it appears.
     */
    private void expandedDialog() {
        FrameLayout bottomSheet = getDelegate().findViewById(ResourceIds.design_bottom_sheet);
        if (bottomSheet != null) {
            BottomSheetBehavior<FrameLayout> behavior = BottomSheetBehavior.from(bottomSheet);
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    /**
     * A video-only stream needs separate audio, so its shown size adds audioSize. For example,
     * 20,000,000 + 3,000,000 bytes formats 23,000,000 bytes. Other items use their own size
     * string, or format getSize() when that string is empty.
     */
    private String getDownloadSizeShow(ParsedItem parsedItem, long audioSize) {
        if (parsedItem.isVideoOnly()) {
            return TextHelper.fileSizeToStr(parsedItem.getSize() + audioSize);
        } else {
            return TextUtils.isEmpty(parsedItem.getSizeStr()) ? TextHelper.fileSizeToStr(parsedItem.getSize()) : parsedItem.getSizeStr();
        }
    }

    /**
     * Does nothing unless showing. It picks which sections are visible, fills their size labels,
     * switches from the loading layout to the options, and expands the sheet.
     */
    private void parsedSuccess(boolean isOnlyMusic, List<ParsedItem> audioList, List<ParsedItem> videoList) {
        boolean isShow = isShowing();
        if (LogUtils.debugEnabled) {
            Log.d(logTag, "parsedSuccess isMusicOnly=" + isOnlyMusic + ",scene=" + scene + ",isShow=" + isShow);
        }
        if (!isShow) {
            return;
        }
        boolean isAudioEmpty = audioList == null || audioList.isEmpty();
        boolean isVideoEmpty = videoList == null || videoList.isEmpty();
        // Audio-only layout: there is audio but no video, and the entity is music-only or the
        // scene is play, import or importPlaylist. The video section is hidden and the fast audio
        // row is pre-checked.
        if (!isAudioEmpty && isVideoEmpty && (isOnlyMusic || TextUtils.equals(scene, "play") || TextUtils.equals(scene, "import") || TextUtils.equals(scene, "importPlaylist"))) {
            mvFastLayout.setVisibility(View.GONE);
            mvHighLayout.setVisibility(View.GONE);
            videoHighCheck.setVisibility(View.GONE);
            videoFastSize.setVisibility(View.GONE);
            videoStandardSize.setVisibility(View.GONE);
            videoFastCheck.setVisibility(View.GONE);
            videoTitleTv.setVisibility(View.GONE);

            musicFastLayout.setVisibility(View.VISIBLE);
            musicDefaultLayout.setVisibility(View.VISIBLE);
            musicDefaultCheck.setVisibility(View.VISIBLE);
            musicFastCheck.setVisibility(View.VISIBLE);
            musicTitleTv.setVisibility(View.VISIBLE);
            musicStandardSize.setVisibility(View.VISIBLE);
            musicFastSize.setVisibility(View.VISIBLE);
            musicFastCheck.setChecked(true);
        } else {
            // In the mixed layout the fast audio box is checked whenever audio exists. The fast
            // video box is checked only when there is no audio and video exists.
            musicFastCheck.setChecked(!isAudioEmpty);
            if (isAudioEmpty) {
                videoFastCheck.setChecked(!isVideoEmpty);
            }

            musicFastLayout.setVisibility(isAudioEmpty ? View.GONE : View.VISIBLE);
            musicDefaultLayout.setVisibility(isAudioEmpty ? View.GONE : View.VISIBLE);
            musicDefaultCheck.setVisibility(isAudioEmpty ? View.GONE : View.VISIBLE);
            musicFastCheck.setVisibility(isAudioEmpty ? View.GONE : View.VISIBLE);
            musicStandardSize.setVisibility(isAudioEmpty ? View.GONE : View.VISIBLE);
            musicFastSize.setVisibility(isAudioEmpty ? View.GONE : View.VISIBLE);
            musicTitleTv.setVisibility(isAudioEmpty ? View.GONE : View.VISIBLE);

            mvFastLayout.setVisibility(isVideoEmpty ? View.GONE : View.VISIBLE);
            mvHighLayout.setVisibility(isVideoEmpty ? View.GONE : View.VISIBLE);
            videoHighCheck.setVisibility(isVideoEmpty ? View.GONE : View.VISIBLE);
            videoFastSize.setVisibility(isVideoEmpty ? View.GONE : View.VISIBLE);
            videoStandardSize.setVisibility(isVideoEmpty ? View.GONE : View.VISIBLE);
            videoFastCheck.setVisibility(isVideoEmpty ? View.GONE : View.VISIBLE);
            videoTitleTv.setVisibility(isVideoEmpty ? View.GONE : View.VISIBLE);
            if (LogUtils.debugEnabled) {
                Log.d(logTag, "parsedSuccess isAudioEmpty=" + isAudioEmpty + ",isVideoEmpty=" + isVideoEmpty + ",videoList=" + (videoList != null ? videoList.size() : 0));
            }
        }
        parsedSuccessLayout.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        if (musicTitleTv.getVisibility() == View.VISIBLE && audioList != null && !audioList.isEmpty()) {
            // With two or more audio items, only the first two are compared: by bitrate, or by
            // size cast to int when both bitrates are 0. The lower one fills the fast label.
            // Example: bitrates 128 and 48 put item 1's size on the fast row and item 0's on the
            // default row. startDownload ranks them the same way, so each label matches what is
            // downloaded.
            if (audioList.size() > 1) {
                ParsedItem parsedItem = audioList.get(0);
                ParsedItem parsedItem1 = audioList.get(1);
                int firstBitrate = parsedItem.getBiteRate();
                int secondBitrate = parsedItem1.getBiteRate();
                if (firstBitrate == 0 && secondBitrate == 0) {
                    firstBitrate = (int) parsedItem.getSize();
                    secondBitrate = (int) parsedItem1.getSize();
                }
                if (firstBitrate < secondBitrate) {
                    musicFastSize.setText(parsedItem.getSizeStr());
                    musicStandardSize.setText(parsedItem1.getSizeStr());
                } else {
                    musicFastSize.setText(parsedItem1.getSizeStr());
                    musicStandardSize.setText(parsedItem.getSizeStr());
                }
            } else {
                ParsedItem parsedItem = audioList.get(0);
                // A single audio item shows just one row: below a bitrate of 100 it is the fast
                // row, otherwise the default row. Example: bitrate 128 gives fast = false, so the
                // default row shows and selectedPosition becomes 2. updateCheckBoxStatus keeps the
                // boxes in line with that position.
                boolean fast = !(parsedItem.getBiteRate() >= 100);
                musicFastLayout.setVisibility(fast ? View.VISIBLE : View.GONE);
                musicDefaultLayout.setVisibility(fast ? View.GONE : View.VISIBLE);
                musicDefaultCheck.setChecked(!fast);
                musicFastCheck.setChecked(fast);
                musicFastSize.setText(parsedItem.getSizeStr());
                musicStandardSize.setText(parsedItem.getSizeStr());
                selectedPosition = fast ? 1 : 2;
                updateCheckBoxStatus(selectedPosition);
            }
        }

        if (videoTitleTv.getVisibility() == View.VISIBLE && videoList != null && !videoList.isEmpty()) {
            // Picks the audio size added to video-only streams. It takes the first item whose
            // mimetype contains "mp4a.40.2", or the largest item when none matches or the match
            // reports size 0. startDownload uses the same rule to pair audio, so the label agrees
            // with the size sent.
            long audioSize = 0;
            if (!isAudioEmpty) {
                for (ParsedItem parsedItem : audioList) {
                    if (!TextUtils.isEmpty(parsedItem.getMimetype()) && parsedItem.getMimetype().contains("mp4a.40.2")) {
                        audioSize = parsedItem.getSize();
                        break;
                    }
                }
                if (audioSize == 0) {
                    ParsedItem parsedItem2 = audioList.stream().max(Comparator.comparingLong(ParsedItem::getSize)).orElse(null);
                    if (parsedItem2 != null) {
                        audioSize = parsedItem2.getSize();
                    }
                }
            }
            if (videoList.size() > 1) {
                ParsedItem mediumVideo = null;
                ParsedItem highVideo = null;
                // The loop does not stop at a match, so with several medium or several high
                // entries, the last one of each kind fills its label.
                for (int i = 0; i < videoList.size(); i++) {
                    String tempResolution = videoList.get(i).getResolution();
                    if (ParsedItem.isMediumVideo(tempResolution)) {
                        mediumVideo = videoList.get(i);
                    } else if (ParsedItem.isHighVideo(tempResolution)) {
                        highVideo = videoList.get(i);
                    }
                }
                if (mediumVideo != null) {
                    long totalVideoSize = mediumVideo.getSize() + audioSize;
                    // A size label is shown only when the combined size is positive. A stream with
                    // unknown size keeps its row but hides the label.
                    boolean isFast = totalVideoSize > 0;
                    videoFastSize.setVisibility(isFast ? View.VISIBLE : View.GONE);
                    if (isFast) {
                        videoFastSize.setText(getDownloadSizeShow(mediumVideo, audioSize));
                    }
                }
                if (highVideo != null) {
                    long totalVideoSize2 = highVideo.getSize() + audioSize;
                    boolean isHigh = totalVideoSize2 > 0;
                    videoStandardSize.setVisibility(isHigh ? View.VISIBLE : View.GONE);
                    if (isHigh) {
                        videoStandardSize.setText(getDownloadSizeShow(highVideo, audioSize));
                    }
                }
            } else {
                // A single video shows only its own row: the high row if it is high resolution,
                // otherwise the fast row.
                ParsedItem parsedItem = videoList.get(0);
                boolean required = (parsedItem.getSize() + audioSize) > 0;
                if (!parsedItem.isHighVideo()) {
                    mvFastLayout.setVisibility(View.VISIBLE);
                    mvHighLayout.setVisibility(View.GONE);
                    videoFastSize.setVisibility(required ? View.VISIBLE : View.GONE);
                    if (required) {
                        videoFastSize.setText(getDownloadSizeShow(parsedItem, audioSize));
                    }
                } else {
                    mvFastLayout.setVisibility(View.GONE);
                    mvHighLayout.setVisibility(View.VISIBLE);
                    videoStandardSize.setVisibility(required ? View.VISIBLE : View.GONE);
                    if (required) {
                        videoStandardSize.setText(getDownloadSizeShow(parsedItem, audioSize));
                    }
                }
            }
        }
        expandedDialog();

        StatisticsUtil.logEvent("show_parse_success_ui", scene);
        if (LogUtils.debugEnabled) {
            Log.d(logTag, "getParsedEntityLiveData parsed_success_layout=" + parsedSuccessLayout.getVisibility() + ",loading_parsing_layout=" + loadingLayout.getVisibility());
        }
    }

    /**
     * Logs the click, loads the interstitial, and, if notification permission is needed, shows
     * that prompt and returns without downloading. Otherwise it runs the TaskStarter, shows the
     * activity's internal notification, and starts the audio or video download for the selected
     * item.
     */
    private void startDownload(String suffix) {
        Bundle bundle = new Bundle();
        bundle.putString("from", from);
        bundle.putString("m_type", suffix);
        StatisticsUtil.logEvent("click_cache_btn", bundle);
        activity.loadDownloadInterstitial();
        if (NotificationDialogs.needNotification(activity)) {
            NotificationDialogs.showOpenNotificationDialog(activity);
            return;
        }
        if (taskStarter != null) {
            taskStarter.startDoTask();
        }
        activity.showInternalNotification(scene, sceneSession);
        if (LogUtils.debugEnabled) {
            Log.d(logTag, "selectedPosition=" + selectedPosition + ",suffix=" + suffix + ",getAudio_list=" + parsedEntity.getAudio_list() + ",scene=" + scene);
        }
        if (TextUtils.equals(suffix, ".m4a")) {
            List<ParsedItem> audioList = parsedEntity.getAudio_list();
            if (LogUtils.debugEnabled) {
                Log.d(logTag, "startDownload selectedPosition=" + selectedPosition + ",audioList=" + audioList);
            }
            if (audioList == null || audioList.isEmpty()) return;
            ParsedItem parsedItem = null;
            // With two or more audio items, the first two are ranked as the dialog shows them:
            // position 1 maps to 0 and takes the lower bitrate, labelled 48K. Position 2 takes the
            // higher one, labelled 128K. A single item is labelled to match the row shown for it.
            if (audioList.size() > 1) {
                ParsedItem firstItem = audioList.get(0);
                ParsedItem secondItem = audioList.get(1);
                int firstBitrate = firstItem.getBiteRate();
                int secondBitrate = secondItem.getBiteRate();
                if (firstBitrate == 0 && secondBitrate == 0) {
                    firstBitrate = (int) firstItem.getSize();
                    secondBitrate = (int) secondItem.getSize();
                }
                int position = selectedPosition - 1;
                if (LogUtils.debugEnabled) {
                    Log.d(logTag, "position=" + position + ",firstBitrate=" + firstBitrate + ",secondBitrate=" + secondBitrate);
                }
                parsedItem = getParsedItem(position, firstBitrate, secondBitrate, firstItem, secondItem);
            } else {
                parsedItem = audioList.get(0);
                // With a single audio item, the label follows selectedPosition: 1 gives "48K" and
                // 2 gives "128K", matching the row that parsedSuccess showed for it.
                parsedItem.setResolution(selectedPosition == 1 ? "48K" : "128K");
            }
            // The file name is the title plus the item's suffix and ".mxx". The extension argument
            // falls back to ".m4a" when the item has no suffix. The entity's cover URL wins over
            // the one passed in, unless it is empty.
            new WebDownloadStarter().startYTBDownload(parsedItem.getUrl(), parsedEntity.getTitle(),
                    parsedEntity.getTitle() + "." + parsedItem.getSuffix() + ".mxx",
                    12, thId, parsedEntity.getParse_type(), from, sourceTag,
                    albumName, playlistName, TextUtils.isEmpty(parsedEntity.getCover_url()) ? coverUrl : parsedEntity.getCover_url(),
                    parsedEntity.getArtist(),
                    uploader, site,
                    parsedItem.getSize(),
                    "." + (TextUtils.isEmpty(parsedItem.getSuffix()) ? "m4a" : parsedItem.getSuffix()),
                    parsedItem.getResolution(),
                    parsedEntity.getExpire_time());
        } else {
            List<ParsedItem> videoList = parsedEntity.getVideo_list();
            if (LogUtils.debugEnabled) {
                Log.d(logTag, "startDownload selectedPosition=" + selectedPosition + ",videoList=" + videoList);
            }
            if (videoList == null || videoList.isEmpty()) return;
            ParsedItem parsedItem = null;
            // Position 3 takes the first medium-resolution item and position 4 the first high one.
            // If neither matches, the first video is used.
            for (ParsedItem item : videoList) {
                if ((item.isMediumVideo() && selectedPosition == 3) || (item.isHighVideo() && selectedPosition == 4)) {
                    parsedItem = item;
                    break;
                }
            }
            if (parsedItem == null && !videoList.isEmpty()) {
                parsedItem = videoList.get(0);
            }
            if (parsedItem == null) return;
            long totalVideoSize = parsedItem.getSize();
            String mUrl = "";
            // A video-only item is paired with an audio stream, chosen by the same rule
            // parsedSuccess uses for its labels. That stream's size is added to the total and its
            // URL goes into mUrl. For muxed items mUrl stays empty and only the video size counts.
            if (parsedItem.isVideoOnly()) {
                List<ParsedItem> audioList = parsedEntity.getAudio_list();
                if (audioList != null) {
                    for (ParsedItem tempAudio : audioList) {
                        if (!TextUtils.isEmpty(tempAudio.getMimetype()) && tempAudio.getMimetype().contains("mp4a.40.2")) {
                            totalVideoSize += tempAudio.getSize();
                            mUrl = tempAudio.getUrl();
                            break;
                        }
                    }
                    if (TextUtils.isEmpty(mUrl)) {
                        ParsedItem audioItem = audioList.stream().max(Comparator.comparingLong(ParsedItem::getSize)).orElse(null);
                        if (audioItem != null) {
                            totalVideoSize += audioItem.getSize();
                            mUrl = audioItem.getUrl();
                        }
                    }
                }
            }
            if (LogUtils.debugEnabled) {
                Log.d(logTag, "2parsedItem=" + parsedItem.getSuffix() + ",suffix=" + suffix);
            }
            // Named like the audio path but with ".mvx". The extension defaults to ".mp4" when the
            // item has no suffix.
            new WebDownloadStarter().startYTBDownloadMv(parsedItem.getUrl(), parsedEntity.getTitle(),
                    parsedEntity.getTitle() + "." + parsedItem.getSuffix() + ".mvx",
                    12, thId, parsedEntity.getParse_type(), from, sourceTag,
                    albumName, playlistName, TextUtils.isEmpty(parsedEntity.getCover_url()) ? coverUrl : parsedEntity.getCover_url(),
                    uploader, parsedEntity.getArtist(), site, totalVideoSize,
                    mUrl,
                    "." + (TextUtils.isEmpty(parsedItem.getSuffix()) ? "mp4" : parsedItem.getSuffix()),
                    parsedItem.getResolution());
        }
    }

    // position 0 takes the lower bitrate item, any other position the higher one
    @NonNull
    private static ParsedItem getParsedItem(int position, int firstBitrate, int secondBitrate, ParsedItem firstItem, ParsedItem secondItem) {
        ParsedItem parsedItem;
        // Example: bitrates 128 and 48 with position 0 pick the second item and label it "48K".
        // Equal values make position 0 take the second item and any other position the first, so
        // the two positions still differ. setResolution changes the item held in the entity's
        // audio list.
        if (position == 0) {
            parsedItem = firstBitrate < secondBitrate ? firstItem : secondItem;
            parsedItem.setResolution("48K");
        } else {
            parsedItem = firstBitrate < secondBitrate ? secondItem : firstItem;
            parsedItem.setResolution("128K");
        }
        return parsedItem;
    }


    @Override
    public void dismiss() {
        try {
            // Removes every observer registered with the fragment as owner, so later emissions do
            // not call checkAndParse on a closed dialog. If dismiss runs before onCreate,
            // viewModel is still null, and the exception is swallowed so the dialog still closes.
            viewModel.getParsedEntityLiveData().removeObservers(fragment);
        } catch (Throwable t) {}
        super.dismiss();
        if (LogUtils.debugEnabled) Log.d(logTag, "dismiss------");
    }

    /**
     * Removes every "Got error:" from the message and appends a hint line. A message with both
     * "Sign in to confirm" and "a bot" gets the VPN hint when a VPN is connected, else the web
     * hint; any other message gets the web hint. Null or empty messages are left untouched.
     */
    private void errorMsgShow() {
        if (!TextUtils.isEmpty(errorMsg)) {
            errorMsg = errorMsg.replace("Got error:", "");
            if (errorMsg.contains("Sign in to confirm") && errorMsg.contains("a bot")) {
                boolean showOpera = MobileDataType.isIsVpnConnected();
                if (showOpera) {
                    errorMsg = errorMsg + "\n" + activity.getString(StringResources.try_close_vpn);
                } else {
                    errorMsg = errorMsg + "\n" + activity.getString(StringResources.try_on_web);
                }
            } else {
                errorMsg = errorMsg + "\n" + activity.getString(StringResources.try_on_web);
            }
        }
    }

    /**
     * Callback that startDownload runs once the notification check passes, just before the
     * download is started.
     */
    public interface TaskStarter {
        void startDoTask();
    }

    public interface FailureListener {
        void failure(String msg);
    }

    /**
     * With no entity, builds one from the id, type and the dialog's title and artist. fromScene is
     * always set, because onError reads it to choose how the failure is stored.
     */
    private void startParseEntity(String th_id, String musicVideoType, ParsedEntity entity) {
        if (entity == null) {
            entity = new ParsedEntity();
            entity.setTh_id(th_id);
            entity.setTitle(title);
            entity.setArtist(artist);
            entity.setMusic_video_type(musicVideoType);
        }
        entity.setFromScene(from);
        errorMsg = "";
        ParseManager.getInstance().addTask(entity, new ParseListener() {

            @Override
            public void onSuccess(ParsedEntity parsedEntity) {
                if (LogUtils.debugEnabled) {
                    Log.d(logTag, "extractor onSuccess--silentInfo webDownloadInfo=" + parsedEntity.getWatchUrl() + ",isOnlyMusic=" + parsedEntity.isOnlyMusic()
                            + ",getFromScene=" + parsedEntity.getFromScene() + ",getTitle=" + parsedEntity.getTitle() + ",getMusic_video_type=" + parsedEntity.getMusic_video_type()
                            + ",type=" + musicVideoType + "\ngetParse_type=" + parsedEntity.getParse_type() + "\ngetAudio_list=" + parsedEntity.getAudio_list()
                            + "\ngetVideo_list=" + parsedEntity.getVideo_list());
                }
                // Marks the result valid for 21540000 ms (5 hours 59 minutes). checkAndParse
                // refreshes it once under five minutes remain.
                parsedEntity.setExpire_time(System.currentTimeMillis() + 21540000L);
                parsedEntity.setLast_parse_time(System.currentTimeMillis());
                parsedEntity.setParse_success(true);
                // Stores the expiry, the JSON of both lists and the parse type under the id. This
                // callback makes no view changes.
                NetApiRepository.getInstance(NetApiDatabase.getInstance(StorageHelper.getInstance())).updateListByThIdOrInsert(parsedEntity.getTh_id(), parsedEntity.getExpire_time(),
                        gson.toJson(parsedEntity.getAudio_list()),
                        gson.toJson(parsedEntity.getVideo_list()), parsedEntity.getParse_type(), parsedEntity);
            }

            // The WebDownloadInfo callbacks are left empty; this dialog only acts on the
            // ParsedEntity variants.
            @Override
            public void onSuccess(WebDownloadInfo webDownloadInfo) {
            }

            @Override
            public void onError(WebDownloadInfo webDownloadInfo, Throwable t) {
            }

            @Override
            public void onError(ParsedEntity parsedEntity, Throwable t) {
                if (LogUtils.debugEnabled) {
                    Log.d(logTag, "extractor onError--getTh_id=" + parsedEntity.getTh_id() + ",getParse_type=" + parsedEntity.getParse_type(), t);
                }
                // For these content errors, the message is shown and the failure is stored. A
                // not-live error uses a fixed string instead of the exception text. View work is
                // posted to the main-thread executor.
                if (t instanceof ContentNotAvailableException || t instanceof ContentNotSupportedException || t instanceof NotSupportLiveException || t instanceof SignInConfirmNotBotException) {
                    errorMsg = t instanceof NotSupportLiveException ? activity.getString(StringResources.ytb_not_support_live_download) : t.getMessage();
                    errorMsgShow();
                    AppExecutors.getInstance().mainThread().execute(() -> parsedFailure(StringResources.can_not_access_video));
                    // Non-web sources mark the stored row as failed by id. Web sources insert the
                    // entity marked failed with the current time; that time feeds the 5000 ms
                    // retry check in checkAndParse.
                    if (isNotFromWeb(parsedEntity.getFromScene())) {
                        NetApiRepository.getInstance(NetApiDatabase.getInstance(StorageHelper.getInstance())).updateParsedFailureByThId(parsedEntity.getTh_id(), parsedEntity.getParse_type());
                    } else {
                        parsedEntity.setParse_success(false);
                        parsedEntity.setLast_parse_time(System.currentTimeMillis());
                        NetApiRepository.getInstance(NetApiDatabase.getInstance(StorageHelper.getInstance())).insertParsedEntity(parsedEntity);
                    }
                } else {
                    // Other errors are not stored. Offline or MxNoInternetException shows the
                    // poor-connection message; anything else shows the generic parse failure,
                    // which parsedFailure expands with a hint. errorMsg was cleared in
                    // startParseEntity, so the resource text applies.
                    AppExecutors.getInstance().mainThread().execute(() -> {
                        if (MobileDataType.isNetWorkNotAvailable() || t instanceof MxNoInternetException) {
                            parsedFailure(StringResources.internet_poor);
                        } else {
                            parsedFailure(StringResources.parse_failure);
                        }
                    });
                }
            }
        });
    }

    /**
     * Asks the view model for the id's music-video type before parsing. On failure it only records
     * the message and marks the id not available through the view model; the screen changes
     * through the observed live data.
     */
    private void fetchMusicVideoType() {
        viewModel.getMusicVideoType(thId, new DownloadSelectViewModel.ParseCallback() {

            @Override
            public void failure(ParsingException parsingException, String id) {
                errorMsg = parsingException.getMessage();
                if (LogUtils.debugEnabled) {
                    Log.d(logTag, "getMusicVideoType failure=" + errorMsg);
                }
                errorMsgShow();
                if (viewModel != null) viewModel.insertMusicVideoNotAvailable(id);
            }

            @Override
            public void success(ParsedEntity parsedEntity, String id) {
                if (parsedEntity != null) {
                    // Title and artist are updated on the main thread, while the parse is queued
                    // right away with the entity and its type. A null result falls back to a parse
                    // with an empty type.
                    AppExecutors.getInstance().mainThread().execute(() -> updateTitleAndArtist(parsedEntity));
                    startParseEntity(id, parsedEntity.getMusic_video_type(), parsedEntity);
                } else {
                    startParseEntity(id, "", null);
                }
            }
        });
    }


}

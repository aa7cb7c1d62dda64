/*
 * Shows a bottom-sheet dialog that offers audio and video download choices for one parsed web
 * media entry, then starts the chosen download. onCreate binds the views, wires each choice row to
 * updateCheckBoxStatus, and calls parsedSuccess, which shows or hides rows and fills in sizes from
 * the entity's audio and video lists. The selected row is kept in selectedPosition. The download
 * button turns that position into a suffix for pendingDownload, which runs a storage and network
 * precheck before startDownload picks the matching ParsedItem and hands it to WebDownloadStarter.
 * thumbnailUrl is set in onCreate and read again in startDownload, so onCreate must run before any
 * download starts.
 */
package com.ralriren.views;

import app.player2.DrawableRes2;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.ralriren.discover.dao.entity.ParsedEntity;
import com.ralriren.discover.dao.entity.ParsedItem;
import com.ralriren.manager.WebDownloadStarter;
import com.ralriren.ui.MainActivity;
import com.ralriren.utils.icon.IconLoader;

import app.res2.Layout;
import app.res2.ResourceIds;

import app.res.StringResources;

import app.precheck.DownloadPrecheck;

import app.dialog.NotificationDialogs;

import app.util.DialogUtils;
import app.util.LogUtils;
import app.util.ScreenUtils;
import app.util.StatisticsUtil;
import app.util.TextHelper;

import java.util.Comparator;
import java.util.List;

/**
 * The shown code gets setContentView, findViewById, getDelegate and processEdge through this base
 * class, and builds all of its content in onCreate rather than in the constructor.
 */
public class WebParsedDownloadDialog extends MXBaseBottomSheetDialog {
    public MainActivity activity;
    public AppCompatTextView dialogTitleView, dialogArtistView;
    public AppCompatImageView iconView;

    public ConstraintLayout musicFastLayout, musicDefaultLayout, videoHighLayout, videoFastLayout, parsedSuccessLayout;
    public AppCompatCheckBox musicFastCheck, musicDefaultCheck, videoHighCheck, videoFastCheck;
    public AppCompatTextView musicFastSizeView, musicStandardSizeView, videoFastSizeView, videoStandardSizeView;
    public AppCompatTextView musicTitleView;
    public AppCompatTextView videoTitleView;

    //下载确认按钮
    public AppCompatTextView downloadSelectButton;
    public ParsedEntity parsedEntity;
    public String thumbnailUrl;
    public String TAG = "WebParsedDownloadDialog";
    /**
     * Row code for the current choice: 1 is the music fast row, 2 the music default row, 3 the
     * video fast row and 4 the video high row. It starts at 1 and is changed by
     * updateCheckBoxStatus and the single-audio branch of parsedSuccess. The download button and
     * startDownload read it.
     */
    public int selectedPosition = 1;
    public Fragment fragment;

    /**
     * Pixel sizes converted from dp in the constructor. iconSizePx is used as both the width and
     * the height when the thumbnail loads.
     */
    public int smallSizePx, iconSizePx;

    public WebParsedDownloadDialog(MainActivity activity, ParsedEntity parsedEntity, Fragment fragment) {
        super(activity);
        this.activity = activity;
        this.parsedEntity = parsedEntity;
        this.fragment = fragment;

        smallSizePx = ScreenUtils.dip2px(16.0f);
        iconSizePx = ScreenUtils.dip2px(64.0f);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layout.web_parse_download_select_dialog);
        dialogTitleView = findViewById(ResourceIds.dialog_title);
        if (null != dialogTitleView)
            dialogTitleView.setText(parsedEntity.getTitle());
        dialogArtistView = findViewById(ResourceIds.dialog_artist);
        if (null != dialogArtistView)
            dialogArtistView.setText(parsedEntity.getArtist());

        // Builds the thumbnail address on the public video image host from the entity's th_id. It
        // is kept in a field because startDownload passes the same URL to the download starter.
        thumbnailUrl = "https://i.ytimg.com/vi/" + parsedEntity.getTh_id() + "/hqdefault.jpg";
        iconView = findViewById(ResourceIds.icon_tv);
        if (null != iconView)
            IconLoader.loadIconFromNet(fragment, thumbnailUrl, iconView, DrawableRes2.default_music, iconSizePx, iconSizePx);

        parsedSuccessLayout = findViewById(ResourceIds.parsed_success_layout);
        // Must run before parsedSuccess, which dereferences the row, checkbox and size-view fields
        // without null checks.
        initParsedSuccessLayout();

        parsedSuccess(parsedEntity.isOnlyMusic(), parsedEntity.getAudio_list(), parsedEntity.getVideo_list());
        AppCompatImageView closeView = findViewById(ResourceIds.close_download_layout);
        if (null != closeView)
            closeView.setOnClickListener(v -> DialogUtils.safeDismissDialog(this));
        setCanceledOnTouchOutside(false);

        processEdge(findViewById(ResourceIds.web_parse_download_select_root));
    }

    private void initParsedSuccessLayout() {
        musicFastLayout = findViewById(ResourceIds.dialog_music_fast);
        musicTitleView = findViewById(ResourceIds.music_title_tv);
        if (null != musicFastLayout)
            musicFastLayout.setOnClickListener(v -> {
                updateCheckBoxStatus(1);
            });
        musicDefaultLayout = findViewById(ResourceIds.dialog_music_default);
        if (null != musicDefaultLayout)
            musicDefaultLayout.setOnClickListener(v -> {
                updateCheckBoxStatus(2);
            });

        musicDefaultCheck = findViewById(ResourceIds.music_default_check);
        musicFastCheck = findViewById(ResourceIds.music_fast_check);
        musicFastSizeView = findViewById(ResourceIds.m_fast_size);
        musicStandardSizeView = findViewById(ResourceIds.m_standard_size);

        videoTitleView = findViewById(ResourceIds.video_title_tv);
        videoFastLayout = findViewById(ResourceIds.dialog_mv_fast);
        videoHighLayout = findViewById(ResourceIds.dialog_mv_high);
        videoFastCheck = findViewById(ResourceIds.video_fast_check);
        videoHighCheck = findViewById(ResourceIds.video_high_check);
        videoFastSizeView = findViewById(ResourceIds.v_fast_size);
        videoStandardSizeView = findViewById(ResourceIds.v_standard_size);

        if (null != videoFastLayout)
            videoFastLayout.setOnClickListener(v -> {
                updateCheckBoxStatus(3);
            });

        if (null != videoHighLayout)
            videoHighLayout.setOnClickListener(v -> {
                updateCheckBoxStatus(4);
            });

        downloadSelectButton = findViewById(ResourceIds.download_select_btn);
        if (null != downloadSelectButton)
            downloadSelectButton.setOnClickListener(v -> {
                StatisticsUtil.logEvent("click_download_on_web");
                // Positions 1 and 2 are the audio rows and 3 and 4 the video rows. Any other value
                // sends nothing.
                switch (selectedPosition) {
                    case 1:
                    case 2:
                        String fileType = ".mp4";
                        // The audio rows normally download ".m4a", but when the music title is
                        // hidden the suffix becomes ".mp4". For example, with an empty audio list
                        // parsedSuccess hides every music row and checks the video fast box, yet
                        // selectedPosition stays 1. A click then sends ".mp4", and startDownload,
                        // finding no video item for position 1, falls back to the first video
                        // item.
                        if (musicTitleView.getVisibility() == View.VISIBLE) {
                            fileType = ".m4a";
                        }
                        pendingDownload(fileType);
                        break;
                    case 3:
                    case 4:
                        pendingDownload(".mp4");
                        break;
                    default:
                        break;
                }
            });
    }

    private void parsedSuccess(boolean isMusicOnly, List<ParsedItem> audioList, List<ParsedItem> videoList) {
        if (LogUtils.debugEnabled) Log.d(TAG, "parsedSuccess isMusicOnly=" + isMusicOnly);
        // A null list and an empty list are treated alike throughout, as "no items".
        boolean isAudioEmpty = audioList == null || audioList.isEmpty();
        boolean isVideoEmpty = videoList == null || videoList.isEmpty();
        //设置音乐默认的选中条目选中
        musicFastCheck.setChecked(!isAudioEmpty);
        if (isAudioEmpty) {
            videoFastCheck.setChecked(!isVideoEmpty);
        }
        // Every music view is shown or hidden as one group, and every video view likewise below.
        // Later code uses the visibility of the title views as its "has items" test.
        musicFastLayout.setVisibility(isAudioEmpty ? View.GONE : View.VISIBLE);
        musicDefaultLayout.setVisibility(isAudioEmpty ? View.GONE : View.VISIBLE);
        musicDefaultCheck.setVisibility(isAudioEmpty ? View.GONE : View.VISIBLE);
        musicFastCheck.setVisibility(isAudioEmpty ? View.GONE : View.VISIBLE);
        musicStandardSizeView.setVisibility(isAudioEmpty ? View.GONE : View.VISIBLE);
        musicFastSizeView.setVisibility(isAudioEmpty ? View.GONE : View.VISIBLE);
        musicTitleView.setVisibility(isAudioEmpty ? View.GONE : View.VISIBLE);

        videoFastLayout.setVisibility(isVideoEmpty ? View.GONE : View.VISIBLE);
        videoHighLayout.setVisibility(isVideoEmpty ? View.GONE : View.VISIBLE);
        videoHighCheck.setVisibility(isVideoEmpty ? View.GONE : View.VISIBLE);
        videoFastSizeView.setVisibility(isVideoEmpty ? View.GONE : View.VISIBLE);
        videoStandardSizeView.setVisibility(isVideoEmpty ? View.GONE : View.VISIBLE);
        videoFastCheck.setVisibility(isVideoEmpty ? View.GONE : View.VISIBLE);
        videoTitleView.setVisibility(isVideoEmpty ? View.GONE : View.VISIBLE);

        if (LogUtils.debugEnabled)
            Log.d(TAG, "parsedSuccess isAudioEmpty=" + isAudioEmpty + ",isVideoEmpty=" + isVideoEmpty + ",videoList=" + (videoList != null ? videoList.size() : 0));
        //更新视频、音频的信息
        parsedSuccessLayout.setVisibility(View.VISIBLE);
        //更新音频信息显示
        if (musicTitleView.getVisibility() == View.VISIBLE && audioList != null && !audioList.isEmpty()) {
            // With two or more audio items only the first two are compared. The lower value goes
            // to the fast row and the higher to the standard row. For example, bitrates 128 and 48
            // put the second item's size on the fast row and the first's on the standard row.
            if (audioList.size() > 1) {
                ParsedItem firstAudioInfo = audioList.get(0);
                ParsedItem secondAudioInfo = audioList.get(1);
                int firstBitrate = firstAudioInfo.getBiteRate();
                int secondBitrate = secondAudioInfo.getBiteRate();
                // When neither item reports a bitrate, sizes are compared instead. For example,
                // sizes 3,000,000 and 5,000,000 make the first item the fast one.
                if (firstBitrate == 0 && secondBitrate == 0) {
                    firstBitrate = (int) firstAudioInfo.getSize();
                    secondBitrate = (int) secondAudioInfo.getSize();
                }
                // Equal values take the else branch, so the second item fills the fast row.
                // getParsedItem ranks ties the same way, which keeps the shown sizes and the
                // downloaded item in step.
                if (firstBitrate < secondBitrate) {
                    musicFastSizeView.setText(firstAudioInfo.getSizeStr());
                    musicStandardSizeView.setText(secondAudioInfo.getSizeStr());
                } else {
                    musicFastSizeView.setText(secondAudioInfo.getSizeStr());
                    musicStandardSizeView.setText(firstAudioInfo.getSizeStr());
                }
            } else {
                // With a single audio item, only one music row is shown. A bitrate below 100, for
                // example 48, shows the fast row and selects position 1. A bitrate such as 128
                // shows the default row and selects position 2. Both size views get the same text
                // because only one of them is visible.
                ParsedItem audioInfo = audioList.get(0);
                boolean isLowBitrate = audioInfo.getBiteRate() < 100;
                musicFastLayout.setVisibility(isLowBitrate ? View.VISIBLE : View.GONE);
                musicDefaultLayout.setVisibility(isLowBitrate ? View.GONE : View.VISIBLE);
                musicDefaultCheck.setChecked(!isLowBitrate);
                musicFastCheck.setChecked(isLowBitrate);
                musicFastSizeView.setText(audioInfo.getSizeStr());
                musicStandardSizeView.setText(audioInfo.getSizeStr());
                selectedPosition = isLowBitrate ? 1 : 2;
                // Reapplies the checks for the chosen position and unchecks any visible video
                // boxes, overriding the initial check set above.
                updateCheckBoxStatus(selectedPosition);
            }
        }

        if (videoTitleView.getVisibility() == View.VISIBLE && videoList != null && !videoList.isEmpty()) {
            //取一个对应的m4a的大小
            long fileSize = 0;
            if (audioList != null) {
                for (ParsedItem info : audioList) {
                    if (!TextUtils.isEmpty(info.getMimetype()) && info.getMimetype().contains("mp4a.40.2")) {
                        fileSize = info.getSize();
                        break;
                    }
                }
                // This fallback also runs when a matching item was found but reports size 0.
                if (fileSize == 0) {
                    ParsedItem maxSizeInfo = audioList.stream()
                            .max(Comparator.comparingLong(ParsedItem::getSize))
                            .orElse(null);
                    if (maxSizeInfo != null)
                        fileSize = maxSizeInfo.getSize();
                }
            }
            if (videoList.size() > 1) {
                ParsedItem fastVideoInfo = null, highVideoInfo = null;
                // The loop has no break, so when several items share a class, the last medium item
                // and the last high item are the ones shown.
                for (int i = 0; i < videoList.size(); i++) {
                    String resolution = videoList.get(i).getResolution();
                    if (ParsedItem.isMediumVideo(resolution)) {
                        fastVideoInfo = videoList.get(i);
                    } else if (ParsedItem.isHighVideo(resolution)) {
                        highVideoInfo = videoList.get(i);
                    }
                }
                if (fastVideoInfo != null) {
                    // A video size is shown only when an audio size was found. With fileSize 0 the
                    // size view is hidden even if the video's own size is known.
                    videoFastSizeView.setVisibility(fileSize > 0 ? View.VISIBLE : View.GONE);
                    if (fileSize > 0)
                        videoFastSizeView.setText(getDownloadSizeShow(fastVideoInfo, fileSize));
                }
                if (highVideoInfo != null) {
                    videoStandardSizeView.setVisibility(fileSize > 0 ? View.VISIBLE : View.GONE);
                    if (fileSize > 0)
                        videoStandardSizeView.setText(getDownloadSizeShow(highVideoInfo, fileSize));
                }
            } else {
                // With a single video item, only the row for its class stays visible: the high row
                // if isHighVideo is true, otherwise the fast row.
                ParsedItem firstVideoInfo = videoList.get(0);
                if (!firstVideoInfo.isHighVideo()) {
                    videoFastLayout.setVisibility(View.VISIBLE);
                    videoHighLayout.setVisibility(View.GONE);
                    videoFastSizeView.setVisibility(fileSize > 0 ? View.VISIBLE : View.GONE);
                    if (fileSize > 0)
                        videoFastSizeView.setText(getDownloadSizeShow(firstVideoInfo, fileSize));
                } else {
                    videoFastLayout.setVisibility(View.GONE);
                    videoHighLayout.setVisibility(View.VISIBLE);
                    videoStandardSizeView.setVisibility(fileSize > 0 ? View.VISIBLE : View.GONE);
                    if (fileSize > 0)
                        videoStandardSizeView.setText(getDownloadSizeShow(firstVideoInfo, fileSize));
                }
            }
        }
        // Runs after every visibility change so the sheet opens fully expanded at its final
        // height.
        expandedDialog();
        if (LogUtils.debugEnabled)
            Log.d(TAG, "getParsedEntityLiveData parsed_success_layout=" + parsedSuccessLayout.getVisibility());
    }

    /**
     * For video-only items, the audio size is added and the total is formatted. For example,
     * 20,000,000 plus 3,000,000 formats 23,000,000. Other items use their own size text, or their
     * formatted size when that text is empty.
     */
    private String getDownloadSizeShow(ParsedItem item, long audioSize) {
        if (item.isVideoOnly())
            return TextHelper.fileSizeToStr(item.getSize() + audioSize);
        return TextUtils.isEmpty(item.getSizeStr()) ? TextHelper.fileSizeToStr(item.getSize()) : item.getSizeStr();
    }

    /**
     * 重新默认dialog大小
     */
    private void expandedDialog() {
        // design_bottom_sheet is the material library's sheet container. When it is not found yet,
        // the state is left unchanged.
        FrameLayout frameLayout = (FrameLayout) getDelegate().findViewById(com.google.android.material.R.id.design_bottom_sheet);
        if (frameLayout != null) {
            BottomSheetBehavior<FrameLayout> behavior = BottomSheetBehavior.from(frameLayout);
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    /**
     * Makes the checkboxes act as a single-choice group across all four rows. An unknown position
     * still updates selectedPosition but changes no check.
     */
    private void updateCheckBoxStatus(int position) {
        selectedPosition = position;
        switch (position) {
            case 1:
                musicFastCheck.setChecked(true);
                musicDefaultCheck.setChecked(false);
                // The audio cases touch the video boxes only when they are visible. The video
                // cases set all four boxes without that test.
                if (videoFastCheck.getVisibility() == View.VISIBLE)
                    videoFastCheck.setChecked(false);
                if (videoHighCheck.getVisibility() == View.VISIBLE)
                    videoHighCheck.setChecked(false);
                break;
            case 2:
                musicFastCheck.setChecked(false);
                musicDefaultCheck.setChecked(true);
                if (videoFastCheck.getVisibility() == View.VISIBLE)
                    videoFastCheck.setChecked(false);
                if (videoHighCheck.getVisibility() == View.VISIBLE)
                    videoHighCheck.setChecked(false);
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
     * Shows the activity's loading dialog and runs the asynchronous precheck. Every listener
     * callback hides the loading dialog, unless the activity is finishing. Only the can-download
     * result goes on to the download.
     */
    public void pendingDownload(String suffix) {
        activity.showLoadingDialog();
        DownloadPrecheck.exeCheck(new DownloadPrecheck.DownloadPrecheckListener() {
            // Only an exact ".m4a" or ".mp4" proceeds. The dialog is dismissed before
            // startDownload, so it is already gone if startDownload returns early.
            private void startDownloadFile(String fileSuffix) {
                if (TextUtils.equals(fileSuffix, ".m4a")) {
                    WebParsedDownloadDialog.this.dismiss();
                    startDownload(".m4a");
                    return;
                }
                if (TextUtils.equals(fileSuffix, ".mp4")) {
                    WebParsedDownloadDialog.this.dismiss();
                    startDownload(".mp4");
                }
            }

            @Override
            public void onResultCanDownload() {
                // When the activity is finishing, the result is ignored, which also leaves the
                // loading dialog untouched.
                if (!activity.isFinishing()) {
                    activity.dismissLoadingDialog();
                    startDownloadFile(suffix);
                }
            }

            @Override
            public void onResultNoEnoughSpace() {
                if (!activity.isFinishing()) {
                    activity.dismissLoadingDialog();
                    // Both failure results keep the download unstarted and show the matching
                    // precheck message in the activity's dialog.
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
        });
    }

    /**
     * Logs the chosen suffix and preloads the activity's download interstitial, then builds the
     * request from selectedPosition and the entity's lists.
     */
    private void startDownload(String suffix) {
        Bundle bundle = new Bundle();
        bundle.putString("m_type", suffix);
        StatisticsUtil.logEvent("click_cache_btn", bundle);
        activity.loadDownloadInterstitial();
        // When notification permission is needed, only the notification dialog is shown. No
        // download starts, and this dialog has already been dismissed by pendingDownload's
        // listener.
        if (NotificationDialogs.needNotification(activity)) {
            NotificationDialogs.showOpenNotificationDialog(activity);
            return;
        }
        if (LogUtils.debugEnabled)
            Log.d(TAG, "selectedPosition=" + selectedPosition + ",suffix=" + suffix + ",getAudio_list=" + parsedEntity.getAudio_list());
        if (TextUtils.equals(suffix, ".m4a")) {
            List<ParsedItem> audioList = parsedEntity.getAudio_list();
            ParsedItem trueDownloadInfo = null;
            if (LogUtils.debugEnabled)
                Log.d(TAG, "startDownload selectedPosition=" + selectedPosition + ",audioList=" + audioList);
            // Two or more items take the ranked path over the first two, as the dialog does. With
            // one item, that item is downloaded and labelled to match the row shown for it.
            if (audioList.size() > 1) {
                ParsedItem firstAudioInfo = audioList.get(0);
                ParsedItem secondAudioInfo = audioList.get(1);
                int firstBitrate = firstAudioInfo.getBiteRate();
                int secondBitrate = secondAudioInfo.getBiteRate();
                if (firstBitrate == 0 && secondBitrate == 0) {
                    firstBitrate = (int) firstAudioInfo.getSize();
                    secondBitrate = (int) secondAudioInfo.getSize();
                }
                // Turns the row code into a ranking index: position 1 gives 0, the lower-ranked
                // item, and position 2 gives 1, the higher-ranked one.
                int position = selectedPosition - 1;
                if (LogUtils.debugEnabled)
                    Log.d(TAG, "position=" + position + ",firstBitrate=" + firstBitrate + ",secondBitrate=" + secondBitrate);
                trueDownloadInfo = getParsedItem(position, firstBitrate, secondBitrate, firstAudioInfo, secondAudioInfo);
            } else {
                if (!audioList.isEmpty()) {
                    trueDownloadInfo = audioList.get(0);
                    // The "48K" or "128K" label is written onto the entity's own list item, so it
                    // stays on that item after this call.
                    trueDownloadInfo.setResolution(selectedPosition == 1 ? "48K" : "128K");
                }
            }
            if (trueDownloadInfo != null) {
                // The file name is the title, the item suffix and ".mxx". For example, "Song" with
                // suffix "m4a" gives "Song.m4a.mxx". The separate type argument falls back to
                // ".m4a" when the suffix is empty.
                new WebDownloadStarter().startYTBDownload(trueDownloadInfo.getUrl(), parsedEntity.getTitle(), (parsedEntity.getTitle() + "." + trueDownloadInfo.getSuffix()) + ".mxx",
                        12, parsedEntity.getTh_id(), parsedEntity.getParse_type(), "", "", "", "",
                        thumbnailUrl, parsedEntity.getArtist(), "", "ytb", trueDownloadInfo.getSize(),
                        "." + (TextUtils.isEmpty(trueDownloadInfo.getSuffix()) ? "m4a" : trueDownloadInfo.getSuffix()),
                        trueDownloadInfo.getResolution(), parsedEntity.getExpire_time());
            }
        } else {
            ParsedItem trueDownloadInfo = null;
            List<ParsedItem> videoList = parsedEntity.getVideo_list();
            if (LogUtils.debugEnabled)
                Log.d(TAG, "startDownload selectedPosition=" + selectedPosition + ",videoList=" + videoList);
            // Position 3 takes the first medium item and position 4 the first high item. Any other
            // position matches nothing.
            for (ParsedItem item : videoList) {
                if ((item.isMediumVideo() && selectedPosition == 3) || (item.isHighVideo() && selectedPosition == 4)) {
                    trueDownloadInfo = item;
                    break;
                }
            }
            // Without a match, the first video item is used. With an empty list the method returns
            // and nothing is started.
            if (trueDownloadInfo == null) {
                trueDownloadInfo = !videoList.isEmpty() ? videoList.get(0) : null;
            }
            if (trueDownloadInfo == null) return;
            long fileSize = trueDownloadInfo.getSize();
            String m4aUrl = "";
            // A video-only item needs a separate audio track, so its size and URL are added by the
            // same mimetype-then-largest rule parsedSuccess uses. Otherwise m4aUrl stays empty and
            // fileSize is the video's own size.
            if (trueDownloadInfo.isVideoOnly()) {
                List<ParsedItem> audioList = parsedEntity.getAudio_list();
                if (audioList != null) {
                    for (ParsedItem item : audioList) {
                        if (!TextUtils.isEmpty(item.getMimetype()) && item.getMimetype().contains("mp4a.40.2")) {
                            fileSize += item.getSize();
                            m4aUrl = item.getUrl();
                            break;
                        }
                    }
                    if (TextUtils.isEmpty(m4aUrl)) {
                        ParsedItem maxSizeInfo = audioList.stream()
                                .max(Comparator.comparingLong(ParsedItem::getSize))
                                .orElse(null);
                        if (maxSizeInfo != null) {
                            fileSize += maxSizeInfo.getSize();
                            m4aUrl = maxSizeInfo.getUrl();
                        }
                    }
                }
            }
            // The file name ends in ".mvx". The combined fileSize and the audio URL go with the
            // video URL, so the starter receives both streams of a video-only item.
            new WebDownloadStarter().startYTBDownloadMv(trueDownloadInfo.getUrl(), parsedEntity.getTitle(), (parsedEntity.getTitle() + "." + trueDownloadInfo.getSuffix()) + ".mvx",
                    12, parsedEntity.getTh_id(), parsedEntity.getParse_type(), "", "", "", "",
                    thumbnailUrl, "", parsedEntity.getArtist(), "ytb", fileSize, m4aUrl,
                    "." + (TextUtils.isEmpty(trueDownloadInfo.getSuffix()) ? "m4a" : trueDownloadInfo.getSuffix()),
                    trueDownloadInfo.getResolution());
        }

    }

    @NonNull
    private static ParsedItem getParsedItem(int position, int firstBitrate, int secondBitrate, ParsedItem firstAudioInfo, ParsedItem secondAudioInfo) {
        ParsedItem trueDownloadInfo;
        if (position == 0) {
            trueDownloadInfo = (firstBitrate < secondBitrate ? firstAudioInfo : secondAudioInfo);
            trueDownloadInfo.setResolution("48K");
        } else {
            trueDownloadInfo = (firstBitrate < secondBitrate ? secondAudioInfo : firstAudioInfo);
            trueDownloadInfo.setResolution("128K");
        }
        return trueDownloadInfo;
    }

}

/*
 * Builds a video record from a JSON object of video details, copying its title, author, live
 * flags, keyword list, short description, average rating, view count and first thumbnail URL, plus
 * a stream URL passed in separately. The accessors return these fields unchanged, and
 * isDownloadable combines the title and live flags with the length to decide whether the item can
 * be saved.
 */
package model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import app.filter.VideoItem;

import java.util.ArrayList;
import java.util.List;

public class VideoInfo extends VideoItem {

	public boolean liveContent;
	public boolean needLoadAgain;
	public int rating;
	public long views;
	public List<String> keywordList;
	public String shortDescription;
	/**
	 * Keeps this initial value when the JSON carries no usable thumbnail list.
	 */
	public String thumbnailUrl = "";
	public String liveStreamUrl;

	/**
	 * Sets only the uri, so keywordList stays null and the numbers and flags keep their Java
	 * defaults.
	 */
	public VideoInfo(String uri) {
		this.uri = uri;
	}

	public VideoInfo(JSONObject data, String videoUrl) {
		super(data);
		this.title = data.getString("title");
		this.author = data.getString("author");
		this.live = data.getBooleanValue("isLive");
		// When the key is absent the list is empty rather than null.
		this.keywordList = (data.containsKey("keywords")) ? data.getJSONArray("keywords")
				.toJavaList(String.class) : new ArrayList<>();
		this.shortDescription = data.getString("shortDescription");
		this.rating = data.getIntValue("averageRating");
		this.views = data.getLongValue("viewCount");
		this.liveContent = data.getBooleanValue("isLiveContent");
		if (data.containsKey("thumbnail")) {
			JSONObject temp = data.getJSONObject("thumbnail");
			JSONArray thumbAry = temp.getJSONArray("thumbnails");
			// Only the first thumbnail entry is used; a missing or empty array leaves thumbnailUrl
			// at its default.
			if (thumbAry != null && !thumbAry.isEmpty()) {
				thumbnailUrl = thumbAry.getJSONObject(0).getString("url");
			}
		}
		this.liveStreamUrl = videoUrl;
	}

	public boolean isLiveContent() {
		return liveContent;
	}

	public List<String> keywords() {
		return keywordList;
	}

	public String description() {
		return shortDescription;
	}

	public int averageRating() {
		return rating;
	}

	public long viewCount() {
		return views;
	}

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	@Override
	public boolean isDownloadable() {
		// Needs a non-empty title and no current live stream; live content also needs a known
		// length. For example, a past broadcast with liveContent true and lengthSeconds() 3600
		// passes, but with 0 it fails.
		return !TextUtils.isEmpty(title) && !isLive()
				&& (!liveContent || lengthSeconds() != 0);
	}

	public String liveUrl() {
		return liveStreamUrl;
	}

	public boolean isNeedLoadAgain() {
		return needLoadAgain;
	}

	public void setNeedLoadAgain(boolean needLoadAgain) {
		this.needLoadAgain = needLoadAgain;
	}

}

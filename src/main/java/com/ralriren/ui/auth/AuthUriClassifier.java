/*
 * Walks one granted document tree, or every granted tree when built without a URI, on the local
 * scan executor. It sorts non-hidden, non-package files into categories by name; audio is the only
 * category registered. run always hands the map to the callback in finally. If the scan fails
 * partway, the callback gets whatever was collected up to that point.
 */
package com.ralriren.ui.auth;

import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.documentfile.provider.DocumentFile;

import app.file.CommonFileUtil;
import app.storage.StorageAuthList;
import app.util.AppExecutors;
import app.util.LogUtils;
import app.util.StorageHelper;

import com.ralriren.manager.AudioManager2;

import java.util.Objects;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 授权目录里的文件扫描与分类
 */
@RequiresApi(api = Build.VERSION_CODES.R)
public class AuthUriClassifier implements Runnable {
	//存储分类结果
	public Map<String, List<Uri>> categorizedUris = new HashMap<>();
	/**
	 * Null selects a scan of every tree returned by StorageAuthList.getAuthedUriList.
	 */
	public Uri uri;
	public ResultCallback callback;

	public AuthUriClassifier(Uri uri, ResultCallback callback) {
		this.uri = uri;
		this.callback = callback;

		// 定义并应用分类过滤器
		filters.add(new AudioSuffixFilter());

		// Each registered category gets an empty list up front. That keeps requireNonNull in
		// findNeedFiles satisfied and means callers never get null for "audio".
		for (CategoryFilter filter : filters) {
			categorizedUris.put(filter.getCategory(), new ArrayList<>());
		}
	}

	/**
	 * Field initializers run before the constructor body, so this list already exists when the
	 * constructor adds to it.
	 */
	public List<CategoryFilter> filters = new ArrayList<>();

	/**
	 * Maps each child to a file path and skips it when the file is missing, has an empty name,
	 * starts with a dot, or ends in .apk or .xab. Directories are walked recursively; each file
	 * goes to the first filter that accepts it.
	 */
	private void findNeedFiles(DocumentFile rootDocument) {
		DocumentFile[] listDocuments = rootDocument.listFiles();
		for (DocumentFile documentFile : listDocuments) {
			if(documentFile == null) {
				continue;
			}
			Uri uri = documentFile.getUri();
			String filepath = getFilePathFromTreeUri(uri);
			File file = new File(filepath);

			boolean exists = file.exists();
			if(LogUtils.debugEnabled) {
				Log.d("AuthUriClassifier", "findApksInAuthedDir exists=" + exists
						+ ",filepath=" + filepath);
			}

			String fileName = file.getName();
			if (!exists || TextUtils.isEmpty(fileName)) {
				continue;
			}

			if(fileName.startsWith(".")) {
				// 隐藏目录
				continue;
			}

			if(fileName.endsWith(".apk") || fileName.endsWith(".xab")) {
				continue;
			}

			boolean directory = file.isDirectory();
			if(LogUtils.debugEnabled) {
				Log.d("AuthUriClassifier", "findApksInAuthedDir isDirectory="
						+ file.isDirectory() + ",fileName=" + fileName + ",filepath=" + filepath);
			}

			if (!directory) {
				// 处理分类
				for (CategoryFilter filter : filters) {
					if (filter.accept(fileName)) {
						Objects.requireNonNull(categorizedUris.get(filter.getCategory())).add(uri);
						break;
					}
				}
			} else {
				// 是目录，递归
				findNeedFiles(documentFile);
			}
		}
	}

	/**
	 * A document id of "primary:Music/a.mp3" becomes the external root plus "/Music/a.mp3"; any
	 * other volume id resolves under sdCardRootPath. An id without a colon throws, which ends the
	 * scan through run's catch.
	 */
	private String getFilePathFromTreeUri(Uri treeUri) {
		String docId = DocumentsContract.getDocumentId(treeUri);
		String[] split = docId.split(":");
		if (TextUtils.equals(split[0], "primary")) {
			return CommonFileUtil.getExternalRootPath() + "/" + split[1];
		}
		return CommonFileUtil.sdCardRootPath + "/" + split[1];
	}

	/**
	 * Each call builds a new classifier, so results never mix across scans.
	 */
	public static void scanAndClassifier(Uri treeUri, ResultCallback callback) {
		AppExecutors.getInstance().localScanIo().execute(new AuthUriClassifier(treeUri, callback));
	}

	public static void scanAndClassifier(ResultCallback callback) {
		AppExecutors.getInstance().localScanIo().execute(new AuthUriClassifier(null, callback));
	}

	@Override
	public void run() {
		try {
			if(uri == null) {
				scanFile(StorageAuthList.getAuthedUriList());
			} else {
				scanFile(uri);
			}
		} catch (Throwable t) {
			// ignore
		} finally {
			if(callback != null) {
				callback.onResult(categorizedUris);
			}
		}
	}

	private void scanFile(List<Uri> uris) {
		for(Uri uri : uris) {
			scanFile(uri);
		}
	}

	/**
	 * Non-tree URIs and trees that DocumentFile cannot open are skipped without touching the map.
	 */
	private void scanFile(Uri uri) {
		if(LogUtils.debugEnabled) {
			Log.d("AuthUriClassifier", "scanFile uri=" + uri);
		}
		if (!DocumentsContract.isTreeUri(uri)) {
			return;
		}

		DocumentFile root = DocumentFile.fromTreeUri(StorageHelper.getInstance(), uri);
		if(root == null) {
			return;
		}
		findNeedFiles(root);
	}

	// 定义分类接口
	public interface CategoryFilter {
		boolean accept(@NonNull String fileName);

		String getCategory();
	}

	// 定义回调接口
	public interface ResultCallback {
		void onResult(Map<String, List<Uri>> result);
	}

	/**
	 * A name is accepted when it ends with any entry of AudioManager2.mediaExtensions; the match
	 * is case-sensitive.
	 */
	public static class AudioSuffixFilter implements CategoryFilter {
		@Override
		public boolean accept(@NonNull String fileName) {
			for (String extension : AudioManager2.mediaExtensions) {
				if (fileName.endsWith(extension)) {
					return true;
				}
			}
			return false;
		}

		@Override
		public String getCategory() {
			return "audio";
		}
	}
}

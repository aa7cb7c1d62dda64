/*
 * Copies an HTTP response into a caller-supplied OutputStream and checks a stream against an MD5
 * hex digest. rangeDownload asks for bytes from an offset and rejects a full response when a
 * resume is needed. whoreDownload fetches the whole resource and rethrows failures without
 * declaring them, through sneakyThrow. Both methods flush and close the output stream and
 * disconnect on every path, so the caller must not reuse the stream afterwards.
 */
package com.ralriren.utils.download;

import android.util.Log;

import androidx.annotation.Nullable;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

import app.util.HexUtil;
import app.util.IoUtils;
import app.util.LogUtils;

public class DownloadUtil {


	/**
	 * Hashes the stream to its end in 4096-byte chunks and compares the hex digest with md5,
	 * ignoring case. Any exception, including a read failure, gives false.
	 */
	public boolean checkMD5(String md5, InputStream inputStream) {
		try {
		    MessageDigest messageDigest = MessageDigest.getInstance("md5");
		    byte[] buf = new byte[4096];
		    int length = 0;
		    while ((length = inputStream.read(buf)) != -1) {
				messageDigest.update(buf, 0, length);
			}
		    return HexUtil.encodeHexString(messageDigest.digest()).equalsIgnoreCase(md5);
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * 下载({@code url})从{@code offset}开始的文件内容
	 * @param url 下载链接
	 * @param offset 下载起始位置
	 * @throws IOException 存在网络问题
	 * @throws RangeRequestNotSupportedException 服务器不支持"Accept-Range"请求
	 */
	public void rangeDownload(String url, OutputStream oIS , long offset)
			throws RangeRequestNotSupportedException, IOException {
		HttpURLConnection httpUrlConnection = null;
		try {
			LogUtils.logDebug("DownloadUtil","continue downloading");
			httpUrlConnection = (HttpURLConnection) new URL(url).openConnection();
			String range = "bytes=" + offset + "-";
			// 添加Range头
			httpUrlConnection.setRequestProperty("Range", range);
			LogUtils.logDebug("DownloadUtil","Range : " + range + ","
					+ "getResponseCode=" + httpUrlConnection.getResponseCode());
			// 请求必须成功(200)或者返回部分内容(206)
			if (httpUrlConnection.getResponseCode() == 200
					|| httpUrlConnection.getResponseCode() == 206) {
				// 检测是否支持断点续传
				if ((offset != 0 || !"bytes".equalsIgnoreCase(
						httpUrlConnection.getHeaderField("Accept-Ranges")))
						&& httpUrlConnection.getResponseCode() != 206 ) {
					// Reached when the answer is not 206 and either offset is above 0 or
					// Accept-Ranges is not "bytes". For example, offset 1024 with a 200 throws,
					// while offset 0 with a 200 and Accept-Ranges: bytes goes on.
					LogUtils.logDebug("DownloadUtil","Server doesn't support range ");
					throw new RangeRequestNotSupportedException();
				}
				LogUtils.logDebug("DownloadUtil","Sever support range");
				byte[] bits = new byte[2048];
				int size = 0; //每次读取的字节数
				// 开始读取
				InputStream inputStream
						= new BufferedInputStream(httpUrlConnection.getInputStream());
				// 写入到文件
				while((size = inputStream.read(bits)) != -1) {
					// Only the bytes from offset on are written, so oIS must already hold the
					// first offset bytes for the file to be complete.
					oIS.write(bits,0,size);
				}
				LogUtils.logDebug("DownloadUtil","download finished");
			} else {
				// 下载异常
				LogUtils.logDebug("DownloadUtil","Server return error. code "
						+ httpUrlConnection.getResponseCode());
			}
		} finally {
			// Also runs after a non-2xx code, which is only logged, and after the range exception,
			// so the stream is closed however the method ends.
			if (oIS != null) {
				oIS.flush();
				IoUtils.closeQuietly(oIS);
			}
			if (httpUrlConnection != null) {
				httpUrlConnection.disconnect();
			}

		}
	}

	/**
	 * 下载({@code url})指定的文件
	 * @param url 下载链接
	 * @throws IOException 存在网络问题
	 */
	public void whoreDownload(String url,OutputStream outputStream) {
		// Every throwable, including a checked IOException, is rethrown undeclared. Callers must
		// catch a broader type, because Java rejects catching a checked exception that the call
		// does not declare.
		try {
			if (LogUtils.debugEnabled) {
				Log.d("DownloadUtil",
						"downlaodWhoreFile url="+url);
			}
			HttpURLConnection httpUrlConnection = null;
			httpUrlConnection = (HttpURLConnection) new URL(url).openConnection();
			byte[] bits = new byte[2048];
			int length = 0; //每次读取的字节数
			try {
				// Any code other than 200 returns normally with nothing written.
				if (httpUrlConnection.getResponseCode() == 200) {
					// 开始读取
					InputStream inputStream
							= new BufferedInputStream(httpUrlConnection.getInputStream());
					// 写入到文件
					while((length = inputStream.read(bits)) != -1) {
						outputStream.write(bits,0,length);
					}
				}
			} catch (IOException e) {
				throw e;
			} finally {
				if (httpUrlConnection != null) {
					httpUrlConnection.disconnect();
				}
				if (outputStream != null) {
					outputStream.flush();
					IoUtils.closeQuietly(outputStream);
				}
			}
		} catch (Throwable e) {
			// 不声明受检异常，原样抛出
			throw sneakyThrow(e);
		}
	}

	/**
	 * Erasure makes the cast to T unchecked, so the original throwable is thrown unchanged. The
	 * return type only lets callers write "throw sneakyThrow(e)"; the method never returns.
	 */
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	public static class RangeRequestNotSupportedException extends Exception {

	}

	public static class HttpResponseNotSuccessException extends Exception {
		String message;

		public HttpResponseNotSuccessException(String message) {
			this.message = message;
		}

		@Nullable
		@Override
		public String getMessage() {
			return message;
		}
	}
}

/*
 * Computes MD5 hashes as lowercase hex strings from files, file or content uris, byte arrays and
 * UTF-8 text. Each input becomes a stream or bytes that feed a fresh MD5 digest, and the digest is
 * printed two hex digits per byte. A null, missing or non-regular file gives null. A content uri
 * whose opening throws gives an empty string.
 */
package app.net;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public class Md5Utils {

	@Nullable
	public static MessageDigest getMd5Digest() {
		try {
			return MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String computeMd5(MessageDigest digest) {
		if (digest != null) {
			StringBuilder md5 = new StringBuilder();

			for(byte b : digest.digest()) {
				// %02x keeps leading zeros, so 0x0a prints as 0a and the 16-byte digest gives 32
				// characters. A negative byte such as -1 prints as ff, because Formatter treats a
				// Byte as 8-bit unsigned for x.
				md5.append(String.format(Locale.US, "%02x", Byte.valueOf(b)));
			}

			return md5.toString();
		}

		return "";
	}

	private static void parseMd5(MessageDigest md5Digest, InputStream in) {
		try {
			byte[] buf = new byte[10240];
			int i;
			// Reads in 10240-byte chunks until read returns -1 and feeds only the i bytes actually
			// read. A read error ends the loop quietly.
			while ((i = in.read(buf, 0, buf.length)) > -1) {
				md5Digest.update(buf, 0, i);
			}
		} catch (Exception e) {

		} finally {
			IoUtils.closeQuietly(in);
		}
	}

	/**
	 * The md5 of a file:// uri's file, or of what a content uri reads.
	 */
	public static String computeMd5(Uri uri) {
		if (uri == null) {
			return null;
		}
		// A file uri is hashed straight from its path. Any other scheme is opened through the
		// content resolver of the storage helper's context.
		if ("file".equals(uri.getScheme())) {
			return computeMd5(new File(uri.getPath()));
		}
		return getFileMd5ByUri(app.util.StorageHelper.getInstance(), uri.toString());
	}

	public static String computeMd5(File file) {
		if (file == null) {
			return null;
		}
		if (!file.exists()) {
			return null;
		}
		if (!file.isFile()) {
			return null;
		}

		MessageDigest md5 = null;

		InputStream in = null;

		// The stream is opened first, so an unopenable file returns null before any digest is
		// made.
		try {
			in = new FileInputStream(file);

			md5 = getMd5Digest();
		} catch (FileNotFoundException e1) {
			return null;
		}

		return getFileMd5(md5, in);
	}

	private static String getFileMd5(MessageDigest md5, InputStream in) {
		try {
			parseMd5(md5, in);

			return computeMd5(md5);
		} catch (Exception e) {
			return "";
		} finally {
			IoUtils.closeQuietly(in);
		}
	}

	public static String getFileMd5ByUri(Context appCtx, String uri) {
		try {
			MessageDigest md5 = null;
			InputStream in = null;

            // A string starting with / is treated as a plain file path and follows the file rules,
            // so it can return null instead of an empty string.
            if (uri.startsWith("/")) {
                return getFileMD5(uri);
            } else {
                Uri sourceUri = Uri.parse(uri);
				in = appCtx.getContentResolver().openInputStream(sourceUri);
            }

            md5 = getMd5Digest();

            return getFileMd5(md5, in);
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 获取文件的md5
	 */
	public static String getFileMD5(String filePath) {
		if (TextUtils.isEmpty(filePath)) {
			return null;
		}

		File file = new File(filePath);

		return computeMd5(file);
	}

	public static String getMD5StringFromBytes(byte[] bytes) {
		MessageDigest digest = getMd5Digest();
		if (digest == null) {
			return "";
		}
		digest.update(bytes);
		return computeMd5(digest);
	}

	/**
	 * The text is encoded as UTF-8 before hashing, so equal strings give equal hashes whatever the
	 * platform's default charset.
	 */
	public static String string2MD5(String text) {
		return getMD5StringFromBytes(text.getBytes(java.nio.charset.StandardCharsets.UTF_8));
	}
}

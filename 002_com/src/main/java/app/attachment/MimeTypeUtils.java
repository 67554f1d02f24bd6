/*
 * Works out a file's MIME type and extension. getMimeType first asks a file URLConnection, which
 * guesses from the file name. When that gives "content/unknown" or opening fails, sniffMimeType
 * inspects the file's first bytes instead. getFileExtension turns the subtype after the slash into
 * a dotted extension, so "image/jpeg" gives ".jpeg".
 */
package app.attachment;

import app.attrs.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;

public class MimeTypeUtils {
	public static String getMimeType(File file) {
		URLConnection uc = null;
		try {
			uc = file.toURL().openConnection();
		} catch (IOException e) {
			e.printStackTrace();
			return sniffMimeType(file);
		}
		if (uc.getContentType().equals("content/unknown"))
			return sniffMimeType(file);
		return uc.getContentType();
	}

	public static String getFileExtension(File file) {
		String fileExtension;
		try {
			String mimeType = getMimeType(file);
			if (mimeType == null)
				return ".png";

			String[] mimeTypeSplitStr = mimeType.split("/");

			// Like the fallback, the extension starts with a dot; a sniffed video's subtype "*"
			// names no file type, so it takes ".mp4".
			fileExtension = "*".equals(mimeTypeSplitStr[1]) ? ".mp4" : "." + mimeTypeSplitStr[1];
		} catch (Exception e) {
			// Any failure here, such as a type with no slash, falls back to ".png".
			return ".png";
		}

		return fileExtension;
	}

	public static String sniffMimeType(File file) {
		try (InputStream inputStream = new FileInputStream(file)) {
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			// This is a single read of at most 120 bytes. The checks below are case-sensitive
			// substring matches on that text decoded as UTF-8.
			byte[] buffer = new byte[120];
			int read = inputStream.read(buffer);
			if (read != -1)
				outputStream.write(buffer, 0, read);
			if (outputStream.toString("UTF-8").contains("PDF"))
				return "application/pdf";
			if (isVideoContent(outputStream.toString("UTF-8")))
				return "video/*";
			// Any readable file that is neither PDF nor video is labelled Word. "content/unknown"
			// is returned only when reading throws.
			return "application/msword";
		} catch (Exception e) {
			Logger.logException("MimeTypeUtils", "Get Mime Type Exception", e);
		}
		return "content/unknown";
	}

	public static boolean isVideoContent(String content) {
		String[] searchKeys = {"mp4", "matroska", "webm"};
		String searchKey;
		for (int i = 0; i < searchKeys.length; i++) {
			searchKey = searchKeys[i];
			if (content.contains(searchKey)) {
				return true;
			}
		}
		return false;
	}
}

package com.zoho.inbox.insight.utilities;

import android.support.annotation.DrawableRes;

/**
 * Checks on attachment file names for the streams attachment views.
 */
public class Validatior {

	private static final String[] IMAGE_EXTENSIONS = {"jpg", "jpeg", "png", "gif", "bmp", "webp"};

	/**
	 * True when the name (a file name, path or URL) ends with an image extension, in any case.
	 */
	public static boolean validateImage(String fileName) {
		if (TextHelper.isNullOrEmpty(fileName)) {
			return false;
		}
		String extension = FileUtils.getFileExtension(fileName);
		for (String image : IMAGE_EXTENSIONS) {
			if (image.equalsIgnoreCase(extension)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The icon for the file's type, as in the mail attachment lists.
	 */
	@DrawableRes
	public static int getFileTypeIcon(String fileName) {
		return CommonUtils.getFileTypeIcon(fileName == null ? "" : fileName);
	}
}

/*
 * Resolves Android content, document and file URIs to file-system paths, picks a cache directory,
 * and splits file names and extensions out of paths and query strings. getPath chooses a branch by
 * URI scheme and document authority using the authority checks below, and most branches end in
 * getDataColumn, which reads the _data column of the first matching row. All members are static
 * and keep no state.
 */
package com.zoho.inbox.insight.utilities;

import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {

	/**
	 * The permission string for external storage.
	 */
	private final static String EXTERNAL_STORAGE_PERMISSION="android.permission.WRITE_EXTERNAL_STORAGE";

	/**
	 * Returns null when no branch yields a path, for example a non-primary external-storage
	 * document, an unknown media type or a download id that is not a number.
	 */
	@SuppressLint("NewApi")
	public static String getPath(Context context, Uri uri) {

		final boolean needToCheckUri = Build.VERSION.SDK_INT >= 19;
		Uri contentUri = null;
		// Document URIs are only available from KITKAT (API 19) on
		if (needToCheckUri && DocumentsContract.isDocumentUri(context, uri)) {
			if (isExternalStorageDocument(uri)) {
				final String docId = DocumentsContract.getDocumentId(uri);
				// The part before the colon names the volume and the rest is the path under it, so
				// "primary:DCIM/a.jpg" maps to the external storage directory plus "/DCIM/a.jpg";
				// other volumes fall through to the final null.
				final String[] split = docId.split(":");
				if ("primary".equalsIgnoreCase(split[0])) {
					return Environment.getExternalStorageDirectory() + "/" + split[1];
				}
			} else if (isDownloadsDocument(uri)) {

				final String id = DocumentsContract.getDocumentId(uri);
				try {
					// The document id is appended as a numeric row id to the public downloads URI,
					// and a non-numeric id throws NumberFormatException, which yields null.
					return getDataColumn(context, ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(id)), null, null);
				} catch (NumberFormatException e) {
					return null;
				}
			} else if (isMediaDocument(uri)) {
				final String docId = DocumentsContract.getDocumentId(uri);
				// The prefix before the colon, such as "image" in "image:42", selects the media
				// collection, and the suffix is matched against _id.
				final String[] split = docId.split(":");
				final String type = split[0];
				if ("image".equals(type)) {
					contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				} else if ("video".equals(type)) {
					contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
				} else if ("audio".equals(type)) {
					contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
				}

				if (contentUri == null) {
					return null;
				}
				return getDataColumn(context, contentUri, "_id=?", new String[] {split[1] });
			}
		} else if ("content".equalsIgnoreCase(uri.getScheme())) {
			// For this photos authority, the last path segment is returned as is and no query is
			// made.
			if (isGooglePhotosUri(uri)) {
				return uri.getLastPathSegment();
			}

			return getDataColumn(context, uri, null, null);
		} else if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}

		return null;
	}

	/**
	 * Only the first row is read. A null cursor or an empty result gives null, and the cursor is
	 * closed in finally even when the query throws.
	 */
	public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
		Cursor cursor = null;
		final String column = "_data";
		final String[] projection = { column };

		try {
			cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
			if (cursor != null && cursor.moveToFirst()) {
				final int column_index = cursor.getColumnIndexOrThrow(column);
				return cursor.getString(column_index);
			}
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return null;
	}

	/**
	 * Tries three sources in order: the app folder on mounted external storage (only when
	 * preferExternal is set and the write permission is granted), the platform cache dir, and then
	 * a path under /data/data built from the package name, so the result is never null.
	 */
	public static File getCacheDirectory(Context context,boolean preferExternal) {
		File appCacheDir = null;
		if (preferExternal && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && hasExternalStoragePermission(context)) {
			appCacheDir = getExternalCacheDir(context);
		}
		if (appCacheDir == null) {
			appCacheDir = context.getCacheDir();
		}
		if (appCacheDir == null) {
			String cacheDirPath = "/data/data/" + context.getPackageName() + "/cache/";
			appCacheDir = new File(cacheDirPath);
		}
		return appCacheDir;
	}

	private static File getExternalCacheDir(Context context) {
		File dataDir = new File(new File(Environment.getExternalStorageDirectory(), "Android"), "data");
		File appCacheDir = new File(new File(dataDir, context.getPackageName()), "cache");
		// Creates the directory on first use and puts an empty .nomedia file in it so media
		// scanners skip it; a failure to create that marker is ignored.
		if (!appCacheDir.exists()) {
			if (!appCacheDir.mkdirs()) {
				return null;
			}
			try {
				new File(appCacheDir, ".nomedia").createNewFile();
			} catch (IOException e) {

			}
		}
		return appCacheDir;
	}

	private static boolean hasExternalStoragePermission(Context context) {
		int perm = context.checkCallingOrSelfPermission(EXTERNAL_STORAGE_PERMISSION);
		return perm == PackageManager.PERMISSION_GRANTED;
	}

	public static boolean isExternalStorageDocument(Uri uri) {
		return "com.android.externalstorage.documents".equals(uri.getAuthority());
	}

	public static boolean isDownloadsDocument(Uri uri) {
		return "com.android.providers.downloads.documents".equals(uri.getAuthority());
	}

	public static boolean isMediaDocument(Uri uri) {
		return "com.android.providers.media.documents".equals(uri.getAuthority());
	}

	public static boolean isGooglePhotosUri(Uri uri) {
		return "com.google.android.apps.photos.content".equals(uri.getAuthority());
	}


	 public static String getStringFromFile(String fileName,Context mContext) {
	        String data = null;
	        InputStream fis = null;
	        try {
	            fis = mContext.getAssets().open(fileName);
	            data = CommonUtils.convertStreamToString(fis);
	        } catch (Exception e) {
	        }finally {
	        	try {
	        		 fis.close();
				} catch (Exception e2) {
				}
	        }
	        return data;
	    }
	 
	 /**
	  * Returns the text after the last dot, so "a.tar.gz" gives "gz", and returns an empty string
	  * for dot-less names or input that TextHelper treats as empty.
	  */
	 public static String getFileExtension(String toAddress) {
		 if(!TextHelper.isNullOrEmpty(toAddress)){
			 int index = toAddress.lastIndexOf(".");
			 if(-1==index){
				 return "";
			 }else {
				 return toAddress.substring(index+1, toAddress.length());
			 }
		 }else{
			 return "";
		 }
	 }

	 /**
	  * With an "&f=" parameter, the token that starts with "f=" loses that prefix and its
	  * extension, so "x?a=1&f=report.pdf" gives "report"; otherwise the last path segment loses
	  * its extension, so "/files/doc.txt" gives "doc".
	  */
	 public static String getFileName(String url) {
		 String fileName = null;
		 if(url.contains("&f=")){
			 String[] tokens = url.split("&");
			 for(String token : tokens){
				 if(token.startsWith("f=")){
					 fileName =  getFileNameWithoutExtension(token);
					 break;
				 }
			 }
		 }else {
			 fileName =  getFileNameWithoutExtension(url.substring(url.lastIndexOf("/") + 1));
		 }
		 return fileName;
	 }
	 
	 /**
	  * Returns the last segment of the URI path with its extension kept, or an empty string when
	  * the path has no slash.
	  */
	 public static String getFileName(Uri originalUri) {
		 String toAddress = originalUri.getPath();
		 int index = toAddress.lastIndexOf("/");
		 if(-1==index){
			 return "";
		 }else {
			 return toAddress.substring(index+1, toAddress.length());
		 }
	 }
	 
	 /**
	  * java.io.File.length gives 0 for a path that does not exist, so such a URI reports "0".
	  */
	 public static String getFileSize(Uri originalUri) {
		 String path = originalUri.getPath();
		 long length = new File(path).length();
		 return length+"";
	 }
	 
	 public static String getFileNameWithoutExtension(String s) {
		 String fileName = s;
		 if(fileName == null) {
			return null;
		 }
		 // Only the last dot counts, so "a.b.c" gives "a.b".
		 int index = fileName.lastIndexOf(".");
		 if(index==-1) {
			 return fileName;
		 }else if(fileName.startsWith("f=")) {  // a name given as f=filename also drops the "f=" prefix
			 return fileName.substring(2, index);
		 }else {
			 return fileName.substring(0, index);
		 }
	 }

}

package com.eltetec.testing;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The device's pictures, for the job tests: picture files, the media store (its albums) and the camera.
 */
public final class Pictures {
	private Pictures() {}

	/** Writes a small picture (a JPEG) to the file; returns the file. */
	public static File jpeg(File file) throws IOException {
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB),
					"jpg", out);
		}
		return file;
	}

	/** The device gets an empty media store. */
	public static void emptyMediaStore() {
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
	}

	/**
	 * The device's media store holds one picture, in the album: a file in its pictures folder and a row in
	 * the store. Returns the file's path.
	 */
	public static String inAlbum(String name, String bucketId, String album) throws IOException {
		emptyMediaStore();
		File file = jpeg(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), name));
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
		values.put(MediaStore.Images.Media.BUCKET_ID, bucketId);
		values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, album);
		RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		return file.getAbsolutePath();
	}

	/** The camera writes its shot where the intent asks: to the file of the media store row it names. */
	public static void shoot(Intent camera) throws IOException {
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri shot = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		try (Cursor row = RuntimeEnvironment.getApplication().getContentResolver().query(shot,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null)) {
			jpeg(new File(row.moveToFirst() ? row.getString(0) : shot.getPath()));
		}
	}

	/** The device's media store: the pictures inserted or scanned into it, and their files. */
	public static class Media extends ContentProvider {
		private final List<ContentValues> mRows = new ArrayList<ContentValues>();

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.DATA, arg);
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values));
			return out;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			mRows.add(values);
			return Uri.withAppendedPath(uri, String.valueOf(mRows.size()));
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(projection);
			// all pictures, or the one the uri names (no thumbnails)
			String one = uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI) ? null : uri.getLastPathSegment();
			for (int i = 0; i < mRows.size() && !uri.getPath().contains("thumbnails"); i++) {
				if (one != null && !one.equals(String.valueOf(i + 1))) {
					continue;
				}
				Object[] row = new Object[projection.length];
				for (int j = 0; j < projection.length; j++) {
					row[j] = projection[j].equals(MediaStore.Images.Media._ID) ? i + 1 : mRows.get(i).get(projection[j]);
				}
				cursor.addRow(row);
			}
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}

/*
 * Holds static helpers for releasing view trees and for saving bitmaps.
 */
package com.pelraro.kidscute.frames.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileOutputStream;

public class CommonUtils {
	/**
	 * Walks the view tree depth first, clearing each background's callback and emptying each
	 * group. Children are visited before removeAllViews, because after removal getChildCount would
	 * be zero and the subtree would be skipped.
	 */
	public static void unbindDrawables(View v){

		if(v.getBackground() != null){
			v.getBackground().setCallback(null);
		}
		if(v instanceof ViewGroup){
			for(int i = 0 ; i < ((ViewGroup)v).getChildCount() ; i ++){
				unbindDrawables(((ViewGroup)v).getChildAt(i));
			}
			((ViewGroup)v).removeAllViews();
		}
	}
	public static String saveToGallery(Bitmap b, String fileName,
			ContentResolver contentResolver) {
		// Stays empty if any step throws, so callers get an empty path on failure.
		String imagePath = "";

		try {
			String path = Environment.getExternalStorageDirectory().toString();
			File fPath = new File(path
					+ "/Kids Cute Photo Frames");
			if (!fPath.exists()) {
				fPath.mkdirs();
			}
			// Appends ".jpeg" to the given name. Opening the stream overwrites any file already
			// there.
			File file = new File(fPath + "/" + fileName + ".jpeg");
			FileOutputStream fOut = new FileOutputStream(file);
			// Writes the image as a JPEG at quality 100.
			b.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
			fOut.flush();
			fOut.close();
			imagePath = fPath + "/" + fileName + ".jpeg";

			ContentValues image = new ContentValues();
			image.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
			image.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");

			image.put(MediaStore.Images.Media.ORIENTATION, 0);

			image.put(MediaStore.Images.Media.BUCKET_ID,
					"Kids Cute Photo Frames");
			image.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
					fileName);
			// Stores the absolute file path so the media store entry points at the file just
			// written.
			image.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
			contentResolver.insert(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return imagePath;
	}
}

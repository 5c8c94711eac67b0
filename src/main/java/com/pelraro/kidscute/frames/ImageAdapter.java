/*
 * Supplies a grid with thumbnails of 64 bundled frame drawables, one per cell. Each cell's item id
 * is the drawable's resource id, which the selection screen's click handler receives and stores as
 * the chosen frame. getView reuses recycled cells when it can, then decodes the resource at
 * reduced resolution and scales it to fit a 150 by 130 box while keeping its aspect ratio.
 */
package com.pelraro.kidscute.frames;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

public class ImageAdapter extends BaseAdapter {
	/**
	 * Target box: landscape and square images get this width, and portrait images get HEIGHT_SHOW
	 * as their height.
	 */
	private static int WIDTH_SHOW = 150;
	private static int HEIGHT_SHOW = 130;

	public ImageAdapter(Context c) {
		mContext = c;
	}

	public int getCount() {
		return mThumbIds.length;
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		// Returns the drawable resource id rather than the position, so click listeners get the
		// resource to load directly as their id argument.
		return (mThumbIds[position]);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates a new cell only when the grid has no recycled view to reuse.
		if(convertView == null){
			LayoutInflater inflater = LayoutInflater.from(mContext);
			convertView = inflater.inflate(R.layout.frame_item,null);
		}
		ImageView imageView = (ImageView)convertView.findViewById(R.id.frame_image);

		BitmapFactory.Options opt = new BitmapFactory.Options();
		// Subsampling decodes a smaller bitmap, about one fifth of each dimension, though the
		// decoder may round this to a power of two.
		opt.inSampleSize = 5;

		Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(),
				mThumbIds[position], opt);
		int scaleHeight;
		int scaleWidht;
		// Fits the longer side to the box. A 100x200 portrait gives height 130 and width
		// 130*100/200 = 65. A 300x200 landscape gives width 150 and height 150*200/300 = 100.
		// Multiplying before the integer division keeps the result from truncating to zero.
		if(bm.getHeight() > bm.getWidth()){
			scaleHeight = HEIGHT_SHOW;
			scaleWidht = HEIGHT_SHOW * bm.getWidth() / bm.getHeight();
		}else{
			scaleWidht = WIDTH_SHOW;
			scaleHeight = WIDTH_SHOW * bm.getHeight() / bm.getWidth();
		}
		// With filter false, scaling samples the nearest pixels instead of smoothing them.
		Bitmap scaleBitmap = Bitmap.createScaledBitmap(bm, scaleWidht, scaleHeight, false);
		imageView.setImageBitmap(scaleBitmap);

		return convertView;
	}

	private Context mContext;

	private Integer[] mThumbIds = { R.drawable.frm1, R.drawable.frm2,
			R.drawable.frm3, R.drawable.frm4, R.drawable.frm5, R.drawable.frm6,
			R.drawable.frm7, R.drawable.frm8, R.drawable.frm9, R.drawable.frm10,
			R.drawable.frm11, R.drawable.frm12, R.drawable.frm13,
			R.drawable.frm14, R.drawable.frm15, R.drawable.frm16,
			R.drawable.frm17, R.drawable.frm18, R.drawable.frm19,
			R.drawable.frm20, R.drawable.frm21, R.drawable.frm22,
			R.drawable.frm23, R.drawable.frm24, R.drawable.frm25,
			R.drawable.frm26, R.drawable.frm27, R.drawable.frm28,
			R.drawable.frm29, R.drawable.frm30, R.drawable.frm31,
			R.drawable.frm32, R.drawable.frm33, R.drawable.frm34,
			R.drawable.frm35, R.drawable.frm36, R.drawable.frm37,
			R.drawable.frm38, R.drawable.frm39, R.drawable.frm40,
			R.drawable.frm41, R.drawable.frm42, R.drawable.frm43,
			R.drawable.frm44, R.drawable.frm45, R.drawable.frm46,
			R.drawable.frm47, R.drawable.frm48, R.drawable.frm49,
			R.drawable.frm50, R.drawable.frm51, R.drawable.frm52,
			R.drawable.frm53, R.drawable.frm54, R.drawable.frm55,
			R.drawable.frm56, R.drawable.frm57, R.drawable.frm58,
			R.drawable.frm59, R.drawable.frm60, R.drawable.frm61,
			R.drawable.frm62, R.drawable.frm63, R.drawable.frm64
	};
}

/*
 * Holds one picture file for the caller. importBitmapFile decodes a source image, shrinks it so
 * its longer side is at most 640 pixels and writes it as JPEG into a new temp file, and later
 * calls read that file: getBitmap decodes it in full and createThumbnail decodes it scaled toward
 * thumbSize. An import must come first: before it, getBitmap returns null and createThumbnail
 * throws.
 */
package com.evleria.xuexiao.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class ImageLoadingHelper {

	private int imgsize = 800;

	/**
	 * Evaluates to {23, 19}, passed as width and height to extractThumbnail.
	 */
	private int[] thumbSize = { 115 / 5, 95 / 5 };

	private File picfile;

	public int[] getThumbSize() {
		return thumbSize;
	}

	public void setThumbSize(int[] thumbSize) {
		this.thumbSize = thumbSize;
	}

	public int getImgsize() {
		return imgsize;
	}

	public void setImgsize(int imgsize) {
		this.imgsize = imgsize;
	}

	/**
	 * 生成缩略图
	 */
	public Bitmap createThumbnail() {
		// Requires a prior import whose file still exists, otherwise IllegalStateException.
		if (!this.hasBitmap()) {
			throw new IllegalStateException("There is no pic!");
		}
		return BitmapUtils.extractThumbnail(picfile.getAbsolutePath(),
				thumbSize[0], thumbSize[1]);
	}

	public String getFileName() {
		if (picfile != null)
			return picfile.getAbsolutePath();
		else
			return null;
	}

	public boolean hasBitmap() {
		return FileUtil.doesExisted(picfile);
	}

	public Bitmap getBitmap() {
		if (!this.hasBitmap())
			return null;
		return BitmapFactory.decodeFile(picfile.getAbsolutePath());
	}

	/**
	 * 将文件导入至系统
	 */
	public void importBitmapFile(File sourceFile) {
		try {
			// picfile is replaced before decoding, so if decoding fails it still names the new
			// temp file, into which this method wrote nothing.
			picfile = FileUtil.getTempFile("temp", null);

			Bitmap bitmap = BitmapFactory.decodeFile(sourceFile
					.getAbsolutePath());

			// 缩放图片的尺寸
			int width = bitmap.getWidth(), height = bitmap.getHeight();
			int max = width;
			if (height > width)
				max = height;

			float s = 1.0f;
			// Only images larger than 640 on their longer side shrink: 1280x960 gives s = 0.5 and
			// 640x480, while 500x300 keeps s = 1.
			if (max > 640) {
				s = 640.0f / max;
			}
			Matrix matrix = new Matrix();
			matrix.postScale(s, s); // 长和宽放大缩小的比例
			Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0,
					bitmap.getWidth(), bitmap.getHeight(), matrix, true);

			try {
				BufferedOutputStream bos = new BufferedOutputStream(
						new FileOutputStream(picfile));
				// JPEG at quality 80; a write failure is only printed, leaving the file
				// incomplete.
				resizeBmp.compress(Bitmap.CompressFormat.JPEG, 80, bos);
				bos.flush();
				bos.close();
			} catch (Exception e2) {
				e2.printStackTrace();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

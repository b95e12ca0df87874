/*
 * Bitmap helpers: encoding an image file or bitmap to PNG bytes, choosing a sample size so a
 * decoded image roughly fits target bounds, decoding a scaled-down thumbnail with that size, and
 * drawing a decoded file through a rotation or any Matrix into a new bitmap. extractThumbnail
 * relies on getScale, which reads only the image bounds before the real decode.
 */
package com.evleria.xuexiao.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import java.io.ByteArrayOutputStream;

/**
 * Bitmap工具类
 */
public class BitmapUtils {

	/**
	 * 将bitmap转换成byte[]数组
	 * 
	 * @param filepath
	 *            图片文件路径
	 * @return byte
	 */
	public static byte[] Bitmap2Bytes(String filepath) {
		// decodeFile returns null when the file cannot be decoded, which the check below turns
		// into a null result.
		Bitmap bm = BitmapFactory.decodeFile(filepath);
		if (bm == null)
			return null;

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument of 100 has no effect on the output.
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}

	/**
	 * 将bitmap转换成byte[]数组
	 * 
	 * @param bm
	 *            图片
	 * @return byte
	 */
	public static byte[] Bitmap2Bytes(Bitmap bm) {
		if (bm == null)
			return null;

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}

	/**
	 * 按固化大小生成缩略图
	 * 
	 * @param path
	 * @param width
	 * @param height
	 * @return
	 */
	public static Bitmap extractThumbnail(String path, int width, int height) {
		// 获取缩放系数
		int scale = BitmapUtils.getScale(path, width, height);

		// 确定BitmapFactory.Options
		BitmapFactory.Options option = new BitmapFactory.Options();
		option.inJustDecodeBounds = false;
		option.inSampleSize = scale;
		option.inPreferredConfig = Bitmap.Config.ARGB_8888;
		option.inPurgeable = true;
		option.inInputShareable = true;

		return BitmapFactory.decodeFile(path, option);
	}

	/**
	 * With inJustDecodeBounds set, decodeFile reads only the size into outWidth and outHeight
	 * without allocating pixels.
	 */
	public static int getScale(String url, int targetWidth, int targetHeight) {
		BitmapFactory.Options option = new BitmapFactory.Options();
		option.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(url, option);
		return getScale(option.outWidth, option.outHeight, targetWidth, targetHeight);
	}

	/**
	 * Halves both sides while either half still exceeds its target, doubling scale each time, then
	 * adds 1 if the remaining size still exceeds a target. Example: 1000x800 to 200x200 goes
	 * 500x400 (2), then 250x200 (4), and stops because 125 and 100 fit; 250 is still above 200, so
	 * the result is 5.
	 */
	public static int getScale(int sourceWidth, int sourceHeight,
			int targetWidth, int targetHeight) {
		int w = sourceWidth;
		int h = sourceHeight;
		int scale = 1;
		while ((w / 2 > targetWidth) || (h / 2 > targetHeight)) {
			w /= 2;
			h /= 2;
			scale *= 2;
		}

		// calc the final scale
		if ((w > targetWidth) || (h > targetHeight)) {
			scale += 1;
		}
		return scale;
	}

	/**
	 * 旋转图像
	 * 
	 * @param imgpath
	 * @param option
	 * @param degrees
	 * @return
	 */
	public static Bitmap createBitmap(String imgpath,
			BitmapFactory.Options option, float degrees) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);

		return createBitmap(imgpath, option, matrix);
	}

	/**
	 * 指定Matrix
	 * 
	 * @param imgpath
	 * @param option
	 * @param matrix
	 * @return
	 */
	public static Bitmap createBitmap(String imgpath,
			BitmapFactory.Options option, Matrix matrix) {
		// The file must decode; otherwise bm is null and getWidth throws.
		Bitmap bm = BitmapFactory.decodeFile(imgpath, option);

		Rect srcr = new Rect(0, 0, bm.getWidth(), bm.getHeight());
		RectF dstr = new RectF(0, 0, bm.getWidth(), bm.getHeight());
		RectF rect2 = new RectF();
		// mapRect gives the bounding box of the transformed image, which sets the output size; a
		// 100x50 image rotated 90 degrees gives 50x100, with a negative left edge.
		matrix.mapRect(rect2, dstr);

		int w = Math.round(rect2.width());
		int h = Math.round(rect2.height());

		Bitmap bitmap = Bitmap
				.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// Translating by the negated box corner first means drawn points are transformed by the
		// matrix and then shifted, so the result starts at 0,0 rather than partly off the bitmap.
		canvas.translate(-rect2.left, -rect2.top);
		canvas.concat(matrix);

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);

		canvas.drawBitmap(bm, srcr, dstr, paint);
		canvas.save(Canvas.ALL_SAVE_FLAG);

		canvas.restore();

		// no longer need the source bitmap
		bm.recycle();

		return bitmap;
	}
}

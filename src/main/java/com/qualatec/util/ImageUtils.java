package com.qualatec.util;

import android.graphics.Bitmap;

/**
 * 图片缩放工具类
 */
public class ImageUtils {

	/**
	 * 按比例缩小尺寸，使宽高都不超过 maxSize
	 * @param size {宽, 高}
	 * @return 缩放后的 {宽, 高}
	 */
	public static int[] scaleImageSize(int[] size, int maxSize) {
		int max = Math.max(size[0], size[1]);
		if (max <= maxSize) {
			return new int[] { size[0], size[1] };
		}
		float scale = maxSize / (float) max;
		return new int[] { Math.max(1, Math.round(size[0] * scale)), Math.max(1, Math.round(size[1] * scale)) };
	}

	/**
	 * 缩放图片到指定宽高，总是返回新的图片（同尺寸时为副本），原图可由调用者回收
	 */
	public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
		Bitmap zoomed = Bitmap.createScaledBitmap(bitmap, width, height, true);
		return zoomed == bitmap ? bitmap.copy(bitmap.getConfig(), true) : zoomed;
	}
}

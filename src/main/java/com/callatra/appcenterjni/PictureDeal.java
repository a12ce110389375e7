/*
 * Helpers for reading a stored image file as a Bitmap and for checking whether external storage is
 * mounted and nearly full.
 */
package com.callatra.appcenterjni;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 读取图片类
 *
 */
public class PictureDeal {

	/**
	 * 读取图片文件
	 */
	public synchronized Bitmap getPicture(String path) {
		// Stays null when the file is missing or unreadable, the data cannot be decoded, or an I/O
		// error occurs.
		Bitmap bitmap = null;
		FileInputStream fis;
		File file = new File(path);
		if (file.exists() && file.canRead() == true) {
			try {
				fis = new FileInputStream(file);
				// decodeStream returns null for data that is not an image.
				Bitmap decoded = BitmapFactory.decodeStream(fis);
				fis.close();
				bitmap = decoded;
			} catch (FileNotFoundException e) {
			} catch (IOException e) {
			}
		}
		return bitmap;
	}

	/**
	 * 判断是否有SD卡
	 */
	public static boolean ifHasSDCard() {
		String status = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(status)) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * 判断内存卡容量
	 * @return 可用空间不足1MB时为true
	 */
	public static boolean judgeSDCardSize() {
		boolean capFlag = true;
		File path = Environment.getExternalStorageDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		// Integer division rounds down to whole MB: 200 blocks of 4096 bytes is 819200 bytes, 0
		// MB, so the result is true.
		if (((blockSize * availableBlocks) / 1024 / 1024) < 1) {
			capFlag = true;
		} else {
			capFlag = false;
		}
		return capFlag;
	}
}

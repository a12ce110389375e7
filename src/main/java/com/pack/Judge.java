package com.pack;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.widget.Toast;

import com.belmeto.poker.R;

import java.io.File;
import java.util.regex.Pattern;

/**
 * 输入校验
 */
public class Judge {
	/**
	 * name@domain.tld: the name takes letters, digits and . _ % + -, each domain part letters,
	 * digits and -, and the last part at least two letters.
	 */
	private static final Pattern MAIL = Pattern
			.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");
	private static final Pattern NUMERIC_OR_LETTER = Pattern.compile("^[A-Za-z0-9]+$");

	/**
	 * 检查邮箱格式
	 */
	public static boolean CheckMailAddress(String mail) {
		if (mail == null) {
			return false;
		}
		return MAIL.matcher(mail).matches();
	}

	/**
	 * 只含字母或数字。An empty string is false.
	 */
	public static boolean isNumericOrLetter(String str) {
		if (str == null) {
			return false;
		}
		return NUMERIC_OR_LETTER.matcher(str).matches();
	}

	/**
	 * 判断SD卡可用空间，以 MB 为单位。True when the card is mounted and has at least size MB free;
	 * otherwise R.string.SDCardIsFull is shown, so call it on the UI thread.
	 */
	public static boolean getSdcardAvail(Context context, long size) {
		boolean enough = false;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			try {
				File path = Environment.getExternalStorageDirectory();
				StatFs stat = new StatFs(path.getPath());
				long avail = (long) stat.getBlockSize() * stat.getAvailableBlocks() / 1024 / 1024;
				enough = avail >= size;
			} catch (IllegalArgumentException e) {
				enough = false;
			}
		}
		if (!enough) {
			Toast.makeText(context, R.string.SDCardIsFull, Toast.LENGTH_SHORT).show();
		}
		return enough;
	}
}

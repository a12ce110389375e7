package com.pack;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.StatFs;

import com.belmeto.poker.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 公共静态方法：网络、图片、SD卡、等级、本地消息
 */
public class Function {

	/**
	 * Upper bound of each of the 20 score bands of LevelRuleActivity ("<20" .. "220k-499999"),
	 * i.e. the score that reaches the next level. The last level keeps 500000.
	 */
	private static final int[] levelNextScore = { 20, 50, 100, 150, 250, 500,
			800, 1000, 1500, 3000, 5000, 10000, 18000, 30000, 50000, 80000,
			150000, 220000, 500000, 500000 };

	/**
	 * 检查网络是否连接，用应用的Context。False while the application has not set it.
	 */
	public static boolean checkNetwork() {
		Context con = DralatecApp.getAppContext();
		if (con == null) {
			return false;
		}
		ConnectivityManager connectivity = (ConnectivityManager) con
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i] != null
							&& info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * 盲注显示 "小盲/大盲", each amount as getCarry gives it.
	 */
	public static String getBlind(int small, int big) {
		return getCarry(small) + "/" + getCarry(big);
	}

	/**
	 * 筹码显示：below 10000 as is, otherwise in 万 with at most one decimal (12000 → "1.2万",
	 * 50000 → "5万").
	 */
	public static String getCarry(int chips) {
		if (chips < 10000) {
			return String.valueOf(chips);
		}
		int wan = chips / 10000;
		int tenth = chips % 10000 / 1000;
		if (tenth == 0) {
			return wan + "万";
		}
		return wan + "." + tenth + "万";
	}

	/**
	 * 读取图片文件，文件不存在或不可读时为null
	 */
	public static Bitmap getPicture(String path) {
		Bitmap bitmap = null;
		File file = new File(path);
		if (file.exists() && file.canRead()) {
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(file);
				bitmap = BitmapFactory.decodeStream(fis);
			} catch (IOException e) {
				bitmap = null;
			} finally {
				if (fis != null) {
					try {
						fis.close();
					} catch (IOException e) {
					}
				}
			}
		}
		return bitmap;
	}

	/**
	 * 圆角图片，返回新的位图
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float roundPx) {
		if (bitmap == null) {
			return null;
		}
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		RectF rectF = new RectF(rect);
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(0xff424242);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
		// Only the pixels inside the rounded rectangle take the picture.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/**
	 * 缩放图片到 w x h
	 */
	public static Bitmap zoomBitmap(Bitmap bitmap, int w, int h) {
		if (bitmap == null) {
			return null;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		Matrix matrix = new Matrix();
		matrix.postScale((float) w / width, (float) h / height);
		return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
	}

	/**
	 * dp 转 px
	 */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 判断是否有SD卡
	 */
	public static boolean ifHasSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState());
	}

	/**
	 * 判断内存卡容量
	 * @return 可用空间不足size MB时为true (also when the card cannot be read)
	 */
	public static boolean judgeSDCardSize(int size) {
		try {
			File path = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(path.getPath());
			long avail = (long) stat.getBlockSize() * stat.getAvailableBlocks()
					/ 1024 / 1024;
			return avail < size;
		} catch (IllegalArgumentException e) {
			return true;
		}
	}

	/**
	 * 保存头像到 Data.DataPath/name (PNG)，返回路径；保存失败返回""
	 */
	public static String saveHeadPic(Bitmap bitmap, String name) {
		if (bitmap == null) {
			return "";
		}
		File dir = new File(Data.DataPath);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File file = new File(dir, name);
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.flush();
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
				}
			}
		}
		return file.getPath();
	}

	/**
	 * 升级所需积分，level 从0起。[0] is shown after "score/", [1] is the progress bar maximum;
	 * both are the score that ends the level's band.
	 */
	public static String[] getlevel_nextScore(int level) {
		int next = levelNextScore[clampLevel(level)];
		return new String[] { String.valueOf(next), String.valueOf(next) };
	}

	/**
	 * 等级勋章，level 从0起，tiers as in LevelRuleActivity: 0-1 none (0), 2-5 medal_1, 6-8
	 * medal_2, 9-12 medal_3, 13-16 medal_4, 17-19 medal_5.
	 */
	public static int getlevel_iconreSid(int level) {
		int l = clampLevel(level);
		if (l < 2) {
			return 0;
		} else if (l < 6) {
			return R.drawable.medal_1;
		} else if (l < 9) {
			return R.drawable.medal_2;
		} else if (l < 13) {
			return R.drawable.medal_3;
		} else if (l < 17) {
			return R.drawable.medal_4;
		}
		return R.drawable.medal_5;
	}

	private static int clampLevel(int level) {
		if (level < 0) {
			return 0;
		}
		if (level >= levelNextScore.length) {
			return levelNextScore.length - 1;
		}
		return level;
	}

	/**
	 * 保存一条个人消息 (msgType 0) to msginfo for the current user, and count it for the badge.
	 * Post time is the date like the server's messages, receive time the full time.
	 */
	public static void insertMsgData(Context context, String msg) {
		MySQLiteHelper dbhelper = new MySQLiteHelper(context,
				MySQLiteHelper.DB_NAME, null, MySQLiteHelper.VERSION_CODE);
		SQLiteDatabase db = dbhelper.getWritableDatabase();
		Date now = new Date();
		ContentValues values = new ContentValues();
		values.put(MySQLiteHelper.UserID, Data.getUserId());
		values.put(dbhelper.msgType, 0);
		values.put(dbhelper.msgContent, msg);
		values.put(dbhelper.msgRecvTime, new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss", Locale.US).format(now));
		values.put(dbhelper.msgPostTime,
				new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(now));
		db.insert(MySQLiteHelper.TB_MSG, MySQLiteHelper.ID, values);
		db.close();
		Data.PersonMsgCount++;
	}
}

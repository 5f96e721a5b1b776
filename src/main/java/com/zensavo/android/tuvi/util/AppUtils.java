package com.zensavo.android.tuvi.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zensavo.android.device.Device;
import com.zensavo.android.tuvi.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import calendar.LunarCalendar;

/**
 * The older screens' own utility: bitmaps, files, toasts, the lunar date.
 */
public final class AppUtils {
	/** The icon of each toast kind: 0 information, 1 hint, 2 locked. */
	private static final int[] TOAST_ICONS = { android.R.drawable.ic_dialog_info,
			android.R.drawable.ic_menu_help, android.R.drawable.ic_lock_lock };

	private AppUtils() {
	}

	/** A raster resource decoded at the smallest power-of-two sample that keeps it at least reqWidth x reqHeight. */
	public static Bitmap decodeSampledBitmap(Resources res, int resId, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(res, resId, options);
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeResource(res, resId, options);
	}

	/** The largest power-of-two sample size whose result is still at least reqWidth x reqHeight. */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int sample = 1;
		if (options.outHeight > reqHeight || options.outWidth > reqWidth) {
			int halfHeight = options.outHeight / 2;
			int halfWidth = options.outWidth / 2;
			while (halfHeight / sample >= reqHeight && halfWidth / sample >= reqWidth) {
				sample *= 2;
			}
		}
		return sample;
	}

	/** bitmap scaled by scale in both directions. */
	public static Bitmap scaleBitmap(Bitmap bitmap, float scale) {
		int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
		int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	/** Saves bitmap as a PNG file at path and returns the file's Uri, or null when it can't be written. */
	public static Uri saveAsPng(Bitmap bitmap, String path) {
		File file = new File(path);
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		try (OutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			return null;
		}
		return Uri.fromFile(file);
	}

	/** The lunar date [day, month, year, leap] of the day date falls on, at the time zone (hours). */
	public static int[] lunarDate(Date date, double timeZone) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return LunarCalendar.convertSolarToLunar(calendar.get(Calendar.DAY_OF_MONTH),
				calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.YEAR), timeZone);
	}

	/** Shows message in the app's toast; kind 0, 1 or 2 picks the information, hint or locked icon. */
	public static void showToast(LayoutInflater inflater, String message, int duration, int kind) {
		View layout = inflater.inflate(R.layout.custom_toast, null);
		((TextView) layout.findViewById(R.id.toast_text)).setText(message);
		((ImageView) layout.findViewById(R.id.toast_icon))
				.setImageResource(TOAST_ICONS[Math.max(0, Math.min(kind, TOAST_ICONS.length - 1))]);
		Toast toast = new Toast(inflater.getContext().getApplicationContext());
		toast.setDuration(duration);
		toast.setView(layout);
		toast.show();
	}

	public static void showToast(LayoutInflater inflater, int messageId, int duration, int kind) {
		showToast(inflater, inflater.getContext().getString(messageId), duration, kind);
	}

	/** Copies the file at source to target, making target's folder if needed. */
	public static void copyFile(String source, String target) throws IOException {
		File to = new File(target);
		if (to.getParentFile() != null) {
			to.getParentFile().mkdirs();
		}
		try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(to)) {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
		}
	}

	/** Deletes the files at paths. */
	public static void deleteFiles(String[] paths) {
		if (paths == null) {
			return;
		}
		for (String path : paths) {
			if (path != null) {
				delete(path);
			}
		}
	}

	/**
	 * A 40x46 drawing of a hexagram, lines[0] lowest: 1 a solid line, 0 a broken one, -1 a line
	 * not cast yet (left blank).
	 */
	public static Bitmap hexagramBitmap(int[] lines) {
		Bitmap bitmap = Bitmap.createBitmap(40, 46, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint();
		paint.setColor(0xFF000000);
		for (int i = 0; i < lines.length && i < 6; i++) {
			int row = 5 - i;
			int top = (row * 25) / 3, bottom = (row * 25 + 15) / 3;
			if (lines[i] > 0) {
				canvas.drawRect(new Rect(0, top, 40, bottom), paint);
			} else if (lines[i] == 0) {
				canvas.drawRect(new Rect(0, top, 15, bottom), paint);
				canvas.drawRect(new Rect(25, top, 40, bottom), paint);
			}
		}
		return bitmap;
	}

	/** The largest value of values (0 for none). */
	public static float max(float[] values) {
		float max = 0;
		for (int i = 0; i < values.length; i++) {
			if (i == 0 || values[i] > max) {
				max = values[i];
			}
		}
		return max;
	}

	/** Whether the Lỗ Ban ruler page (TLB.htm, unpacked from its download) is on storage. */
	public static boolean hasRulerPage() {
		return exists(Device.getStorageDirectory() + "/TLB.htm");
	}

	/** Deletes the file, or the folder with all it holds, at path. */
	public static void delete(String path) {
		delete(new File(path));
	}

	private static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}

	/** Whether a file is at path. */
	public static boolean exists(String path) {
		return path != null && new File(path).exists();
	}

	/** A hardware address in one form (hex digits, upper case, no separators); "" for none. */
	public static String normalizeHardwareAddress(String address) {
		return address == null ? "" : address.replaceAll("[^0-9A-Fa-f]", "").toUpperCase(Locale.ROOT);
	}
}

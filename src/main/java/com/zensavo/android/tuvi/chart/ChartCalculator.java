package com.zensavo.android.tuvi.chart;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;

import com.zensavo.android.tuvi.LstvActivity2;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;

import app.melvaro.Palace;
import app.melvaro.Star;
import app.melvaro.TuViChart;
import names.CanChiNames;
import person.HistoryEntry;

/**
 * The older screens' chart: calculate() builds it with the program's own engine (TuViChart), and
 * run() draws its 13 pages (page 0 the whole chart, page k the palace k-1 steps from Mệnh) as PNG
 * files at pagePaths, then messages handler: 0 when all pages are drawn and, in batch mode, 1 with
 * the number drawn so far after each page. The interactive viewer's board also shows the photo the form sent.
 */
public class ChartCalculator implements Runnable {
	public static Handler handler;
	public boolean batchMode;
	public final Context context;
	/** The person as the engine takes it; gender position 1 is male. */
	public final HistoryEntry person;
	/** The year the chart is read for. */
	public final int viewYear;
	/** 0.png to 12.png in the cache folder, the paths the older screens read. */
	public final String[] pagePaths = new String[13];
	public TuViChart chart;

	/** Cell of each palace position (0 = Tý) on the 4x4 board: Tỵ top left, Hợi bottom right. */
	private static final int[] COLUMN = { 2, 1, 0, 0, 0, 0, 1, 2, 3, 3, 3, 3 };
	private static final int[] ROW = { 3, 3, 3, 2, 1, 0, 0, 0, 0, 1, 2, 3 };
	private static final int CELL_WIDTH = 240, CELL_HEIGHT = 320;

	public ChartCalculator(Context context, Date date, int sex, String name, int viewYear) {
		this.context = context;
		this.person = new HistoryEntry(name, LocalDateTime.ofInstant(date.toInstant(), ZoneId.systemDefault()),
				sex == 1, null);
		this.viewYear = viewYear;
		String cacheDir = context.getCacheDir().getAbsolutePath();
		for (int i = 0; i < pagePaths.length; i++)
			pagePaths[i] = cacheDir + "/" + i + ".png";
	}

	public void calculate() {
		chart = new TuViChart(context, person, viewYear);
	}

	/** The palace shown on page (1..12). */
	public Palace palaceOfPage(int page) {
		return chart.palaces[(page - 1 + chart.startIndex) % 12];
	}

	@Override
	public void run() {
		for (int page = 0; page < pagePaths.length; page++) {
			if (Thread.currentThread().isInterrupted())
				return;
			Bitmap bitmap = page == 0 ? drawChart() : drawPalace(palaceOfPage(page));
			try (OutputStream out = new FileOutputStream(pagePaths[page])) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			} catch (IOException e) {
				e.printStackTrace();
			}
			bitmap.recycle();
			if (batchMode && handler != null)
				handler.obtainMessage(1, page + 1, 0).sendToTarget();
		}
		if (handler != null)
			handler.sendEmptyMessage(0);
	}

	private static Paint paint(float size, int color, boolean bold) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(size);
		paint.setColor(color);
		paint.setTypeface(bold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
		return paint;
	}

	private static String title(Palace palace) {
		return Palace.NAMES[palace.index] + (palace.isBody ? " <T>" : "");
	}

	/** The board: the 12 palaces around the edge, the person and the Mệnh triangle in the middle. */
	private Bitmap drawChart() {
		Bitmap bitmap = Bitmap.createBitmap(4 * CELL_WIDTH, 4 * CELL_HEIGHT, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.rgb(0xFB, 0xF6, 0xEA));
		Paint line = paint(0, Color.rgb(0x5E, 0x0F, 0x0F), false);
		line.setStyle(Paint.Style.STROKE);
		line.setStrokeWidth(2);
		for (Palace palace : chart.palaces) {
			float x = COLUMN[palace.position] * CELL_WIDTH, y = ROW[palace.position] * CELL_HEIGHT;
			canvas.drawRect(x, y, x + CELL_WIDTH, y + CELL_HEIGHT, line);
			int color = palace.color(context);
			canvas.drawText(title(palace), x + 8, y + 26, paint(22, color, true));
			canvas.drawText(CanChiNames.CHI[palace.position] + "  " + palace.age, x + 8, y + 50, paint(18, color, false));
			float starY = y + 80;
			for (Star star : palace.mainStars()) {
				canvas.drawText(star.name, x + 8, starY, paint(20, star.color, true));
				starY += 24;
			}
			float leftY = starY, rightY = starY;
			for (Star star : palace.stars) {
				if (star.isMainStar)
					continue;
				String name = star.yearly ? "L." + star.name : star.name;
				if (star.isBad) {
					canvas.drawText(name, x + CELL_WIDTH / 2f + 4, rightY, paint(14, star.color, false));
					rightY += 17;
				} else {
					canvas.drawText(name, x + 8, leftY, paint(14, star.color, false));
					leftY += 17;
				}
			}
		}
		// The Mệnh triangle inside the middle box: Mệnh and the palaces four and eight steps on, each at
		// the point of the box nearest its cell.
		Paint triangle = paint(0, Color.rgb(0xFF, 0xBB, 0x33), false);
		triangle.setStrokeWidth(3);
		for (int k = 0; k < 3; k++) {
			int from = (chart.startIndex + 4 * k) % 12, to = (chart.startIndex + 4 * k + 4) % 12;
			canvas.drawLine(boxX(from), boxY(from), boxX(to), boxY(to), triangle);
		}
		Bitmap photo = photo();
		if (photo != null) {
			float height = 120f * photo.getHeight() / photo.getWidth();
			canvas.drawBitmap(photo, null, new RectF(3 * CELL_WIDTH - 136, 3 * CELL_HEIGHT - 16 - height,
					3 * CELL_WIDTH - 16, 3 * CELL_HEIGHT - 16), null);
		}
		float y = CELL_HEIGHT + 40;
		Paint text = paint(18, Color.rgb(0x21, 0x21, 0x21), false);
		for (Object info : chart.infoLines.subList(0, Math.min(15, chart.infoLines.size()))) {
			canvas.drawText(String.valueOf(info), CELL_WIDTH + 16, y, text);
			y += 30;
		}
		return bitmap;
	}

	/** The photo the form sent to the interactive viewer (LstvActivity2.photoPath, a file URI), if any. */
	private Bitmap photo() {
		if (!(context instanceof LstvActivity2) || LstvActivity2.photoPath == null)
			return null;
		try (InputStream in = new FileInputStream(Uri.parse(LstvActivity2.photoPath).getPath())) {
			return BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			return null;
		}
	}

	private static float boxX(int position) {
		return Math.max(CELL_WIDTH, Math.min(3 * CELL_WIDTH, COLUMN[position] * CELL_WIDTH + CELL_WIDTH / 2f));
	}

	private static float boxY(int position) {
		return Math.max(CELL_HEIGHT, Math.min(3 * CELL_HEIGHT, ROW[position] * CELL_HEIGHT + CELL_HEIGHT / 2f));
	}

	/** One palace: its name, branch and limits, its main stars, then its good and bad stars. */
	private Bitmap drawPalace(Palace palace) {
		Bitmap bitmap = Bitmap.createBitmap(2 * CELL_WIDTH, 3 * CELL_HEIGHT, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.rgb(0xFB, 0xF6, 0xEA));
		int color = palace.color(context);
		canvas.drawText(title(palace) + " - " + CanChiNames.CHI[palace.position], 16, 48, paint(36, color, true));
		Paint text = paint(22, Color.rgb(0x21, 0x21, 0x21), false);
		canvas.drawText("Đại hạn " + palace.age + "   Tiểu hạn " + CanChiNames.CHI[palace.branch]
				+ "   Nguyệt hạn T." + palace.decade, 16, 88, text);
		float y = 136;
		for (Star star : palace.mainStars()) {
			canvas.drawText(star.name, 16, y, paint(30, star.color, true));
			y += 38;
		}
		ArrayList<Star> good = new ArrayList<>(), bad = new ArrayList<>();
		for (Star star : palace.stars)
			if (!star.isMainStar)
				(star.isBad ? bad : good).add(star);
		float top = y + 12;
		for (int side = 0; side < 2; side++) {
			y = top;
			for (Star star : side == 0 ? good : bad) {
				canvas.drawText(star.yearly ? "L." + star.name : star.name, 16 + side * CELL_WIDTH, y,
						paint(22, star.color, false));
				y += 28;
			}
		}
		return bitmap;
	}
}

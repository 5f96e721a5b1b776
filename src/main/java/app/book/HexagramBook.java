/*
 * Builds the 64-chapter hexagram book. For each index it takes the title from a string array and
 * turns the matching line pattern into six bits. It draws those bits into a small bitmap and
 * points the entry's text at an HTML asset for the chosen language. That language is the device's
 * when it is Vietnamese or English, otherwise English.
 */
package app.book;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.zensavo.android.tuvi.R;

import hexagram.HexagramLines;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class HexagramBook extends BookBase {
    public final Context context;

    public HexagramBook(Context context) {
        super(BookType.YIJING);
        this.context = context;
        // Replaces the title the superclass took from BookType with the resource string.
        this.title = context.getString(R.string.yijing_book);
        this.chapters = new ArrayList();
        String language = Locale.getDefault().getLanguage();
        if (!language.equals(new Locale("vi").getLanguage()) && !language.equals(new Locale("en").getLanguage())) {
            language = new Locale("en").getLanguage();
        }
        int index = 0;
        while (index < 64) {
            List chapters = getChapters();
            Entry entry = new Entry();
            entry.title = this.context.getResources().getStringArray(R.array.hexagrams)[index];
            int[] bits = new int[6];
            for (int line = 0; line < 6; line++) {
                // Pattern character 0 lands in bits[5], which is drawn as the bottom row, so the
                // pattern is read bottom line first; '|' marks a solid line.
                bits[5 - line] = HexagramLines.patterns[index].charAt(line) == '|' ? 1 : 0;
            }
            Bitmap bitmap = Bitmap.createBitmap(40, 46, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint();
            paint.setColor(Color.BLACK);
            paint.setAntiAlias(false);
            // A solid bar for a 1 line, two separate halves for a 0 line.
            for (int line = 0; line < 6; line++) {
                if (bits[line] >= 0) {
                    Rect rect;
                    if (bits[line] > 0) {
                        rect = new Rect(0, (line * 25) / 3, 40, ((line * 25) + 15) / 3);
                    } else {
                        Rect left = new Rect(0, (line * 25) / 3, 15, ((line * 25) + 15) / 3);
                        canvas.drawRect(left, paint);
                        // A broken line is two 15-px halves at x 0..15 and 25..40, leaving a 10-px
                        // gap between them.
                        rect = new Rect(25, left.top, 40, left.bottom);
                    }
                    canvas.drawRect(rect, paint);
                }
            }
            entry.image = bitmap;
            entry.number = index + 1;
            entry.type = EntryType.FILE;
            // Chapter files are numbered from 1, so index 0 with language vi gives a path ending
            // in vi_yi/vi_yi1.htm.
            entry.text = "file:///android_asset/yijing/" + language + "_yi/" + language + "_yi" + (index + 1) + ".htm";
            chapters.add(entry);
            index++;
        }
    }
}

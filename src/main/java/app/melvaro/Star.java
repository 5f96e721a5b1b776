package app.melvaro;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import androidx.core.content.ContextCompat;

import com.zensavo.android.tuvi.R;

import java.util.HashMap;

import database.DatabaseHelper;

/**
 * A star placed in a palace. Its element and kind (good or bad) come from {@link #TABLE}; its
 * description is read from table SaoTuVi when first shown.
 */
public final class Star {
    /** The 12 Tràng Sinh stages, placed from the start given by the cục. */
    public static final String[] TRANG_SINH_STAGES = {"Tràng Sinh", "Mộc Dục", "Quan Đới", "Lâm Quan", "Đế Vượng", "Suy",
            "Bệnh", "Tử", "Mộ", "Tuyệt", "Thai", "Dưỡng"};
    /** The ring that starts at Lộc Tồn. */
    public static final String[] FAMILY_NAMES = {"Bác Sĩ", "Lực Sĩ", "Thanh Long", "Tiểu Hao", "Tướng Quân", "Tấu Thư",
            "Phi Liêm", "Hỷ Thần", "Bệnh Phù", "Đại Hao", "Phục Binh", "Quan Phủ"};
    /** The ring that starts at the year branch. */
    public static final String[] STAGE_NAMES = {"Thái Tuế", "Thiếu Dương", "Tang Môn", "Thiếu Âm", "Quan Phù", "Tử Phù",
            "Tuế Phá", "Long Đức", "Bạch Hổ", "Phúc Đức", "Điếu Khách", "Trực Phù"};
    /** Stars at {@link #OFFSETS} from Lộc Tồn. */
    public static final String[] NAMES = {"Kình Dương", "Đà La", "Quốc Ấn", "Đường Phù", "Văn Tinh"};
    public static final int[] OFFSETS = {1, 11, 8, 5, 3};
    /** Stars of the chart year, copied from the chart built for that year. */
    public static final String[] YEARLY_NAMES = {"Thái Tuế", "Tang Môn", "Bạch Hổ", "Lộc Tồn", "Kình Dương", "Đà La",
            "Thiên Mã", "Thiên Khốc", "Thiên Hư"};
    static final String[] CHINH_TINH = {"Tử Vi", "Liêm Trinh", "Thiên Đồng", "Vũ Khúc", "Thái Dương", "Thiên Cơ",
            "Thiên Phủ", "Thái Âm", "Tham Lang", "Cự Môn", "Thiên Tướng", "Thiên Lương", "Thất Sát", "Phá Quân"};
    /** name|element (Thủy 2, Mộc 3, Kim 4, Thổ 5, Hỏa 6)|1 for a bad star. */
    static final String[] TABLE = {
            "Tử Vi|5|0", "Liêm Trinh|6|0", "Thiên Đồng|2|0", "Vũ Khúc|4|0", "Thái Dương|6|0", "Thiên Cơ|3|0",
            "Thiên Phủ|5|0", "Thái Âm|2|0", "Tham Lang|2|0", "Cự Môn|2|0", "Thiên Tướng|2|0", "Thiên Lương|3|0",
            "Thất Sát|4|0", "Phá Quân|2|0",
            "Lộc Tồn|5|0", "Kình Dương|4|1", "Đà La|4|1", "Quốc Ấn|5|0", "Đường Phù|3|0", "Văn Tinh|6|0",
            "Bác Sĩ|2|0", "Lực Sĩ|6|0", "Thanh Long|2|0", "Tiểu Hao|6|1", "Tướng Quân|3|0", "Tấu Thư|4|0",
            "Phi Liêm|6|1", "Hỷ Thần|6|0", "Bệnh Phù|5|1", "Đại Hao|6|1", "Phục Binh|6|1", "Quan Phủ|6|1",
            "Tràng Sinh|2|0", "Mộc Dục|2|1", "Quan Đới|4|0", "Lâm Quan|4|0", "Đế Vượng|4|0", "Suy|2|1",
            "Bệnh|6|1", "Tử|6|1", "Mộ|5|1", "Tuyệt|5|1", "Thai|5|0", "Dưỡng|3|0",
            "Thái Tuế|6|1", "Thiếu Dương|6|0", "Tang Môn|3|1", "Thiếu Âm|2|0", "Quan Phù|6|1", "Tử Phù|4|1",
            "Tuế Phá|6|1", "Long Đức|2|0", "Bạch Hổ|4|1", "Phúc Đức|5|0", "Điếu Khách|6|1", "Trực Phù|4|1",
            "Phong Cáo|5|0", "Văn Khúc|2|0", "Văn Xương|4|0", "Thai Phụ|4|0", "Địa Không|6|1", "Địa Kiếp|6|1",
            "Tả Phù|5|0", "Hữu Bật|2|0", "Thiên Hình|6|1", "Thiên Riêu|2|1", "Thiên Y|2|0", "Thiên Giải|6|0",
            "Địa Giải|5|0", "Thiên Khôi|6|0", "Thiên Việt|6|0", "Thiên Quan|6|0", "Thiên Phúc|5|0", "Lưu Hà|2|1",
            "Thiên Trù|5|0", "Hóa Lộc|3|0", "Hóa Quyền|3|0", "Hóa Khoa|2|0", "Hóa Kỵ|2|1", "Tam Thai|2|0",
            "Bát Tọa|3|0", "Thiên Quý|5|0", "Ân Quang|3|0", "Long Trì|2|0", "Phượng Các|5|0", "Giải Thần|3|0",
            "Thiên Khốc|4|1", "Thiên Hư|2|1", "Thiên Đức|6|0", "Nguyệt Đức|6|0", "Hồng Loan|2|0", "Thiên Hỷ|2|0",
            "Thiên Không|6|1", "Cô Thần|5|1", "Quả Tú|5|1", "Đào Hoa|3|0", "Thiên Mã|6|0", "Kiếp Sát|6|1",
            "Hoa Cái|4|0", "Phá Toái|6|1", "Hỏa Tinh|6|1", "Linh Tinh|6|1", "Đẩu Quân|6|1", "Thiên Tài|5|0",
            "Thiên Thọ|5|0", "Thiên La|5|1", "Địa Võng|5|1", "Thiên Thương|5|1", "Thiên Sứ|2|1",
            "Triệt Không|4|1", "Tuần Không|6|1"};
    static final HashMap<String, int[]> KINDS = new HashMap<>();

    static {
        for (String row : TABLE) {
            String[] parts = row.split("\\|");
            KINDS.put(parts[0], new int[]{Integer.parseInt(parts[1]), Integer.parseInt(parts[2])});
        }
    }

    /** The handle PalaceFragment last opened to read a description. */
    public static SQLiteDatabase database;

    public final Context context;
    public final String name;
    public final String suffix = "";
    public final int element;
    public final int color;
    /** A main star (chính tinh): shown in the palace's own slots. */
    public final boolean isMainStar;
    /** A bad star: listed apart from the good ones. */
    public final boolean isBad;
    /** A star of the chart year (shown with "L."). */
    public boolean yearly;
    public boolean isTrangSinh;
    public String description;
    public String query;
    private DatabaseHelper dbHelper;

    public Star(Context context, String name) {
        this.context = context;
        this.name = name;
        int[] kind = KINDS.get(name);
        this.element = kind == null ? 5 : kind[0];
        this.isBad = kind != null && kind[1] == 1;
        boolean main = false;
        for (String chinhTinh : CHINH_TINH) {
            main |= chinhTinh.equals(name);
        }
        this.isMainStar = main;
        this.color = elementColor(context, element);
    }

    public DatabaseHelper getDbHelper() {
        if (dbHelper == null) {
            dbHelper = new DatabaseHelper(context);
        }
        return dbHelper;
    }

    static int elementColor(Context context, int element) {
        int[] colors = {R.color.element_thuy, R.color.element_moc, R.color.element_kim, R.color.element_tho, R.color.element_hoa};
        return ContextCompat.getColor(context, colors[(element - 2 + 5) % 5]);
    }

    @Override
    public String toString() {
        return name;
    }
}

package app.melvaro;

import android.content.Context;

import java.util.ArrayList;

/**
 * One of the 12 palaces of a chart, at array position {@code position} (0 = Tý). TuViChart fills
 * the limits and the stars; PalaceFragment shows them.
 */
public final class Palace {
    /** Palace names counted forward from Mệnh; indexed by {@link #index}. */
    public static final String[] NAMES = {"Mệnh", "Phụ Mẫu", "Phúc Đức", "Điền Trạch", "Quan Lộc", "Nô Bộc",
            "Thiên Di", "Tật Ách", "Tài Bạch", "Tử Tức", "Phu Thê", "Huynh Đệ"};
    /** Element of each branch position: Thủy 2, Mộc 3, Kim 4, Thổ 5, Hỏa 6. */
    static final int[] BRANCH_ELEMENTS = {2, 5, 3, 3, 5, 6, 6, 5, 4, 4, 5, 2};

    public final int position;
    public final ArrayList<Star> stars = new ArrayList<>();
    /** Name index, 0 = Mệnh. */
    public int index;
    /** Đại hạn age. */
    public int age;
    /** Nguyệt hạn month, 1..12. */
    public int decade;
    /** Tiểu hạn: the year branch, 0..11. */
    public int branch;
    public boolean isBody;

    public Palace(int position) {
        this.position = position;
    }

    public void addStar(Star star) {
        stars.add(star);
    }

    public boolean hasStar(String name) {
        for (Star star : stars) {
            if (star.name.equals(name)) {
                return true;
            }
        }
        return false;
    }

    public int element() {
        return BRANCH_ELEMENTS[position];
    }

    public int color(Context context) {
        return Star.elementColor(context, element());
    }

    @Override
    public String toString() {
        return NAMES[index] + stars;
    }

    /** The main stars (chính tinh) in this palace. */
    public ArrayList<Star> mainStars() {
        ArrayList<Star> main = new ArrayList<>();
        for (Star star : stars) {
            if (star.isMainStar) {
                main.add(star);
            }
        }
        return main;
    }
}

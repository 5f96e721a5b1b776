package lunar.almanac;

import names.CanChiNames;

/** Name tables of the almanac. */
public final class LunarConstants {

    /** [0]: lunar month names; [1]: the branch of each lunar month (month 1 is Dần). */
    public static final String[][] MONTH_NAMES = {
            {"Giêng", "Hai", "Ba", "Tư", "Năm", "Sáu", "Bảy", "Tám", "Chín", "Mười", "Mười một", "Chạp"},
            {"Dần", "Mão", "Thìn", "Tị", "Ngọ", "Mùi", "Thân", "Dậu", "Tuất", "Hợi", "Tý", "Sửu"}
    };

    /**
     * Pairs: the usual MMdd start of each of the 12 minor solar terms (tiết), in date order, then the
     * lowercased branch of its month; the first day of that branch in the term is Kiến.
     */
    public static final String[] TERM_DATES = {
            "0105", "sửu", // Tiểu hàn
            "0204", "dần", // Lập xuân
            "0305", "mão", // Kinh trập
            "0404", "thìn", // Thanh minh
            "0505", "tị", // Lập hạ
            "0605", "ngọ", // Mang chủng
            "0707", "mùi", // Tiểu thử
            "0807", "thân", // Lập thu
            "0907", "dậu", // Bạch lộ
            "1008", "tuất", // Hàn lộ
            "1107", "hợi", // Lập đông
            "1207", "tý" // Đại tuyết
    };

    /** The twelve trực, counted from the Kiến day. */
    public static final String[] TRUC_NAMES = {
            "Kiến", "Trừ", "Mãn", "Bình", "Định", "Chấp", "Phá", "Nguy", "Thành", "Thu", "Khai", "Bế"
    };

    /** Names of the twelve two-hour slots and of the twelve directions, by branch. */
    public static final String[] BRANCH_NAMES = CanChiNames.CHI;

    /** Cục names; index + 2 is the cục number, which also numbers the elements. */
    public static final String[] CUC_NAMES = {
            "Thủy nhị cục", "Mộc tam cục", "Kim tứ cục", "Thổ ngũ cục", "Hỏa lục cục"
    };

    /** Day of each solar month on which a zodiac sign starts (index 0: Bảo Bình, 20 January). */
    public static final Integer[] MONTH_START_DAYS = {20, 19, 21, 20, 21, 21, 23, 23, 23, 23, 22, 22};

    private LunarConstants() {
    }
}

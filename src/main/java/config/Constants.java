package config;

/**
 * Preference keys and the prices (in reward points) of the features that points unlock.
 */
public final class Constants {
    // Boolean preferences: the books and feng shui tabs are shown (MainActivity).
    public static final String KEY_BOOKS = "key_books";
    public static final String KEY_FENGSHUI = "key_fengshui";
    // String preference: which date picker the input forms open.
    public static final String KEY_PICKER_TYPE = "key_picker_type";
    // Boolean preferences: the calendar tab's two cards, the star info dialog of a palace.
    public static final String SHOW_CARD1 = "show_card1";
    public static final String SHOW_CARD2 = "show_card2";
    public static final String SHOW_STAR_INFO = "show_star_info";
    // The book the books tab opens (a BookBase, kept in memory).
    public static final String BOOK = "book";

    public static final int COMPASS_PRICE = 10;
    public static final int LUNAR_PLUS_PRICE = 10;
    public static final int DRAW_PAD_PRICE = 5;
    public static final int TUVI_PLUS_PRICE = 15;

    // Bản mệnh element against the cục element, indexed by ElementUtils.relation(mệnh, cục).
    public static final String[] CUC_MENH_RELATIONS = {
            "Mệnh Cục bình hòa", "Mệnh sinh Cục", "Cục sinh Mệnh", "Mệnh khắc Cục", "Cục khắc Mệnh"};

    private Constants() {
    }
}

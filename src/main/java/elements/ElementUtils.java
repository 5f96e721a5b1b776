package elements;

/**
 * The five elements, numbered as the cục numbers and NguHanh.hanhID: 2 Thủy, 3 Mộc, 4 Kim, 5 Thổ,
 * 6 Hỏa.
 */
public final class ElementUtils {

    private static final String[] NAMES = {"", "", "Thủy", "Mộc", "Kim", "Thổ", "Hỏa"};

    /** Place of each element in the generating cycle Mộc → Hỏa → Thổ → Kim → Thủy → Mộc. */
    private static final int[] CYCLE = {-1, -1, 4, 0, 3, 2, 1};

    /** Relation for the steps from a to b along the generating cycle. */
    private static final int[] RELATION_BY_STEPS = {0, 1, 3, 4, 2};

    private ElementUtils() {
    }

    public static String elementName(int element) {
        return NAMES[element];
    }

    /**
     * 0: a and b are the same element; 1: a generates b; 2: b generates a; 3: a controls b;
     * 4: b controls a.
     */
    public static int relation(int a, int b) {
        int steps = ((CYCLE[b] - CYCLE[a]) % 5 + 5) % 5;
        return RELATION_BY_STEPS[steps];
    }
}

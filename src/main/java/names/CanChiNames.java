package names;

/** The ten heavenly stems, the twelve earthly branches and their sixty pairs. */
public final class CanChiNames {

    public static final String[] CAN = {
            "Giáp", "Ất", "Bính", "Đinh", "Mậu", "Kỷ", "Canh", "Tân", "Nhâm", "Quý"
    };

    public static final String[] CHI = {
            "Tý", "Sửu", "Dần", "Mão", "Thìn", "Tị", "Ngọ", "Mùi", "Thân", "Dậu", "Tuất", "Hợi"
    };

    /** Pair i is CAN[i % 10] + " " + CHI[i % 12]; 0 is Giáp Tý, 59 is Quý Hợi. */
    public static final String[] CAN_CHI = new String[60];

    static {
        for (int i = 0; i < 60; i++) {
            CAN_CHI[i] = CAN[i % 10] + " " + CHI[i % 12];
        }
    }

    private CanChiNames() {
    }
}

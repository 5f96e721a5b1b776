package hexagram;

/**
 * The 64 hexagrams in the book's order. patterns[i] gives the lines of hexagram i + 1 from the
 * bottom up, '|' for a solid line and ':' for a broken one; HEX_CODE holds the same lines as
 * digits, 1 for solid and 0 for broken.
 */
public final class HexagramLines {
    public static final String[] patterns = {
            "||||||", "::::::", "|:::|:", ":|:::|", "|||:|:", ":|:|||", ":|::::", "::::|:",
            "|||:||", "||:|||", "|||:::", ":::|||", "|:||||", "||||:|", "::|:::", ":::|::",
            "|::||:", ":||::|", "||::::", "::::||", "|::|:|", "|:|::|", ":::::|", "|:::::",
            "|::|||", "|||::|", "|::::|", ":||||:", ":|::|:", "|:||:|", "::|||:", ":|||::",
            "::||||", "||||::", ":::|:|", "|:|:::", "|:|:||", "||:|:|", "::|:|:", ":|:|::",
            "||:::|", "|:::||", "|||||:", ":|||||", ":::||:", ":||:::", ":|:||:", ":||:|:",
            "|:|||:", ":|||:|", "|::|::", "::|::|", "::|:||", "||:|::", "|:||::", "::||:|",
            ":||:||", "||:||:", ":|::||", "||::|:", "||::||", "::||::", "|:|:|:", ":|:|:|"
    };

    public static final String[] HEX_CODE = new String[64];

    static {
        for (int i = 0; i < 64; i++) {
            HEX_CODE[i] = patterns[i].replace('|', '1').replace(':', '0');
        }
    }

    private HexagramLines() {
    }
}

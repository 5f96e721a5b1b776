package app.melvaro;

/**
 * The analyses LSTVActivity's analyze menu offers, in the menu's order; the ordinal picks the
 * analysis Analyzer runs.
 */
public enum AnalysisType {
    BASIC,
    CURRENT_YEAR,
    ZODIAC_SIGN,
    PURPLE_ASTRO
}

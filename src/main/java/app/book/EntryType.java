package app.book;

/**
 * How an entry's text is shown: ItemDetailActivity loads FILE and URL as addresses and HTML as
 * markup, so the order of the constants is fixed.
 */
public enum EntryType {
    PLAIN,
    FILE,
    HTML,
    URL
}

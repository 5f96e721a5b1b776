package app.book;

/**
 * The kinds of book; title is the name a book keeps when it sets no other.
 */
public enum BookType {
    YIJING("Kinh Dịch"),
    ORATION("Văn khấn"),
    TTNH("Thông thư ngọc hạp"),
    ANALYZER("Luận giải");

    public final String title;

    BookType(String title) {
        this.title = title;
    }
}

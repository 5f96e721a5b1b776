/*
 * Holds a book's title, copied from the given BookType, and a chapter list; getChapters throws
 * IllegalStateException until a subclass assigns that list.
 */
package app.book;

import java.util.List;

public abstract class BookBase {

    public String title;

    public List<Entry> chapters;

    public final List<Entry> getChapters() {
        List<Entry> lst = chapters;
        if (lst == null) {
            throw new IllegalStateException("chapters");
        }
        return lst;
    }

    public BookBase(BookType book) {
        this.title = book.title;
    }
}

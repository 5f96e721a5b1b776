package app.book;

import a9.k_2;

import java.util.List;

public abstract class BookBase {

    public String title;

    public List chapters;

    /**
     * Never returns null; an unassigned chapters list ends in an exception here instead.
     */
    public final List getChapters() {
        List lst = chapters;
        if (lst == null) {
            k_2.K("chapters");
            throw null;
        }
        return lst;
    }

    public BookBase(BookType book) {
        k_2.g("book", book);
        this.title = book.title;
    }
}

/*
 * Shows the chapters of the book stored in Prefs as a list filtered by the toolbar search box.
 * onCreateView binds the toolbar and an ItemListAdapter over the chapters list, loads or creates
 * the book, then calls refreshChapters. refreshChapters rebuilds that same list in place and
 * notifies the adapter. The search callbacks, and any message sent to handler, feed into
 * refreshChapters. The menu's book-list entry opens a dialog whose picks go to DialogClickHandler.
 */
package com.zensavo.android.tuvi.ui.book

import actions.FabClickListener
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.book.BookBase
import app.book.Entry
import app.book.HexagramBook
import app.book.SourceBook
import app.book2.DialogClickHandler
import app.book2.ItemListAdapter
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.zensavo.android.tuvi.R
import config.Constants
import app.astrology.chart.DialogDismissListener
import prefs.Prefs
import java.util.Locale

class ItemListFragment : Fragment(), SearchView.OnQueryTextListener {

    lateinit var searchView: androidx.appcompat.widget.SearchView
    private lateinit var adapter: ItemListAdapter
    /**
     * Always stored lowercased with the default locale, so it can be compared directly with
     * lowercased titles.
     */
    private var searchQuery = INITIAL_VALUE_STRING
    @JvmField
    var book: BookBase? = null
    /**
     * The adapter is given this exact list object, so refreshChapters clears and refills it rather
     * than assigning a new list.
     */
    private lateinit var chapters: MutableList<Entry?>

    lateinit var toolbar: Toolbar
    /**
     * Every message on the main looper triggers refreshChapters, whatever its what or payload, so
     * other code can request a redraw from any thread.
     */
    val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            refreshChapters()
        }
    }
    var twoPane = false

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.search_menu, menu)
        // Getting the SearchView from the MenuItem
        val searchItem = menu.findItem(R.id.search)
        searchView = searchItem.actionView as androidx.appcompat.widget.SearchView
        // Set the listener
        searchView.setOnQueryTextListener(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        setHasOptionsMenu(true)
        val rootView = inflater.inflate(R.layout.activity_item_list, container, false)
        toolbar = rootView.findViewById(R.id.toolbar)
        (activity as AppCompatActivity).setSupportActionBar(toolbar)
        chapters = ArrayList()

        if (rootView.findViewById<View?>(R.id.item_detail_container) != null) {
            // If this view is present, then the
            // activity should be in two-pane mode.
            twoPane = true
        }
        val recyclerView = rootView.findViewById<RecyclerView>(R.id.recycler)
        // twoPane must be settled before this line because the adapter receives its value only
        // once, here.
        recyclerView.adapter = ItemListAdapter(activity as AppCompatActivity, chapters, twoPane)
        adapter = recyclerView.adapter as ItemListAdapter
        // The cast fails if the stored value is not a BookBase. The toolbar and adapter are
        // already bound, which refreshChapters needs. On first run the orations are the book.
        book = (Prefs.get(Constants.BOOK) ?: SourceBook(requireContext(), 0).also { Prefs.put(Constants.BOOK, it) }) as BookBase
        refreshChapters()
        return rootView
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        when (id) {
            R.id.book_list -> {
                val stringArray = resources.getStringArray(R.array.book_list)
                // Each book name from the array gets the same fixed prefix before it is shown.
                val entries = stringArray.map { "\uD83D\uDCD7 $it" }
                MaterialAlertDialogBuilder(requireContext()).apply {
                    setItems(entries.toTypedArray(), DialogClickHandler(0, this@ItemListFragment))
                    setTitle(R.string.title_book_list)
                    // The dialog runs the DialogClickHandler for a tapped row and
                    // DialogDismissListener(4) for cancel.
                    setNegativeButton(android.R.string.cancel, DialogDismissListener(4))
                }.create().apply {
                    window?.attributes?.dimAmount = 0.6f
                    show()
                }
                return true
            }
            // The search item is consumed here; the SearchView itself handles expanding and
            // typing.
            R.id.search -> return true
        }
        return false
    }

    override fun onPause() {
        super.onPause()
        // Hides the button that refreshChapters may have shown, so it does not remain visible over
        // other screens.
        activity?.findViewById<FloatingActionButton?>(R.id.fab)?.visibility = View.GONE
    }

    fun refreshChapters() {
        toolbar.title = book?.title
        chapters.clear()
        book?.let {
            // Matching chapters are collected in a separate list first, then added to chapters in
            // a single call.
            val temp: MutableList<Entry?> = ArrayList()
            for (i in it.chapters) {
                // Titles and the query are lowercased with the default locale. An empty query
                // matches every title because contains("") is true.
                if (i.title?.lowercase(Locale.getDefault())?.contains(searchQuery)!!) temp.add(i)
            }
            chapters.addAll(temp)
        }
        // When bookmarks are disabled the floating button's visibility is left exactly as it was.
        if (Prefs.isBookmarkEnabled) {
            val activity = activity
            if (activity != null) {
                activity.findViewById<FloatingActionButton?>(R.id.fab)?.run {
                    if (book is HexagramBook) {
                        visibility = View.VISIBLE
                        setOnClickListener(FabClickListener(this@ItemListFragment))
                    } else {
                        visibility = View.GONE
                    }
                }
            }
        }
        // A full refresh is used because the list may have shrunk, grown or been reordered in any
        // way.
        adapter.notifyDataSetChanged()
    }

    override fun onQueryTextSubmit(query: String): Boolean {
        // Text made only of spaces or control characters trims to empty: for "  " the method
        // returns false and keeps the previous filter.
        if (query.trim { it <= ' ' }.isNotEmpty()) {
            searchQuery = query.lowercase(Locale.getDefault())
            refreshChapters()
            // In two-pane mode the search box is collapsed and emptied after submit.
            if (twoPane) {
                // Clear the search query
                searchView.isIconified = true
                searchView.onActionViewCollapsed()
                searchView.clearFocus()
                searchView.setQuery(null, false)
            }
            return true
        }
        return false
    }

    override fun onQueryTextChange(newText: String): Boolean {
        if (newText.trim { it <= ' ' }.isNotEmpty()) {
            // Each keystroke refilters, so the list follows the typed text without waiting for
            // submit.
            searchQuery = newText.lowercase(Locale.getDefault())
            refreshChapters()
            return true
        }
        // Clearing the box brings the whole list back.
        searchQuery = INITIAL_VALUE_STRING
        refreshChapters()
        return false
    }

    companion object {
        const val INITIAL_VALUE = 0
        private const val INITIAL_VALUE_STRING = ""
    }
}

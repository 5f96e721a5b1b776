/*
 * Lists the chapter titles of the book named by the activity's "BOOK" extra and narrows the list
 * as the user types. onCreateView reads every "tit" value from the table of that name into
 * chapters, then binds a ChapterAdapter and fills filteredChapters with all of them. On each text
 * change onTextChanged rebuilds filteredChapters from the full chapters array and hands the result
 * to the adapter.
 */
package com.zensavo.android.widget;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.zensavo.android.tuvi.R;
import database.DatabaseHelper;

import java.util.ArrayList;
import java.util.Arrays;

public class BookChapterFragment extends Fragment implements
		TextWatcher {

	private EditText searchBox;

	public ArrayList<String> filteredChapters;

	private ChapterAdapter adapter;

	private String[] chapters;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.activity_book_chaps, null);
		DatabaseHelper db = new DatabaseHelper(inflater.getContext());
		// The book name is a table name, so it is quoted as an identifier rather than bound as a
		// value.
		String query = "SELECT tit FROM "
				+ quoteIdentifier(getActivity().getIntent().getExtras().getString("BOOK"));
		Cursor c = db.getReadableDatabase().rawQuery(query, null);
		// Sized from the row count, so the loop fills every slot in query order.
		String[] chapters = new String[c.getCount()];

		int i = 0;
		while (c.moveToNext()) {
			chapters[i] = c.getString(0);
			i++;
		}
		c.close();
		this.chapters = chapters;
		db.close();

		searchBox = (EditText) v.findViewById(R.id.searchbox);
		searchBox.addTextChangedListener(this);
		ListView listView = (ListView) v.findViewById(R.id.list_chapters);

		adapter = new ChapterAdapter(inflater.getContext(), chapters);
		listView.setAdapter(adapter);

		filteredChapters = new ArrayList<String>();
		filteredChapters.addAll(Arrays.asList(chapters));

		return v;
	}

	/**
	 * Wraps the name in double quotes and doubles any embedded quote, for example my"book becomes
	 * "my""book". A null name turns into the text "null".
	 */
	private static String quoteIdentifier(String name) {
		return "\"" + String.valueOf(name).replace("\"", "\"\"") + "\"";
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@SuppressLint("DefaultLocale")
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

		filteredChapters.clear();

		// Case-insensitive substring match against the full list, so an empty box matches every
		// chapter.
		for (String text : chapters) {
			if (text.toLowerCase().contains(
					searchBox.getText().toString().toLowerCase())) {
				filteredChapters.add(text);
			}
		}

		adapter.setChapters(filteredChapters
				.toArray(new String[filteredChapters.size()]));
	}
}

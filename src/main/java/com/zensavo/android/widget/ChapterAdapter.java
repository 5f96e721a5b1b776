package com.zensavo.android.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zensavo.android.tuvi.R;

/**
 * The chapter titles of a book's list. numbered puts each title's place in the whole book, "1. ",
 * before it, so a search's shorter list keeps the book's numbers.
 */
public class ChapterAdapter extends BaseAdapter {
	private final LayoutInflater inflater;
	private final boolean numbered;
	private final java.util.List<String> book;
	private String[] chapters;

	public ChapterAdapter(Context context, String[] chapters) {
		this(context, chapters, false);
	}

	public ChapterAdapter(Context context, String[] chapters, boolean numbered) {
		this.inflater = LayoutInflater.from(context);
		this.chapters = chapters;
		this.numbered = numbered;
		this.book = java.util.Arrays.asList(chapters.clone());
	}

	/** Shows chapters instead, e.g. the ones a search kept. */
	public void setChapters(String[] chapters) {
		this.chapters = chapters;
		notifyDataSetChanged();
	}

	public void setItems(String[] chapters) {
		setChapters(chapters);
	}

	public void update(String[] chapters) {
		setChapters(chapters);
	}

	@Override
	public int getCount() {
		return chapters.length;
	}

	@Override
	public Object getItem(int position) {
		return chapters[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = (TextView) (convertView != null ? convertView
				: inflater.inflate(R.layout.chapter_row, parent, false));
		view.setText(numbered ? (book.indexOf(chapters[position]) + 1) + ". " + chapters[position] : chapters[position]);
		return view;
	}
}

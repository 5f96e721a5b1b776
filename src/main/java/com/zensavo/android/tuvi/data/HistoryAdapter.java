package com.zensavo.android.tuvi.data;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zensavo.android.tuvi.R;

/**
 * The charts looked up from the older input screen, one row each: the name, the birth date and
 * time, and the gender. Each entry is a history row as LstvUsageTask writes it.
 */
public class HistoryAdapter extends ArrayAdapter<String> {
	public HistoryAdapter(Context context, String[] entries) {
		super(context, R.layout.spinner_layout, entries);
	}

	/** [birth time in ms, gender position, name] of a history row "ms|position|name". */
	public static String[] parse(String entry) {
		return entry.split("\\|", 3);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView row = (TextView) super.getView(position, convertView, parent);
		String[] fields = parse(getItem(position));
		String gender = getContext().getResources().getStringArray(R.array.gender)[Integer.parseInt(fields[1])];
		row.setText(fields[2] + " - " + DateFormat.format("dd/MM/yyyy HH:mm", Long.parseLong(fields[0])) + " - " + gender);
		return row;
	}
}

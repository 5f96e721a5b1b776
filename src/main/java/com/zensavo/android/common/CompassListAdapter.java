package com.zensavo.android.common;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The compass dials one can choose, one row each.
 */
public class CompassListAdapter extends ArrayAdapter<String> {

	public CompassListAdapter(Context context, String[] names) {
		super(context, android.R.layout.simple_list_item_1, names);
	}

	/**
	 * The names in a compass list file (cpl): one a line, blank lines skipped. Null when the file
	 * can't be read or names none.
	 */
	public static String[] readNames(String path) {
		List<String> names = new ArrayList<>();
		try (BufferedReader reader = new BufferedReader(
				new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8))) {
			for (String line = reader.readLine(); line != null; line = reader.readLine()) {
				if (!line.trim().isEmpty()) {
					names.add(line.trim());
				}
			}
		} catch (IOException e) {
			return null;
		}
		return names.isEmpty() ? null : names.toArray(new String[0]);
	}
}

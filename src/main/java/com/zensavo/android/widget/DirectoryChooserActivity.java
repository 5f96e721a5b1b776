package com.zensavo.android.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zensavo.android.tuvi.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Picks a folder, as the directory-chooser library's activity of the same protocol does (the
 * served one links only against the old support library and needs another extra): the extra
 * "directory_name" is the folder "new folder" makes here; "select" answers result 1 with the
 * folder's path in "selected_dir".
 */
public class DirectoryChooserActivity extends Activity {
	public static final String EXTRA_NEW_DIR_NAME = "directory_name";
	public static final String RESULT_SELECTED_DIR = "selected_dir";
	public static final int RESULT_CODE_DIR_SELECTED = 1;

	private File folder;
	private final ArrayList<String> children = new ArrayList<>();
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.directory_chooser);
		adapter = new ArrayAdapter<>(this, R.layout.spinner_layout, children);
		ListView list = findViewById(R.id.dir_list);
		list.setAdapter(adapter);
		list.setOnItemClickListener((parent, view, position, id) -> open(new File(folder, children.get(position))));
		findViewById(R.id.dir_up).setOnClickListener(v -> {
			if (folder.getParentFile() != null)
				open(folder.getParentFile());
		});
		findViewById(R.id.dir_new).setOnClickListener(v -> {
			File created = new File(folder, getIntent().getStringExtra(EXTRA_NEW_DIR_NAME));
			if (created.isDirectory() || created.mkdir())
				open(created);
		});
		findViewById(R.id.dir_select).setOnClickListener(v -> {
			setResult(RESULT_CODE_DIR_SELECTED, new Intent().putExtra(RESULT_SELECTED_DIR, folder.getAbsolutePath()));
			finish();
		});
		open(Environment.getExternalStorageDirectory());
	}

	private void open(File dir) {
		folder = dir;
		((TextView) findViewById(R.id.dir_path)).setText(dir.getAbsolutePath());
		children.clear();
		File[] files = dir.listFiles();
		if (files != null)
			for (File file : files)
				if (file.isDirectory())
					children.add(file.getName());
		Collections.sort(children);
		adapter.notifyDataSetChanged();
	}
}

package com.zensavo.android.tuvi;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.zensavo.android.tuvi.data.HistoryAdapter;

/** A tapped history row refills the form with its person: name, birth date and time, gender. */
final class HistoryItemClickListener implements AdapterView.OnItemClickListener {
	private final InputActivity activity;
	private final String[] entries;
	private final AlertDialog dialog;

	HistoryItemClickListener(InputActivity activity, String[] entries, AlertDialog dialog) {
		this.activity = activity;
		this.entries = entries;
		this.dialog = dialog;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String[] fields = HistoryAdapter.parse(entries[position]);
		// The name goes first: a name edit resets the date, which is set after it.
		activity.nameInput.setText(fields[2]);
		activity.calendar.setTimeInMillis(Long.parseLong(fields[0]));
		activity.dateButton.setText(activity.dateFormat.format(activity.calendar.getTime()));
		activity.timeButton.setText(activity.timeFormat.format(activity.calendar.getTime()));
		activity.genderSpinner.setSelection(Integer.parseInt(fields[1]));
		activity.refreshSummary();
		dialog.dismiss();
	}
}

package com.zensavo.android.widget;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.zensavo.android.tuvi.R;

import java.util.Calendar;

/** The older screens' dialogs: confirm, message, hint, welcome, draw pad, date and time. */
public final class InternetDialog {
	private InternetDialog() {
	}

	/**
	 * A dialog with a title, a message and the button dialog_button_possitive, which listener
	 * hears; the caller may show the button dialog_button_other.
	 */
	public static Dialog create(Context context, String title, String message, View.OnClickListener listener) {
		Dialog dialog = build(context, R.layout.dialog_internet, title, message);
		dialog.findViewById(R.id.dialog_button_possitive).setOnClickListener(listener);
		return dialog;
	}

	/** A yes/no question: listener hears btn_positive or btn_negative, and dismisses the dialog itself. */
	public static Dialog createConfirmDialog(Context context, String title, String message,
			View.OnClickListener listener) {
		Dialog dialog = build(context, R.layout.dialog_confirm, title, message);
		dialog.setCancelable(false);
		dialog.findViewById(R.id.btn_positive).setOnClickListener(listener);
		dialog.findViewById(R.id.btn_negative).setOnClickListener(listener);
		return dialog;
	}

	public static Dialog confirmDialog(Context context, String title, String message, View.OnClickListener listener) {
		return createConfirmDialog(context, title, message, listener);
	}

	/** A message (HTML allowed) that its OK button closes; cancelable lets Back close it too. */
	public static Dialog create(Context context, String title, String message, boolean cancelable) {
		final Dialog dialog = build(context, R.layout.dialog_internet, title, message);
		dialog.setCancelable(cancelable);
		dialog.findViewById(R.id.dialog_button_possitive).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		return dialog;
	}

	public static Dialog messageDialog(Context context, String title, String message) {
		return create(context, title, message, true);
	}

	public static Dialog hintDialog(Context context, String message) {
		return create(context, context.getString(R.string.hint_title), message, true);
	}

	/** The welcome to a screen. */
	public static Dialog createWelcomeDialog(Context context, boolean cancelable) {
		return create(context, context.getString(R.string.welcome_title), context.getString(R.string.welcome_message),
				cancelable);
	}

	/** The hint drawn in layout; a tap anywhere on it closes it. */
	public static Dialog createHintDialog(Context context, int layout) {
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(layout);
		dialog.setCanceledOnTouchOutside(true);
		dialog.findViewById(android.R.id.content).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		return dialog;
	}

	/**
	 * The draw pad (drawview) with its result line (patternResult) and the buttons
	 * dialog_button_search and dialog_button_possitive, which the caller wires.
	 */
	public static Dialog createDrawDialog(Context context, String title) {
		Dialog dialog = new Dialog(context);
		if (title == null || title.length() == 0)
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		else
			dialog.setTitle(title);
		dialog.setContentView(R.layout.dialog_draw);
		return dialog;
	}

	/**
	 * Asks for a date, then with withTime for a time, sets them on calendar and sends handler a
	 * message (what 0, obj calendar) once they are set.
	 */
	public static void showDateTimePicker(final Context context, String title, final Calendar calendar,
			final boolean withTime, final Handler handler) {
		DatePickerDialog dates = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(android.widget.DatePicker view, int year, int month, int day) {
				calendar.set(year, month, day);
				if (!withTime) {
					handler.sendMessage(handler.obtainMessage(0, calendar));
					return;
				}
				new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(android.widget.TimePicker view, int hour, int minute) {
						calendar.set(Calendar.HOUR_OF_DAY, hour);
						calendar.set(Calendar.MINUTE, minute);
						handler.sendMessage(handler.obtainMessage(0, calendar));
					}
				}, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show();
			}
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		dates.setTitle(title);
		dates.show();
	}

	private static Dialog build(Context context, int layout, String title, String message) {
		Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(layout);
		TextView titleView = dialog.findViewById(R.id.dialog_title);
		titleView.setText(title);
		titleView.setVisibility(title == null || title.length() == 0 ? View.GONE : View.VISIBLE);
		((TextView) dialog.findViewById(R.id.dialog_message)).setText(Html.fromHtml(message == null ? "" : message));
		return dialog;
	}
}

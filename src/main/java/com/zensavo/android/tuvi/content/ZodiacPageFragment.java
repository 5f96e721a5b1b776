/*
 * Builds a zodiac page from an index. newInstance stores the index in the fragment's arguments, so
 * it survives the fragment being re-created. onCreateView maps the index through CanChiNames.CHI
 * to the shown name and to a LIKE query on Congiap, and the first matching row's HTML fills the
 * text view.
 */
package com.zensavo.android.tuvi.content;

import android.database.Cursor;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zensavo.android.tuvi.R;

import java.util.Locale;

import database.DatabaseHelper;
import names.CanChiNames;

/**
 * One zodiac animal's page: its name and the text of the first Congiap row whose title (can-chi
 * and gender, lower case, e.g. "giáp tý nam") names the animal.
 */
public class ZodiacPageFragment extends Fragment {
    private static final String ARG_INDEX = "index";

    static ZodiacPageFragment newInstance(int index) {
        ZodiacPageFragment fragment = new ZodiacPageFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_INDEX, index);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.zodiac_page, container, false);
        // The index must lie within CHI's range, or this lookup throws.
        String name = CanChiNames.CHI[requireArguments().getInt(ARG_INDEX)];
        ((TextView) view.findViewById(R.id.zodiac_name)).setText(name);
        DatabaseHelper db = new DatabaseHelper(inflater.getContext());
        // A space on each side of the lower-cased name makes it match only as a separate word
        // inside the title, with other text before and after it.
        try (Cursor cursor = db.getReadableDatabase().rawQuery("SELECT content FROM Congiap WHERE tit LIKE ?",
                new String[]{"% " + name.toLowerCase(new Locale("vi")) + " %"})) {
            // When no row matches, the text view keeps what the layout gave it.
            if (cursor.moveToFirst()) {
                ((TextView) view.findViewById(R.id.zodiac_text)).setText(Html.fromHtml(cursor.getString(0), Html.FROM_HTML_MODE_LEGACY));
            }
        }
        // The cursor is already closed by the try block, so the helper can be closed here.
        db.close();
        return view;
    }
}

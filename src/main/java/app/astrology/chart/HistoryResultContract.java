package app.astrology.chart;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.activity.result.contract.ActivityResultContract;

import person.HistoryEntry;

public final class HistoryResultContract
extends ActivityResultContract<Integer, HistoryEntry> {
    @Override
    public final Intent createIntent(Context context, Integer object) {
        // The input must be a Number. It is sent as the "input_int" extra.
        int n = ((Number)object).intValue();
        Intent intent = new Intent("com.example.action.GET_HISTORY");
        intent.putExtra("input_int", n);
        return intent;
    }

    @Override
    public final HistoryEntry parseResult(int n, Intent intent) {
        HistoryEntry object;
        // A result code other than RESULT_OK, a missing intent or a missing person
        // extra all return an empty HistoryEntry, so callers never get null.
        if (n == Activity.RESULT_OK) {
            // From API 33 the person is read with its class. Earlier versions read the "person"
            // extra directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                object = intent == null ? new HistoryEntry() : (object = intent.getParcelableExtra("person", HistoryEntry.class));
                if (object == null) {
                    object = new HistoryEntry();
                }
                return object;
            }
            object = intent != null ? (HistoryEntry)intent.getParcelableExtra("person") : null;
            return object == null ? new HistoryEntry() : object;
        }
        return new HistoryEntry();
    }
}

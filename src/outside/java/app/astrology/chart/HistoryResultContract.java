package app.astrology.chart;

import android.content.Intent;
import android.os.Build;

import d.o_2;
import d.p_2;

import n2.h0_2;

import person.HistoryEntry;

public final class HistoryResultContract
extends h0_2 {
    @Override
    public final Intent n(o_2 o_22, Object object) {
        // The input must be a Number. It is sent as the "input_int" extra.
        int n = ((Number)object).intValue();
        a9.k_2.g((String)"context", (Object)o_22);
        Intent intent = new Intent("com.example.action.GET_HISTORY");
        intent.putExtra("input_int", n);
        return intent;
    }

    @Override
    public final Object u(int n, Intent intent) {
        Object object;
        // -1 is Activity.RESULT_OK. Any other result code, a missing intent or a missing person
        // extra all return an empty HistoryEntry, so callers never get null.
        if (n == -1) {
            // From API 33 the person is read through p_2.g. Earlier versions read the "person"
            // extra directly.
            if (Build.VERSION.SDK_INT >= 33) {
                object = intent == null ? new HistoryEntry() : (object = (HistoryEntry)p_2.g(intent));
                if (object == null) {
                    object = new HistoryEntry();
                }
                return object;
            }
            object = intent != null ? (HistoryEntry)intent.getParcelableExtra("person") : null;
            return object == null ? new HistoryEntry() : (Object)object;
        }
        return new HistoryEntry();
    }
}

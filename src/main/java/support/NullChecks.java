/*
 * Static wrappers that pass each check on to the matching Kotlin Intrinsics method, plus the
 * palace name table.
 */
package support;

import app.melvaro.Palace;
import kotlin.jvm.internal.Intrinsics;

/**
 * The null checks TuViChart was compiled with (Kotlin's Intrinsics) and the palace names it shows.
 */
public final class NullChecks {
    public static final String[] destinyNames = Palace.NAMES;

    private NullChecks() {
    }

    public static void checkNotNull(Object value) {
        Intrinsics.checkNotNull(value);
    }

    public static void checkNotNullParameter(String name, Object value) {
        // Intrinsics takes the value first and the name second, so the arguments are swapped here
        // and in the next wrapper.
        Intrinsics.checkNotNullParameter(value, name);
    }

    public static void checkNotNullExpressionValue(String expression, Object value) {
        Intrinsics.checkNotNullExpressionValue(value, expression);
    }

    public static boolean areEqual(Object first, Object second) {
        return Intrinsics.areEqual(first, second);
    }

    public static void throwUninitializedPropertyAccessException(String name) {
        Intrinsics.throwUninitializedPropertyAccessException(name);
    }
}

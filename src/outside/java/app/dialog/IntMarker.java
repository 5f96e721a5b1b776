/*
 * Runtime-retained annotation carrying one int, readable by reflection.
 */
package app.dialog;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface IntMarker {
    int value();
}

package lunar.almanac;

/**
 * What DrawView tells once enough strokes are drawn; app.ui.UnlockListenerImpl carries the views
 * and holders it fills.
 */
public interface UnlockListener {
}

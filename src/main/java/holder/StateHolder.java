package holder;

/**
 * A value shared between a screen and the listeners it creates.
 */
public final class StateHolder {
    public Object value;
}

package compasslib;

/**
 * Receiver of a compass's readings; the compass writes the degree and its direction name into it.
 */
public interface CompassListener {
}

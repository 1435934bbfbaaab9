package listener;

/**
 * Listener that BaseBottom takes for its checked item.
 */
public interface CheckListener {
}

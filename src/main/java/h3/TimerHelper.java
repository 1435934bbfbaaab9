package h3;

import java.util.Timer;

/**
 * A timer on a daemon thread, so it does not keep the process alive.
 */
public class TimerHelper extends Timer {

    public TimerHelper() {
        super("TimerHelper", true);
    }
}

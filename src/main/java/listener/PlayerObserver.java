package listener;

/**
 * Told of the player events that BasePlayerFragment receives.
 */
public interface PlayerObserver {

    void error();

    void pause();

    void play();

    void resume();

    void stop();
}

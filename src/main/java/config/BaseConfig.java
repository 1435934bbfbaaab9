package config;

/**
 * Base of config, manager and ad objects: gives each a log tag (left out of JSON).
 */
public class BaseConfig {

    public transient String TAG = getClass().getSimpleName();
}

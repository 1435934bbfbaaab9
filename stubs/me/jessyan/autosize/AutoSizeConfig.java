package me.jessyan.autosize;

/**
 * Stand-in for AndroidAutoSize's settings (the library is not served): App only turns on its
 * custom-fragment mode, which this keeps; no screen is rescaled.
 */
public class AutoSizeConfig {
    private static final AutoSizeConfig INSTANCE = new AutoSizeConfig();
    private boolean customFragment;

    public static AutoSizeConfig getInstance() {
        return INSTANCE;
    }

    public AutoSizeConfig setCustomFragment(boolean customFragment) {
        this.customFragment = customFragment;
        return this;
    }

    public boolean isCustomFragment() {
        return customFragment;
    }
}

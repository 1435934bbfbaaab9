package game;

/**
 * One tile of the home screen's game grid, copied from AppConfig.GameUrl.
 */
public class GameItem {
    public int iconId;
    public String name;
    public String jumpUrl;
    public String imageUrl;
    public boolean isGif;
}

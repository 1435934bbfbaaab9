/*
 * Holds app settings with built-in defaults: feature switches, redirect URLs, timing values and a
 * default list of eight web games. The constructor fills gameList from three index-keyed maps,
 * giving each entry an icon, a name, a URL and an animation flag.
 */
package com.dravoro.lucky.data;

import com.dravoro.lucky.R;
import com.dravoro.lucky.manager.AppDataManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import config.BaseConfig;

public class AppConfig extends BaseConfig {
    public boolean inited = false;
    public boolean sdkEnable = true;
    public int applyVersionCode = Integer.MAX_VALUE;
    public boolean connectionJumpAppWeb = false;
    public String jumpCountry = "usa";
    public int jumpPercent = 100;
    public boolean connectionJumpUrlEnable = true;
    /**
     * These URL defaults copy AppDataManager.gameUrl when the config is constructed; if that field
     * changes later, an existing config keeps the old value.
     */
    public String connectionJumpUrl = AppDataManager.gameUrl;
    public boolean windowCancelUrlEnable = true;
    public String windowCancelUrl = AppDataManager.gameUrl;
    public boolean speedUpUrlEnable = true;
    public String speedUpUrl = AppDataManager.gameUrl;
    public boolean switchLineUrlEnable = true;
    public String switchLineUrl = AppDataManager.gameUrl;
    public boolean gameListEnable = true;
    public boolean notificationEnable = true;
    public String notificationUrl = AppDataManager.gameUrl;
    public boolean addTimeEnable = true;
    public String addTimeUrl = AppDataManager.gameUrl;
    public List<GameUrl> gameList = new ArrayList<>();
    public int appLoadingTime = 3;
    public int connectionDelayTime = 5;
    public int defaultConnectionTime = 1800;
    public int rewardTime = 3600;
    public String clientIp = "";
    /**
     * Fields without an initializer start as false, null or 0.
     */
    public boolean backUrlEnable;
    public String backUrl;
    public boolean minUrlEnable;
    public String minUrl;
    public int minUrlPercent;
    public int addTimeCount = 3;

    /**
     * The three maps use the same keys, 0 to 7, so a key links an entry's icon, name and URL.
     */
    public AppConfig() {
        HashMap<Integer, Integer> mapId = new HashMap<>();
        HashMap<Integer, String> mapName = new HashMap<>();
        HashMap<Integer, String> mapUrl = new HashMap<>();
        mapId.put(0, R.drawable.youxi1);
        mapId.put(1, R.drawable.youxi1);
        mapId.put(2, R.drawable.youxi1);
        mapId.put(3, R.drawable.youxi1);
        mapId.put(4, R.drawable.youxi1);
        mapId.put(5, R.drawable.youxi1);
        mapId.put(6, R.drawable.youxi1);
        mapId.put(7, R.drawable.youxi1);

        String gameName0 = "Kruit Killer";
        String gameName1 = "Black Jack";
        String gameName2 = "Call-of-duty";
        String gameName3 = "Elastic-Car";
        String gameName4 = "Agent-z";
        String gameName5 = "SquidGame";
        String gameName6 = "Typhoon Killer Io";
        String gameName7 = "Ludo Master";
        mapName.put(0, gameName0);
        mapName.put(1, gameName1);
        mapName.put(2, gameName2);
        mapName.put(3, gameName3);
        mapName.put(4, gameName4);
        mapName.put(5, gameName5);
        mapName.put(6, gameName6);
        mapName.put(7, gameName7);

        // Each URL is arcadeUrl with a game path appended, read once at construction.
        String gameUrl0 = AppDataManager.arcadeUrl + "/fruitkiller/index.html";
        String gameUrl1 = AppDataManager.arcadeUrl + "/21clock/index.html";
        String gameUrl2 = AppDataManager.arcadeUrl + "/Call-of-Duty/index.html";
        String gameUrl3 = AppDataManager.arcadeUrl + "/Elastic-Car/index.html";
        String gameUrl4 = AppDataManager.arcadeUrl + "/hechengqiangshou/index.html";
        String gameUrl5 = AppDataManager.arcadeUrl + "/SquidGame/index.html";
        String gameUrl6 = AppDataManager.arcadeUrl + "/Typhoon-Killer-Io/index.html";
        String gameUrl7 = AppDataManager.arcadeUrl + "/ludo/index.html";

        mapUrl.put(0, gameUrl0);
        mapUrl.put(1, gameUrl1);
        mapUrl.put(2, gameUrl2);
        mapUrl.put(3, gameUrl3);
        mapUrl.put(4, gameUrl4);
        mapUrl.put(5, gameUrl5);
        mapUrl.put(6, gameUrl6);
        mapUrl.put(7, gameUrl7);

        // The loop runs to mapName.size(), which is 8; every index must also exist in mapId, or
        // the null from get throws NullPointerException when it is unboxed to int.
        for (int index = 0; index < mapName.size(); ++index) {
            GameUrl gameUrl = new GameUrl();
            gameUrl.iconId = mapId.get(index);
            gameUrl.name = mapName.get(index);
            gameUrl.jumpUrl = mapUrl.get(index);
            // Set to an empty string rather than left null, so every default entry has a non-null
            // imageUrl.
            gameUrl.imageUrl = "";
            // Only the even entries among the first five are animated
            gameUrl.isGif = index % 2 == 0 && index < 5;
            // Entries are appended in index order; for the eight defaults, isGif ends true only
            // for 0, 2 and 4, because index 6 is even but not below 5.
            gameList.add(gameUrl);
        }
    }

    /**
     * One game entry: the icon resource, display name, target page, remote image and animation
     * flag.
     */
    public static class GameUrl extends BaseConfig {
        public int iconId;
        public String name;
        public String jumpUrl;
        public String imageUrl;
        public boolean isGif;
    }
}

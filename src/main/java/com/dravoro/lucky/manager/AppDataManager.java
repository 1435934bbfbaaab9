package com.dravoro.lucky.manager;

import com.dravoro.lucky.data.AppConfig;
import com.dravoro.lucky.data.CTRConfig;

import app.stat.StatStore;

/**
 * The app's remote config and the flags its screens hand each other. The config starts from
 * AppConfig's defaults and is replaced by the API's answer; a failed fetch keeps the defaults.
 */
public class AppDataManager {
    /** The game site, whose pages the jumps and the game grid open; property lucky.arcadeUrl. */
    public static String arcadeUrl = System.getProperty("lucky.arcadeUrl", "https://arcade.example");

    /** The fallback of every jump URL; AppConfig's defaults copy it, so it is set first. */
    public static String gameUrl = arcadeUrl + "/index.html";

    public static AppConfig appConfig = new AppConfig();

    public static CTRConfig ctrConfig = new CTRConfig();

    public static StatStore kvStore;

    /** The user was sent out of the app (a jump or an ad); the next return is not a plain resume. */
    public static boolean sentOutOfApp;

    /** A reward is due on the next return. */
    public static boolean rewardDue;

    /** The home screen has made its automatic connect. */
    public static boolean autoConnected;

    /** A server was picked on the server list. */
    public static boolean serverPicked;

    public static boolean ADSwitchShow;

    public static void loadAppConfig() {
        AppApi.INSTANCE.fetchConfig(config -> appConfig = config);
    }

    public static void loadAdStock() {
        AppApi.INSTANCE.fetchStock(config -> ctrConfig = config);
    }
}

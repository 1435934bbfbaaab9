package com.dravoro.lucky.manager;

/**
 * The name the VPN controller reads the config under: the same static fields as AppDataManager.
 */
public class ConfigManager extends AppDataManager {
}

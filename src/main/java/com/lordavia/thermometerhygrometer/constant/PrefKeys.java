/*
 * Holds the names of preference files and the keys stored in them, as public static fields that
 * are not final and so can be reassigned.
 */
package com.lordavia.thermometerhygrometer.constant;

public class PrefKeys {
    public static String remainNoCommentCountKey = "KEY_REMAIN_NO_COMMENT_COUNT";
    public static String defaultAudioDirectoryKey = "KEY_DEFAULT_AUDIOFILE_DIRECTORY";

    public static String lastQueryInventoryKey = "KEY_LAST_QUERY_INVENTORY";
    public static String showBuyProDialogRateKey = "KEY_SHOW_BUY_PRO_DIALG_RATE";
    /**
     * The file name the ad classes open to read the purchase flag, the expiry and the page-switch
     * counter.
     */
    public static String defaultPrefsName = "PRE_DEFAULT";

    public static String showStartAdKey = "KEY_SHOW_START_AD";

    public static String isCommentedKey = "KEY_IS_COMMENTED";
    public static String isUsedKey = "KEY_IS_USED";

    public static String appSettingName = "APP_SETTING";
    public static String appSettingTempFKey = "APP_SETTING_IFTEMPF";
    public static String appSettingIfRefreshKey = "APP_SETTING_IF_REFRESH";

    public static String locationChangeKey = "KEY_LOCATION_CHANGE";
    public static String locationOwnKey = "KEY_LOCATION_OWN";
    public static String locationLatKey = "KEY_LOCATION_LAT";
    public static String locationLogKey = "KEY_LOCATION_LOG";

    /**
     * Holds the page-switch count that AdController.onPageSwitch starts at 1 and resets to 1 after
     * an ad.
     */
    public static String showPageSwitchAdKey = "KEY_SHOW_PAGE_SWITCH_AD";
}

/*
 * Holds app-wide constants for server addresses, ads, news paging, image paths and splash timing,
 * several derived from SITE_URL.
 */
package shen.eService.SinhalaNotation;

public class Config {
    public static final String SITE_URL = "https://notation-app.example/";
    /**
     * Built from SITE_URL, so changing the site address also moves the API base.
     */
    static final String API_URL = SITE_URL + "api/mobileapi/";

    // Config:ADS
    public static final boolean SHOW_ADMOB_ADS = true;
    public static final int RV_NATIVE_AD_REPEAT_INTERVAL = 5;
    public static final String RV_NATIVE_AD_TYPE = "medium";
    public static final int SPACE_FOR_ADS = 150;

    // Config:NEWS
    public static final int NEWS_PER_PAGE = 10;
    public static final int NEWS_TOTAL_ROWS = 100;
    public static final int COMMENTS_TOTAL_ROWS = 15;

    // TAGS
    public static final String TAG = "MYMY";

    /**
     * These two paths are relative, without SITE_URL, unlike AVATAR_PATH below, which already
     * includes it.
     */
    public static final String IMAGE_PATH_NEWS = "public/uploads/images/";
    public static final String IMAGE_PATH_NEWS_THUMBS = "public/uploads/images/thumbs/";
    public static final String AVATAR_PATH = SITE_URL + "public/uploads/images/avatar.png";

    // Splash Screen Timeout
    public static final int SPLASH_SCREEN_DURATION = 500;

}

/*
 * Gson-mapped news record with text, media links, image file name, date, visit and comment counts.
 * The same type also wraps responses: tops and related hold nested items, and total_rows and pages
 * carry paging counts. isBookmark, isSaved and id are local state, not bound by @SerializedName.
 * toString writes a field dump to Logcat.
 */
package shen.eService.SinhalaNotation.models;

import android.util.Log;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import shen.eService.SinhalaNotation.Config;

public class NewsModel {
    @SerializedName("news_id")
    private String mNewsId;
    @SerializedName("news_title")
    private String mNewsTitle;
    @SerializedName("news_description")
    private String mNewsDescription;
    @SerializedName("news_cat_id")
    private String mNewsCatId;
    /**
     * Read from the category_name key, the value NewsYoutubeVH shows on the row.
     */
    @SerializedName("category_name")
    private String mNewsCatName;
    @SerializedName("news_type")
    private String mNewsType;
    @SerializedName("news_video_youtube")
    private String mNewsVideoYoutube;
    @SerializedName("news_video_url")
    private String mNewsVideoUrl;
    @SerializedName("news_audio_url")
    private String mNewsAudioUrl;
    @SerializedName("news_video_embed")
    private String mNewsVideoEmbed;
    /**
     * Only a file name; NewsYoutubeVH prefixes it with Config.SITE_URL and Config.IMAGE_PATH_NEWS
     * to build the image URL.
     */
    @SerializedName("news_image")
    private String mNewsImage;
    /**
     * Kept as a string; NewsYoutubeVH passes it to MyUtils.timestampToJavaDate for display.
     */
    @SerializedName("news_date")
    private String mNewsDate;
    /**
     * Kept as a string and passed to MyUtils.formatNumber before it fills the visited-count
     * resource string.
     */
    @SerializedName("news_visited")
    private String mNewsVisited;
    @SerializedName("comments_cnt")
    private String mNewsCommentsCnt;
    @SerializedName("news_media_duration")
    private String mNewsMediaDuration;
    @SerializedName("news_show_in_top")
    private String mNewsShowInTop;
    @SerializedName("news_active")
    private String mNewsActive;
    /**
     * Nested list of the same type, filled when this object wraps a response and null when the key
     * is absent.
     */
    @SerializedName("tops")
    private List<NewsModel> mTops;

    /**
     * Same type again, so each related item has the full set of news fields.
     */
    @SerializedName("related")
    private List<NewsModel> mRelatedNews;

    /**
     * Integer rather than int, so a missing key gives null, not 0, and callers must check before
     * unboxing.
     */
    @SerializedName("total_rows")
    private Integer mTotalRows;
    @SerializedName("pages")
    private Integer mPages;

    /**
     * The class has only the implicit no-argument constructor, so Gson runs these initializers and
     * both stay "0" unless a matching key or setter changes them.
     */
    private String isBookmark = "0";
    private String isSaved = "0";

    public List<NewsModel> getRelatedNews() {
        return mRelatedNews;
    }

    public void setRelatedNews(List<NewsModel> relatedNews) {
        mRelatedNews = relatedNews;
    }

    /**
     * Not annotated; it is 0 until setId is called or a JSON key literally named id is present.
     */
    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getIsBookmark() {
        return isBookmark;
    }

    public void setIsBookmark(String isBookmark) {
        this.isBookmark = isBookmark;
    }

    public String getNewsCatName() {
        return mNewsCatName;
    }

    public String getNewsActive() {
        return mNewsActive;
    }

    public void setNewsActive(String newsActive) {
        mNewsActive = newsActive;
    }

    public String getNewsAudioUrl() {
        return mNewsAudioUrl;
    }

    public void setNewsAudioUrl(String newsAudioUrl) {
        mNewsAudioUrl = newsAudioUrl;
    }

    public String getNewsCatId() {
        return mNewsCatId;
    }

    public String getNewsVideoEmbed() {
        return mNewsVideoEmbed;
    }

    public void setNewsVideoEmbed(String newsVideoEmbed) {
        mNewsVideoEmbed = newsVideoEmbed;
    }

    public void setNewsCatId(String newsCatId) {
        mNewsCatId = newsCatId;
    }

    public String getNewsDate() {
        return mNewsDate;
    }

    public void setNewsDate(String newsDate) {
        mNewsDate = newsDate;
    }

    public String getNewsDescription() {
        return mNewsDescription;
    }

    public void setNewsDescription(String newsDescription) {
        mNewsDescription = newsDescription;
    }

    public String getNewsId() {
        return mNewsId;
    }

    public void setNewsId(String newsId) {
        mNewsId = newsId;
    }

    public String getNewsImage() {
        return mNewsImage;
    }

    public void setNewsImage(String newsImage) {
        mNewsImage = newsImage;
    }

    public String getNewsMediaDuration() {
        return mNewsMediaDuration;
    }

    public void setNewsMediaDuration(String newsMediaDuration) {
        mNewsMediaDuration = newsMediaDuration;
    }

    public String getNewsShowInTop() {
        return mNewsShowInTop;
    }

    public void setNewsShowInTop(String newsShowInTop) {
        mNewsShowInTop = newsShowInTop;
    }

    public String getNewsTitle() {
        return mNewsTitle;
    }

    public void setNewsTitle(String newsTitle) {
        mNewsTitle = newsTitle;
    }

    public String getNewsType() {
        return mNewsType;
    }

    public void setNewsType(String newsType) {
        mNewsType = newsType;
    }

    public String getNewsVideoUrl() {
        return mNewsVideoUrl;
    }

    public void setNewsVideoUrl(String newsVideoUrl) {
        mNewsVideoUrl = newsVideoUrl;
    }

    public String getNewsVideoYoutube() {
        return mNewsVideoYoutube;
    }

    public void setNewsVideoYoutube(String newsVideoYoutube) {
        mNewsVideoYoutube = newsVideoYoutube;
    }

    public String getNewsVisited() {
        return mNewsVisited;
    }

    public void setNewsVisited(String newsVisited) {
        mNewsVisited = newsVisited;
    }

    public List<NewsModel> getTops() {
        return mTops;
    }

    public void setTops(List<NewsModel> tops) {
        mTops = tops;
    }

    public String getNewsCommentsCnt() {
        return mNewsCommentsCnt;
    }

    public void setNewsCatName(String newsCatName) {
        mNewsCatName = newsCatName;
    }

    public void setPages(Integer pages) {
        mPages = pages;
    }

    public Integer getPages() {
        return mPages;
    }

    public Integer getTotalRows() {
        return mTotalRows;
    }

    public void setTotalRows(Integer totalRows) {
        mTotalRows = totalRows;
    }

    /**
     * Each call writes the dump to Logcat under Config.TAG as a side effect, then returns Object's
     * default class-and-hash string rather than the dump.
     */
    @Override
    public String toString() {
        Log.d(Config.TAG, "NEWS:\nId: " + getId() + "\n" +
                "newsId: " + getNewsId() + "\n" +
                "newsTitle: " + getNewsTitle() + "\n" +
                "newsDesc: " + "\n" +
                "newsCatId: " + getNewsCatId() + "\n" +
                "newsCatName: " + getNewsCatName() + "\n" +
                "newsType: " + getNewsType() + "\n" +
                "newsVideoYoutube: " + getNewsVideoYoutube() + "\n" +
                "newsVideoUrl: " + getNewsVideoUrl() + "\n" +
                "newsAudioUrl: " + getNewsAudioUrl() + "\n" +
                "newsVideoEmbed: " + getNewsVideoEmbed() + "\n" +
                "newsImage: " + getNewsImage() + "\n" +
                "news_date: " + getNewsDate() + "\n" +
                "news_visited: " + getNewsVisited() + "\n" +
                "news_is_bookmark: " + getIsBookmark() + "\n" +
                "================END NEWS");
        return super.toString();
    }
}

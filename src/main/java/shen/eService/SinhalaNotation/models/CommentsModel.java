/*
 * Gson record for one comment and its author's name and photo URL. The same type also wraps a page
 * of comments: comments holds the entries and total_rows and pages give the paging counts. Most
 * fields have only getters, so deserialization is their only source.
 */
package shen.eService.SinhalaNotation.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CommentsModel {
    @SerializedName("comment_id")
    private String mCommentId;
    @SerializedName("comment_user_id")
    private String mCommentUserId;
    @SerializedName("user_fullname")
    private String mFullname;
    @SerializedName("user_photo_url")
    private String mUserPhotoUrl;
    @SerializedName("comment_text")
    private String mCommentText;
    @SerializedName("comment_date")
    private String mCommentDate;
    /**
     * Nested list of the same type, filled when this object is the response wrapper and null when
     * the key is absent.
     */
    @SerializedName("comments")
    private List<CommentsModel> mComments;
    /**
     * Integer rather than int, so a missing key leaves null instead of 0 and callers must check
     * before unboxing.
     */
    @SerializedName("total_rows")
    private Integer mTotalRows;
    @SerializedName("pages")
    private Integer mPages;
    @SerializedName("news_title")
    private String mNewsTitle;
    @SerializedName("news_type")
    private String mNewsType;
    @SerializedName("comment_news_id")
    private String mCommentNewsId;

    public String getUserPhotoUrl() {
        return mUserPhotoUrl;
    }

    public String getNewsType() {
        return mNewsType;
    }

    public void setNewsType(String newsType) {
        mNewsType = newsType;
    }

    public Integer getTotalRows() {
        return mTotalRows;
    }

    public Integer getPages() {
        return mPages;
    }

    public String getCommentDate() {
        return mCommentDate;
    }

    public String getCommentId() {
        return mCommentId;
    }

    public String getCommentNewsId() {
        return mCommentNewsId;
    }

    public String getCommentText() {
        return mCommentText;
    }

    public String getCommentUserId() {
        return mCommentUserId;
    }

    public List<CommentsModel> getComments() {
        return mComments;
    }

    public void setComments(List<CommentsModel> comments) {
        mComments = comments;
    }

    public String getFullname() {
        return mFullname;
    }

    public String getNewsTitle() {
        return mNewsTitle;
    }

    public void setNewsTitle(String newsTitle) {
        mNewsTitle = newsTitle;
    }
}

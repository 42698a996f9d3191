package shen.eService.SinhalaNotation.models;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of check_liked_news: liked is 1 when the user likes the story, else 0.
 */
public class LikeModel {
    /**
     * If the field is absent from the reply, Gson leaves 0, which reads as not liked.
     */
    @SerializedName("liked")
    private int mLiked;

    public int getLiked() {
        return mLiked;
    }
}

/*
 * One category's subscription state, with subscribed as an int that is 0 when the key is missing.
 * The same type can wrap a response, with subscribes holding the entries.
 */
package shen.eService.SinhalaNotation.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SubscribeModel {
    @SerializedName("category_id")
    private String mCategoryId;
    @SerializedName("category_name")
    private String mCategoryName;
    @SerializedName("subscribed")
    private int mSubscribed;
    @SerializedName("subscribes")
    private List<SubscribeModel> mSubscribes;

    public SubscribeModel() {
    }

    /**
     * Builds an entry locally; subscribed stays 0 and subscribes stays null until the setters are
     * called.
     */
    public SubscribeModel(String categoryId, String categoryName) {
        mCategoryId = categoryId;
        mCategoryName = categoryName;
    }

    public String getCategoryId() {
        return mCategoryId;
    }

    public void setCategoryId(String categoryId) {
        mCategoryId = categoryId;
    }

    public String getCategoryName() {
        return mCategoryName;
    }

    public void setCategoryName(String categoryName) {
        mCategoryName = categoryName;
    }

    public int getSubscribed() {
        return mSubscribed;
    }

    public void setSubscribed(int subscribed) {
        mSubscribed = subscribed;
    }

    public List<SubscribeModel> getSubscribes() {
        return mSubscribes;
    }

    public void setSubscribes(List<SubscribeModel> subscribes) {
        mSubscribes = subscribes;
    }
}

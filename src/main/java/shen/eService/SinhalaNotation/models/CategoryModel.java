/*
 * Gson-mapped category record in which each JSON key is bound to a field by @SerializedName. The
 * flags, order and timestamp are kept as strings, so callers must parse or compare them
 * themselves. The nested categories list has the same type, so one object can wrap a whole
 * response of categories. The id field is not part of the JSON mapping and is set through setId.
 */
package shen.eService.SinhalaNotation.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CategoryModel {

    @SerializedName("category_id")
    private String mCategoryId;
    @SerializedName("category_name")
    private String mCategoryName;
    /**
     * Nested list of the same type; it holds the entries when this object wraps a response, and is
     * null when the key is absent.
     */
    @SerializedName("categories")
    private List<CategoryModel> mCategories;
    @SerializedName("category_active")
    private String mCategoryActive;
    @SerializedName("category_image")
    private String mCategoryImage;
    @SerializedName("category_immunity")
    private String mCategoryImmunity;
    /**
     * The order is a string, so sorting on it directly compares text: "10" comes before "9".
     */
    @SerializedName("category_order")
    private String mCategoryOrder;
    @SerializedName("category_show_in_apptab")
    private String mCategoryShowInApptab;
    @SerializedName("category_slug")
    private String mCategorySlug;
    /**
     * Has a getter but no setter, so only deserialization fills it.
     */
    @SerializedName("cats_last_update")
    private String mCatsLastUpdate;


    /**
     * Not annotated; with Gson's default naming it would match only a JSON key literally named id,
     * and it is otherwise 0 until setId is called.
     */
    private int id;


    public List<CategoryModel> getCategories() {
        return mCategories;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setCategories(List<CategoryModel> categories) {
        mCategories = categories;
    }

    public String getCategoryActive() {
        return mCategoryActive;
    }

    public void setCategoryActive(String categoryActive) {
        mCategoryActive = categoryActive;
    }

    public String getCategoryId() {
        return mCategoryId;
    }

    public void setCategoryId(String categoryId) {
        mCategoryId = categoryId;
    }

    public String getCategoryImage() {
        return mCategoryImage;
    }

    public void setCategoryImage(String categoryImage) {
        mCategoryImage = categoryImage;
    }

    public String getCategoryImmunity() {
        return mCategoryImmunity;
    }

    public void setCategoryImmunity(String categoryImmunity) {
        mCategoryImmunity = categoryImmunity;
    }

    public String getCategoryName() {
        return mCategoryName;
    }

    public void setCategoryName(String categoryName) {
        mCategoryName = categoryName;
    }

    public String getCategoryOrder() {
        return mCategoryOrder;
    }

    public void setCategoryOrder(String categoryOrder) {
        mCategoryOrder = categoryOrder;
    }

    public String getCategoryShowInApptab() {
        return mCategoryShowInApptab;
    }

    public void setCategoryShowInApptab(String categoryShowInApptab) {
        mCategoryShowInApptab = categoryShowInApptab;
    }

    public String getCategorySlug() {
        return mCategorySlug;
    }

    public void setCategorySlug(String categorySlug) {
        mCategorySlug = categorySlug;
    }

    public String getCatsLastUpdate() {
        return mCatsLastUpdate;
    }
}

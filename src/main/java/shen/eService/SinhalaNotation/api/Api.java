/*
 * Declares the server endpoints as Retrofit calls, each returning a Call that the caller must
 * execute or enqueue. GET methods put their arguments into path segments or query parameters. POST
 * methods are form-encoded and send their arguments as fields in the request body. Endpoints that
 * return lists page their results through page and per_page.
 */
package shen.eService.SinhalaNotation.api;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import shen.eService.SinhalaNotation.models.CategoryModel;
import shen.eService.SinhalaNotation.models.CommentsModel;
import shen.eService.SinhalaNotation.models.LikeModel;
import shen.eService.SinhalaNotation.models.NewsModel;
import shen.eService.SinhalaNotation.models.RespModel;
import shen.eService.SinhalaNotation.models.SubscribeModel;

public interface Api {

    // API Calls

    @GET("categories")
    Call<List<CategoryModel>> getCats();

    /**
     * cat_id is placed into the path and paging goes into the query, e.g. getNews("3", 2, 10)
     * requests news/3?page=2&per_page=10.
     */
    @GET("news/{cat_id}")
    Call<List<NewsModel>> getNews(
            @Path("cat_id") String catId,
            @Query("page") int page,
            @Query("per_page") int perPage);

    @GET("news_single/{news_id}")
    Call<NewsModel> getNewsById(
            @Path("news_id") String newsId);

    /**
     * Each map entry is sent as one form field, so the keys must match the field names the server
     * expects.
     */
    @POST("user_register")
    @FormUrlEncoded
    Call<RespModel> postRegister(
            @FieldMap Map<String, String> map);

    /**
     * Declared with a Void response, so any response body is not parsed.
     */
    @POST("news_visited")
    @FormUrlEncoded
    Call<Void> postNewsVisited(@Field("news_id") String newsId);

    @POST("contact")
    @FormUrlEncoded
    Call<RespModel> postContact(
            @FieldMap Map<String, String> map);

    /**
     * type is placed into the path, e.g. getNewsByType("x", 1, 20) requests
     * tab_news/x?page=1&per_page=20.
     */
    @GET("tab_news/{type}")
    Call<List<NewsModel>> getNewsByType(
            @Path("type") String type,
            @Query("page") int page,
            @Query("per_page") int perPage);

    @GET("comments/{news_id}")
    Call<List<CommentsModel>> getComments(
            @Path("news_id") String newsId,
            @Query("page") int page,
            @Query("per_page") int perPage);

    @POST("add_comment")
    @FormUrlEncoded
    Call<RespModel> postComment(
            @FieldMap Map<String, String> map);

    /**
     * Sent as a POST even though it returns a list; the map entries and page and per_page all go
     * into the form body.
     */
    @POST("user_comments")
    @FormUrlEncoded
    Call<List<CommentsModel>> getUserComments(
            @FieldMap Map<String, String> map,
            @Field("page") int page,
            @Field("per_page") int perPage);

    /**
     * Every map entry becomes one query parameter, so the caller chooses which search filters are
     * sent.
     */
    @GET("search")
    Call<List<NewsModel>> getSearch(
            @QueryMap Map<String, String> map);

    @GET("liked_news")
    Call<List<NewsModel>> getLikedNews(
            @Query("user_token") String userToken,
            @Query("page") int page,
            @Query("per_page") int perPage);

    /**
     * Both values go in the query string and the reply is read as a LikeModel.
     */
    @GET("check_liked_news")
    Call<LikeModel> checkLikedNews(
            @Query("news_id") String newsId,
            @Query("user_token") String userToken);

    @POST("news_add_to_liked")
    @FormUrlEncoded
    Call<RespModel> postAddToLikedNews(
            @Field("news_id") String newsId,
            @Field("user_token") String userToken);

    @GET("subscribes")
    Call<List<SubscribeModel>> getSubscribes(
            @Query("user_token") String userToken);

    /**
     * All three values are sent as form fields, linking the user token, the category and the push
     * id in one request.
     */
    @POST("add_to_subscribes")
    @FormUrlEncoded
    Call<RespModel> postAddToSubscribes(
            @Field("user_token") String userToken,
            @Field("category_id") String catId,
            @Field("push_id") String pushId);

}

/*
 * Gson-mapped reply carrying an integer status, a message, an optional user token and an optional
 * list of subscriptions. The message defaults to an empty string, so getMessage returns "" rather
 * than null when the key is absent.
 */
package shen.eService.SinhalaNotation.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RespModel {

    @SerializedName("status")
    private int status;
    @SerializedName("user_token")
    private String userToken;
    @SerializedName("message")
    private String message = "";

    @SerializedName("subscribes")
    private List<SubscribeModel> mSubscribes;

    public List<SubscribeModel> getSubscribes() {
        return mSubscribes;
    }

    public String getMessage() {
        return message;
    }

    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String token) {
        this.userToken = token;
    }

    public void setMessage(String msg) {this.message = msg;}

    public int getStatus() {
        return status;
    }
}

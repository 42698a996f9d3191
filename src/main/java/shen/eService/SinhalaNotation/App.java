package shen.eService.SinhalaNotation;

import android.app.Application;
import android.content.Context;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import shen.eService.SinhalaNotation.api.Api;

public class App extends Application {

    private static App instance;
    private Api api;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else runs so getContext() and API() have an instance; both require
        // onCreate to have run.
        instance = this;
    }

    public static Context getContext() {
        return instance.getApplicationContext();
    }

    /**
     * Retrofit on Config.API_URL; the Java system property "api.url" points it at another base,
     * such as a local backend. Built once per App instance.
     */
    public static Api API() {
        // Built on the first call, so a change to "api.url" after that has no effect until a new
        // App instance exists.
        if (instance.api == null) {
            instance.api = new Retrofit.Builder()
                    .baseUrl(System.getProperty("api.url", Config.API_URL))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(Api.class);
        }
        return instance.api;
    }
}

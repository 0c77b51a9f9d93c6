package network;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Holds the app's Retrofit. The server's base URL is the setting api.base.url (a system property),
 * by default the stub API server on this machine; callbacks come on the main thread.
 */
public final class ApiClient {
    public static final String BASE_URL_SETTING = "api.base.url";
    public static final String DEFAULT_BASE_URL = "http://localhost:8080/";

    public static Retrofit retrofit;

    private static final ApiClient INSTANCE = new ApiClient();

    public static synchronized ApiClient getInstance() {
        if (retrofit == null) {
            Handler mainThread = new Handler(Looper.getMainLooper());
            retrofit = new Retrofit.Builder()
                    .baseUrl(System.getProperty(BASE_URL_SETTING, DEFAULT_BASE_URL))
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(mainThread::post)
                    .build();
        }
        return INSTANCE;
    }
}

package com.heyongrui.network.service;

import android.text.TextUtils;

import com.pelratra.sports.common.assist.AppData;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit interfaces of the app's backend. Every address comes from one setting: the
 * base URL stored with AppData.setBaseUrl, else DEFAULT_BASE_URL. BASE_URL and the web addresses
 * take the setting's value when this class loads; getBaseUrl() reads it at each call.
 */
public class ApiService {

    public static final String DEFAULT_BASE_URL = "http://localhost:8080/";

    public static final String BASE_URL = getBaseUrl();

    public static final String Base_WEB_URL = BASE_URL + "web/";
    public static final String Base_WEB_URL_POINT_PAGE = Base_WEB_URL + "point";
    public static final String Base_WEB_URL_Signin = Base_WEB_URL + "signin";
    public static final String Base_WEB_URL_address_manager = Base_WEB_URL + "address";
    public static final String Base_WEB_URL_new_address = Base_WEB_URL + "address/new";
    public static final String Base_WEB_URL_agreeMent = Base_WEB_URL + "agreement";
    public static final String Base_WEB_URL_article = Base_WEB_URL + "article?id=";
    public static final String Base_WEB_URL_articleDetails = Base_WEB_URL + "articleDetails?id=";
    public static final String Base_WEB_URL_billdeatails = Base_WEB_URL + "bill";
    public static final String Base_WEB_URL_business_activeDetails = Base_WEB_URL + "business/activeDetails?eventId=";
    public static final String Base_WEB_URL_business_cooperate_agreement = Base_WEB_URL + "business/cooperateAgreement";
    public static final String Base_WEB_URL_business_diaochangshuju = Base_WEB_URL + "business/spotData";
    public static final String Base_WEB_URL_business_reward_score_log = Base_WEB_URL + "business/scoreLog";
    public static final String Base_WEB_URL_business_tonghangfenxi = Base_WEB_URL + "business/peerAnalysis";
    public static final String Base_WEB_URL_chouhao = Base_WEB_URL + "business/draw";
    public static final String Base_WEB_URL_collection = Base_WEB_URL + "collection";
    public static final String Base_WEB_URL_fishingClassroom = Base_WEB_URL + "classroom";
    public static final String Base_WEB_URL_message = Base_WEB_URL + "message";
    public static final String Base_WEB_URL_more = Base_WEB_URL + "business/more";

    private static OkHttpClient sClient;

    /**
     * The stored base URL when there is one, else BASE_URL (DEFAULT_BASE_URL before it is set).
     */
    public static String getBaseUrl() {
        String stored = AppData.getInstance().getBaseUrl();
        if (!TextUtils.isEmpty(stored)) {
            return stored;
        }
        return BASE_URL != null ? BASE_URL : DEFAULT_BASE_URL;
    }

    /**
     * An implementation of the Retrofit interface on baseUrl, or on getBaseUrl() when it is null.
     */
    public static <T> T createApi(Class<T> api, String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(TextUtils.isEmpty(baseUrl) ? getBaseUrl() : baseUrl)
                .client(client())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(api);
    }

    /**
     * Every request carries the saved login token in the header "token".
     */
    private static synchronized OkHttpClient client() {
        if (sClient == null) {
            sClient = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                            .header("token", String.valueOf(AppData.getInstance().getToken()))
                            .build()))
                    .build();
        }
        return sClient;
    }
}

/*
 * Gathers the home screen's data requests: subject lists, banners, news, weather, the spot list
 * and base info, each as an Observable over a MonoApi call. Every method builds a new MonoApi
 * proxy through ApiService.createApi and composes the RxHelper scheduler transformer. Only
 * getSpotList also composes RxHelper.handleResult, and its declared element type is
 * BaseListBean<SpotListEntity>.
 */
package com.pelratra.sports.home.serviceImp;

import com.heyongrui.network.configure.RxHelper;
import com.heyongrui.network.service.ApiService;
import com.pelratra.sports.common.assist.AppData;
import com.pelratra.sports.common.entity.BaseListBean;
import com.pelratra.sports.home.data.Entity4BaseInfo;
import com.pelratra.sports.home.data.SpotListEntity;
import com.pelratra.sports.home.data.api.MonoApi;
import com.pelratra.sports.home.data.dto.Entity4HomeBanner;
import com.pelratra.sports.home.data.dto.Entity4HomeNews;
import com.pelratra.sports.home.data.dto.EntityNews;
import com.pelratra.sports.home.data.dto.EntityWeather;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;

import java.util.Map;

public class Server4FragementHome {
    private final String BASE_URL_MONO = "http://mmmono.com/";

    public Observable<Entity4HomeNews> getSubjectsData(String type, int page) {
        ObservableTransformer schedulersTransformer = RxHelper.rxSchedulerHelper();
        return ApiService.createApi(MonoApi.class, null).getSubjectsData(type, page)
                .compose(schedulersTransformer);
    }

    public Observable<Entity4HomeBanner> getBanner() {
        ObservableTransformer schedulersTransformer = RxHelper.rxSchedulerHelper();
        return ApiService.createApi(MonoApi.class, null).getBanner()
                .compose(schedulersTransformer);
    }

    /**
     * The time string is forwarded unchanged; no parsing or formatting is done before the request.
     */
    public Observable<EntityNews> getNews(String time) {
        ObservableTransformer schedulersTransformer = RxHelper.rxSchedulerHelper();
        return ApiService.createApi(MonoApi.class, null).getNews(time)
                .compose(schedulersTransformer);
    }

    public Observable<EntityWeather> getWeather() {
        ObservableTransformer schedulersTransformer = RxHelper.rxSchedulerHelper();
        // Latitude and longitude are read from the AppData singleton when this method is called,
        // not when the Observable is subscribed, so a location change between those two moments is
        // not reflected in the request.
        return ApiService.createApi(MonoApi.class, null)
                .getWeather(AppData.getInstance().getLatitude(),AppData.getInstance().getLongitude()).
                        compose(schedulersTransformer);
    }

    /**
     * The requestInfo map is passed straight through as the query data, so its keys and values
     * must already be in the form the endpoint expects.
     */
    public Observable<BaseListBean<SpotListEntity>> getSpotList(Map<String,String> requestInfo) {
        ObservableTransformer schedulersTransformer = RxHelper.rxSchedulerHelper();
        // Composed after the scheduler transformer, so the order of the two compose calls decides
        // which transformer wraps the other.
        ObservableTransformer mHandleResultTransformer = RxHelper.handleResult();
        return ApiService.createApi(MonoApi.class, null).getSpotList(requestInfo)
                .compose(schedulersTransformer)
                .compose(mHandleResultTransformer);
    }

    public Observable<Entity4BaseInfo> getBaseInfo() {
        ObservableTransformer schedulersTransformer = RxHelper.rxSchedulerHelper();
        return ApiService.createApi(MonoApi.class, null).getBaseInfo()
                .compose(schedulersTransformer);
    }
}

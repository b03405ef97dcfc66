package com.dalteren.fishing.poi;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.dalteren.fishing.R;
import com.dalteren.fishing.server.baidumap.LocationService;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.pelratra.sports.common.assist.Consts;
import com.pelratra.sports.common.assist.RxManager;
import com.pelratra.sports.common.base.BaseActivity;
import com.pelratra.sports.common.citypicker.bean.CityInfoBean;
import com.pelratra.sports.common.citypicker.utils.CityListLoader;
import com.pelratra.sports.common.utils.MUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The place picker behind Service4App.startFragmentFindLoaction: the user types a place and
 * searches, or takes the current location, then picks one of the places listed. The pick is
 * stored in the app's preferences under the key_poi_* keys (address text, city, latitude,
 * longitude, the city's area code) and the screen closes; the screens that opened it read those
 * values back when they resume.
 */
public class ActivityPoiPicker extends BaseActivity {

    private static final int MAX_PLACES = 10;
    private static final long LOCATE_TIMEOUT_MS = 15000;
    private static final long LOOKUP_TIMEOUT_S = 20;

    private EditText mEtKeyword;
    private TextView mTvState;
    private ArrayAdapter<Address> mPlacesAdapter;
    private final RxManager mRxManager = new RxManager();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private LocationService mLocationService;
    private Geocoder mGeocoder;

    /**
     * Opens the picker; a context that is not an Activity starts it in a new task.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, ActivityPoiPicker.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_poi_picker;
    }

    @Override
    protected void initImmersionBar() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        ImmersionBar.with(this)
                .fullScreen(false)
                .fitsSystemWindows(true)
                .hideBar(BarHide.FLAG_SHOW_BAR)
                .keyboardEnable(true)
                .statusBarColor(R.color.color_main_blue)
                .init();
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        mGeocoder = new Geocoder(this, Locale.CHINA);
        mEtKeyword = findViewById(R.id.et_poi_keyword);
        mTvState = findViewById(R.id.tv_poi_state);
        ListView lvPlaces = findViewById(R.id.lv_poi_places);
        mPlacesAdapter = new ArrayAdapter<Address>(this, android.R.layout.simple_list_item_2, android.R.id.text1) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                Address place = getItem(position);
                ((TextView) view.findViewById(android.R.id.text1)).setText(nameOf(place));
                ((TextView) view.findViewById(android.R.id.text2)).setText(describe(place));
                return view;
            }
        };
        lvPlaces.setAdapter(mPlacesAdapter);
        lvPlaces.setOnItemClickListener((parent, view, position, id) -> pick(mPlacesAdapter.getItem(position)));

        addOnClickListeners(v -> {
            int id = v.getId();
            if (id == R.id.iv_poi_back) {
                finish();
            } else if (id == R.id.tv_poi_search) {
                search();
            } else if (id == R.id.tv_poi_current) {
                locate();
            }
        }, findViewById(R.id.iv_poi_back), findViewById(R.id.tv_poi_search), findViewById(R.id.tv_poi_current));
        mEtKeyword.setOnEditorActionListener((TextView v, int actionId, KeyEvent event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search();
                return true;
            }
            return false;
        });
    }

    /**
     * Lists the places the platform's geocoder finds for the typed text.
     */
    private void search() {
        String keyword = mEtKeyword.getText().toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            showState("请输入要查找的地点");
            return;
        }
        KeyboardUtils.hideSoftInput(mEtKeyword);
        if (!Geocoder.isPresent()) {
            showState("本机不支持地点查找，请使用当前位置");
            return;
        }
        showState("正在查找“" + keyword + "”…");
        mRxManager.add(onMainThread(placesNamed(keyword))
                .subscribe(places -> showPlaces(places, "没有找到“" + keyword + "”，请换个说法"),
                        e -> showState("查找失败，请检查网络后重试")));
    }

    /**
     * Takes one location and lists the places at it. The picker has a location service of its own:
     * App's shared one serves a single listener, the location broadcast (ServerLocal), which a
     * start here would replace.
     */
    private void locate() {
        if (!PermissionUtils.isGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {
            PermissionUtils.permission(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                    .callback(new PermissionUtils.FullCallback() {
                        @Override
                        public void onGranted(List<String> permissionsGranted) {
                            locate();
                        }

                        @Override
                        public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                            showState("没有定位权限，请输入地点查找");
                        }
                    })
                    .request();
            return;
        }
        showState("正在定位…");
        stopLocating();
        mLocationService = new LocationService(getApplicationContext());
        mLocationService.start(location -> {
            stopLocating();
            showPlacesAt(location);
        });
        mHandler.postDelayed(() -> {
            if (mLocationService != null) {
                stopLocating();
                showState("定位失败，请输入地点查找");
            }
        }, LOCATE_TIMEOUT_MS);
    }

    private void stopLocating() {
        mHandler.removeCallbacksAndMessages(null);
        if (mLocationService != null) {
            mLocationService.stop();
            mLocationService = null;
        }
    }

    /**
     * The places the geocoder names at a location; without a geocoder, the bare location.
     */
    private void showPlacesAt(Location location) {
        Address here = new Address(Locale.CHINA);
        here.setLatitude(location.getLatitude());
        here.setLongitude(location.getLongitude());
        here.setFeatureName("当前位置");
        if (!Geocoder.isPresent()) {
            showPlaces(listOf(here), null);
            return;
        }
        showState("正在获取当前位置的地址…");
        mRxManager.add(onMainThread(placesAt(location.getLatitude(), location.getLongitude()))
                .subscribe(places -> showPlaces(places == null || places.isEmpty() ? listOf(here) : places, null),
                        e -> showPlaces(listOf(here), null)));
    }

    /**
     * The geocoder's places for a name: its listener form where the platform has one (API 33),
     * else the blocking call.
     */
    @SuppressWarnings("deprecation")
    private Observable<List<Address>> placesNamed(String name) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return Observable.create(emitter -> mGeocoder.getFromLocationName(name, MAX_PLACES, listenerFor(emitter)));
        }
        return Observable.fromCallable(() -> mGeocoder.getFromLocationName(name, MAX_PLACES));
    }

    /**
     * The geocoder's places at a point, in the same two ways.
     */
    @SuppressWarnings("deprecation")
    private Observable<List<Address>> placesAt(double lat, double lng) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return Observable.create(emitter -> mGeocoder.getFromLocation(lat, lng, MAX_PLACES, listenerFor(emitter)));
        }
        return Observable.fromCallable(() -> mGeocoder.getFromLocation(lat, lng, MAX_PLACES));
    }

    private static Geocoder.GeocodeListener listenerFor(ObservableEmitter<List<Address>> emitter) {
        return new Geocoder.GeocodeListener() {
            @Override
            public void onGeocode(List<Address> addresses) {
                emitter.onNext(addresses);
                emitter.onComplete();
            }

            @Override
            public void onError(String errorMessage) {
                emitter.tryOnError(new IOException(errorMessage));
            }
        };
    }

    /**
     * Runs a lookup off the main thread and hands its answer (or a timeout) to the main thread.
     */
    private static Observable<List<Address>> onMainThread(Observable<List<Address>> lookup) {
        return lookup.timeout(LOOKUP_TIMEOUT_S, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private static List<Address> listOf(Address place) {
        List<Address> list = new ArrayList<>();
        list.add(place);
        return list;
    }

    private void showPlaces(List<Address> places, String noneText) {
        mPlacesAdapter.clear();
        if (places == null || places.isEmpty()) {
            showState(noneText);
            return;
        }
        mPlacesAdapter.addAll(places);
        showState("请选择一个地点");
    }

    private void showState(String text) {
        mTvState.setText(text);
        mTvState.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    /**
     * Stores the picked place for the screen that opened the picker, and closes.
     */
    private void pick(Address place) {
        String city = cityOf(place);
        MUtils.SPAppData.put(Consts.SPKeys.key_poi_location_string, describe(place));
        MUtils.SPAppData.put(Consts.SPKeys.key_poi_city, city);
        MUtils.SPAppData.put(Consts.SPKeys.key_poi_lat, place.hasLatitude() ? String.valueOf(place.getLatitude()) : "");
        MUtils.SPAppData.put(Consts.SPKeys.key_poi_longit, place.hasLongitude() ? String.valueOf(place.getLongitude()) : "");
        MUtils.SPAppData.put(Consts.SPKeys.key_poi_adcode, adCodeOf(city));
        finish();
    }

    private static String nameOf(Address place) {
        if (!TextUtils.isEmpty(place.getFeatureName())) {
            return place.getFeatureName();
        }
        return describe(place);
    }

    /**
     * The place as one line of text: the geocoder's address line, else its parts from province to
     * street and name, else its coordinates.
     */
    static String describe(Address place) {
        if (place.getMaxAddressLineIndex() >= 0 && !TextUtils.isEmpty(place.getAddressLine(0))) {
            return place.getAddressLine(0);
        }
        StringBuilder text = new StringBuilder();
        String[] parts = {place.getAdminArea(), place.getLocality(), place.getSubLocality(),
                place.getThoroughfare(), place.getFeatureName()};
        for (String part : parts) {
            if (!TextUtils.isEmpty(part) && text.indexOf(part) < 0) {
                text.append(part);
            }
        }
        if (text.length() == 0 && place.hasLatitude() && place.hasLongitude()) {
            text.append(String.format(Locale.ROOT, "(%.5f, %.5f)", place.getLatitude(), place.getLongitude()));
        }
        return text.toString();
    }

    /**
     * The place's city: its locality, else the area above it (a municipality is its own province).
     */
    static String cityOf(Address place) {
        if (!TextUtils.isEmpty(place.getLocality())) {
            return place.getLocality();
        }
        if (!TextUtils.isEmpty(place.getSubAdminArea())) {
            return place.getSubAdminArea();
        }
        return place.getAdminArea() == null ? "" : place.getAdminArea();
    }

    /**
     * The city's area code from the city list ("北京" and "北京市" both give 110100), "" when the
     * city is not in it.
     */
    private String adCodeOf(String city) {
        if (TextUtils.isEmpty(city)) {
            return "";
        }
        if (CityListLoader.getInstance().getCityListData().isEmpty()) {
            CityListLoader.getInstance().loadCityData(getApplicationContext());
        }
        for (CityInfoBean bean : CityListLoader.getInstance().getCityListData()) {
            String name = bean.getName();
            if (name != null && (city.startsWith(name) || name.startsWith(city))) {
                return bean.getId();
            }
        }
        return "";
    }

    @Override
    protected void onDestroy() {
        stopLocating();
        mRxManager.clear();
        super.onDestroy();
    }
}

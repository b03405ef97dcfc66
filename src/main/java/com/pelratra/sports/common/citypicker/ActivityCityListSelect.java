/*
 * Shows the shared city list in a ListView whose adapter filters it as the user types, and returns
 * the tapped city to the caller. init wires the back button, makes sure the loader has data,
 * builds the adapter over the loader's list, then hooks row taps and the filter box to that
 * adapter.
 */
package com.pelratra.sports.common.citypicker;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.pelratra.sports.common.R;
import com.pelratra.sports.common.base.BaseActivity;
import com.pelratra.sports.common.citypicker.bean.CityInfoBean;
import com.pelratra.sports.common.citypicker.utils.CityListLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user pick a city from the bundled city list, narrowed by the text in the filter box.
 * The picked city goes back as the Parcelable extra "cityInfo" with RESULT_OK; leaving without a
 * pick gives RESULT_CANCELED.
 */
public class ActivityCityListSelect extends BaseActivity {

    public static final String EXTRA_CITY_INFO = "cityInfo";

    private CityAdapter mAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_city_list_select;
    }

    @Override
    protected void initImmersionBar() {
        // Hides any action bar, then keeps the status bar shown and tinted main blue, with content
        // fitted below it.
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        ImmersionBar.with(this).fullScreen(false).fitsSystemWindows(true)
                .hideBar(BarHide.FLAG_SHOW_BAR)
                .statusBarColor(R.color.color_main_blue)
                .init();
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Back closes the screen without setting a result, so the caller sees RESULT_CANCELED.
        findViewById(R.id.tv_city_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // App loads the list at start; load it here when that has not happened.
        if (CityListLoader.getInstance().getCityListData().isEmpty()) {
            CityListLoader.getInstance().loadCityData(getApplicationContext());
        }
        // The adapter takes the loader's list as its full set, so the load above must come first
        // or the screen has nothing to show but the empty view.
        mAdapter = new CityAdapter(CityListLoader.getInstance().getCityListData());
        ListView cityList = findViewById(R.id.lv_city_list);
        // Shown in place of the list whenever the adapter has no rows: no cities loaded, or none
        // matching the filter.
        cityList.setEmptyView(findViewById(R.id.tv_city_empty));
        cityList.setAdapter(mAdapter);
        cityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // position indexes the filtered rows, so the city sent back is the one shown at
                // that row even while a filter is active.
                intent.putExtra(EXTRA_CITY_INFO, mAdapter.getItem(position));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        EditText filter = findViewById(R.id.et_city_filter);
        filter.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed, so text of spaces alone counts as empty and shows every city again.
                mAdapter.filter(s.toString().trim());
            }
        });
    }

    /**
     * The cities whose name contains the filter text, in the order of the list; all of them for an
     * empty filter.
     */
    private static class CityAdapter extends BaseAdapter {

        private final List<CityInfoBean> mAllCities;
        /**
         * A separate list, so filtering never changes the loader's shared list held in mAllCities.
         */
        private final List<CityInfoBean> mShownCities = new ArrayList<>();

        CityAdapter(List<CityInfoBean> cities) {
            mAllCities = cities;
            mShownCities.addAll(cities);
        }

        /**
         * Rebuilds the shown rows from the full list on each call, so both narrowing and widening
         * the filter work; a match is a case-sensitive substring test, and a city without a name
         * shows only under an empty filter. Example: keyword "an" keeps the names containing "an"
         * in list order and drops the rest.
         */
        void filter(String keyword) {
            mShownCities.clear();
            for (CityInfoBean city : mAllCities) {
                if (keyword.isEmpty() || (city.getName() != null && city.getName().contains(keyword))) {
                    mShownCities.add(city);
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mShownCities.size();
        }

        @Override
        public CityInfoBean getItem(int position) {
            return mShownCities.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are positions in the filtered rows, so the same city's id changes as the
            // filter changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when the ListView offers one and inflates only when it
            // doesn't.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_city_list, parent, false);
            }
            ((TextView) convertView.findViewById(R.id.tv_city_item_name)).setText(getItem(position).getName());
            return convertView;
        }
    }
}

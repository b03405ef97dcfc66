/*
 * Shows a fragment whose layout holds a title bar; during view setup it wires the bar's back
 * button to pop this fragment and sets a fixed title text, and it loads no data.
 */
package com.fendaro.brand.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendaro.brand.R;
import com.pelratra.sports.common.base.BaseFragment;

public class FragmentBrand extends BaseFragment {
    @Override
    protected int getLayoutId() {
        return R.layout.layout_fragment_brand;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initTitle();
    }

    private void initTitle(){
        // The lookups assume layout_fragment_brand contains id_brand_title with id_back and
        // id_title_text inside it; a missing id gives null and a crash on the next call.
        LinearLayout mTitleLayout= (LinearLayout) mView.findViewById(R.id.id_brand_title);
        mTitleLayout.findViewById(R.id.id_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });
        TextView mTitleText= (TextView) mTitleLayout.findViewById(R.id.id_title_text);
        mTitleText.setText("品牌赛事");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    public static FragmentBrand newInstent(){
        return new FragmentBrand();
    }
}

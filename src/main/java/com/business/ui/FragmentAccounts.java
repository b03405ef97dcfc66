/*
 * Builds the accounts-management screen: a title bar with a back button and two drop-down
 * spinners. initView wires the title first, then looks up both spinners, and only after that
 * attaches their adapters, because each init method dereferences its spinner field. No data is
 * loaded; both spinners list the same two fixed month labels.
 */
package com.business.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.business.R;
import com.pelratra.sports.common.base.BaseFragment;

/**
 * 账目管理界面
 */
public class FragmentAccounts extends BaseFragment {


    private Spinner mTimeSpinner;
    private Spinner mTypeSpinner;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_accounts_manager;
    }


    @Override
    protected void initView(Bundle savedInstanceState) {
        initTitle();
        mTimeSpinner = mView.findViewById(R.id.id_time_spnner);
        mTypeSpinner = mView.findViewById(R.id.id_type_spnner);
        initTimeSpinner();
        initTypeSpinner();

    }

    /**
     * Backing array shared by both spinner adapters; each init method rewrites the same two
     * entries before building its adapter.
     */
    String[] mTimes = new String[2];

    private void initTypeSpinner() {
        mTimes[0] = "2019年12月";
        mTimes[1] = "2019年11月";
        // simple_spinner_item renders the closed spinner, while the drop-down resource set on the
        // next line styles the open list.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(mActivity, android.R.layout.simple_spinner_item,
                mTimes);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mTypeSpinner.setAdapter(adapter);
    }

    private void initTimeSpinner() {
        mTimes[0] = "2019年12月";
        mTimes[1] = "2019年11月";
        ArrayAdapter<String> adapter = new ArrayAdapter<>(mActivity, android.R.layout.simple_spinner_item,
                mTimes);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mTimeSpinner.setAdapter(adapter);
    }


    private void initTitle() {


        LinearLayout id_title_in_accounts_manger = mView.findViewById(R.id.id_title_in_accounts_manger);
        View mBack = id_title_in_accounts_manger.findViewById(R.id.id_back);
        // Back pops this fragment off the fragment stack.
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });
        TextView mTitle = id_title_in_accounts_manger.findViewById(R.id.id_title_text);
        mTitle.setText("账目管理");
        id_title_in_accounts_manger.findViewById(R.id.id_right_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

}

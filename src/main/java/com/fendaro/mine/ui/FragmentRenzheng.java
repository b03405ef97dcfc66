/*
 * Collects a real name and an ID number and, if both are filled, passes them to the presenter's
 * renzheng call. The back button and close() both pop the fragment.
 */
package com.fendaro.mine.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendaro.mine.Presenter.Presenter4Renzheng;
import com.fendaro.mine.R;
import com.fendaro.mine.contract.Contract4BindPhone;
import com.pelratra.sports.common.base.BaseFragment;
import com.pelratra.sports.common.citypicker.Toast.ToastUtils;

public class FragmentRenzheng extends BaseFragment<Presenter4Renzheng> implements Contract4BindPhone.View {
    private EditText idRealName;
    private EditText idIdNumber;
    private Button idSubmitRenzheng;

    @Override
    protected int getLayoutId() {

        return R.layout.layout_renzheng;
    }

    @Override
    protected Presenter4Renzheng setPresenter() {
        return new Presenter4Renzheng();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initTitle();
        idRealName = (EditText)mView.findViewById(R.id.id_real_name);
        idIdNumber = (EditText)mView.findViewById(R.id.id_id_number);
        idSubmitRenzheng = (Button)mView.findViewById(R.id.id_submit_renzheng);
        // The listener is a field initialised when the fragment is constructed, so it already
        // exists when initView runs.
        idSubmitRenzheng.setOnClickListener(mSubmitOnclick);
    }
    private View.OnClickListener mSubmitOnclick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String realName = idRealName.getText().toString();
            String idNumber = idIdNumber.getText().toString();
            // TextUtils.isEmpty does not trim, so input of spaces only passes this check.
            if ((TextUtils.isEmpty(realName))||TextUtils.isEmpty(idNumber)){
                ToastUtils.showLongToast(mActivity,"请填写相关信息");
                return;
            }
            mPresenter.renzheng(realName,idNumber);
        }
    };

    private void initTitle(){
        LinearLayout title = (LinearLayout)mView.findViewById(R.id.id_renzheng_title);
        title.findViewById(R.id.id_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });
        TextView titleText = (TextView)title.findViewById(R.id.id_title_text);
        titleText.setText("认证");
    }
    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    /**
     * Leaves this screen.
     */
    @Override
    public void close() {

        pop();
    }
}

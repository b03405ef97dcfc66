/*
 * Binds a phone number through Presenter4BindPhone. The send button checks the number, starts a
 * countdown on itself and requests a code. The bind button rereads the phone field and submits it
 * together with the code. Each button validates the phone on its own, and close() pops the
 * fragment when the presenter calls it.
 */
package com.fendaro.mine.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendaro.mine.Presenter.Presenter4BindPhone;
import com.fendaro.mine.R;
import com.fendaro.mine.contract.Contract4BindPhone;
import com.pelratra.sports.common.base.BaseFragment;
import com.pelratra.sports.common.citypicker.Toast.ToastUtils;
import com.pelratra.sports.common.utils.CountDownTimerUtils;
import com.pelratra.sports.common.utils.StringUtil;

public class FragmentBindPhone extends BaseFragment<Presenter4BindPhone> implements Contract4BindPhone.View, View.OnClickListener {

    private EditText idPhoneEt;
    private EditText idCodeEt;
    private Button idSendCode;
    private Button idBindButton;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_bind_phone;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initTitle();
        idPhoneEt = mView.findViewById(R.id.id_phone_et);
        idCodeEt = mView.findViewById(R.id.id_code_et);
        idSendCode = mView.findViewById(R.id.id_send_code);
        idBindButton = mView.findViewById(R.id.id_bind_button);
        addOnClickListeners(this, idSendCode, idBindButton);
    }

    private void initTitle() {
        LinearLayout include = mView.findViewById(R.id.id_bind_phone_title);
        View back = include.findViewById(R.id.id_back);
        TextView titleText = include.findViewById(R.id.id_title_text);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });
        titleText.setText("绑定手机号");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected Presenter4BindPhone setPresenter() {
        return new Presenter4BindPhone();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.id_send_code) {
            //发送验证码
            String phoneStr = idPhoneEt.getText().toString();
            // An empty field gets its own message before the format check runs.
            if (TextUtils.isEmpty(phoneStr)) {
                ToastUtils.showLongToast(mActivity, "请输入手机号码");
                return;
            }
            if (!StringUtil.isPhone(phoneStr)) {
                ToastUtils.showLongToast(mActivity, "请输入正确的手机号码");
                return;
            }

            // The countdown is started on the send button, with 60000 and 1000, before the request
            // is sent.
            CountDownTimerUtils countDownTimerUtils = new CountDownTimerUtils(idSendCode, 60000, 1000);
            countDownTimerUtils.start();
            // This call passes 2 as the second argument, where Fragment4ForgetPass passes 3 to the
            // same method.
            mPresenter.sendCode(phoneStr, 2);
        } else if (v.getId() == R.id.id_bind_button) {
            //绑定手机
            String phoneStr = idPhoneEt.getText().toString();
            String codeStr = idCodeEt.getText().toString();
            // Both fields are checked together, so one toast covers either being empty. The code
            // is only required to be non-empty.
            if (TextUtils.isEmpty(phoneStr) || TextUtils.isEmpty(codeStr)) {
                ToastUtils.showLongToast(mActivity, "信息不能为空");
                return;
            }
            if (!StringUtil.isPhone(phoneStr)) {
                // The fully qualified name is needed here because the ToastUtils imported by this
                // file is a different class. This toast takes no Activity argument.
                com.blankj.utilcode.util.ToastUtils.showLong("请输入正确的手机号码");
                return;
            }
            mPresenter.bindPhone(phoneStr, codeStr);
        }
    }

    /**
     * Called by the presenter through Contract4BindPhone. It removes this screen with pop().
     */
    @Override
    public void close() {
        pop();
    }

}

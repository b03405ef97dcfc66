/*
 * Runs a password reset through Presenter4BindPhone. One button requests a code for the entered
 * phone number, and the other submits the phone, the new password and the code. Both buttons first
 * run the same phone and password checks, so a code can be requested only once both password
 * fields are filled and equal. close() pops this fragment when the presenter calls it through the
 * contract.
 */
package com.fendaro.mine.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.fendaro.mine.Presenter.Presenter4BindPhone;
import com.fendaro.mine.R;
import com.fendaro.mine.contract.Contract4BindPhone;
import com.pelratra.sports.common.base.BaseFragment;
import com.pelratra.sports.common.utils.CountDownTimerUtils;
import com.pelratra.sports.common.utils.StringUtil;

public class Fragment4ForgetPass extends BaseFragment<Presenter4BindPhone> implements View.OnClickListener, Contract4BindPhone.View {

    private EditText idPassEt;
    private EditText idPassAgainEt;
    private EditText idPhoneEt;
    private EditText idCodeEt;
    private Button idSendCode;
    private Button idSubmitButton;

    @Override
    protected void initView(Bundle savedInstanceState) {
        initTitle();
        idPassEt = mView.findViewById(R.id.id_pass_et);
        idPassAgainEt = mView.findViewById(R.id.id_pass_again_et);
        idPhoneEt = mView.findViewById(R.id.id_phone_et);
        idCodeEt = mView.findViewById(R.id.id_code_et);
        idSendCode = mView.findViewById(R.id.id_send_code);
        idSubmitButton = mView.findViewById(R.id.id_submit_button);

        addOnClickListeners(this, idSendCode, idSubmitButton);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_forget_pass;
    }

    @Override
    protected Presenter4BindPhone setPresenter() {
        return new Presenter4BindPhone();
    }

    private void initTitle() {
        LinearLayout include = mView.findViewById(R.id.id_forget_pass_title);
        View back = include.findViewById(R.id.id_back);
        TextView titleText = include.findViewById(R.id.id_title_text);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });
        titleText.setText("忘记密码");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.id_send_code) {
            //发送验证码
            String phone = idPhoneEt.getText().toString();
            String pass = idPassEt.getText().toString();
            String passAgain = idPassAgainEt.getText().toString();

            // Requesting a code needs the password pair as well as the phone. All three are
            // checked for emptiness together and share one toast.
            if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(pass) || TextUtils.isEmpty(passAgain)) {
                ToastUtils.showLong("信息不能为空");
                return;
            }
            if (!StringUtil.isPhone(phone)) {
                ToastUtils.showLong("请输入正确的手机号码");
                return;
            }
            if (!pass.equals(passAgain)) {
                ToastUtils.showLong("两次输入密码不一致");
                return;
            }

            // Every accepted tap creates and starts a new countdown on the send button, with 60000
            // and 1000 as arguments, before the request is sent.
            CountDownTimerUtils countDownTimerUtils = new CountDownTimerUtils(idSendCode, 60000, 1000);
            countDownTimerUtils.start();
            // This call passes 3 as the second argument, where FragmentBindPhone passes 2 to the
            // same method.
            mPresenter.sendCode(phone, 3);
        } else if (v.getId() == R.id.id_submit_button) {
            //修改密码
            String phone = idPhoneEt.getText().toString();
            String code = idCodeEt.getText().toString();
            String pass = idPassEt.getText().toString();
            String passAgain = idPassAgainEt.getText().toString();

            // Submit repeats the send-code checks and adds the code field, which is only required
            // to be non-empty.
            if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(pass) || TextUtils.isEmpty(passAgain) || TextUtils.isEmpty(code)) {
                ToastUtils.showLong("信息不能为空");
                return;
            }
            if (!StringUtil.isPhone(phone)) {
                ToastUtils.showLong("请输入正确的手机号码");
                return;
            }
            if (!pass.equals(passAgain)) {
                ToastUtils.showLong("两次输入密码不一致");
                return;
            }

            // Only pass is sent. passAgain is used only for the equality check above.
            mPresenter.changePass(phone, pass, code);
        }
    }

    /**
     * Called by the presenter through Contract4BindPhone. It removes this screen with pop().
     */
    @Override
    public void close() {
        pop();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }
}

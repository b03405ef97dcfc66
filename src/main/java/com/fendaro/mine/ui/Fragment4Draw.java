/*
 * Shows a withdrawal form with an amount field, three account-detail fields and a confirm button,
 * and passes the checked values to Presenter4Draw. initView binds the views from
 * layout_wallet_draw, builds the title bar, restyles the confirm button as the amount changes and
 * routes the button's clicks to onClick. onClick checks the fields and calls drawMoney with the
 * raw strings only when every check passes. The view fields are assigned in initView, so both the
 * text watcher and onClick depend on it having run first.
 */
package com.fendaro.mine.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fendaro.mine.Presenter.Presenter4Draw;
import com.fendaro.mine.R;
import com.fendaro.mine.contract.Contract4DrawMoney;
import com.google.android.material.tabs.TabLayout;
import com.pelratra.sports.common.base.BaseFragment;
import com.pelratra.sports.common.citypicker.Toast.ToastUtils;
import com.pelratra.sports.common.utils.StringUtil;

/**
 * Serves as the contract view for Presenter4Draw and as the click listener for the confirm button.
 */
public class Fragment4Draw extends BaseFragment<Presenter4Draw> implements Contract4DrawMoney.View, View.OnClickListener {

    private TabLayout idWalletDrawTabLayout;
    private EditText idDrawMoney;
    private EditText idZfbNumber;
    private EditText idZfbName;
    private EditText idZfbPhone;
    private RadioGroup idTimeSelect;
    private RadioButton idDrawNow;
    private RadioButton idDraw24;
    private TextView idConfimDraw;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_wallet_draw;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initTitle();
        idWalletDrawTabLayout = mView.findViewById(R.id.id_wallet_draw_tab_layout);
        idDrawMoney = mView.findViewById(R.id.id_draw_money);
        idZfbNumber = mView.findViewById(R.id.id_zfb_number);
        idZfbName = mView.findViewById(R.id.id_zfb_name);
        idZfbPhone = mView.findViewById(R.id.id_zfb_phone);
        idTimeSelect = mView.findViewById(R.id.id_time_select);
        idDrawNow = mView.findViewById(R.id.id_draw_now);
        idDraw24 = mView.findViewById(R.id.id_draw_24);
        idConfimDraw = mView.findViewById(R.id.id_confim_draw);

        // The watcher tracks only whether the amount is empty. Any text at all, even a lone dot,
        // gives the button the white-on-main-color style, and clearing the field restores black on
        // gray. The button is never disabled, so the style is only a hint and onClick still does
        // all the checking.
        idDrawMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    idConfimDraw.setTextColor(getResources().getColor(R.color.color_white));
                    idConfimDraw.setBackgroundResource(R.drawable.bg_button_edge_main_color);
                } else {
                    idConfimDraw.setTextColor(getResources().getColor(R.color.black));
                    idConfimDraw.setBackgroundColor(getResources().getColor(R.color.text_color_gray));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Only the confirm button goes through onClick. The back view gets its own listener in
        // initTitle.
        addOnClickListeners(this, idConfimDraw);
    }

    private void initTitle() {
        // The title bar is an included layout, so the back view and the title are looked up inside
        // it, not directly in mView.
        LinearLayout include = mView.findViewById(R.id.id_wallet_draw_title);
        View back = include.findViewById(R.id.id_back);
        TextView titleText = include.findViewById(R.id.id_title_text);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });
        titleText.setText("提现");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected Presenter4Draw setPresenter() {
        return new Presenter4Draw();
    }

    @Override
    public void onClick(View v) {
        // Checks run in the order phone, account, name, amount. The first failure shows one toast and
        // returns. The phone must be non-empty before its format is checked.
        if (v.getId() == R.id.id_confim_draw) {
            String phoneStr = idZfbPhone.getText().toString();
            if (TextUtils.isEmpty(phoneStr)) {
                ToastUtils.showLongToast(mActivity, "请输入电话");
                return;
            }
            if (!StringUtil.isPhone(phoneStr)) {
                ToastUtils.showLongToast(mActivity, "请输入正确的电话号码");
                return;
            }
            String numberStr = idZfbNumber.getText().toString();
            if (TextUtils.isEmpty(numberStr)) {
                ToastUtils.showLongToast(mActivity, "请输入支付宝账号");
                return;
            }
            String nameStr = idZfbName.getText().toString();
            if (TextUtils.isEmpty(nameStr)) {
                ToastUtils.showLongToast(mActivity, "请输入姓名");
                return;
            }
            String moneyStr = idDrawMoney.getText().toString();
            if (TextUtils.isEmpty(moneyStr)) {
                ToastUtils.showLongToast(mActivity, "请输入提现金额");
                return;
            }
            // The amount is parsed only to test its format. The parsed value is thrown away and
            // the original string is sent. For example, "12.5" passes and is sent as "12.5", and
            // "1e3" also parses and is sent unchanged, while "12..5" shows the error toast.
            try {
                Double.parseDouble(moneyStr);
            } catch (NumberFormatException e) {
                ToastUtils.showLongToast(mActivity, "请输入正确的提现金额");
                return;
            }
            // The arguments go in the order amount, name, account, phone, which is not the order
            // the checks run in.
            mPresenter.drawMoney(moneyStr, nameStr, numberStr, phoneStr);
        }
    }

}

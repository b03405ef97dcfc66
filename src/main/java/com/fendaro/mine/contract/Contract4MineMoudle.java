/*
 * Defines the MVP contract for the mine screen and login. The presenter offers WeChat login,
 * phone-password login and registration. The view receives profile data, money and four counters,
 * shows errors and navigates to home or phone binding.
 */
package com.fendaro.mine.contract;

import com.pelratra.sports.common.base.BasePresenter;
import com.pelratra.sports.common.base.BaseView;

public interface Contract4MineMoudle {

    interface View extends BaseView {
        void getUserInfoSuccess(String data);

        void showErrorInfo(String info);

        void setMoney(String money);

        void setActivity( int activity);
        void setCoupons( int coupons);
        void setMatch( int match);
        void setCollect( int collect);

        void close();

        void toHomePage();

        void toBindPhone();

    }

    abstract class Presenter extends BasePresenter<View> {

        public abstract void reqWxLogin(String wxCode);

        public abstract void phonePwdLogin(String phone, String pwd);

        public abstract void phonePwdRegister(String phone, String pwd, String code);

    }
}

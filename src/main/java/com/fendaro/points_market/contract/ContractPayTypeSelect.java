/*
 * MVP contract for choosing a payment type. The presenter pays with a parameter map, or pays
 * another way given a scan type. The view reacts to page success, payment failure, an Alipay
 * payment string or closing.
 */
package com.fendaro.points_market.contract;

import com.pelratra.sports.common.base.BasePresenter;
import com.pelratra.sports.common.base.BaseView;

import java.util.LinkedHashMap;

public interface ContractPayTypeSelect {
    interface View extends BaseView {
        void onPageSuccess();
        void onPayFailed();
        void payByAlipay(String paystr);
        void close();
    }

    abstract class Presenter extends BasePresenter<View> {
        public abstract void pay(LinkedHashMap<String, Object> map);
        public abstract void otherPay(LinkedHashMap<String, Object> map,int scanType);

    }
}

/*
 * Contract for the recharge screen: the presenter requests a recharge order from a parameter map.
 * The view receives an order string to pay through Alipay, or closes.
 */
package com.fendaro.mine.contract;

import com.pelratra.sports.common.base.BasePresenter;
import com.pelratra.sports.common.base.BaseView;

import java.util.Map;

/**
 * 充值界面
 */

public interface ContractWalletRecharge {

    interface View extends BaseView {

        void payByAlipay(String orderInfo);
        void close();

    }

    abstract class Presenter extends BasePresenter<View> {

        public abstract void reqRechargeOrder(Map<String, String> params);

    }
}

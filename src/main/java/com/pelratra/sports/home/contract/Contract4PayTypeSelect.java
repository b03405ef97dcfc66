package com.pelratra.sports.home.contract;

import com.pelratra.sports.common.base.BasePresenter;
import com.pelratra.sports.common.base.BaseView;
import com.pelratra.sports.home.data.dto.Entity4MakeOrder;

/**
 * Choosing how to pay: from the wallet, by Alipay or by WeChat.
 */
public interface Contract4PayTypeSelect {

    interface View extends BaseView {
        void close();

        /**
         * Hands on the order string for the Alipay SDK.
         */
        void payByAlipay(String orderStr);

        /**
         * Hands on the payment request for WeChat.
         */
        void payByWeixin(String orderStr);

        void onWalletPaySuccess();
    }

    abstract class Presenter extends BasePresenter<View> {
        /**
         * Pays the order from the wallet.
         */
        public abstract void pay(Entity4MakeOrder order);

        /**
         * Starts a payment by WeChat (type 2) or Alipay (type 3).
         */
        public abstract void otherPay(Entity4MakeOrder order, int type);
    }
}

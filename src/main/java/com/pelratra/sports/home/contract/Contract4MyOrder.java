package com.pelratra.sports.home.contract;

import com.pelratra.sports.common.base.BasePresenter;
import com.pelratra.sports.common.base.BaseView;
import com.pelratra.sports.home.data.dto.Entity4MakeOrder;
import com.pelratra.sports.home.data.dto.Entity4OrderInfo;

import java.util.List;

/**
 * Event orders: the paid and unpaid lists, and placing an order.
 */
public interface Contract4MyOrder {

    interface View extends BaseView {
        /**
         * Shows or hides the unpaid hint (a View visibility).
         */
        void setHintGone(int visibility);

        void setList(List<Entity4OrderInfo> orders);

        void close();

        void makeOrderSuccess(Entity4OrderInfo order);
    }

    abstract class Presenter extends BasePresenter<View> {
        /**
         * @param tab       the tab title, 已支付 or 未支付
         * @param eventType 0 for every order, else only orders of that event type
         */
        public abstract void getOrderListByTab(String tab, int page, int eventType);

        public abstract void makeOrder(Entity4MakeOrder order);
    }
}

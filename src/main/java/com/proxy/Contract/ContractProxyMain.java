/*
 * MVP contract for the main screen. The view takes a head image URL, name, phone, counts, a
 * percentage, a BigDecimal commission and an invite code, and opens details. Its Presenter is a
 * concrete, empty class.
 */
package com.proxy.Contract;

import com.pelratra.sports.common.base.BasePresenter;
import com.pelratra.sports.common.base.BaseView;

import java.math.BigDecimal;

public interface ContractProxyMain {

    interface View extends BaseView {

        void finishLoadMore();

        void jumpToDetails(final int evnetId, final int eventType);//跳转到详情

        void jumpToSpotDetails(final String eventIds);

        void setHead(String url);//头像

        void setName(String name);//名字

        void setPhone(String phone);//手机号

        void setActualGameCount(final int count);//报名人数

        void setAppPerentage(final int percentage);//提成比例

        void setFeeCount(BigDecimal count);//提成

        void setInviteCode(String inviteCode);//邀请码
    }

    class Presenter extends BasePresenter<View> {

    }
}

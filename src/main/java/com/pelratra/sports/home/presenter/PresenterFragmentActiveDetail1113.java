/*
 * Loads one event's details, pushes each field to the view, then lets the user start or unstart
 * that event and submit an approval. getSubjectsData has to succeed first. It stores the data
 * returned by getEntityEventData and the event id that startThis and unStartThis send. Until then
 * the id is 0 and the stored data is null. A non-200 response or a failed request closes the view
 * instead of leaving it empty.
 */
package com.pelratra.sports.home.presenter;

import com.blankj.utilcode.util.ToastUtils;
import com.heyongrui.network.configure.ResponseDisposable;
import com.pelratra.sports.common.entity.Entity4Base;
import com.pelratra.sports.common.utils.StringUtil;
import com.pelratra.sports.home.contract.ContracActiveDetailFragment1113;
import com.pelratra.sports.home.data.dto.Entity4Event;
import com.pelratra.sports.home.serviceImp.Server4FragementActiveDetail1113;

import java.util.Map;

public class PresenterFragmentActiveDetail1113 extends ContracActiveDetailFragment1113.Presenter {
    private Server4FragementActiveDetail1113 mPr = new Server4FragementActiveDetail1113();
    /**
     * Set from the last event loaded with code 200; 0 before that.
     */
    private int mEventID;
    private Entity4Event.DataBean mEntityEventData;

    public PresenterFragmentActiveDetail1113() {
    }

    @Override
    public Entity4Event.DataBean getEntityEventData() {
        return mEntityEventData;
    }

    public void getSubjectsData(String id) {
        mRxManager.add(mPr.getEventDetail(id).subscribeWith(new ResponseDisposable<Entity4Event>(mContext, true) {
            @Override
            protected void onSuccess(Entity4Event entity) {
                if (entity != null) {
                    if (entity.getCode() == 200) {
                        Entity4Event.DataBean data = entity.getData();
                        // Stored before the view setters run, so getEntityEventData reflects this
                        // response from here on.
                        mEntityEventData = data;
                        mView.setCoverImage(data.getPosters());//封面
                        mView.setName(data.getName());
                        mView.setStartTime(data.getStartTime(), data.getEndTime());
                        mView.setCollect(data.getIsCollect());//是否收藏
                        mView.setMoney(data.getMoney());//活动费
                        mView.setfishCount(data.getFishNum());//鱼数量
                        mView.setAddress(data.getAddress());//地址
                        mView.setContent(data.getContent());//活动描述
                        mView.setLocal(data.getLatitude(), data.getLongitude());//经纬度
                        // Kept for startThis and unStartThis, which take no id of their own.
                        mEventID = data.getId();
                        mView.setTime(data.getEndTime(), data.getIsPast());//时间

                        // Phone, leader name, spot name, tab and fishes go through getNoNullStr
                        // before they reach the view; the other fields are passed as they come.
                        mView.setPhone(StringUtil.getNoNullStr(data.getPhone()));
                        mView.setLeaderName(StringUtil.getNoNullStr(data.getLeaderName()));

                        mView.setReadNumber(data.getReadNum());//阅读数量
                        mView.setISPay(data.getIsPay());//是否支付
                        mView.setPass(data.getIsPast());//是否过期
                        mView.setspotName(StringUtil.getNoNullStr(data.getSpotName()));//设置钓场名称
                        mView.setSpotType(data.getSpotType());//设置钓场类型
                        mView.setTab(StringUtil.getNoNullStr(data.getTab()));//设置标签
                        mView.setfishes(StringUtil.getNoNullStr(data.getFishes()));
                        mView.setriye(data.getEventTimes());
                        mView.setRepurchase(data.getRepurchase());//复购
                        mView.setPrepayMoney(data.getPrepayMoney());//预付
                        mView.setPondName(data.getFishpondName());//塘口名称
                        mView.setPeopleNumber(data.getPeopleNumber());
                        mView.setPaimingList(data.getRankAvatars(),data.getId());//设置排名列表
                    } else {
                        ToastUtils.showLong(entity.getMessage());
                        // A non-200 code shows the message and then closes the screen. A request
                        // failure closes it with no message.
                        mView.close();
                    }
                }
            }

            @Override
            protected void onFailure(int code, String msg) {
                mView.close();//关闭活动
            }
        }));
    }

    public void startThis() {
        mRxManager.add(mPr.startThisEvent(mEventID).subscribeWith(new ResponseDisposable<Entity4Base>(mContext, true) {
            @Override
            protected void onSuccess(Entity4Base entity) {
                // Only code 200 switches the view to the started state. Other codes and failures
                // change nothing on screen.
                if (entity.getCode() == 200) {
                    mView.changeStartEvent();
                }
            }

            @Override
            protected void onFailure(int code, String msg) {

            }
        }));
    }

    public void unStartThis() {
        mRxManager.add(mPr.unStartThisEvent(mEventID).subscribeWith(new ResponseDisposable<Entity4Base>(mContext, true) {
            @Override
            protected void onSuccess(Entity4Base entity) {
                // Only code 200 flips the view to the not-started state. Other codes are silent.
                if (entity.getCode() == 200) {
                    mView.changeUnStartEvent();
                }
            }

            @Override
            protected void onFailure(int code, String msg) {

            }
        }));
    }

    public void reqApproval(Map<String, String> map) {
        // The response body is not read, so any success response counts as approved.
        mRxManager.add(mPr.eventsApproval(map).subscribeWith(new ResponseDisposable<Object>(mContext, false) {
            @Override
            protected void onSuccess(Object entity) {
                // mView is checked here, unlike the other callbacks, so a detached view skips both
                // the toast and the completion callback.
                if (mView != null) {
                    com.pelratra.sports.common.citypicker.Toast.ToastUtils.showShortToast(mContext, "审批成功");
                    mView.onApprovalComplete();
                }
            }

            @Override
            protected void onFailure(int code, String msg) {
                // Shows the server message, or the fallback text when msg is missing.
                com.pelratra.sports.common.citypicker.Toast.ToastUtils.showShortToast(mContext,StringUtil.getNoNullStr(msg,"网络错误"));
            }
        }));
    }
}

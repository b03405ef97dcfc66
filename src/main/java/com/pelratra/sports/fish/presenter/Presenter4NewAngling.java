/*
 * Sends a new angling entry or an edit of one to Server4NewAngling, and loads stored angling
 * details into the ContractNewAngling view. Each of the three methods subscribes a
 * ResponseDisposable to its server call and registers it with mRxManager. In onSuccess the
 * response code is checked for 200, and the method then either acts on the view or shows the
 * server's message as a long toast. Submit and update close the view on success. getAnglingInfo
 * instead copies each field of the returned data into its own view setter. All three share the one
 * mServer instance.
 */
package com.pelratra.sports.fish.presenter;

import com.blankj.utilcode.util.ToastUtils;
import com.heyongrui.network.configure.ResponseDisposable;
import com.pelratra.sports.common.utils.StringUtil;
import com.pelratra.sports.fish.bean.BaseResponse;
import com.pelratra.sports.fish.bean.Entity4GetAnglingInfo;
import com.pelratra.sports.fish.bean.Entity4NewAngling;
import com.pelratra.sports.fish.contract.ContractNewAngling;
import com.pelratra.sports.fish.server.Server4NewAngling;

public class Presenter4NewAngling extends ContractNewAngling.Presenter {

    /**
     * This is the only field the class declares. The submit, update and detail requests all go
     * through this one server object.
     */
    private Server4NewAngling mServer = new Server4NewAngling();

    @Override
    public void submit(Entity4NewAngling bean) {
        // The disposable returned by subscribeWith is handed straight to mRxManager and is not
        // kept in this class.
        mRxManager.add(
                mServer
                        .submit(bean)
                        .subscribeWith(new ResponseDisposable<BaseResponse>(mContext, true) {
                            @Override
                            protected void onSuccess(BaseResponse baseResp) {
                                // BaseResponse carries its code as a string, so it must equal
                                // "200" exactly. Any other value shows the server's message
                                // instead of closing.
                                if (baseResp.getCode().equals("200")) {
                                    ToastUtils.showLong("钓场创建成功，请等待审核");
                                    // The success toast is queued first, then the view is closed.
                                    mView.close();
                                } else {
                                    ToastUtils.showLong(baseResp.getMessage());
                                }
                            }

                            @Override
                            protected void onFailure(int code, String msg) {

                            }
                        })
        );
    }

    /**
     * 获取钓场详情
     */
    public void getAnglingInfo() {
        mRxManager.add(
                mServer
                        .getAnglingInfo()
                        .subscribeWith(new ResponseDisposable<Entity4GetAnglingInfo>(mContext, true) {
                            @Override
                            protected void onSuccess(Entity4GetAnglingInfo response) {
                                // Here the code is compared as a number, unlike BaseResponse. A
                                // 200 response with null data changes nothing in the view and
                                // shows no message.
                                if (response.getCode() == 200) {
                                    Entity4GetAnglingInfo.DataBean dataBean = response.getData();
                                    if (dataBean != null) {
                                        // The whole data bean goes to the view first, then each
                                        // field through its own setter.
                                        mView.setBean(dataBean);

                                        String address = dataBean.getAddress();
                                        // Text fields pass through StringUtil.getNoNullStr before
                                        // reaching the view. The cover, the rod, spot and water
                                        // values, the invite code and the commissioner name below
                                        // are passed as returned.
                                        mView.setAddr(StringUtil.getNoNullStr(address));

                                        String content = dataBean.getContent();
                                        mView.setcontent(StringUtil.getNoNullStr(content));

                                        String fishes = dataBean.getFishes();
                                        mView.setfishs(StringUtil.getNoNullStr(fishes));

                                        String cover = dataBean.getIcon();
                                        mView.setCover(cover);

                                        String leaderName = dataBean.getLeaderName();
                                        mView.setLeaderName(StringUtil.getNoNullStr(leaderName));

                                        String leaderPhone = dataBean.getLeaderPhone();
                                        mView.setLeaderPone(StringUtil.getNoNullStr(leaderPhone));

                                        String name = dataBean.getName();
                                        mView.setName(StringUtil.getNoNullStr(name));

                                        String phone = dataBean.getPhone();
                                        mView.setphone(StringUtil.getNoNullStr(phone));

                                        String posters = dataBean.getPosters();
                                        mView.setPosers(StringUtil.getNoNullStr(posters));

                                        mView.setRodLong(dataBean.getRodLong());
                                        mView.setSpotCount(dataBean.getSpotCount());
                                        mView.setSpotDistance(dataBean.getSpotDistance());

                                        String spotType = dataBean.getSpotType();
                                        mView.setSpotType(StringUtil.getNoNullStr(spotType));

                                        mView.setWaterCount(dataBean.getWaterCount());
                                        mView.setwaterDepth(dataBean.getWaterDepth());

                                        mView.setWaterSquare(dataBean.getWaterSquare());

                                        // The invite code feeds setProxyNumber and the
                                        // commissioner name feeds setProxyName. Neither goes
                                        // through getNoNullStr.
                                        mView.setProxyNumber(dataBean.getInviteCode());

                                        mView.setProxyName(dataBean.getCommissionerName());
                                    }
                                } else {
                                    ToastUtils.showLong(response.getMessage());
                                }
                            }

                            @Override
                            protected void onFailure(int code, String msg) {

                            }
                        })
        );
    }

    public void update(Entity4NewAngling bean) {
        mRxManager.add(
                mServer
                        .update(bean)
                        .subscribeWith(new ResponseDisposable<BaseResponse>(mContext, true) {
                            @Override
                            protected void onSuccess(BaseResponse baseResp) {
                                // This uses the same exact string match on "200" as submit.
                                if (baseResp.getCode().equals("200")) {
                                    // This uses the citypicker package's ToastUtils, which takes
                                    // mContext, not the utilcode ToastUtils used for the error
                                    // message below.
                                    com.pelratra.sports.common.citypicker.Toast.ToastUtils.showLongToast(mContext, "修改成功");
                                    mView.close();
                                } else {
                                    ToastUtils.showLong(baseResp.getMessage());
                                }
                            }

                            @Override
                            protected void onFailure(int code, String msg) {

                            }
                        })
        );
    }
}

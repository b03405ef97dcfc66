/*
 * Manages the current user's ponds: listing them, adding one and deleting one, each through
 * Server4PondSettings with the result reported by toast. Adding and deleting are followed by
 * refeshCanUse, which fetches an Entity4CanUse and caches it in AppData under
 * key_current_user_can_use; only the add path asks it to close the view afterwards. Deleting also
 * calls fishpond again, so the list shown is reloaded. The list request sends the user ID stored
 * in AppData at the moment of the call.
 */
package com.fendaro.mine.Presenter;

import com.blankj.utilcode.util.LogUtils;
import com.fendaro.mine.api.Entity4FindPontResponse;
import com.fendaro.mine.api.Entity4Pond;
import com.fendaro.mine.contract.Contract4PondSettings;
import com.fendaro.mine.server.Server4PondSettings;
import com.heyongrui.network.configure.ResponseDisposable;
import com.pelratra.sports.common.assist.AppData;
import com.pelratra.sports.common.assist.Consts;
import com.pelratra.sports.common.citypicker.Toast.ToastUtils;
import com.pelratra.sports.common.entity.Entity4Base;
import com.pelratra.sports.common.entity.Entity4BaseString;
import com.pelratra.sports.common.entity.Entity4CanUse;

import java.util.List;

public class Presenter4PondSettings extends Contract4PondSettings.Presenter {

    private Server4PondSettings mserver = new Server4PondSettings();

    @Override
    public void fishpond() {
        mRxManager.add(mserver.fishpond(AppData.getInstance().getUserID())
                .subscribeWith(new ResponseDisposable<Entity4FindPontResponse>(mContext, true) {
                    @Override
                    protected void onSuccess(Entity4FindPontResponse data) {
                        if (data != null) {
                            int code = data.getCode();
                            if (code == 200) {
                                List<Entity4FindPontResponse.DataBean> dataList = data.getData();
                                // A 200 reply with a null list is treated as a failed query, while
                                // an empty list is passed to the view as it is.
                                if (dataList != null) {
                                    mView.setPontList(dataList);
                                } else {
                                    ToastUtils.showLongToast(mContext, "查询失败，请重试");
                                }
                            } else {
                                LogUtils.e("code is " + code);
                                ToastUtils.showLongToast(mContext, data.getMessage());
                            }
                        } else {
                            LogUtils.e("data is  null");
                            ToastUtils.showLongToast(mContext, "查询失败，请重试");
                        }
                    }

                    @Override
                    protected void onFailure(int code, String error) {
                        ToastUtils.showLongToast(mContext, "查询失败，请重试");
                    }
                }));

    }

    @Override
    public void addPont(Entity4Pond pond) {
        mRxManager.add(mserver.addPont(pond)
                .subscribeWith(new ResponseDisposable<Entity4Base>(mContext, true) {
                    @Override
                    protected void onSuccess(Entity4Base data) {
                        if (data != null) {
                            int code = data.getCode();
                            if (code == 200) {
                                // The success toast shows at once, but the view closes only later,
                                // when the can-use refresh returns 200; if that refresh fails, the
                                // view stays open.
                                refeshCanUse(true);
                                ToastUtils.showLongToast(mContext, "添加成功");
                            } else {
                                LogUtils.e("code is " + code);
                                ToastUtils.showLongToast(mContext, data.getMessage());
                            }
                        } else {
                            LogUtils.e("data is  null");
                            ToastUtils.showLongToast(mContext, "添加失败，请重试");
                        }
                    }

                    @Override
                    protected void onFailure(int code, String error) {
                        ToastUtils.showLongToast(mContext, "添加失败，请重试");
                    }
                }));
    }

    /**
     * The delete reply type differs from addPont's, but it is checked the same way, by a non-null
     * body and code 200.
     */
    public void delPont(int pontId) {
        mRxManager.add(mserver.delPont(pontId)
                .subscribeWith(new ResponseDisposable<Entity4BaseString>(mContext, true) {
                    @Override
                    protected void onSuccess(Entity4BaseString data) {
                        if (data != null) {
                            int code = data.getCode();
                            if (code == 200) {
                                ToastUtils.showLongToast(mContext, "删除成功");
                                // false keeps the view open after deletion, and fishpond then
                                // requests the list again for it.
                                refeshCanUse(false);
                                fishpond();
                            } else {
                                LogUtils.e("code is " + code);
                                ToastUtils.showLongToast(mContext, data.getMessage());
                            }
                        } else {
                            LogUtils.e("data is  null");
                            ToastUtils.showLongToast(mContext, "删除失败，请重试");
                        }
                    }

                    @Override
                    protected void onFailure(int code, String error) {
                        ToastUtils.showLongToast(mContext, "删除失败，请重试");
                    }
                }));
    }

    /**
     * close decides whether a successful refresh also closes the view: addPont passes true,
     * delPont false. It is final because the anonymous subscriber below reads it.
     */
    public void refeshCanUse(final boolean close){
        mRxManager.add(mserver.getCanUse()
                .subscribeWith(new ResponseDisposable<Entity4CanUse>(mContext, true) {
                    @Override
                    protected void onSuccess(Entity4CanUse canUse) {
                        // Only a non-null 200 reply is cached; any other reply leaves the stored
                        // can-use data as it was and shows nothing.
                        if (canUse != null && canUse.getCode() == 200) {
                            AppData.getInstance().saveObject(canUse, Consts.SPKeys.key_current_user_can_use,mContext);
                            if(close){
                                mView.close();
                            }
                        }
                    }

                    // Failures are ignored silently; the add or delete result already has its own
                    // toast.
                    @Override
                    protected void onFailure(int code, String error) {
                    }
                }));

    }
}

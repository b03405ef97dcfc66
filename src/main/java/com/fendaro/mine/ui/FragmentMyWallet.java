/*
 * Shows the wallet balance and opens the recharge, withdraw and bill-detail screens. initData
 * fills in the balance from AppData. Every click sets mNeedFresh, so when the fragment becomes
 * visible again, onSupportVisible asks the presenter for fresh tab info, and the new balance
 * arrives through setMoney. If the user left through the recharge button, a returned balance above
 * the previous one shows a one-time success popup. The other contract callbacks do nothing.
 */
package com.fendaro.mine.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendaro.mine.Presenter.PresenterMineMoudle;
import com.fendaro.mine.R;
import com.fendaro.mine.contract.Contract4MineMoudle;
import com.heyongrui.network.service.ApiService;
import com.hmy.popwindow.PopItemAction;
import com.hmy.popwindow.PopWindow;
import com.pelratra.sports.common.assist.AppData;
import com.pelratra.sports.common.base.BaseFragment;
import com.dalteren.fishing.main.server.Server;

public class FragmentMyWallet extends BaseFragment<com.fendaro.mine.Presenter.PresenterMineMoudle> implements View.OnClickListener, com.fendaro.mine.contract.Contract4MineMoudle.View {

    @Override
    protected int getLayoutId() {
        return R.layout.layout_my_wallet;
    }
    private  TextView mTotalMoney;
    private  TextView mTVToRecharge;
    private TextView mDraw;
    private LinearLayout mList;
    /**
     * Starts false, so the first display trusts the AppData balance without a fetch; the first
     * click sets it, and from then on every return to this screen refetches.
     */
    private boolean mNeedFresh = false;
    /**
     * Balance from the last display, used as the baseline when the next fetched balance is
     * compared.
     */
    private double mMoney;
    /**
     * Marker stored in mFrom; -1 in mFrom means no recharge is pending.
     */
    private  int FROM_RECHARGE = 0;
    private  int mFrom = -1;
    private double mNewMoney;


    @Override
    protected void initView(Bundle savedInstanceState) {
        LinearLayout title = (LinearLayout)mView.findViewById(R.id.id_back);
        mTotalMoney = (TextView)mView.findViewById(R.id.id_total_money);
        mTVToRecharge = (TextView)mView.findViewById(R.id.id_to_recharge);
        mDraw = (TextView)mView.findViewById(R.id.id_draw);
        mList = (LinearLayout)mView.findViewById(R.id.id_list_layout);
        addOnClickListeners(this,title,mDraw,mTVToRecharge,mList);
        mNeedFresh = false;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Double.parseDouble throws if the stored money string is null or not numeric.
        mMoney = Double.parseDouble(AppData.getInstance().getMoney());
        // Concatenating a double gives Double.toString form, so 100 is shown as "100.0".
        mTotalMoney.setText(mMoney+"");
        mFrom = -1;
    }

    @Override
    public void onClick(View v) {

        // The back button also sets this, although pop() leaves the screen.
        mNeedFresh = true;
        int id = v.getId();
        if (id == R.id.id_back) {
            pop();
        } else if (id == R.id.id_to_recharge) {
            // Recorded before navigating, so that setMoney can tell the user came back from
            // recharge.
            mFrom = FROM_RECHARGE;
            start(FragmentWalletRecharge.newInstance());
        } else if (id == R.id.id_draw) {
            start(new Fragment4Draw(),SINGLETASK);
        } else if (id == R.id.id_list_layout) {
            start(Server.mRoute4H5.startFragment(ApiService.Base_WEB_URL_billdeatails), SINGLETOP);
        }

    }

    @Override
    public void getUserInfoSuccess(String info) {

    }



    @Override
    protected PresenterMineMoudle setPresenter() {

        return new PresenterMineMoudle();
    }

    @Override
    public void setMatch(int matchCount) {

    }

    @Override
    public void setCollect(int collect) {

    }

    @Override
    public void setCoupons(int coupon) {

    }

    @Override
    public void toHomePage() {

    }

    @Override
    public void toBindPhone() {

    }

    @Override
    public void setActivity(int activity) {

    }

    @Override
    public void close() {

    }

    @Override
    public void setMoney(String money) {
        mNewMoney = Double.parseDouble(money);
        mTotalMoney.setText(mNewMoney+"");
        // The increase is strict and compared with the balance from before the recharge. mMoney
        // moves only here, and it follows every fetched balance.
        if (mNewMoney>mMoney &&mFrom ==FROM_RECHARGE){
            new PopWindow.Builder(mActivity)
                    .setStyle(PopWindow.PopWindowStyle.PopUp)
                    .addItemAction(new PopItemAction("充值成功", PopItemAction.PopItemStyle.Normal, null))
                    .addItemAction(new PopItemAction("确定", PopItemAction.PopItemStyle.Cancel))
                    .create()
                    .show();
            // Cleared so that later refreshes with a higher balance do not show the popup again.
            mFrom = -1;
        }
        mMoney = mNewMoney;
    }

    @Override
    public void showErrorInfo(String errorInfo) {

    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // The presenter reports the fetched balance back through setMoney.
        if (mNeedFresh){
            mPresenter.getMineTabinfo();
        }

    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any pending recharge marker so that a stale value cannot trigger the popup.
        mFrom = -1;
    }
}

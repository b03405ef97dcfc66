/*
 * Shows the user's "mine" tab in one of two panels, picked from the stored login flag: a
 * logged-out panel with login and register tabs, or a logged-in profile with counters and menu
 * rows. Each time the fragment becomes visible, onSupportVisible picks the panel again and asks
 * the presenter about the ID check. Clicks from both panels go through one onClick dispatcher,
 * which checks input and then calls the presenter or pushes screens through the parent
 * FragmentMain. The presenter answers through the contract's view methods, which write into view
 * fields that are assigned only while one of the panels is being built.
 */
package com.fendaro.mine.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.LogUtils;
import com.fendaro.mine.Presenter.PresenterMineMoudle;
import com.fendaro.mine.R;
import com.fendaro.mine.contract.Contract4MineMoudle;
import com.fendaro.mine.server.ServerMineImp;
import com.google.android.material.tabs.TabLayout;
import com.heyongrui.network.service.ApiService;
import com.pelratra.sports.common.assist.AppData;
import com.pelratra.sports.common.assist.Consts;
import com.pelratra.sports.common.base.BaseFragment;
import com.pelratra.sports.common.citypicker.Toast.ToastUtils;
import com.pelratra.sports.common.entity.Entity4UserInfor;
import com.pelratra.sports.common.utils.CountDownTimerUtils;
import com.pelratra.sports.common.utils.GlideUtil;
import com.pelratra.sports.common.utils.MUtils;
import com.pelratra.sports.common.utils.StringUtil;
import com.pelratra.sports.router.Server4Mine;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.dalteren.fishing.main.fragment.FragmentMain;
import com.dalteren.fishing.main.server.Server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FragmentMine extends BaseFragment<PresenterMineMoudle> implements View.OnClickListener,Contract4MineMoudle.View{



    private ImageView mHeadImage;
    private TextView mNickName;
    private LinearLayout idFollowLayout;
    /**
     * Both panel containers are looked up again every time a panel is built, so these fields
     * always hold the views from the latest build.
     */
    private LinearLayout mUNLoginLayout,mLoginLayout,mRegisterContent;
    private EditText mUserName,mPasswrold;
    private EditText mPhone,mPass,mPass_again,mCode;
    private TextView idHadActivity;
    private TextView idHadMatch;
    private TextView idHadCollect;
    private TextView idTotalMoney;
    private TextView idHadTicks;
    private TextView idCenterTextview;
    private TextView idItemDetail;
    private LinearLayout idQB;
    private LinearLayout idStartLayout;
    private LinearLayout idGoEdit;
    private LinearLayout idFansLayout;
    private LinearLayout mLoginContent;
    private Button mRegisterButton;
    private Button mSendCode,idLogout1113;
    private SmartRefreshLayout mineTabRefrsh;
    private TabLayout mInfoTab;
    /**
     * Set from the stored ID-check flag in initLogedPage each time the logged-in page is built.
     */
    private boolean mIDChecked=false;
    /**
     * initTab replaces this with a fixed two-element list of tab titles, and switchTab compares
     * the selected tab's title against element 0.
     */
    private List<String> mTagsList = new ArrayList<>();

    public static FragmentMine newInstance() {
        return new FragmentMine();
    }



    @Override
    protected PresenterMineMoudle setPresenter() {
        return new PresenterMineMoudle();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_mine;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        /**
         *
         * UNLogin
         */
        mUserName = mView.findViewById(R.id.id_user_et);
        // initView only wires the username and password fields and the social-auth button;
        // everything else is set up later in initTab or initLogedPage, depending on login state.
        mPasswrold = mView.findViewById(R.id.id_locl_et);
        ImageView iv_wechat_auth_login = mView.findViewById(R.id.iv_wechat_auth_login);
        addOnClickListeners(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On success, the auth code from the SendAuth response is passed to the presenter
                // to log in; the error callback is empty, so a failed authorization gives the user
                // no feedback.
                Server.mServer4Mine.reqWechatAuth(new Server4Mine.OnAuthCallBack() {
                    @Override
                    public void onAuthSuccess(SendAuth.Resp resp) {
                        LogUtils.i(resp.state+","+resp.country);
                        mPresenter.reqWxLogin(resp.code);
                    }

                    @Override
                    public void onAuthError(int errCode, String message) {

                    }
                });
            }
        },iv_wechat_auth_login);
    }

    /**
     * Only message what == 1 is acted on: it ends the pull-to-refresh animation as successful. The
     * refresh listener posts it with a 2000 ms delay, so the spinner closes after two seconds
     * whether or not the presenter's data has come back. Returning false lets the Handler fall
     * through to its own handleMessage.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
           if(msg.what==1){
               mineTabRefrsh.finishRefresh(true);
           }
            return false;
        }
    });

    @Override
    public void onSupportVisible() {
        // The panel is chosen again on every visibility change, so a login or logout that happened
        // while this fragment was hidden shows up as soon as it returns.
        ifLogined();
        mPresenter.ifCheckedID();

    }

    private void ifLogined() {
        // A null or empty login string means logged out; logout stores "" and getUserInfoSuccess
        // stores "login".
        String isLogin = AppData.getInstance().getLogided();
        ((FragmentMain) getParentFragment()).changeTab();
        if (TextUtils.isEmpty(isLogin)) {
            initLoginPage();
        }else {
            initLogedPage();
        }
    }

    /**
     * Also used as the fallback from initLogedPage when no cached user info exists. The tabs,
     * drawables and listeners are rebuilt on every call.
     */
    private void initLoginPage() {
        mLoginLayout = mView.findViewById(R.id.id_loged_layout);
        mLoginLayout.setVisibility(View.GONE);

        mUNLoginLayout = mView.findViewById(R.id.id_unlogin_layout);
        mUNLoginLayout.setVisibility(View.VISIBLE);
        initTab();
    }

    private void initTab() {
        /**
         *
         * 登陆 注册
         */
        mTagsList = Arrays.asList("登陆","注册");
        mInfoTab = mView.findViewById(R.id.id_mine_page_tab_layout);

        mLoginContent = mView.findViewById(R.id.id_login);
        mRegisterContent = mView.findViewById(R.id.id_register);
        mRegisterButton = mView.findViewById(R.id.id_register_button);

        // Tabs are chosen by their visible title text, so the title strings in mTagsList must
        // match what setTagsData puts on the tabs.
        mPresenter.setTagsData(mInfoTab, mTagsList, new TabLayout.BaseOnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                switchTab(tab.getText().toString());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        //设置 drawablePadding;
        EditText mUserName = mView.findViewById(R.id.id_user_et);
        // setCompoundDrawables uses the bounds exactly as set. With left dp_10, right dp_30 and
        // bottom dp_20, the icon is dp_30 − dp_10 wide, dp_20 tall, and shifted dp_10 from the
        // start edge. The local variables here shadow the fields but are found by the same view
        // ids.
        Drawable pwdLeftDrawable = mActivity.getResources().getDrawable(R.mipmap.ic_user_icon);
        pwdLeftDrawable.setBounds(
                getResources().getDimensionPixelOffset(R.dimen.dp_10), 0,
                getResources().getDimensionPixelOffset(R.dimen.dp_30),
                getResources().getDimensionPixelOffset(R.dimen.dp_20));

        //绘制到起始位置
        mUserName.setCompoundDrawables(pwdLeftDrawable, null, null, null);

        EditText mPasswrold = mView.findViewById(R.id.id_locl_et);
        //设置 drawablePadding;
        Drawable userLeftDrawable = mActivity.getResources().getDrawable(R.mipmap.ic_lock_icon);
        userLeftDrawable.setBounds(
                getResources().getDimensionPixelOffset(R.dimen.dp_10), 0,
                getResources().getDimensionPixelOffset(R.dimen.dp_30),
                getResources().getDimensionPixelOffset(R.dimen.dp_20));

        //绘制到起始位置
        mPasswrold.setCompoundDrawables(userLeftDrawable, null, null, null);
        /**
         * 登陆按钮
         */
        Button idLoginButton = mView.findViewById(R.id.id_login_button);

        /**
         * 忘记密码
         */
        TextView idFrogetPass = mView.findViewById(R.id.id_froget_pass);
        //下划线
        idFrogetPass.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        idFrogetPass.setText("忘记密码?");
        idFrogetPass.setTextColor(Color.BLUE);

        // The login, register and forgot-password views share the fragment's onClick, which tells
        // them apart by view id.
        addOnClickListeners(this,  idLoginButton,mRegisterButton,idFrogetPass);

        //设置 drawablePadding;
        mPhone = mView.findViewById(R.id.id_phone_et);
        Drawable phoneLeftDrawable = mActivity.getResources().getDrawable(R.mipmap.ic_phone_icon);
        phoneLeftDrawable.setBounds(
                getResources().getDimensionPixelOffset(R.dimen.dp_10), 0,
                getResources().getDimensionPixelOffset(R.dimen.dp_30),
                getResources().getDimensionPixelOffset(R.dimen.dp_20));

        //绘制到起始位置
        mPhone.setCompoundDrawables(phoneLeftDrawable, null, null, null);

        //设置 drawablePadding;
        mPass = mView.findViewById(R.id.id_pass_et);

        //绘制到起始位置
        mPass.setCompoundDrawables(userLeftDrawable, null, null, null);

        // The same lock Drawable instance is reused for the password, repeat-password and code
        // fields, so the bounds set on it once apply to all three.
        mPass_again = mView.findViewById(R.id.id_pass_again_et);
        mPass_again.setCompoundDrawables(userLeftDrawable, null, null, null);
        mCode = mView.findViewById(R.id.id_code_et);
        mCode.setCompoundDrawables(userLeftDrawable, null, null, null);

        mSendCode = mView.findViewById(R.id.id_send_code);
        // The send-code button is routed to onClick, where it starts a 60-second countdown before
        // the code is requested.
        addOnClickListeners(this,mSendCode);

    }

    /**
     * Any title other than element 0 shows the register content. For example, picking the second
     * tab hides the login form and shows the register form.
     */
    private void switchTab(String title) {
        if (title.equals(mTagsList.get(0))) {
            mLoginContent.setVisibility(View.VISIBLE);
            mRegisterContent.setVisibility(View.GONE);
        } else {
            mLoginContent.setVisibility(View.GONE);
            mRegisterContent.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Steps run in this order: switch the panels, read the cached USER_INFO, and bail out early.
     * With no cached info, the login page is shown. With an empty phone number, the user is sent
     * to bind a phone. Either early return leaves every logged-in view field below unassigned.
     */
    private void initLogedPage() {
            /**
             * logedPage
             */
            mLoginLayout = mView.findViewById(R.id.id_loged_layout);
            mLoginLayout.setVisibility(View.VISIBLE);
            mUNLoginLayout = mView.findViewById(R.id.id_unlogin_layout);
            mUNLoginLayout.setVisibility(View.GONE);

        Entity4UserInfor.DataBean infor = (Entity4UserInfor.DataBean) AppData.getInstance().readObject("USER_INFO", mActivity);

        if (infor == null) {
            initLoginPage();
            return;
        }

        if ( TextUtils.isEmpty(infor.getPhone())) {
            toBindPhone();
            return;
        }

        // The tab info requested here comes back through setMoney, setCoupons, setCollect,
        // setActivity and setMatch, which write into counter views assigned further down in this
        // method.
        mPresenter.getMineTabinfo();
            /**
             * Nick_name
             */
            mNickName = mLoginLayout.findViewById(R.id.id_nick_name);
            mNickName.setText(infor.getNickName());

            /**
             * imag_head
             */
            mHeadImage = mLoginLayout.findViewById(R.id.id_head_img);

        /**
         * refresh_layout
         */
        mineTabRefrsh = mLoginLayout.findViewById(R.id.id_mine_tab_refresh_layout);
        // A pull-to-refresh asks for the tab info again and schedules the delayed message that
        // ends the refresh animation.
        mineTabRefrsh.setOnRefreshListener(
                new OnRefreshListener() {
                    @Override
                    public void onRefresh(RefreshLayout refreshLayout) {
                        mPresenter.getMineTabinfo();
                        //延迟2s刷新UI(关闭)
                        Message msg = new Message();
                        msg.what = 1;
                        mHandler.sendMessageDelayed(msg,2000);
                    }
                });

            /**
             *
             * 数据统计模块显示
             */
            idGoEdit = mLoginLayout.findViewById(R.id.id_go_edit);
            idFollowLayout = mLoginLayout.findViewById(R.id.id_follow_layout);
            idHadActivity = mLoginLayout.findViewById(R.id.id_had_activity);
            idFansLayout = mLoginLayout.findViewById(R.id.id_fans_layout);
            idHadMatch = mLoginLayout.findViewById(R.id.id_had_match);
            idStartLayout = mLoginLayout.findViewById(R.id.id_start_layout);
            idHadCollect = mLoginLayout.findViewById(R.id.id_had_collect);
            idTotalMoney = mLoginLayout.findViewById(R.id.id_total_money);
            idHadTicks = mLoginLayout.findViewById(R.id.id_had_ticks);
            idCenterTextview = mLoginLayout.findViewById(R.id.id_center_textview);
            idLogout1113 = mLoginLayout.findViewById(R.id.id_logout_1113);
            idQB = mLoginLayout.findViewById(R.id.id_total_money_layout);
            LinearLayout idHadActivityLayout = mLoginLayout.findViewById(R.id.id_had_active_layout);
            LinearLayout idFansLayout = mLoginLayout.findViewById(R.id.id_fans_layout);
            // The edit, activity and fans entries go to onClick. The local idFansLayout shadows
            // the field but is found by the same id.
            addOnClickListeners( this, idGoEdit, idHadActivityLayout,idFansLayout );


            /**
             * 设置相关功能
             */
            GlideUtil.loadCircle(mActivity, infor.getHeadImg(), mHeadImage, ContextCompat.getDrawable(mContext, R.drawable.ic_avatar_icon));

            // Each menu row shares one item layout with icon, label, optional centre text and
            // arrow children; every block below fills in the icon and label for its row.
            LinearLayout idGovMatchSort = mLoginLayout.findViewById(R.id.id_gov_match_sort);
            ImageView imageView = idGovMatchSort.findViewById(R.id.id_item_icon);
            Drawable matchSort = ContextCompat.getDrawable(mActivity, R.mipmap.ic_xhssbm);
            imageView.setImageDrawable(matchSort);
            TextView idItemDetail1 = idGovMatchSort.findViewById(R.id.id_item_detail);
            idItemDetail1.setText("协会赛事排名");
            // This row has its own listener and is not registered with onClick, so a tap only
            // shows a long "coming soon" toast.
            idGovMatchSort.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   ToastUtils.showLongToast(mActivity,"敬请期待");
                }
            });

            LinearLayout idAddress = mLoginLayout.findViewById(R.id.id_address);
            // idItemDetail and idCenterTextview are reassigned for each row, so once this method
            // finishes they refer to the last rows that set them.
            idItemDetail = idAddress.findViewById(R.id.id_item_detail);
            imageView = idAddress.findViewById(R.id.id_item_icon);
            Drawable address = ContextCompat.getDrawable(mActivity, R.mipmap.ic_order);
            imageView.setImageDrawable(address);
            idItemDetail.setText("我的订单");



            LinearLayout idRenzheng = mLoginLayout.findViewById(R.id.id_renzheng);

            idCenterTextview = idRenzheng.findViewById(R.id.id_center_textview);
            idCenterTextview.setVisibility(View.VISIBLE);


            imageView = idRenzheng.findViewById(R.id.id_item_icon);
            address = ContextCompat.getDrawable(mActivity, R.mipmap.ic_smrz);
            imageView.setImageDrawable(address);
            idItemDetail = idRenzheng.findViewById(R.id.id_item_detail);
            idItemDetail.setText("实名认证");


            // The stored ID-check flag drives both this row and onClick. When it is true, the
            // arrow is hidden and the centre text is changed; when it is false, the row keeps its
            // inflated state.
            boolean ifCheckedID = MUtils.SPAppData.getBoolean(Consts.SPKeys.key_id_checked, false);
            mIDChecked = ifCheckedID;
            if (ifCheckedID) {
                idRenzheng.findViewById(R.id.id_go_to).setVisibility(View.INVISIBLE);
                idCenterTextview.setText("实名已认证");
            }


            LinearLayout idNewSpot = mLoginLayout.findViewById(R.id.id_new_spot);
            imageView = idNewSpot.findViewById(R.id.id_item_icon);
            address = ContextCompat.getDrawable(mActivity, R.mipmap.ic_dcrz);
            imageView.setImageDrawable(address);
            idItemDetail = idNewSpot.findViewById(R.id.id_item_detail);
            idItemDetail.setText("钓场认证");
        // A null spot ID becomes "", and the pond-setting row is shown only when the ID is
        // non-empty.
        String spotId = StringUtil.getNoNullStr(AppData.getInstance().getSpotID(),"");
            LinearLayout idSpotSetting = mLoginLayout.findViewById(R.id.id_pond);
            imageView = idSpotSetting.findViewById(R.id.id_item_icon);
            address = ContextCompat.getDrawable(mActivity, R.mipmap.ic_set_pond);
            imageView.setImageDrawable(address);
            if(!TextUtils.isEmpty(spotId)){
                idSpotSetting.setVisibility(View.VISIBLE);
                idItemDetail = idSpotSetting.findViewById(R.id.id_item_detail);
                idItemDetail.setText("设置钓坑");
            }else {
                idSpotSetting.setVisibility(View.GONE);
            }


            LinearLayout idNewProxy = mLoginLayout.findViewById(R.id.id_new_proxy);
            idItemDetail = idNewProxy.findViewById(R.id.id_item_detail);
            imageView = idNewProxy.findViewById(R.id.id_item_icon);
            address = ContextCompat.getDrawable(mActivity, R.mipmap.ic_tgsq);
            imageView.setImageDrawable(address);
            idItemDetail.setText("赛事推广经理申请");

            LinearLayout idAddressHelp = mLoginLayout.findViewById(R.id.id_help);
            idItemDetail = idAddressHelp.findViewById(R.id.id_item_detail);
            imageView = idAddressHelp.findViewById(R.id.id_item_icon);
            address = ContextCompat.getDrawable(mActivity, R.mipmap.ic_shdigl);
            imageView.setImageDrawable(address);
            idItemDetail.setText("收货地址管理");
             LinearLayout idChangeUserLayout = mLoginLayout.findViewById(R.id.id_change_user_layout);
            imageView = idChangeUserLayout.findViewById(R.id.id_item_icon);
            address = ContextCompat.getDrawable(mActivity, R.mipmap.ic_change);
            imageView.setImageDrawable(address);
            // A non-empty key_user_is_4 value shows the switch-identity row. onClick checks the
            // same key for the promotion-manager application.
            String spIs4 = AppData.getInstance().getSpUtils().getString(Consts.SPKeys.key_user_is_4);
            if(!TextUtils.isEmpty(StringUtil.getNoNullStr(spIs4))){
                idItemDetail = idChangeUserLayout.findViewById(R.id.id_item_detail);
                idItemDetail.setText("切换身份");
                idChangeUserLayout.setVisibility(View.VISIBLE);
            }else {
                idChangeUserLayout.setVisibility(View.GONE);
            }

            LinearLayout idVersionLayout = mLoginLayout.findViewById(R.id.id_version);
            idItemDetail = idVersionLayout.findViewById(R.id.id_item_detail);
            idCenterTextview = idVersionLayout.findViewById(R.id.id_center_textview);
            idCenterTextview.setVisibility(View.VISIBLE);
            idCenterTextview.setTextColor(getResources().getColor(R.color.black));
            // The version row shows the app version name in black centre text and hides its arrow,
            // but it is still registered for clicks below.
            idCenterTextview.setText(StringUtil.getAppVersionName(mActivity));
            idItemDetail.setText("版本信息");
            idVersionLayout.findViewById(R.id.id_go_to).setVisibility(View.INVISIBLE);

        LinearLayout idRuleLayout = mLoginLayout.findViewById(R.id.id_rule_layout);
        idItemDetail = idRuleLayout.findViewById(R.id.id_item_detail);
        idItemDetail.setText("隐私保护指引");
        LinearLayout idAboutUs = mLoginLayout.findViewById(R.id.id_about_us);
        idItemDetail = idAboutUs.findViewById(R.id.id_item_detail);
        idItemDetail.setText("了解我们");


            // All of these rows share the onClick dispatcher. The association ranking row is left
            // out because it has its own listener.
            addOnClickListeners(this, idAboutUs,idLogout1113,idRenzheng,idAddress,idQB,idStartLayout
                    ,idAddressHelp,idNewSpot,idSpotSetting,idRuleLayout,idChangeUserLayout,idNewProxy);

    }

    @Override
    public void onClick(View v) {

        // Each branch is matched by view id. Navigation goes through the parent FragmentMain's
        // start, which is given either 1 or 2 depending on the target.
        int i = v.getId();
        if (i == R.id.id_go_edit) {
            startActivity(new Intent(mActivity, FragmentEdit.class));
        }else if(i==R.id.id_total_money_layout){
            ((FragmentMain) getParentFragment()).start(new FragmentMyWallet(), 2);
        }else if(i==R.id.id_had_active_layout){
            ((FragmentMain) getParentFragment()).start(ServerMineImp.mService4Home.newFragmentOrder(1), 2);
        }else if(i==R.id.id_fans_layout){
            ((FragmentMain) getParentFragment()).start(ServerMineImp.mService4Home.newFragmentOrder(2), 2);
        }   else if(i==R.id.id_about_us){
            ((FragmentMain) getParentFragment()).start(new FragmentAboutUS(), 2);
        }else if(i==R.id.id_renzheng){
            // mIDChecked comes from the last initLogedPage run. A verified user gets a toast
            // instead of the verification screen.
            if(mIDChecked){
                ToastUtils.showLongToast(mActivity,"实名已认证");
            }else {
                ((FragmentMain) getParentFragment()).start(new FragmentRenzheng(), 2);
            }

        }else if(i==R.id.id_address){
            ((FragmentMain) getParentFragment()).start(ServerMineImp.mService4Home.newFragmentOrder(0), 2);
        }else if(i==R.id.id_start_layout){
            ((FragmentMain) getParentFragment()).start(Server.mRoute4H5.startFragment(ApiService.Base_WEB_URL_collection), 1);
        }  else if(i==R.id.id_new_proxy){
            // The application screen opens only when key_user_is_4 is empty and the user type is
            // not "3". For example, type "2" with an empty key opens it, while type "3" always
            // gets the "already a manager" toast.
            String is4Status = AppData.getInstance().getSpUtils().getString(Consts.SPKeys.key_user_is_4);
             if(TextUtils.isEmpty(StringUtil.getNoNullStr(is4Status)) && !"3".equals(AppData.getInstance().getUserType())){
                 ((FragmentMain) getParentFragment()).start(new FragmentNewProxy(), 1);
             }else {
                 ToastUtils.showLongToast(mActivity,"您已经是赛事推广经理");
             }
        }else if (i == R.id.id_login_button) {
            // The checks run in order: empty phone, phone format, empty password. The first one
            // that fails shows its toast and stops, so the presenter is only called with a
            // well-formed phone and a non-empty password.
            String phonePlus = mUserName.getText().toString();
            String password = mPasswrold.getText().toString();
            if (TextUtils.isEmpty(phonePlus)) {
                showErrorInfo("手机号不能为空");
                return;
            }
            if (!StringUtil.isPhone(phonePlus)) {
                showErrorInfo("请输入正确的手机号码");
                return;
            }
            if (TextUtils.isEmpty(password)) {
                showErrorInfo("密码不能为空");
                return;
            }
            mPresenter.phonePwdLogin(phonePlus, password);
         }else if (i == R.id.id_send_code) {
            //just send code
            String phone = mPhone.getText().toString();
            // Sending a code needs the phone and both password fields but not the code field. The
            // passwords must match before any request is made.
            String pass = mPass.getText().toString();
            String pass_again = mPass_again.getText().toString();
            if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(pass) || TextUtils.isEmpty(pass_again)) {
                showErrorInfo("信息不能为空");
                return;
            }
            if (!StringUtil.isPhone(phone)) {
                showErrorInfo("请输入正确的手机号码");
                return;
            }

            if (!pass.equals(pass_again)) {
                showErrorInfo("两次输入密码不一致");
                return;
            }
            // The countdown runs on the send-code button for 60 000 ms in 1 000 ms ticks. It
            // starts before sendCode is called, so it runs even if the request fails.
            new CountDownTimerUtils( mSendCode, 60 * 1000, 1000).start();
            mPresenter.sendCode(phone);

        }else if(i==R.id.id_logout_1113){
            // Logout order matters: the presenter clears the page, the login flag becomes "",
            // stored app data and the cached USER_INFO are removed, and then ifLogined reads the
            // empty flag and rebuilds the login panel.
            mPresenter.clearPage();
            AppData.getInstance().saveLoginStatus("");
            AppData.getInstance().clearAppData(mActivity);
            AppData.getInstance().clear();
            AppData.getInstance().deleteObject("USER_INFO",mActivity);
            /**
             * 清空数据，重置login_page
             */
            ifLogined();
        }else if(i==R.id.id_register_button){
            // Registration uses the same checks as send-code and also requires the code field,
            // then passes phone, password and code to the presenter.
            String phone = mPhone.getText().toString();
            String pass = mPass.getText().toString();
            String pass_again = mPass_again.getText().toString();
            String code = mCode.getText().toString();
            if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(pass) || TextUtils.isEmpty(pass_again)||TextUtils.isEmpty(code)) {
                showErrorInfo("信息不能为空");
                return;
            }
            if (!StringUtil.isPhone(phone)) {
                showErrorInfo("请输入正确的手机号码");
                return;
            }

            if (!pass.equals(pass_again)) {
                showErrorInfo("两次输入密码不一致");
                return;
            }

            mPresenter.phonePwdRegister(phone,pass,code);
        }else if(i == R.id.id_froget_pass){
            ((FragmentMain) getParentFragment()).start(new Fragment4ForgetPass(), 1);
        }else if(i == R.id.id_help){
            ((FragmentMain) getParentFragment()).start(Server.mRoute4H5.startFragment(ApiService.Base_WEB_URL_address_manager), 1);
        }else if(i == R.id.id_new_spot){
            // A spot ID that is empty or the literal string "null" starts the new-spot flow; any
            // other value opens the edit flow.
            if(TextUtils.isEmpty(AppData.getInstance().getSpotID()) ||AppData.getInstance().getSpotID().equals("null")) {
                ServerMineImp.mService4FishingSpot.startNewSpot(mActivity);
            }else {
                ServerMineImp.mService4FishingSpot.startEditeSpot(mActivity);
            }
        }else if(i == R.id.id_pond){
            ((FragmentMain) getParentFragment()).start(new FragmentPondSetting(), 1);
        }
        else if(i == R.id.id_rule_layout){
            ((FragmentMain) getParentFragment()).start(Server.mRoute4H5.startFragment(ApiService.Base_WEB_URL_agreeMent), 1);
        }else if(i == R.id.id_change_user_layout){
           // Switches the user type "2" to "3" and "3" to "2"; any other value is left unchanged.
           // changeTab then lets the parent react to the new type.
           String userType = AppData.getInstance().getUserType();
           if("2".equals(userType)){
               AppData.getInstance().saveUserType("3");
           }else if("3".equals(userType)){
               AppData.getInstance().saveUserType("2");
           }
            ((FragmentMain) getParentFragment()).changeTab();

        }
    }

    @Override
    public void showErrorInfo(String info) {
        // Null or empty messages are dropped without a toast.
        if (TextUtils.isEmpty(info))
            return;
        ToastUtils.showLongToast(mActivity, info);
    }

    @Override
    public void getUserInfoSuccess(String from) {
        // The login flag is set first so that ifLogined builds the logged-in panel from the cached
        // USER_INFO. The token and user type are then copied from that cache into AppData, and
        // type "2" also triggers loading the event model.
        AppData.getInstance().saveLoginStatus("login");
        ifLogined();
        Entity4UserInfor.DataBean infor = (Entity4UserInfor.DataBean) AppData.getInstance().readObject("USER_INFO", mActivity);

        String nickName = infor.getNickName();
        if (mNickName != null) {
            mNickName.setText(nickName);
        }
        infor.getId();
        infor.getFavorate();
        String groupID = infor.getToken();
        AppData.getInstance().saveToken(groupID);

        String userType = infor.getUserType();
        AppData.getInstance().saveUserType(userType);
        if (userType.equals("2")) {
           ServerMineImp.mMatch.getEventModel();
        }

        // After registration, the register fields are cleared. For any other source, the typed
        // username is saved before the login fields are cleared.
        if ("from_register".equals(from)) {
            mPhone.setText("");
            mPass.setText("");
            mPass_again.setText("");
            mCode.setText("");
        } else {
            AppData.getInstance().saveUserName(mUserName.getText().toString());
            mUserName.setText("");
            mPasswrold.setText("");
        }
    }

    @Override
    public void setMoney(String s) {
        // The amount is wrapped with a currency sign and unit; for example, "12.5" becomes
        // "¥12.5元".
        idTotalMoney.setText("¥"+s+"元");
    }

    @Override
    public void setCoupons(int num) {
        // The count is followed by a unit character; for example, 3 becomes "3张".
        idHadTicks.setText(num+"张");
    }

    @Override
    public void setCollect(int num) {
        // Concatenating with "" turns the int into text, so setText(CharSequence) is called rather
        // than setText(int), which would treat the number as a resource id.
        idHadCollect.setText(""+num);
    }

    @Override
    public void setActivity(int num) {
        idHadActivity.setText(""+num );
    }

    @Override
    public void setMatch(int num) {
        idHadMatch.setText(""+num);
    }


    /**
     * Left empty: closing has no effect on this view.
     */
    @Override
    public void close() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    /**
     * Called from initLogedPage when the cached user has no phone, and possibly by the presenter;
     * it pushes the bind-phone screen onto the parent.
     */
    @Override
    public void toBindPhone() {
        ((FragmentMain) getParentFragment()).start(new FragmentBindPhone(), 2);
    }

    @Override
    public void toHomePage() {
        ServerMineImp.mRouter4App.restart();

    }


}

/*
 * A bottom dialog where the user picks fishing-spot pickup or home delivery before a pre-order is
 * created. onCreate fills a shared request map with the sku, count and points from the arguments.
 * On each resume the presenter reloads the user's delivery address and the spot list, and the
 * dialog reads back any address id and text kept in the app data store. The presenter answers
 * through setAddress and setSpotAddress. The pay button checks stock and the chosen destination
 * for the current type, completes the map and asks the presenter for a pre-order.
 * onPreOrderCreated then opens Fragment4MakeSureOrder in the parent FragmentGoodsDetail and
 * dismisses this dialog.
 */
package com.fendaro.points_market.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.LogUtils;
import com.fendaro.points_market.R;
import com.fendaro.points_market.adapter.Adapter4SpotAddress;
import com.fendaro.points_market.contract.ContractPostTypeSelect;
import com.fendaro.points_market.data.BeanAddress;
import com.fendaro.points_market.data.BeanSpotAddress;
import com.fendaro.points_market.presenter.PresenterPostTypeSelect;
import com.heyongrui.network.service.ApiService;
import com.pelratra.sports.common.assist.Consts;
import com.pelratra.sports.common.base.BaseDialogFragment;
import com.pelratra.sports.common.citypicker.Toast.ToastUtils;
import com.pelratra.sports.common.utils.MUtils;
import com.pelratra.sports.common.utils.StringUtil;
import com.dalteren.fishing.main.server.Server;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * 功能描述：选择快递方式，快递到家或钓场自提
 */
public class Fragment4PostTypeSelect extends BaseDialogFragment<PresenterPostTypeSelect> implements ContractPostTypeSelect.View {

    private LinearLayout idLayoutTitle;
    private ImageView idBack;
    private TextView idTitle;
    private RadioGroup idSelectPostType;
    private RadioButton idGetByThemSelf;
    private RadioButton idGetByPost;
    private LinearLayout idPleaseAddPostAddrLayout;
    private TextView idAddPostAddr;
    private TextView id_default_addr;
    private LinearLayout idLayoutBottom;
    private TextView idCanclePay;
    private TextView idToPay;
    private LinearLayout mNoPostAddressLayout;
    private LinearLayout mPoatLayout;
    private LinearLayout mSelfLayout;
    private LinearLayout id_default_addr_layout;
    private LinearLayout mSpotAddrLayout;
    private LinearLayout mNoSpotAddrLayout;
    private ListView mSpotAddrListview;
    /**
     * Stays -1 only when there is no arguments bundle. With a bundle, a missing sku key gives 0.
     */
    private int mCurrentSkuid = -1;
    /**
     * Holds the receive type chosen with the radio buttons, and it is reset to 1 when initView
     * checks the pickup button.
     */
    private int mPostType = 1;         //"receiveType": 1//领取方式(1:自提;2:快递)
    /**
     * Request map shared by every pay click. skuId, number and currency are set once in onCreate.
     * Each click sets receiveType and exactly one of addId or spotId, and removes the other key so
     * a leftover key from an earlier click is not sent.
     */
    LinkedHashMap<String, Object> mPreOrderParams = new LinkedHashMap<>();
    /**
     * 0 means no spot is chosen. setSpotAddress resets it on every list load, and the list's click
     * listener updates it.
     */
    private int mSpotId;
    /**
     * Address id and text read from the app data store in onResume. When both are non-empty they
     * take priority over the default address.
     */
    private String mAddID;
    private String mAddString;
    /**
     * Filled in setAddress only when no stored address is present. Otherwise it keeps its earlier
     * value.
     */
    private String mDefaultAddID;
    private int mNeedPoints;
    private int mGoodsCount;
    /**
     * Counts checked per receive type when paying: the company count for delivery and the spot
     * count for pickup. Zero or below shows the out-of-stock toast and sends nothing.
     */
    private int mCompanyCount;
    private int mSpotCount;

    @Override
    public void onStart() {
        super.onStart();
        // Anchors the dialog window to the bottom at full screen width.
        mWindow.setGravity(Gravity.BOTTOM);
        mWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_select_post_type;
    }

    @Override
    protected PresenterPostTypeSelect setPresenter() {
        return new PresenterPostTypeSelect();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            mCurrentSkuid = arguments.getInt("key_goods_sku_id");
            mNeedPoints = arguments.getInt("key_goods_currency", 0);
            mGoodsCount = arguments.getInt("key_goods_count", 0);
            mCompanyCount = arguments.getInt("KEY_GOODS_COMPANYCOUNT", 0);
            mSpotCount = arguments.getInt("KEY_GOODS_SPOT_COUNT", 0);
            // The key names here must match what the presenter's pre-order request expects.
            mPreOrderParams.put("skuId", mCurrentSkuid);
            mPreOrderParams.put("number", mGoodsCount);
            mPreOrderParams.put("currency", mNeedPoints);
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        idLayoutTitle = mView.findViewById(R.id.id_layout_title);
        idBack = mView.findViewById(R.id.id_back);
        idTitle = mView.findViewById(R.id.id_title);
        idSelectPostType = mView.findViewById(R.id.id_select_post_type);
        idGetByThemSelf = mView.findViewById(R.id.id_get_by_them_self);
        idGetByPost = mView.findViewById(R.id.id_get_by_post);
        idPleaseAddPostAddrLayout = mView.findViewById(R.id.id_please_add_post_addr_layout);
        idAddPostAddr = mView.findViewById(R.id.id_add_post_addr);
        id_default_addr_layout = mView.findViewById(R.id.id_default_addr_layout);
        id_default_addr = mView.findViewById(R.id.id_default_addr);
        idLayoutBottom = mView.findViewById(R.id.id_layout_bottom);
        idCanclePay = mView.findViewById(R.id.id_cancle_pay);
        mNoPostAddressLayout = mView.findViewById(R.id.id_no_post_layout);
        mPoatLayout = mView.findViewById(R.id.id_post_layout);
        mSelfLayout = mView.findViewById(R.id.id_self_layout);
        mSpotAddrLayout = mView.findViewById(R.id.id_post_addr_layout);
        mNoSpotAddrLayout = mView.findViewById(R.id.id_no_post_layout);
        mSpotAddrListview = mView.findViewById(R.id.id_spot_addr_list);
        idToPay = mView.findViewById(R.id.id_to_pay);
        idToPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delivery needs company stock and then an address, taking the stored one before
                // the default and showing a toast if neither is set. Pickup needs spot stock and a
                // non-zero spot id. For example, type 1 with a spot count of 3 and mSpotId 0 shows
                // "请选择取货的钓场" and sends no request.
                if (mPostType == 2) {
                    if (mCompanyCount <= 0) {
                        ToastUtils.showLongToast(mActivity, "该商品暂无库存，我们会尽快补货");
                        return;
                    } else {
                        if (!TextUtils.isEmpty(mAddID) && !TextUtils.isEmpty(mAddString)) {
                            mPreOrderParams.put("addId", mAddID);
                        } else {
                            if (TextUtils.isEmpty(mDefaultAddID)) {
                                ToastUtils.showLongToast(mActivity, "请添加收货地址");
                                return;
                            }
                            mPreOrderParams.put("addId", mDefaultAddID);
                        }
                        mPreOrderParams.remove("spotId");
                    }

                } else {
                    if (mSpotCount <= 0) {
                        ToastUtils.showLongToast(mActivity, "该商品暂无库存，我们会尽快补货");
                        return;
                    } else {
                        if (0 == mSpotId) {
                            ToastUtils.showLongToast(mActivity, "请选择取货的钓场");
                            return;
                        }
                    }
                    mPreOrderParams.remove("addId");
                    mPreOrderParams.put("spotId", mSpotId);
                }
                // receiveType is set only after validation succeeds, so it always matches the
                // destination key that is kept in the map.
                mPreOrderParams.put("receiveType", mPostType);
                mPresenter.getPreOrder(mPreOrderParams);
            }
        });

        idBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        idCanclePay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Switches mPostType and shows only the layout that belongs to it. Any button other than
        // pickup is treated as delivery.
        idSelectPostType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int i = checkedId;
                if (i == R.id.id_get_by_them_self) {
                    mPostType = 1;
                    mPoatLayout.setVisibility(View.GONE);
                    mSelfLayout.setVisibility(View.VISIBLE);
                } else {// 快递发货RadioButton(idGetByPost)
                    mPostType = 2;
                    mSelfLayout.setVisibility(View.GONE);
                    mPoatLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        RadioButton idGetByThemSelf = mView.findViewById(R.id.id_get_by_them_self);
        // Checking the pickup button here fires the listener above, so the dialog starts with type
        // 1 and the pickup layout visible.
        idGetByThemSelf.setChecked(true);
    }

    @Override
    public void onPreOrderCreated(String preOrderCode) {
        String noNullStr = StringUtil.getNoNullStr(preOrderCode);
        int finalPostType = mPostType;
        Fragment4MakeSureOrder makeSureOrder = Fragment4MakeSureOrder.newInstance(noNullStr, finalPostType, 0.01f);
        FragmentGoodsDetail parentFragment = (FragmentGoodsDetail) getParentFragment();
        parentFragment.start(makeSureOrder, 2);
        dismiss();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Clears the stored address id and text that onResume reads, so only an address stored
        // after this point replaces the default.
        MUtils.SPAppData.put(Consts.SPKeys.key_add_id, "");
        MUtils.SPAppData.put(Consts.SPKeys.key_add_string, "");

    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.e("onresume--->");
        mPresenter.getPostAddress();
        mPresenter.getSpotAddress(mCurrentSkuid);
        mAddID = MUtils.SPAppData.getString(Consts.SPKeys.key_add_id);
        mAddString = MUtils.SPAppData.getString(Consts.SPKeys.key_add_string);
    }

    @Override
    public void setAddress(BeanAddress.DataBean defaultAddress) {
        if (defaultAddress != null) {// 如果留过地址
            idPleaseAddPostAddrLayout.setVisibility(View.GONE);
            id_default_addr_layout.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(mAddID) && TextUtils.isEmpty(mAddString)) {
                mDefaultAddID = defaultAddress.getId() + "";
                String address = defaultAddress.getAddress();
                String name = defaultAddress.getName();
                String phone = defaultAddress.getPhone();
                id_default_addr.setText(address + name + phone);
            } else {
                id_default_addr.setText(mAddString);
            }
            id_default_addr_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 跳到收货地址页
                    Server.mRoute4H5.startActivity(mActivity, ApiService.Base_WEB_URL_address_manager);
                }
            });
        } else {
            idPleaseAddPostAddrLayout.setVisibility(View.VISIBLE);
            id_default_addr_layout.setVisibility(View.GONE);
            idPleaseAddPostAddrLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Server.mRoute4H5.startActivity(mActivity, ApiService.Base_WEB_URL_new_address);
                }
            });
        }
    }

    @Override
    public void setSpotAddress(List<BeanSpotAddress.DataBean> bean) {
        mSpotId = 0;
        if (bean != null) {
            mNoSpotAddrLayout.setVisibility(View.GONE);
            mSpotAddrLayout.setVisibility(View.VISIBLE);
            Adapter4SpotAddress adapter4SpotAddress = new Adapter4SpotAddress(mContext);
            adapter4SpotAddress.setDatas(bean);
            mSpotAddrListview.setAdapter(adapter4SpotAddress);
            mSpotAddrListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                // Index of the checked row for this list load, where -1 means none. It lives in
                // the listener, so each new load starts again at -1.
                int currentNum = -1;

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    for (BeanSpotAddress.DataBean dataBean : bean) {
                        dataBean.setChecked(false);
                    }
                    if (currentNum == -1) {
                        bean.get(position).setChecked(true);
                        currentNum = position;
                        mSpotId = bean.get(currentNum).getSpotId();
                    } else if (currentNum != -1 && currentNum == position) {
                        for (BeanSpotAddress.DataBean dataBean : bean) {
                            dataBean.setChecked(false);
                        }
                        currentNum = -1;
                        mSpotId = 0;
                    } else if (currentNum != -1 && currentNum != position) {
                        for (BeanSpotAddress.DataBean dataBean : bean) {
                            dataBean.setChecked(false);
                        }
                        bean.get(position).setChecked(true);
                        currentNum = position;
                        mSpotId = bean.get(position).getSpotId();
                    }
                    Toast.makeText(view.getContext(), bean.get(position).getSpotName(), Toast.LENGTH_SHORT).show();
                    adapter4SpotAddress.notifyDataSetChanged();
                }
            });

        } else {
            mNoSpotAddrLayout.setVisibility(View.VISIBLE);
            mSpotAddrLayout.setVisibility(View.GONE);
        }
    }
}

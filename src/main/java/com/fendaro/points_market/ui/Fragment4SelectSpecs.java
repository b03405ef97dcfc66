/*
 * Bottom-sheet dialog for choosing a points-market item's specification values and quantity before
 * checkout. onCreate turns the goods details from the arguments into the GoodsBean groups that the
 * selection view shows, and keeps the SKU list for pricing. The chosen value id of each group is
 * held in mSkuValueArr in group order. Each selection change rewrites one slot of that array,
 * joins the array into a dash key, looks that key up in the SKU list to get the unit points and
 * SKU id, and multiplies by the typed count. Confirming passes the SKU id, total, count and two
 * stock counts to Fragment4PostTypeSelect and closes this dialog.
 */
package com.fendaro.points_market.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendaro.points_market.R;
import com.fendaro.points_market.data.BeanGoodsDetail;
import com.fendaro.points_market.presenter.Presenter4SelectSpecs;
import com.fendaro.points_market.ui.specsSelection.GoodsBean;
import com.fendaro.points_market.ui.specsSelection.OnSelectedListener;
import com.fendaro.points_market.ui.specsSelection.ShoppingSelectView;
import com.pelratra.sports.common.base.BaseDialogFragment;
import com.pelratra.sports.common.citypicker.Toast.ToastUtils;
import com.pelratra.sports.common.utils.GlideUtil;

import java.util.ArrayList;
import java.util.List;

public class Fragment4SelectSpecs extends BaseDialogFragment<Presenter4SelectSpecs> implements OnSelectedListener, View.OnClickListener {
    /**
     * Points for one unit of the currently matched SKU; it is 0 when the current value combination
     * matches no SKU.
     */
    private int mPointPircr; //单价积分
    /**
     * Unit points times count; the confirm button will not continue while this is 0 or less.
     */
    private int mAllNeedPoint; //所有所需要的积分
    GoodsBean data;
    private ShoppingSelectView mShoppingSelectView;
    private String mCoverImg;
    private ImageView idGoodsImg;
    private LinearLayout id_all_need_point_layout;
    private TextView idPointPrice;
    private ImageView idCloseSelectSpecs;
    private ImageView idPuls;
    private EditText idCount;
    private ImageView idMinit;
    private TextView idPointAllNeed;
    private TextView idOkToPay;
    private String mCount;
    private int mCountInt = 1;
    /**
     * Stays -1 until findCurrency matches a SKU, then keeps the last match even if a later
     * combination matches none.
     */
    private int mCurrentSkuid = -1; //当前的sku_id
    /**
     * Both stock counts are only copied from the details and forwarded to the next dialog.
     */
    private int mCompanyCount = 0;
    private int mSpotCount = 0;
    private List<BeanGoodsDetail.DataBean.SkuInfoBean> mSkuInfo;
    /**
     * Index i holds the chosen value id of the i-th group in data.getSku_info(), so its length and
     * order must follow that list.
     */
    private int[] mSkuValueArr = null; //选中之后的所有值数组。主要存的是每一项选中的 valueId

    @Override
    protected Presenter4SelectSpecs setPresenter() {
        return new Presenter4SelectSpecs();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_select_specs;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Anchors the dialog to the bottom edge at full screen width, with its height fitting the
        // content.
        mWindow.setGravity(Gravity.BOTTOM);
        mWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // If the arguments or details are missing, data and mSkuInfo stay null and mCoverImg
            // stays unset.
            BeanGoodsDetail.DataBean details = (BeanGoodsDetail.DataBean) arguments.getSerializable("key_goods_details_data");
            if (details != null) {
                mCompanyCount = details.getCompanyCount();
                mSpotCount = details.getSpotCount();
                data = new GoodsBean();

                List<BeanGoodsDetail.DataBean.SpecsInfoBean> specsInfo = details.getSpecsInfo();
                mSkuInfo = details.getSkuInfo();
                ArrayList<GoodsBean.SkuInfoBean> skuInfoBeans = new ArrayList<>();
                data.setSku_info(skuInfoBeans);
                // Each spec group becomes one selectable row whose id is the key that onSelected
                // later reports back; value ids and names are copied in the same order.
                for (BeanGoodsDetail.DataBean.SpecsInfoBean specsInfoBean : specsInfo) {
                    GoodsBean.SkuInfoBean skuInfoBean = new GoodsBean.SkuInfoBean();
                    skuInfoBean.setSku_id(specsInfoBean.getId());
                    skuInfoBean.setSku_name(specsInfoBean.getName());

                    ArrayList<GoodsBean.SkuInfoBean.ValueListBean> listBeans = new ArrayList<>();
                    for (BeanGoodsDetail.DataBean.SpecsInfoBean.ValueListBean valueListBean : specsInfoBean.getValueList()) {
                        GoodsBean.SkuInfoBean.ValueListBean valueListBean_ = new GoodsBean.SkuInfoBean.ValueListBean();
                        valueListBean_.setValue_id(valueListBean.getId());
                        valueListBean_.setValue_name(valueListBean.getName());
                        listBeans.add(valueListBean_);
                    }
                    skuInfoBean.setValue_list(listBeans);
                    skuInfoBeans.add(skuInfoBean);
                }
                // 设置数据
                mCoverImg = details.getCoverImg();
            }
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mShoppingSelectView = mView.findViewById(R.id.id_specs_selection);
        id_all_need_point_layout = mView.findViewById(R.id.id_all_need_point_layout);
        idGoodsImg = mView.findViewById(R.id.id_goods_img);
        idPointPrice = mView.findViewById(R.id.id_point_price);
        idCloseSelectSpecs = mView.findViewById(R.id.id_close_select_specs);
        idPuls = mView.findViewById(R.id.id_puls);
        idCount = mView.findViewById(R.id.id_count);
        idMinit = mView.findViewById(R.id.id_minit);
        idPointAllNeed = mView.findViewById(R.id.id_point_all_need);
        idOkToPay = mView.findViewById(R.id.id_ok_to_pay);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        //加载商品封面图
        GlideUtil.loadThumbnail(mActivity, mCoverImg, idGoodsImg, 0f, GlideUtil.getDefaultDrable(mActivity));
        // 监听规格选择变化
        mShoppingSelectView.setOnSelectedListener(this);

        idCloseSelectSpecs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        idOkToPay.setOnClickListener(this);
        // The starting count comes from the layout's text and must parse as an integer; the minus
        // button is shown and wired only when it is above 1.
        mCount = idCount.getText().toString();
        mCountInt = Integer.parseInt(mCount);
        if (mCountInt > 1) {
            idMinit.setVisibility(View.VISIBLE);
            idMinit.setOnClickListener(this);
        } else {
            idMinit.setVisibility(View.INVISIBLE);
        }
        idPuls.setOnClickListener(this);
        idCount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit, including the setText calls from the plus and minus buttons,
                // so the total and the minus button's visibility follow the field; an empty field
                // reads as 0, which leaves minus visible.
                int i = readCount();
                mAllNeedPoint = mPointPircr * i;
                idPointAllNeed.setText("" + mAllNeedPoint);
                if (i == 1) {
                    idMinit.setVisibility(View.INVISIBLE);
                } else {
                    idMinit.setVisibility(View.VISIBLE);
                    idMinit.setOnClickListener(Fragment4SelectSpecs.this);

                }
            }
        });
        initData();
    }

    /**
     * Defaults every group to its first value and prices that combination, and only then hands the
     * groups to the selection view.
     */
    private void initData() {
        // 设置初始值，每一项默认选中第一个
        initSkuValue();
        // 随着 sku value 的变化重新设置数据
        setPoints();

        // 设置选择好之后的数据
        mShoppingSelectView.setData(data);

    }

    private void setPoints() {
        // Example: chosen values {12, 35} become the key "12-35", which is compared with each
        // SKU's value string.
        String skuValue = toSkuValue(mSkuValueArr);

        int currency = findCurrency(skuValue);
        //当前的价格
        idPointPrice.setText(String.valueOf(currency));
        mPointPircr = currency;

        mAllNeedPoint = mPointPircr * readCount();
        idPointAllNeed.setText(mAllNeedPoint + "");
    }

    /** The typed count; empty text counts as 0. */
    private int readCount() {
        String text = idCount.getText().toString();
        return text.isEmpty() ? 0 : Integer.parseInt(text);
    }

    @Override
    public void onSelected(int key, String keyName, String itemName, int itemId) {
        // The slot of the group whose id equals key is updated before repricing, so the lookup
        // uses the new combination.
        changeSkuValue(key, itemId);
        setPoints();
    }

    /**
     * 初始化sku value 值
     */
    private void initSkuValue() {
        if (data != null) {
            List<GoodsBean.SkuInfoBean> infoBeans = data.getSku_info();
            //选中的所有值。需要改变的内容
            mSkuValueArr = new int[infoBeans.size()];
            for (int i = 0; i < infoBeans.size(); i++) {
                GoodsBean.SkuInfoBean skuInfoBean = infoBeans.get(i);
                List<GoodsBean.SkuInfoBean.ValueListBean> infoBeanList = skuInfoBean.getValue_list();
                // 默认选择的第一项的数据.
                int value_id = infoBeanList.get(0).getValue_id();
                mSkuValueArr[i] = value_id;
            }
        }
    }

    /**
     * {1,2,3,4}  --> 1-2-3-4
     */
    private String toSkuValue(int[] sku) {
        String skuValue = "";
        if (sku != null && sku.length > 0) {
            StringBuilder result = new StringBuilder();
            for (int value_id : sku) {
                result.append("-");
                result.append(value_id);
            }
            String string = result.toString();
            // The loop puts a dash before each id, so the leading one is dropped: {1, 2} gives
            // "-1-2" and then "1-2"; a null or empty array gives an empty key.
            return string.startsWith("-") ? string.substring(1) : "";
        }
        return skuValue;
    }

    private void changeSkuValue(int sku_id, int itemId) {
        if (data != null) {
            List<GoodsBean.SkuInfoBean> infoBeans = data.getSku_info();
            // 找到当前skuId了，他在第几个位置，找到之后获取到当前数组中存储的 valueId ，根据新的值，设置它的值
            for (int k = 0; k < infoBeans.size(); k++) {
                // Every group with a matching id is updated; an unknown id changes nothing.
                if (infoBeans.get(k).getSku_id() == sku_id) {
                    mSkuValueArr[k] = itemId;
                }
            }

        }
    }

    /**
     * Scans mSkuInfo in order for an exact key match and records that SKU's id as a side effect;
     * it returns 0 when nothing matches, which makes the total 0.
     */
    private int findCurrency(String skuValue) {
        for (BeanGoodsDetail.DataBean.SkuInfoBean skuInfoBeans : mSkuInfo) {
            String value = skuInfoBeans.getValue();
            if (value.equals(skuValue)) {
                mCurrentSkuid = skuInfoBeans.getSkuId();
                return skuInfoBeans.getCurrency();
            }
        }
        return 0;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.id_minit) {
            int count = readCount();
            // Minus never takes the count below 1; the total is still recomputed from whatever
            // count results, and the text change recomputes it again.
            if (count > 1) {
                count = count - 1;
                idCount.setText(count+"");
            }
            mAllNeedPoint = mPointPircr * count;
            idPointAllNeed.setText("" + mAllNeedPoint);
        } else if (id == R.id.id_puls) {
            // Pressing plus on an empty field reads 0 and so yields 1.
            int countPuls = readCount();
            countPuls = countPuls+1;
            idCount.setText(countPuls+"");
            mAllNeedPoint = mPointPircr * countPuls;
            idPointAllNeed.setText("" + mAllNeedPoint);
        } else if (id == R.id.id_ok_to_pay) {
            // A total of 0 means either no SKU matched the chosen values or the count was 0, so
            // the user is asked to choose again.
            if (mAllNeedPoint <= 0) {
                ToastUtils.showLongToast(mActivity, "没有此类型商品，请重新选择");
            } else {
                Fragment4PostTypeSelect fragment4PostTypeSelect = new Fragment4PostTypeSelect();
                Bundle bundle = new Bundle();
                // A positive total means the field held a nonzero count when the total was last
                // computed.
                int pay_count = Integer.parseInt(idCount.getText().toString());
                bundle.putInt("key_goods_sku_id", mCurrentSkuid);
                bundle.putInt("key_goods_currency", mAllNeedPoint);
                bundle.putInt("key_goods_count", pay_count);
                bundle.putInt("KEY_GOODS_COMPANYCOUNT", mCompanyCount);
                bundle.putInt("KEY_GOODS_SPOT_COUNT", mSpotCount);
                fragment4PostTypeSelect.setArguments(bundle);
                fragment4PostTypeSelect.show(getFragmentManager(), "");
                dismiss();
            }
        }
    }
}

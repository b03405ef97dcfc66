/*
 * Binds account ledger rows: each entry shows a colored type tag, its name, its amount with the 元
 * suffix and its creation time.
 */
package com.proxy.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelratra.sports.common.adapter.BaseRvAdapter;
import com.pelratra.sports.common.utils.DensityUtil;
import com.pelratra.sports.common.utils.MUtils;
import com.pelratra.sports.common.utils.StringUtil;
import com.proxy.R;
import com.proxy.bean.AccountListEntity;

import java.util.List;

public class AdapterAccountList extends BaseRvAdapter<AccountListEntity> {

    public AdapterAccountList(Context context) {
        super(context);
    }

    public AdapterAccountList(Context context, List<AccountListEntity> dataList) {
        super(context, dataList);
    }

    @Override
    protected int getItemLayoutId(ViewGroup parent, int viewType) {
        return R.layout.item_account;
    }

    @Override
    public void bindView(Holder holder, final AccountListEntity entity, int position) {

        TextView tv_account_type = (TextView) holder.getView(R.id.tv_account_type);
        TextView tv_account_title = (TextView) holder.getView(R.id.tv_account_title);
        TextView tv_account_money = (TextView) holder.getView(R.id.tv_account_money);
        TextView tv_account_time = (TextView) holder.getView(R.id.tv_account_time);

        // The tag defaults to the commission label and the theme color, so any type other than 2,
        // not only 1, renders like type 1. Type 2 switches the label and uses color_F56908.
        String type_txt = "赛事佣金";
        int type = entity.getType();
        Resources resources = mContext.getResources();
        GradientDrawable bg = createBg(resources.getColor(R.color.theme_color));
        if (type == 1) {
            bg = createBg(resources.getColor(R.color.theme_color));
        } else if (type == 2) {
            type_txt = "提成";
            bg = createBg(resources.getColor(R.color.color_F56908));
        }
        tv_account_type.setBackground(bg);
        tv_account_type.setText(type_txt);
        tv_account_title.setText(StringUtil.getNoNullStr(entity.getName()));
        // String.valueOf of the amount gets 元 appended, so an amount of 12.5 shows as 12.5元.
        tv_account_money.setText(String.valueOf(entity.getMoney()).concat("元"));
        // A zero creation time counts as missing and clears the field, so a recycled row never
        // keeps the previous row's time.
        if (entity.getCreateTime() != 0) {
            tv_account_time.setText(MUtils.DateFormat.format(entity.getCreateTime(), "yyyy-MM-dd HH:mm:ss"));
        } else {
            tv_account_time.setText("");
        }
    }

    /**
     * Each call builds a new rectangle with a 2 dp corner radius converted to pixels for this
     * context, so no two rows share one background drawable.
     */
    private GradientDrawable createBg(int color) {
        GradientDrawable drawable = new GradientDrawable();//创建drawable
        drawable.setColor(color);
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(DensityUtil.dip2px(mContext, 2));
        return drawable;
    }
}

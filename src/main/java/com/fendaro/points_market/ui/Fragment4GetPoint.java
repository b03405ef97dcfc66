/*
 * Shows a fixed list of ways to earn points. Each task row is a layout whose child views repeat
 * the same ids, and initTask fills each row with a name, a reward and a detail. initView finds the
 * back control, fills the rows, then registers the back control for clicks, and onClick pops the
 * fragment when back is tapped. Nothing is fetched: every label and reward comes from a literal or
 * a string resource, and the status buttons of two rows are restyled by hand.
 */
package com.fendaro.points_market.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendaro.points_market.R;
import com.pelratra.sports.common.base.BaseFragment;

/**
 * Description:获取积分界面
 */
public class Fragment4GetPoint extends BaseFragment implements View.OnClickListener{

    /**
     * Tapping this pops the fragment in onClick.
     */
    private LinearLayout mBack;//返回键

    @Override
    protected int getLayoutId() {
        return R.layout.layout_get_point;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mBack = mView.findViewById(R.id.id_get_point_back_layout);
        initTask();
        // This fragment is the handler, so taps on the back layout arrive in onClick below.
        addOnClickListeners(this, mBack);

    }

    /**
     * Each lookup of id_task_name, id_task_pay, id_task_detail or id_task_stauts is made on its
     * row container. Every row repeats these ids, so a lookup from mView would only ever find the
     * first match. Rewards such as "20兑换币" are plain text and feed no calculation.
     */
    private void initTask() {
        //注册任务
        LinearLayout registerTask = mView.findViewById(R.id.id_register_task_layout);
        ((TextView)registerTask.findViewById(R.id.id_task_name)).setText(R.string.string_register_task);
        ((TextView)registerTask.findViewById(R.id.id_task_pay)).setText("20兑换币");
        ((TextView)registerTask.findViewById(R.id.id_task_detail)).setText("成功注册可以获取）");

        //完善资料任务
        LinearLayout inforTask = mView.findViewById(R.id.id_input_infor_task_layout);
        ((TextView)inforTask.findViewById(R.id.id_task_name)).setText("完善资料");
        ((TextView)inforTask.findViewById(R.id.id_task_pay)).setText("10兑换币");
        ((TextView)inforTask.findViewById(R.id.id_task_detail)).setText("在个人资料中完成所有资料填写）");
        // Only this row's status button is registered for clicks, and it shares id_task_stauts
        // with every other row's button.
        Button btn = (Button)inforTask.findViewById(R.id.id_task_stauts);
        addOnClickListeners(this, btn);

        //完成认证
        LinearLayout renzhengTask = mView.findViewById(R.id.id_renzheng_task_layout);
        ((TextView)renzhengTask.findViewById(R.id.id_task_name)).setText("完成认证");
        ((TextView)renzhengTask.findViewById(R.id.id_task_pay)).setText("20兑换币");
        ((TextView)renzhengTask.findViewById(R.id.id_task_detail)).setText("在‘我的-我的认证’中完成实名认证）");

        //赛事
        LinearLayout toActive = mView.findViewById(R.id.id_to_active_task_layout);
        ((TextView)toActive.findViewById(R.id.id_task_name)).setText("首次参与赛事");
        ((TextView)toActive.findViewById(R.id.id_task_pay)).setText("100兑换币");
        ((TextView)toActive.findViewById(R.id.id_task_detail)).setText("首次赛事报名成功可额外获得");

        //活动
        LinearLayout toGame = mView.findViewById(R.id.id_to_game_task_layout);
        ((TextView)toGame.findViewById(R.id.id_task_name)).setText("首次参与活动");
        ((TextView)toGame.findViewById(R.id.id_task_pay)).setText("50兑换币");
        ((TextView)toGame.findViewById(R.id.id_task_detail)).setText("首次活动报名成功可额外获得");
        // Only the text of this row's button changes, and it gets no click handler here.
        Button btn4 = (Button)toGame.findViewById(R.id.id_task_stauts);
        btn4.setText("去领取");

        //钓场
        LinearLayout startfish = mView.findViewById(R.id.id_start_task_layout);
        ((TextView)startfish.findViewById(R.id.id_task_name)).setText("首次关注钓场");
        ((TextView)startfish.findViewById(R.id.id_task_pay)).setText("10兑换币");
        ((TextView)startfish.findViewById(R.id.id_task_detail)).setText("关注三个钓场，（在钓场详情右上角）");

        //渔获
        LinearLayout pushFish = mView.findViewById(R.id.id_push_info_task_layout);
        ((TextView)pushFish.findViewById(R.id.id_task_name)).setText("首次发布鱼获");
        ((TextView)pushFish.findViewById(R.id.id_task_pay)).setText("10兑换币");
        ((TextView)pushFish.findViewById(R.id.id_task_detail)).setText("首次发布鱼获可额外获得，在‘钓场详情-鱼获’中发布");

        //参与活动日常
        LinearLayout getActive = mView.findViewById(R.id.id_get_active);
        ((TextView)getActive.findViewById(R.id.id_task_name)).setText("参与活动");
        ((TextView)getActive.findViewById(R.id.id_task_pay)).setText("10兑换币");
        ((TextView)getActive.findViewById(R.id.id_task_detail)).setText("活动报名成功（福利活动不可获得）");
        // Marks this row as already claimed through its text, background and text color. The other
        // rows keep the layout's default button background and color.
        Button btn1 = (Button)getActive.findViewById(R.id.id_task_stauts);
        btn1.setText("已领取");
        btn1.setBackground(mView.getResources().getDrawable(R.drawable.bg_button_edge_light));
        btn1.setTextColor(mView.getResources().getColor(R.color.mapFillColor));

        //发布鱼获
        LinearLayout pushMuch = mView.findViewById(R.id.id_push_much);
        ((TextView)pushMuch.findViewById(R.id.id_task_name)).setText("发布鱼获");
        ((TextView)pushMuch.findViewById(R.id.id_task_pay)).setText("2兑换币");
        ((TextView)pushMuch.findViewById(R.id.id_task_detail)).setText("成功发布鱼获，每天一次");

        //评论
        LinearLayout pinglun = mView.findViewById(R.id.id_pinglun);
        ((TextView)pinglun.findViewById(R.id.id_task_name)).setText("评论鱼获");
        ((TextView)pinglun.findViewById(R.id.id_task_pay)).setText("1兑换币");
        ((TextView)pinglun.findViewById(R.id.id_task_detail)).setText("成功评论鱼获，每天一次");

        //分享
        LinearLayout share = mView.findViewById(R.id.id_share);
        ((TextView)share.findViewById(R.id.id_task_name)).setText("分享");
        ((TextView)share.findViewById(R.id.id_task_pay)).setText("3兑换币");
        ((TextView)share.findViewById(R.id.id_task_detail)).setText("成功分享鱼获、钓场、赛事、活动等，每天一次");


    }

    /**
     * Dispatches by view id. Because every task button shares id_task_stauts, the id alone cannot
     * tell which row was tapped.
     */
    @Override
    public void onClick(View view) {
        // pop is called only for the back layout.
        if(view.getId() == R.id.id_get_point_back_layout) {
            pop();
        }else if(view.getId() == R.id.id_task_stauts) {

        }
    }

    /**
     * Needs no setup data, since all content is set in initView.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {

    }
}

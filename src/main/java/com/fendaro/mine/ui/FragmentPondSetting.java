/*
 * Lists the user's fishing ponds and lets them add or delete one. Each time the fragment becomes
 * visible, it asks the presenter for the list, which comes back through setPontList. setPontList
 * shows either the list or the empty placeholder, and both add buttons open FragmentAddPond. A
 * delete tap inside a row arrives through itemClick, carrying the row position in the view tag.
 * After the user confirms, the matching pond id goes to the presenter.
 */
package com.fendaro.mine.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.fendaro.mine.Presenter.Presenter4PondSettings;
import com.fendaro.mine.R;
import com.fendaro.mine.adapter.Adapter4Pond;
import com.fendaro.mine.api.Entity4FindPontResponse;
import com.fendaro.mine.contract.Contract4PondSettings;
import com.pelratra.sports.common.base.BaseFragment;

import java.util.List;

public class FragmentPondSetting extends BaseFragment<Presenter4PondSettings> implements Contract4PondSettings.View
        ,View.OnClickListener, Adapter4Pond.InnerItemOnclickListener {
    private TextView  idAddPond;
    private LinearLayout idNoPondLayout;
    private RelativeLayout idPondLayout;
    private ListView mlist;
    /**
     * Kept so that a row position from itemClick can be turned back into the pond's name and id;
     * assigned only when the list is non-empty.
     */
    private List<Entity4FindPontResponse.DataBean> mBeanList;

    @Override
    protected int getLayoutId() {

        return R.layout.layout_pond_setting;
    }

    @Override
    protected Presenter4PondSettings setPresenter() {
        return new Presenter4PondSettings();
    }

    private void initTitle(){
        LinearLayout title = (LinearLayout)mView.findViewById(R.id.id_pond_setting_title);
        title.findViewById(R.id.id_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });
        TextView titleText = (TextView)title.findViewById(R.id.id_title_text);
        titleText.setText("设置钓坑");
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initTitle();
        idAddPond = (TextView)mView.findViewById(R.id.id_to_add_pond);
        idNoPondLayout = (LinearLayout)mView.findViewById(R.id.id_no_pond_layout) ;
        idPondLayout = (RelativeLayout)mView.findViewById(R.id.id_pond_list_layout);
        mlist = (ListView)mView.findViewById(R.id.id_pond_list);
        mView.findViewById(R.id.id_add_pond).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start(new FragmentAddPond(),SINGLETASK);
            }
        });


        addOnClickListeners(this, idAddPond);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Reloads on every return, so ponds added in FragmentAddPond show up without further work.
        mPresenter.fishpond();
    }

    @Override
    public void close() {
        pop();
    }

    @Override
    public void setPontList(List<Entity4FindPontResponse.DataBean> beanList) {
        // An empty list shows the placeholder and hides the list layout.
        if (beanList.size() > 0){
            idNoPondLayout.setVisibility(View.GONE);
            // A fresh adapter is built for each result, with this fragment as the listener for
            // taps inside rows.
            Adapter4Pond adapter = new Adapter4Pond(mActivity);
            adapter.setDatas(beanList);
            adapter.setOnInnerItemOnClickListener(this);
            mBeanList = beanList;
            mlist.setAdapter(adapter);


            idPondLayout.setVisibility(View.VISIBLE);
        }else {
            idNoPondLayout.setVisibility(View.VISIBLE);
            idPondLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.id_to_add_pond) {
            start(new FragmentAddPond(),SINGLETASK);
        }
    }

    @Override
    public void itemClick(View v) {
        // The row view's tag is cast to int, so the adapter must store the row position as an
        // Integer.
        int position = (int) v.getTag();
        if (v.getId() == R.id.id_delete) {
               if (mBeanList != null&&mBeanList.size()>0){
                   final String name = mBeanList.get(position).getName();
                   new AlertDialog.Builder(mActivity)
                           .setMessage("确定要删除"+name+"?")
                           .setPositiveButton("是", new DialogInterface.OnClickListener() {
                               @Override
                               public void onClick(DialogInterface dialog, int which) {
                                   // Reads the list again at confirm time, using the position
                                   // captured when the dialog was built.
                                   mPresenter.delPont(mBeanList.get(position).getId());
                               }
                           }).setNegativeButton("否",null).show();
               }
        }
    }
}

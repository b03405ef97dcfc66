/*
 * Fragment for the "my fans" screen: initView sets up the title bar and then fills a three-column
 * staggered grid from a fixed list of four identical image URL strings through
 * Adapter4FansRecyclerView. The back button pops this fragment, and tapping the inner view of an
 * entry pushes FragmentFollowPersonHomePage. initData does nothing, so the list is never loaded
 * from elsewhere.
 */
package com.fendaro.mine.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.fendaro.mine.R;
import com.fendaro.mine.adapter.Adapter4FansRecyclerView;
import com.pelratra.sports.common.adapter.RecyclerViewOnItemClickListener;
import com.pelratra.sports.common.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class FragmentFans extends BaseFragment {
    /**
     * Owned by this fragment and passed to the adapter; initfans appends to it rather than
     * replacing its contents.
     */
    private List<String> mFansDatas = new ArrayList<>();
    private RecyclerView mFollowRecyclerView;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_fans;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initTitle();
        initfans();
    }

    /**
     * The title layout is shared, so back and title are looked up inside id_my_fans_title, and
     * back calls pop() instead of finishing the host.
     */
    private void initTitle() {
        LinearLayout viewById = mView.findViewById(R.id.id_my_fans_title);
        View back = viewById.findViewById(R.id.id_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });
        TextView title_text = viewById.findViewById(R.id.id_title_text);
        title_text.setText("我的粉丝");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }
    private void initfans() {
        mFansDatas.add("http://img.example/Commodity/image/demo/s (12).png");
        mFansDatas.add("http://img.example/Commodity/image/demo/s (12).png");
        mFansDatas.add("http://img.example/Commodity/image/demo/s (12).png");
        mFansDatas.add("http://img.example/Commodity/image/demo/s (12).png");
        mFollowRecyclerView = mView.findViewById(R.id.id_fans_list);
        Adapter4FansRecyclerView fansRecyclerView = new Adapter4FansRecyclerView(mActivity, mFansDatas);
        // Three vertical spans give a grid of three items per row, so the four entries fill one
        // full row and one entry on the next.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        mFollowRecyclerView.setLayoutManager(staggeredGridLayoutManager);
        mFollowRecyclerView.setAdapter(fansRecyclerView);
        // Only the inner-view click reacts; it ignores position and body, so every entry opens the
        // same person home page.
        fansRecyclerView.setOnItemClickListener(new RecyclerViewOnItemClickListener<String>() {
            @Override
            public void onItemClick(RecyclerView parent, View itemView, int position, String body) {

            }

            @Override
            public void onItemInClick(RecyclerView parent, View itemView, int position, String body) {
                start(new FragmentFollowPersonHomePage());
            }
        });
    }
}

/*
 * Fragment for the "my follows" screen, which mirrors the fans screen: initView builds the title
 * bar, then initFollow shows four identical image URL strings in a three-column staggered grid
 * through Adapter4FollowRecyclerView. The back button calls pop(), and an inner-view tap on any
 * entry pushes FragmentFollowPersonHomePage. initData is empty, so nothing besides initFollow
 * feeds the list.
 */
package com.fendaro.mine.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.fendaro.mine.R;
import com.fendaro.mine.adapter.Adapter4FollowRecyclerView;
import com.pelratra.sports.common.adapter.RecyclerViewOnItemClickListener;
import com.pelratra.sports.common.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class FragmentFollow extends BaseFragment {
    /**
     * Handed to the adapter as its data; initFollow adds to it without clearing it first.
     */
    private List<String> mFollowDatas = new ArrayList<>();
    private RecyclerView mFollowRecyclerView;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_follow;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initTitle();
        initFollow();
    }

    /**
     * Looks up back and title inside id_my_follow_title, because the shared title layout reuses
     * the same child ids on every screen.
     */
    private void initTitle() {
        LinearLayout viewById = mView.findViewById(R.id.id_my_follow_title);
        View back = viewById.findViewById(R.id.id_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });
        TextView title_text = viewById.findViewById(R.id.id_title_text);
        title_text.setText("我的关注");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }
    private void initFollow() {
        mFollowDatas.add("http://img.example/Commodity/image/demo/s (12).png");
        mFollowDatas.add("http://img.example/Commodity/image/demo/s (12).png");
        mFollowDatas.add("http://img.example/Commodity/image/demo/s (12).png");
        mFollowDatas.add("http://img.example/Commodity/image/demo/s (12).png");
        mFollowRecyclerView = mView.findViewById(R.id.id_follow_list);
        Adapter4FollowRecyclerView followRecyclerView = new Adapter4FollowRecyclerView(mActivity, mFollowDatas);
        // Three vertical spans, so four entries make one full row plus a single item on the second
        // row.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        mFollowRecyclerView.setLayoutManager(staggeredGridLayoutManager);
        mFollowRecyclerView.setAdapter(followRecyclerView);
        // A plain item click does nothing; an inner-view click starts a new
        // FragmentFollowPersonHomePage without passing the position or body, so each entry leads
        // to the same page.
        followRecyclerView.setOnItemClickListener(new RecyclerViewOnItemClickListener<String>() {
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

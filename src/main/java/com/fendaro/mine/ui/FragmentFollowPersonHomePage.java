/*
 * Fragment for a followed person's home page: initView builds the title bar with an empty title
 * text, then initArticle lists three identical image URL strings through
 * Adapter4ArtcleRecyclerView. It is pushed by the fans and follow screens, and its back button
 * calls pop() to return to them. Both item click callbacks are empty, and initData does nothing,
 * so the page only displays its three entries.
 */
package com.fendaro.mine.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.fendaro.mine.R;
import com.fendaro.mine.adapter.Adapter4ArtcleRecyclerView;
import com.pelratra.sports.common.adapter.RecyclerViewOnItemClickListener;
import com.pelratra.sports.common.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class FragmentFollowPersonHomePage extends BaseFragment {

    /**
     * The adapter's backing data, appended to by initArticle.
     */
    private List<String> mArticleDatas = new ArrayList<>();
    private RecyclerView mArticleList;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_follow_person_home_page;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initTitle();
        initArticle();
    }

    /**
     * The title text is set to an empty string, so the bar shows only the back arrow, which pops
     * this fragment.
     */
    private void initTitle() {
        LinearLayout viewById = mView.findViewById(R.id.id_person_home_page_title);
        View back = viewById.findViewById(R.id.id_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });
        TextView title_text = viewById.findViewById(R.id.id_title_text);
        title_text.setText("");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }
    private void initArticle() {
        mArticleDatas.add("http://img.example/Commodity/image/demo/s (12).png");
        mArticleDatas.add("http://img.example/Commodity/image/demo/s (12).png");
        mArticleDatas.add("http://img.example/Commodity/image/demo/s (12).png");
        mArticleList = mView.findViewById(R.id.id_follow_person_article_list);
        Adapter4ArtcleRecyclerView artcleRecyclerView = new Adapter4ArtcleRecyclerView(mActivity, mArticleDatas);
        // A staggered grid with one vertical span lays the entries out as a single column, one
        // article per row.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        mArticleList.setLayoutManager(staggeredGridLayoutManager);
        mArticleList.setAdapter(artcleRecyclerView);
        // Neither click callback does anything, so tapping an article has no effect.
        artcleRecyclerView.setOnItemClickListener(new RecyclerViewOnItemClickListener<String>() {
            @Override
            public void onItemClick(RecyclerView parent, View itemView, int position, String body) {

            }

            @Override
            public void onItemInClick(RecyclerView parent, View itemView, int position, String body) {
            }
        });
    }
}

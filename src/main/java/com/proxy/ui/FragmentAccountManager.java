/*
 * Account-management screen that shows header totals and a paged account list, filtered by year,
 * month and keyword. Each query option lives in one shared LinkedHashMap that the presenter
 * receives on every request. The year and month dropdowns rewrite the "YYYY-MM" taskTime value,
 * and a search rewrites keyWord; each of these resets pageNo to 1 and reloads the list.
 * Pull-to-refresh also resets the page, while load-more reuses the map as it stands. initData
 * seeds the map and the filter labels, so the views from initView must already exist when it runs.
 */
package com.proxy.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.pelratra.sports.common.adapter.BaseRvAdapter;
import com.pelratra.sports.common.base.BaseFragment;
import com.pelratra.sports.common.utils.StringUtil;
import com.pelratra.sports.common.widget.BaseDropdownWindow;
import com.proxy.Contract.ContractAccountManage;
import com.proxy.R;
import com.proxy.bean.AccountDataEntity;
import com.proxy.presenter.PresenterAccountManage;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;

public class FragmentAccountManager extends BaseFragment<ContractAccountManage.Presenter>
        implements ContractAccountManage.View {
    private SmartRefreshLayout mRefreshLayout;
    private FrameLayout mFlInputFrame;
    private EditText mEtKeywords;
    private ImageView mIvSearch;
    private ImageView mIvClearText;
    private TextView mTvFilterYear;
    private TextView mTvFilterMonth;
    private TextView mTvEventIncome;
    private TextView mTvCountEvent;
    private TextView mTvNumOfApplicants;
    private RecyclerView mRvAccountList;

    /**
     * One mutable parameter set shared by every list request. Keys: pageNo, pageSize, keyWord and
     * taskTime.
     */
    private LinkedHashMap<String,Object> mParamsList = new LinkedHashMap<>();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_account_manage;
    }

    @Override
    protected ContractAccountManage.Presenter setPresenter() {
        return new PresenterAccountManage();
    }

    /**
     * The views found here are the ones initData later fills, so this must run first.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        initTopBar();
        initSearchBar();
        initListView();

    }

    private void initTopBar() {
        View viewBack = mView.findViewById(R.id.id_back);
        TextView tvTitle = (TextView) mView.findViewById(R.id.id_title_text);
        tvTitle.setText("账目管理");

        mView.findViewById(R.id.id_share_layout).setVisibility(View.GONE);
        addOnClickListeners(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        }, viewBack);
    }

    /**
     * Finds the filter, search and summary views, then wires both dropdowns, the keyboard search
     * action, the clear-text icon and the search icon.
     */
    private void initSearchBar() {
        mFlInputFrame = (FrameLayout) mView.findViewById(R.id.fl_input_frame);
        mEtKeywords = (EditText) mView.findViewById(R.id.et_keywords_input);
        mIvSearch = (ImageView) mView.findViewById(R.id.iv_search);
        mIvClearText = (ImageView) mView.findViewById(R.id.iv_clear_text);

        mTvFilterYear = (TextView) mView.findViewById(R.id.tv_filter_year);
        mTvFilterMonth = (TextView) mView.findViewById(R.id.tv_filter_month);

        mTvEventIncome = (TextView) mView.findViewById(R.id.tv_event_income);
        mTvCountEvent = (TextView) mView.findViewById(R.id.tv_count_event);
        mTvNumOfApplicants= (TextView) mView.findViewById(R.id.tv_number_of_applicants);

        //设置列表选择窗口
        BaseDropdownWindow mYearSelWindow = new BaseDropdownWindow(mActivity) {
            // Builds the years newest first, down to 2018. If the current year is Y, the list has
            // Y − 2017 entries, and the current year sits at index 0 as the checked item.
            @Override
            public List<ItemEntity> getItemList() {
                ArrayList<ItemEntity> chooseList = new ArrayList<>();
                int currentYear = Calendar.getInstance().get(Calendar.YEAR);
                int thisYear = currentYear;
                int yearStart = 2018;

                while (currentYear >= yearStart) {
                    String yearStr = String.valueOf(currentYear);
                    if (thisYear == currentYear) {
                        chooseList.add(new ItemEntity(yearStr, yearStr, true));
                    } else {
                        chooseList.add(new ItemEntity(yearStr, yearStr));
                    }
                    currentYear--;
                }
                // Matches the position of the current year, which always comes first in the list.
                mCheckedPosition = 0;
                return chooseList;
            }
        };
        mYearSelWindow.setOnItemClickListener(new BaseRvAdapter.OnItemClickListener<BaseDropdownWindow.ItemEntity>() {
            @Override
            public void onItemClick(BaseRvAdapter.Holder holder, BaseDropdownWindow.ItemEntity item, int position) {
                mTvFilterYear.setText(item.value);
                // Relies on initData having stored taskTime as "YYYY-MM"; only the year half is
                // replaced and the month is kept.
                String tempTaskTime = (String) mParamsList.get("taskTime");
                String[] split = tempTaskTime.split("-");
                split[0] = item.value;
                tempTaskTime = split[0].concat("-").concat(split[1]);
                mParamsList.put("taskTime", tempTaskTime);
                // A new filter has to start again from the first page, or the next request would
                // fetch a later page of the new result set.
                mParamsList.put("pageNo", 1);
                mPresenter.getAccountList(mParamsList);
            }
        });

        // Twelve two-digit months. Calendar.MONTH is zero-based, so index i is shown as i + 1,
        // with index 2 becoming "03", and the current month is checked.
        BaseDropdownWindow mMonthSelWindow = new BaseDropdownWindow(mActivity) {
            @Override
            public List<ItemEntity> getItemList() {
                ArrayList<ItemEntity> chooseList = new ArrayList<>();
                int currentIndex = Calendar.getInstance().get(Calendar.MONTH);
                for (int i = 0; i < 12; i++) {
                    String dateStr = new DecimalFormat("00").format(i + 1);

                    if (i == currentIndex) {
                        // Marks the current month's index as checked, since it can sit anywhere
                        // from 0 to 11.
                        mCheckedPosition = i;
                        chooseList.add(new ItemEntity(dateStr, dateStr, true));
                    } else {
                        chooseList.add(new ItemEntity(dateStr, dateStr, false));
                    }
                }

                return chooseList;
            }
        };
        mMonthSelWindow.setOnItemClickListener(new BaseRvAdapter.OnItemClickListener<BaseDropdownWindow.ItemEntity>() {
            @Override
            public void onItemClick(BaseRvAdapter.Holder holder, BaseDropdownWindow.ItemEntity item, int position) {
                mTvFilterMonth.setText(item.value);
                // Same rewrite as the year picker, but on the month half: choosing "03" turns a
                // stored year-"07" value into year-"03".
                String tempTaskTime = (String) mParamsList.get("taskTime");
                String[] split = tempTaskTime.split("-");
                split[1] = item.value;
                tempTaskTime = split[0].concat("-").concat(split[1]);
                mParamsList.put("taskTime", tempTaskTime);
                mParamsList.put("pageNo", 1);
                mPresenter.getAccountList(mParamsList);
            }
        });

        // One listener serves both filter labels, choosing the dropdown by view id and anchoring
        // it under the label that was tapped.
        addOnClickListeners(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int viewId = v.getId();
                if (R.id.tv_filter_year == viewId) {
                    mYearSelWindow.showAsDropDown(mTvFilterYear);
                } else if (R.id.tv_filter_month == viewId) {
                    mMonthSelWindow.showAsDropDown(mTvFilterMonth);
                }
            }
        }, mTvFilterYear, mTvFilterMonth);

        //监听输入法的回车事件
        mEtKeywords.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Both the search and done keyboard actions run the search. Returning true
                // consumes every editor action, including the others.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE) {
                    startSearch();
                }
                return true;
            }
        });
        //输入框是否获取焦点监听
        mEtKeywords.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The clear icon shows only while the field has focus and holds text.
                if (hasFocus) {
                    if (!TextUtils.isEmpty(mEtKeywords.getText().toString())) {
                        mIvClearText.setVisibility(View.VISIBLE);
                    } else {
                        mIvClearText.setVisibility(View.GONE);
                    }
                } else {
                    mIvClearText.setVisibility(View.GONE);
                }
            }
        });
        //输入框内容是否为空监听
        mEtKeywords.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the clear icon in step with the text while typing: it is visible exactly
                // when the field is non-empty.
                if (!TextUtils.isEmpty(s.toString())) {
                    mIvClearText.setVisibility(View.VISIBLE);
                } else {
                    mIvClearText.setVisibility(View.GONE);
                }
            }
        });
        //点击搜索和清除输入框图标监听
        addOnClickListeners(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int viewId = v.getId();
                if (R.id.iv_search == viewId) {
                    startSearch();
                } else if (R.id.iv_clear_text == viewId) {
                    // Clearing the text does not reload the list; the old keyWord stays in the map
                    // until the next search.
                    mEtKeywords.setText("");
                    mIvClearText.setVisibility(View.GONE);
                }
            }
        }, mIvSearch, mIvClearText);
    }

    /**
     * Drops focus from the field and hands it to the surrounding frame, hides the clear icon and
     * keyboard, then stores the trimmed keyword and reloads from page 1.
     */
    private void startSearch() {
        mEtKeywords.clearFocus();
        // Moving focus to the frame means the field really loses focus, so its focus listener
        // hides the clear icon.
        mFlInputFrame.clearChildFocus(mEtKeywords);
        mFlInputFrame.requestFocus();
        mIvClearText.setVisibility(View.GONE);

        KeyboardUtils.hideSoftInput(mEtKeywords);
        String keywords = mEtKeywords.getText().toString().trim();
        // Trimming means input made only of spaces becomes an empty keyword.
        mParamsList.put("keyWord", keywords);
        mParamsList.put("pageNo", 1);
        mPresenter.getAccountList(mParamsList);
    }

    private void initListView() {
        mRefreshLayout = (SmartRefreshLayout) mView.findViewById(R.id.refresh_layout);
        mRvAccountList = (RecyclerView) mView.findViewById(R.id.rv_account_list);

        // The presenter owns the refresh layout's setup; this fragment only supplies the two
        // callbacks.
        mPresenter.initRefreshLayout(mRefreshLayout, new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Load-more sends the map unchanged, pageNo included; this fragment never advances
                // the page itself.
                mPresenter.getAccountList(mParamsList);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Refresh always restarts at page 1 with the filters that are currently set.
                mParamsList.put("pageNo", 1);
                mPresenter.getAccountList(mParamsList);
            }
        });

        mPresenter.initRecyclerView(mRvAccountList);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Header totals are requested on their own, apart from the paged list.
        mPresenter.getProxyAccountData();

        mParamsList.put("pageNo", 1);
        mParamsList.put("pageSize", 10);
        mParamsList.put("keyWord", "");

        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH runs 0 to 11, so 1 is added, and the DecimalFormat below pads it, turning
        // 7 into "07".
        int currentIndex = calendar.get(Calendar.MONTH) +1;

        DecimalFormat df = new DecimalFormat("00");
        String currentMonth = df.format(currentIndex);

        mTvFilterYear.setText(String.valueOf(currentYear));
        mTvFilterMonth.setText(String.valueOf(currentMonth));

        // Builds the initial "YYYY-MM" value that both dropdown handlers later split on "-".
        String taskTime = String.valueOf(currentYear).concat("-").concat(currentMonth);
        mParamsList.put("taskTime", taskTime);

        // First list load, made only after every key has been seeded.
        mPresenter.getAccountList(mParamsList);
    }

    @Override
    public void setAccountData(AccountDataEntity data) {
        // Header values get unit suffixes: income in yuan, event count in times, applicant count
        // in people.
        mTvEventIncome.setText(String.valueOf(data.getFeeCount()).concat("元"));
        mTvCountEvent.setText(StringUtil.getNoNullStr(String.valueOf(data.getActualGameCount()), "0").concat("次"));
        mTvNumOfApplicants.setText(StringUtil.getNoNullStr(String.valueOf(data.getApplicationCount()), "0").concat("人"));
    }


    @Override
    public void finishLoadMore() {
        // Ends the load-more animation started by the refresh layout.
        mRefreshLayout.finishLoadMore();
    }

    @Override
    public void finishRefresh() {
        // Ends the refresh animation, then asks the layout to lay itself out again.
        mRefreshLayout.finishRefresh();
        mRefreshLayout.requestLayout();
    }
}

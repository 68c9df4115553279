/*
 * Shows a paged news list for one fixed category, with pull-to-refresh at both ends and buttons
 * that open search and the report form. The list's tag stores the page number currently requested,
 * and the refresh listeners, onPreResult and onResult all share it. A pull-down resets it to 1, a
 * pull-up raises it, and a failure or an empty page lowers it again. Each request runs through
 * Asyn, keyed by GetGovList. Page 1 replaces the adapter, and later pages append to it.
 */
package app.jw.cn.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.jw.cn.R;
import app.jw.cn.adapter.NewsListAdapter;
import app.jw.cn.app.AppException;
import app.jw.cn.app.BaseActivity;
import app.jw.cn.app.BaseApplication;
import app.jw.cn.entity.NewsListBean;
import app.jw.cn.net.AsyncTask;
import app.jw.cn.net.Result;
import app.jw.cn.net.URLs;
import app.jw.cn.ui.SubmmitActivity;
import app.jw.cn.util.ClassifyId;
import app.jw.cn.util.StringUtils;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.HashMap;
import java.util.Map;

/**
 * 曝光列表
 */
public class ExposureActivity extends BaseActivity implements android.view.View.OnClickListener {

    //数据获取标识
    private static final int GetGovList = 0;
    private RelativeLayout loading_layout;
    private LinearLayout layout_gov;
    private NewsListAdapter mNewsListAdapter;
    private PullToRefreshListView listView;
    public boolean isScrollable = true;
    //举报
    private RelativeLayout btn_jubao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exposure_layout);
        setTitle(mActivity.getResources().getString(R.string.txt_title06));
        // The title's right button opens SearchActivity.
        setRightBtnEvent(true, new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                //搜索
                startActivity(new Intent(mContext, SearchActivity.class));
            }
        }, "", R.drawable.ico_search_title);
        init();
    }

    public void init() {
        initView();
        initData();
    }

    private void initView() {
        loading_layout = (RelativeLayout) findViewById(R.id.loading_layout);
        layout_gov = (LinearLayout) findViewById(R.id.layout_gov);
        listView = (PullToRefreshListView) findViewById(R.id.listView);
        // BOTH enables pull-down, which reloads page 1, and pull-up, which loads the next page.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        // Pauses image loading in the shared loader while the list is scrolled or flung.
        listView.setOnScrollListener(new PauseOnScrollListener(BaseApplication.mApplication.imageLoader, true, true));
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // The tag is stored as a String here but as an Integer elsewhere; onResult reads
                // it with toString(), so both forms parse.
                listView.setTag("1");
                new Asyn().execute(GetGovList, "1");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // The page is stored before the request, so onResult knows which page it is
                // receiving. For example, tag 2 requests page 3 and the tag becomes 3. A list that
                // has not loaded yet asks for page 1.
                int page = mNewsListAdapter == null ? 1 : Integer.parseInt(listView.getTag().toString()) + 1;
                listView.setTag(page);
                new Asyn().execute(GetGovList, String.valueOf(page));
            }
        });
        //举报
        btn_jubao = (RelativeLayout) findViewById(R.id.btn_jubao);
        btn_jubao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                //举报
                startActivity(new Intent(mContext, SubmmitActivity.class));
            }
        });
    }

    private void initData() {
        // Triggers a refresh after 500 ms, so the first page loads through the refresh listener
        // rather than a separate call.
        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.setRefreshing();
            }
        }, 500);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    class Asyn extends AsyncTask<String, Object> {

        @Override
        protected void onPreExecute(int what) {
            super.onPreExecute(what);
        }

        @Override
        protected Object doInBackground(int what, String... params) throws AppException {
            // Builds the POST parameters from the fixed category id, the page passed in params[0]
            // and the shared page size, and parses the reply as NewsListBean. An unknown request
            // code returns null.
            Object results = null;
            Map<String, String> map = new HashMap<String, String>();
            switch (what) {
                case GetGovList:
                    map.put("news_classify_id", ClassifyId.Id_Tip);
                    map.put("page_index", params[0]);
                    map.put("page_size", URLs.PageSize);
                    results = BaseApplication.mApplication.task.CommonPostList("http://api.example/index.php?g=api&m=news&a=get_news_list",
                            map, NewsListBean.class.getSimpleName());
                    break;
            }
            return results;
        }

        @Override
        protected void onPreResult(boolean isSuccess, int what) {
            super.onPreResult(isSuccess, what);
            // A failed request stops the refresh indicator and leaves the list as it was. A failed
            // later page steps the tag back, so the next pull-up asks for it again.
            if (!isSuccess) {
                listView.onRefreshComplete();
                // For example, tag 3 becomes 2, while tag 1 stays 1 because of the floor.
                listView.setTag(Math.max(1, StringUtils.toInt(listView.getTag()) - 1));
            }
        }

        @Override
        protected void onResult(int what, Object results) {
            super.onResult(what, results);
            switch (what) {
                case GetGovList:
                    Result<NewsListBean> re = (Result<NewsListBean>) results;
                    // Type 1 is the success case; the page is then read back from the tag set
                    // before the request.
                    if (re.getType() == 1) {
                        int page = Integer.parseInt(listView.getTag().toString());
                        if (page == 1) {
                            // Page 1 clears any old adapter and builds a new one, so a pull-down
                            // fully replaces the list.
                            if (mNewsListAdapter != null) {
                                mNewsListAdapter.clear();
                            }
                            mNewsListAdapter = new NewsListAdapter(mContext, re.list);
                            listView.setAdapter(mNewsListAdapter);
                            mNewsListAdapter.notifyDataSetChanged();
                        } else {
                            if (re.list.size() > 0) {
                                mNewsListAdapter.addAll(re.list);
                                mNewsListAdapter.notifyDataSetChanged();
                            } else {
                                // An empty later page steps the tag back, so tag 4 becomes 3 and
                                // the next pull-up asks for page 4 again.
                                page--;
                                listView.setTag(page);
                            }
                        }
                    } else {
                        // Any other type fails the page too, and steps the tag back.
                        listView.setTag(Math.max(1, StringUtils.toInt(listView.getTag()) - 1));
                    }
                    // Runs for every GetGovList result, so the refresh indicator stops whether the
                    // page was added, empty or rejected.
                    listView.onRefreshComplete();
                    break;
            }
        }

    }
}

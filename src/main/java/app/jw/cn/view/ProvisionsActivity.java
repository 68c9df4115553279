/*
 * Shows one paged pull-to-refresh news list for the ClassifyId.Id_Gov category, with a title-bar
 * button that opens SearchActivity. Pull-down asks for page 1 and pull-up asks for the next page,
 * each through the inner Asyn task. The list's view tag holds the page of the latest request. When
 * the result arrives, that tag decides whether the adapter is replaced or appended to. The first
 * load starts shortly after creation.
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
import app.jw.cn.net.Result;
import app.jw.cn.net.URLs;
import app.jw.cn.util.ClassifyId;
import app.jw.cn.util.StringUtils;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.HashMap;
import java.util.Map;

public class ProvisionsActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout layout_gov;
	private PullToRefreshListView listView;
	private RelativeLayout loading_layout;

	private static final int GetGovList = 0;

	public boolean isScrollable = true;

	private NewsListAdapter mNewsListAdapter;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.government_layout);
		setTitle(mActivity.getResources().getString(R.string.txt_title05));
		// The right title button has an empty label and the search icon, and it opens
		// SearchActivity.
		setRightBtnEvent(true, new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(mContext, SearchActivity.class));
			}
		}, "", R.drawable.ico_search_title);
		init();
	}

	/****
	 * 进行初始化UI
	 */
	public void init() {
		initView();
		initData();
	}

	/*****
	 * 
	 * 初始化首界面中的UI结构
	 */
	private void initView() {
		loading_layout = (RelativeLayout) findViewById(R.id.loading_layout);
		layout_gov = (LinearLayout) findViewById(R.id.layout_gov);
		listView = (PullToRefreshListView) findViewById(R.id.listView);

		// BOTH turns on pull-down for page 1 and pull-up for the next page.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		// Image loading pauses while the list is scrolled or flung.
		listView.setOnScrollListener(new PauseOnScrollListener(
				BaseApplication.mApplication.imageLoader, true, true));
		// 下拉刷新上拉加载监听
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// The tag is set to "1" before the request, so onResult sees page 1 and replaces
				// the rows.
				listView.setTag("1");
				new Asyn().execute(GetGovList, "1");
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// Until the first page-1 result arrives the adapter is null, so pull-up asks for
				// page 1. Otherwise it asks for the tag plus one; for example, tag 2 gives page 3.
				// The tag may be the String "1" or a boxed Integer, hence toString before parsing.
				int pageindex = mNewsListAdapter == null ? 1 : Integer.parseInt(listView.getTag().toString()) + 1;
				listView.setTag(pageindex);
				new Asyn().execute(GetGovList, String.valueOf(pageindex));
			}
		});
	}

	/****
	 * 初始化数据话
	 */
	private void initData() {
		// Posting defers the first load until after onCreate returns and 500 ms have passed.
		// setRefreshing then starts a refresh like a pull-down, which requests page 1.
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

		default:
			break;
		}

	}

	/**
	 * Runs one page request per execute call, with params[0] carrying the page number as text.
	 */
	class Asyn extends app.jw.cn.net.AsyncTask<String, Object> {

		@Override
		protected void onPreExecute(int what) {
			super.onPreExecute(what);
		}

		@Override
		protected Object doInBackground(int what, String... params) throws AppException {
			switch (what) {
			case GetGovList:
				// Form fields for the request: the category id, the page number from params[0],
				// and the shared page size.
				Map<String, String> map_gov = new HashMap<String, String>();
				map_gov.put("news_classify_id", ClassifyId.Id_Gov);
				map_gov.put("page_index", params[0]);
				map_gov.put("page_size", URLs.PageSize);
				return BaseApplication.mApplication.task.CommonPostList("http://news.example/index.php?g=api&m=news&a=get_news_list", map_gov,
						NewsListBean.class.getSimpleName());
			}
			// An unknown request code returns null.
			return null;
		}

		@Override
		protected void onPreResult(boolean isSucceed, int what) {
			super.onPreResult(isSucceed, what);
			// Only a failure ends the spinner here. Otherwise it is ended at the end of onResult,
			// once the list has changed.
			if (!isSucceed) {
				listView.onRefreshComplete(); // 刷新异常
				// A failed later page steps the tag back, so the next pull-up asks for it again.
				listView.setTag(Math.max(1, StringUtils.toInt(listView.getTag()) - 1));
			}

		}

		@Override
		protected void onResult(int what, Object data) {
			super.onResult(what, data);
			switch (what) {
			case GetGovList:
				Result<NewsListBean> re_list02 = (Result<NewsListBean>) data;
				if (re_list02.getType() == 1) {
					// The page this request asked for, read from the tag that was set when the
					// pull started.
					int index = Integer.parseInt(listView.getTag().toString());
					// Page 1 clears the old adapter and builds a new one from this page alone.
					if (index == 1) {
						if (mNewsListAdapter != null) {
							mNewsListAdapter.clear();
						}
						mNewsListAdapter = new NewsListAdapter(mContext, re_list02.list);
						listView.setAdapter(mNewsListAdapter);
						mNewsListAdapter.notifyDataSetChanged();
					} else {
						// An empty later page adds nothing, and the tag steps back. For example,
						// tag 4 becomes 3, so the next pull-up asks for page 4 again.
						if (re_list02.list.size() > 0) {
							mNewsListAdapter.addAll(re_list02.list);
							mNewsListAdapter.notifyDataSetChanged();
						} else {
							listView.setTag(index - 1);
						}
					}
				} else {
					// Any other type fails the page too, and steps the tag back.
					listView.setTag(Math.max(1, StringUtils.toInt(listView.getTag()) - 1));
				}
				// Ends the spinner for every result type, after the list has been updated.
				listView.onRefreshComplete();
				break;
			default:
				break;
			}
		}
	}
}

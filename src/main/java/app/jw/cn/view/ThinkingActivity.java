/*
 * Lists news from one category, loaded page by page through a pull-to-refresh list, with a title
 * button that opens search. onCreate sets the layout and calls init, which wires the list and then
 * starts a refresh 500 ms later to load the first page. The page number lives in the list view's
 * tag. The refresh callbacks set it before each request, and onPreResult and onResult roll it back
 * when a page fails or comes back empty, so the next pull-up asks for that page again.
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
import app.jw.cn.util.ClassifyId;
import app.jw.cn.util.StringUtils;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.HashMap;
import java.util.Map;

public class ThinkingActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout layout_gov;
	private PullToRefreshListView listView;
	private RelativeLayout loading_layout;

	/**
	 * Request code passed to the task as what; it is the only code the task handles.
	 */
	private static final int GetGovList = 0;

	private NewsListAdapter mNewsListAdapter;

	public boolean isScrollable = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.government_layout);
		setTitle(mActivity.getResources().getString(R.string.txt_title03));
		setRightBtnEvent(true, new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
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

		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnScrollListener(new PauseOnScrollListener(BaseApplication.mApplication.imageLoader, true, true));
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {

				// Pull-down stores the String "1", while pull-up stores an Integer; readers parse
				// toString(), so either form works.
				listView.setTag("1");

				new Asyn().execute(GetGovList, "1");

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {

				// For example, tag 2 requests page 3. A list that has not loaded yet asks for page 1.
				int page = mNewsListAdapter == null ? 1 : Integer.parseInt(listView.getTag().toString()) + 1;

				listView.setTag(page);

				new Asyn().execute(GetGovList, String.valueOf(page));

			}
		});

	}

	private void initData() {

		// With no adapter yet, whichever refresh callback this triggers asks for page 1.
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

	/**
	 * 异步操作
	 */
	class Asyn extends AsyncTask<String, Object> {

		@Override
		protected void onPreExecute(int what) {
			super.onPreExecute(what);

		}

		@Override
		protected Object doInBackground(int what, String... param)
				throws AppException {
			Object object = null;
			switch (what) {

			case GetGovList:

				Map<String, String> newsMap = new HashMap<String, String>();
				newsMap.put("news_classify_id", ClassifyId.Id_Think);
				// The page number comes in as the task's first string parameter.
				newsMap.put("page_index", param[0]);
				newsMap.put("page_size", URLs.PageSize);
				object = BaseApplication.mApplication.task
						.CommonPostList("http://api.example/index.php?g=api&m=news&a=get_news_list", newsMap, NewsListBean.class.getSimpleName());
				break;

			}

			return object;
		}

		@Override
		protected void onPreResult(boolean isSuccess, int what) {
			super.onPreResult(isSuccess, what);

			if (!isSuccess) {

				// Every failure steps the tag back, page 1 included; Math.max keeps it from going
				// below 1.
				listView.onRefreshComplete();

				// A failed later page steps the tag back, so the next pull-up asks for it again.
				listView.setTag(Math.max(1, StringUtils.toInt(listView.getTag()) - 1));

			}
		}

		@Override
		protected void onResult(int what, Object data) {
			super.onResult(what, data);
			switch (what) {

			case GetGovList:

				@SuppressWarnings("unchecked")
				Result<NewsListBean> newsResult = (Result<NewsListBean>) data;

				if (newsResult.getType() == 1) {

					int page = Integer.parseInt(listView.getTag().toString());

					// Page 1 replaces the adapter with a new one over the fresh rows; a later page
					// is appended only when it has rows.
					if (page == 1) {

						if (mNewsListAdapter != null) {
							mNewsListAdapter.clear();
						}

						mNewsListAdapter = new NewsListAdapter(mContext,
								newsResult.list);
						listView.setAdapter(mNewsListAdapter);
						mNewsListAdapter.notifyDataSetChanged();

					} else {

						if (newsResult.list.size() > 0) {

							mNewsListAdapter.addAll(newsResult.list);
							mNewsListAdapter.notifyDataSetChanged();

						} else {
							page = page - 1;
							listView.setTag(page);
						}
					}

				} else {
					// Any other type fails the page too, and steps the tag back.
					listView.setTag(Math.max(1, StringUtils.toInt(listView.getTag()) - 1));
				}

				// Ends the refresh indicator on every result of the list request, whether rows
				// were added or not.
				listView.onRefreshComplete();

				break;

			}
		}

	}

}

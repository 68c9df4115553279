/*
 * Shows the news items stored in the local "news.db" database as a pull-to-refresh list. Pulling
 * in either direction starts an Asyn task that reads every saved NewsListBean row in the
 * background. On success it replaces the adapter, and on failure it only ends the refresh. About
 * half a second after creation the list is put into its refreshing state, so the first load runs
 * without a user gesture.
 */
package app.jw.cn.view;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import app.jw.cn.R;
import app.jw.cn.adapter.NewsListAdapter;
import app.jw.cn.app.AppException;
import app.jw.cn.app.BaseActivity;
import app.jw.cn.app.BaseApplication;
import app.jw.cn.entity.NewsListBean;
import app.jw.cn.net.AsyncTask;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.List;

import net.tsz.afinal.FinalDb;

public class CollectionActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Request code passed to Asyn.execute; doInBackground and onResult use it to pick the branch.
	 */
	private static final int GetGovList= 0;
	private RelativeLayout loading_layout;
	private LinearLayout layout_gov;
	private PullToRefreshListView listView;
	private NewsListAdapter mNewsListAdapter;
	public boolean isScrollable = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.government_layout);
		setTitle("我的收藏");
		init();
	}

	public void init() {
		initView();
		initData();
	}

	private void initView() {
		loading_layout = (RelativeLayout)findViewById(R.id.loading_layout);
		layout_gov = (LinearLayout) findViewById(R.id.layout_gov);
		listView = (PullToRefreshListView)findViewById(R.id.listView);
		// BOTH enables pull-down and pull-up. Both gestures reload the whole saved list, because
		// the database read takes no page.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnScrollListener(new PauseOnScrollListener(BaseApplication.mApplication.imageLoader, true, true));
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The tag holds the page marker as the string "1". Nothing in this class reads it
				// back except the pull-up handler.
				listView.setTag("1");
				new Asyn().execute(GetGovList);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				int page = Integer.parseInt(listView.getTag().toString()) + 1;
				new Asyn().execute(GetGovList);
			}
		});

	}

	private void initData() {
		// Deferred by 500 ms so that setRefreshing runs after the list view has been laid out.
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
			Object obj = null;
			switch (what) {
			case GetGovList:
				// Each run opens the database again. No handle is kept between refreshes.
				FinalDb db=FinalDb.create(mContext,"news.db", true);
				// Reads every row with no paging, so pull-up returns the same full list as
				// pull-down.
				obj=db.findAll(NewsListBean.class);
				break;
			}
			return obj;
		}
		@Override
		protected void onPreResult(boolean isSuccess, int what) {
			super.onPreResult(isSuccess, what);
			// A failed read only ends the refresh indicator and leaves the rows on screen. A
			// successful read ends it in onResult.
			if (!isSuccess) {
				listView.onRefreshComplete();
			}
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onResult(int what, Object result) {
			super.onResult(what, result);
			switch (what) {
			case GetGovList:
				List<NewsListBean> re2 = (List<NewsListBean>) result;
				// The old adapter is emptied before the new one replaces it, so stale rows are not
				// kept.
				if (mNewsListAdapter != null) {
					mNewsListAdapter.clear();
				}
				// A fresh adapter wraps the whole list each time. With three saved items the list
				// shows exactly those three.
				mNewsListAdapter = new NewsListAdapter(mContext, re2);
				listView.setAdapter(mNewsListAdapter);
				mNewsListAdapter.notifyDataSetChanged();
				listView.onRefreshComplete();
				break;
			}
		
		}
	}

}

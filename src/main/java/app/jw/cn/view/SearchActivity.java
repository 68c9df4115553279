/*
 * Searches news by the text in the search box and shows the matches in a paged pull-to-refresh
 * list. A key event on the box starts a refresh that requests page 1, and pull-up requests the
 * next page. The inner Asyn task reads the box's current text as the keywords for each request.
 * The list's view tag holds the page of the latest request, which decides on the result whether to
 * replace the rows or append to them. A clear button shows while the box has text and empties the
 * box when tapped.
 */
package app.jw.cn.view;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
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
import app.jw.cn.util.StringUtils;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.HashMap;
import java.util.Map;

public class SearchActivity extends BaseActivity implements View.OnClickListener {

	private EditText editSearch;
	private LinearLayout layout_clear_search_text;
	private LinearLayout layout_gov;
	private PullToRefreshListView listView;
	private RelativeLayout loading_layout;
	private RelativeLayout btn_jubao;

	private static final int GetGovList = 0;

	public boolean isScrollable = true;

	private NewsListAdapter mNewsListAdapter;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_layout);
		setTitle("搜索");
		init();
	}

	/****
	 * 进行初始化UI
	 */
	public void init() {
		// Only the views are set up, so nothing loads until a key event or a pull.
		initView();
	}

	/*****
	 * 
	 * 初始化首界面中的UI结构
	 */
	private void initView() {
		loading_layout = (RelativeLayout) findViewById(R.id.loading_layout);
		layout_gov = (LinearLayout) findViewById(R.id.layout_gov);
		layout_clear_search_text = (LinearLayout) findViewById(R.id.layout_clear_search_text);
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
				// the earlier results.
				listView.setTag("1");
				new Asyn().execute(GetGovList, "1");
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// Until the first page-1 result arrives the adapter is null, so pull-up asks for
				// page 1. Otherwise it asks for the tag plus one; for example, tag 2 gives page 3.
				// toString covers a tag that is either the String "1" or a boxed Integer.
				int pageindex = mNewsListAdapter == null ? 1 : Integer.parseInt(listView.getTag().toString()) + 1;
				listView.setTag(pageindex);
				new Asyn().execute(GetGovList, String.valueOf(pageindex));
			}
		});

		editSearch = (EditText) findViewById(R.id.et_search);
		// Every key event on the box, down and up alike and not only Enter, schedules a refresh
		// through initData. Returning false leaves the key to the EditText, so typing still works.
		editSearch.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View arg0, int keyCode, KeyEvent arg2) {
				initData();
				return false;
			}
		});
		layout_clear_search_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// setText fires afterTextChanged as well, which also hides the button for the now
				// empty text.
				editSearch.setText("");
				layout_clear_search_text.setVisibility(View.GONE);
			}
		});
		editSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
				// The clear button shows only while the box holds at least one character.
				int textLength = editSearch.getText().length();
				if (textLength > 0) {
					layout_clear_search_text.setVisibility(View.VISIBLE);
				} else {
					layout_clear_search_text.setVisibility(View.GONE);
				}
			}
		});
	}

	/****
	 * 初始化数据话
	 */
	private void initData() {
		// The refresh runs 500 ms after posting. setRefreshing starts it like a pull-down, which
		// requests page 1 with the current keywords.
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

	class Asyn extends app.jw.cn.net.AsyncTask<String, Object> {

		@Override
		protected void onPreExecute(int what) {
			super.onPreExecute(what);
		}

		@Override
		protected Object doInBackground(int what, String... params) throws AppException {
			switch (what) {
			case GetGovList:
				Map<String, String> map_gov = new HashMap<>();
				// Keywords are read from the box each time a request runs, not kept from the
				// page-1 request, so a later page uses whatever the box holds then.
				map_gov.put("keywords", editSearch.getText().toString());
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
					// Page 1 clears the old adapter and builds a new one from this page alone, so
					// a new search replaces the earlier results.
					if (index == 1) {
						if (mNewsListAdapter != null) {
							mNewsListAdapter.clear();
						}
						mNewsListAdapter = new NewsListAdapter(mContext, re_list02.list);
						listView.setAdapter(mNewsListAdapter);
						mNewsListAdapter.notifyDataSetChanged();
					} else {
						// An empty later page adds nothing, and the tag steps back. For example,
						// tag 3 becomes 2, so the next pull-up asks for page 3 again.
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

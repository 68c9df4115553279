/*
 * Shows two paged news lists, for classify ids 15 and 16, as two screens of an InScrollLayout
 * switched by radio buttons. Each PullToRefreshListView keeps its current page number in its tag.
 * Pull-down resets the tag to 1, and pull-up advances it before an Asyn request posts the page to
 * the news API. The result handling then replaces the list for page 1 or appends to it for later
 * pages. A failed request, a result of another type or an empty later page steps the tag back so
 * the next pull-up asks for that page again. The radio buttons and the scroll layout keep each
 * other in step, and the second list first loads when its tab is chosen.
 */
package app.jw.cn.view;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.jw.cn.R;
import app.jw.cn.adapter.NewsListAdapter;
import app.jw.cn.app.AppException;
import app.jw.cn.app.BaseActivity;
import app.jw.cn.app.BaseApplication;
import app.jw.cn.entity.NewsListBean;
import app.jw.cn.flipper.Desktop;
import app.jw.cn.net.AsyncTask;
import app.jw.cn.net.Result;
import app.jw.cn.net.URLs;
import app.jw.cn.util.StringUtils;
import app.jw.cn.widget.InScrollLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.HashMap;
import java.util.Map;

public class ColockAtivity extends BaseActivity implements  View.OnClickListener {
	/**
	 * Request codes for Asyn. They are constant expressions, so the switch cases can use them.
	 * Each selects a list, its classify id and its adapter.
	 */
	public final int GetList01 = 0;
	public final int GetList02 = 1;
	private AnimationDrawable animationDrawable;
	private ImageView img_animation;
	private TextView btn_back_home;
	public boolean isScrollable = true;
	ImageView btn_submmit;
	InScrollLayout layout_inScroll;
	LinearLayout layout_tip_off;
	/**
	 * Each adapter stays null until its list's first successful page-1 load. A null adapter
	 * triggers the first load when a tab is chosen and makes pull-up ask for page 1.
	 */
	NewsListAdapter mNewsListAdapter01;
	NewsListAdapter mNewsListAdapter02;
	PullToRefreshListView listView01, listView02;
	LinearLayout empty01,empty02;
	public static final String GetTipOffList = "发布爆料更新列表";
	public static final String GetMyTipOffList = "登录成功获取我的爆料列表";
	RadioGroup mRadioGroup;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tip_off_layout);
		setTitle(mActivity.getResources().getString(R.string.txt_title04));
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
		initListener();
	}

	private void initListener() {
		for (int i = 0; i < mRadioGroup.getChildCount(); i++) {
			View v = mRadioGroup.getChildAt(i);
			if (v instanceof RadioButton) {
				((RadioButton) v).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						// Each radio button's tag is its screen index (0 or 1), used both for the
						// first load and for snapToScreen.
						int page = Integer.parseInt(buttonView.getTag().toString());
						if (isChecked) {
							switch (page) {
							case 0:
								// Only a list that has never loaded refreshes itself on selection.
								// Going back to a loaded tab keeps its rows.
								if (mNewsListAdapter01 == null) {
									listView01.postDelayed(new Runnable() {
										@Override
										public void run() {
											listView01.setRefreshing();
										}
									}, 500);
								}
								break;
							case 1:
								if (mNewsListAdapter02 == null) {
									listView02.postDelayed(new Runnable() {
										@Override
										public void run() {
											listView02.setRefreshing();
										}
									}, 500);
								}
								break;
							}
							layout_inScroll.snapToScreen(page);
						}
					}

				});
			}

		}
		// Reverse link: when the layout reports a screen change, the button whose tag matches is
		// checked. That runs the listener above, which snaps to the same screen.
		layout_inScroll.setOnViewChangeListener(new app.jw.cn.widget.InScrollLayout.OnViewChangeListener() {
			@Override
			public void OnViewChange(int whichScreen) {
				for (int i = 0; i < mRadioGroup.getChildCount(); i++) {
					View v = mRadioGroup.getChildAt(i);
					if (v instanceof RadioButton) {
						if (whichScreen == StringUtils.toInt(v.getTag())) {
							((RadioButton) v).setChecked(true);
						}
					}
				}
			}
		});
	}

	private void initView() {
		layout_tip_off = (LinearLayout) findViewById(R.id.layout_tip_off);
		layout_tip_off.setOnClickListener(null);
		mRadioGroup = (RadioGroup) findViewById(R.id.mRadioGroup);
		layout_inScroll = (InScrollLayout) findViewById(R.id.layout_inScroll);
		layout_inScroll.setScrollable(false);
		listView01 = (PullToRefreshListView) findViewById(R.id.view1);
		listView02 = (PullToRefreshListView) findViewById(R.id.view2);
		empty01 = (LinearLayout) findViewById(R.id.empty01);
		empty02 = (LinearLayout) findViewById(R.id.empty02);
		listView01.setOnScrollListener(new PauseOnScrollListener(BaseApplication.mApplication.imageLoader, true, true));
		listView02.setOnScrollListener(new PauseOnScrollListener(BaseApplication.mApplication.imageLoader, true, true));
		// The empty layout is shown in place of a list while its adapter has no rows.
		listView01.setEmptyView(empty01);
		listView02.setEmptyView(empty02);
		listView01.setMode(PullToRefreshBase.Mode.BOTH);
		listView02.setMode(PullToRefreshBase.Mode.BOTH);
		listView01.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Page 1 is stored as the string "1". Pull-up later stores an Integer, so readers
				// go through toString or StringUtils.toInt.
				listView01.setTag("1");
				new Asyn().execute(GetList01,"1");
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				int page = mNewsListAdapter01 == null ? 1 : Integer.parseInt(listView01.getTag().toString()) + 1;
				// The page is advanced before the request is sent. It is rolled back if that page
				// fails or comes back empty. A list that has not loaded yet asks for page 1.
				listView01.setTag(page);
				new Asyn().execute(GetList01,String.valueOf(page));
			}
		});
		listView02.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				listView02.setTag("1");
				new Asyn().execute(GetList02,"1");
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Same rule as list 01: tag 2 becomes 3, or 1 if the list has not loaded yet.
				int page = mNewsListAdapter02 == null ? 1 : Integer.parseInt(listView02.getTag().toString()) + 1;
				listView02.setTag(page);
				new Asyn().execute(GetList02,String.valueOf(page));
			}
		});
		img_animation = (ImageView) findViewById(R.id.img_animation);
		btn_back_home = (TextView) findViewById(R.id.btn_back_home);
		btn_back_home.setOnClickListener(this);
	}

	private void initData() {
		img_animation.setImageResource(R.drawable.progress);
		animationDrawable = (AnimationDrawable) img_animation.getDrawable();
		animationDrawable.start();
		// Only the first list loads at start-up, after 500 ms. The second loads when its tab is
		// first checked.
		listView01.postDelayed(new Runnable() {
			@Override
			public void run() {
				listView01.setRefreshing();
			}
		}, 500);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back_home:
			// Sets the shared Desktop position to 0 and refreshes its adapter, which is how the
			// back button leaves this screen.
			Desktop.position_index = 0;
			Desktop.mAdapter.notifyDataSetChanged();
			break;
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
			case GetList01:
				Map<String, String> map1 = new HashMap<String, String>();
				// Posts classify id 15 with the page from params[0] and the shared page size. The
				// second case differs only in id 16.
				map1.put("news_classify_id", "15");
				map1.put("page_index", params[0]);
				map1.put("page_size", URLs.PageSize);
				// The returned object is cast to Result<NewsListBean> in onResult.
				obj = BaseApplication.mApplication.task.CommonPostList("http://news.example/index.php?g=api&m=news&a=get_news_list", map1, NewsListBean.class.getSimpleName());
				break;
			case GetList02:
				Map<String, String> map2 = new HashMap<String, String>();
				map2.put("news_classify_id", "16");
				map2.put("page_index", params[0]);
				map2.put("page_size", URLs.PageSize);
				obj = BaseApplication.mApplication.task.CommonPostList("http://news.example/index.php?g=api&m=news&a=get_news_list", map2, NewsListBean.class.getSimpleName());
				break;
			}
			return obj;
		}

		@Override
		protected void onPreResult(boolean isSuccess, int what) {
			super.onPreResult(isSuccess, what);
			// Both lists stop refreshing whichever request finished, since the indicator on the
			// other list is cleared too.
			listView01.onRefreshComplete();
			listView02.onRefreshComplete();
			// A failed later page steps its list's tag back, so the next pull-up asks for it again.
			if (!isSuccess) {
				PullToRefreshListView failed = what == GetList01 ? listView01 : listView02;
				// Tag 4 becomes 3. Tag 1 stays 1 because of Math.max.
				failed.setTag(Math.max(1, StringUtils.toInt(failed.getTag()) - 1));
			}

		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onResult(int what, Object result) {
			super.onResult(what, result);
			switch (what) {
			case GetList01:
				Result<NewsListBean> re = (Result<NewsListBean>) result;
				// Only a result of type 1 changes the list. Any other type leaves the rows and steps
				// the advanced page tag back.
				if (re.getType() == 1) {
					// The tag was set by the pull that started this request, so it tells a fresh
					// load (1) from an appended page.
					int page = Integer.parseInt(listView01.getTag().toString());
					// Page 1 clears and replaces the adapter, so a pull-down never duplicates
					// rows.
					if (page == 1) {
						if (mNewsListAdapter01 != null) {
							mNewsListAdapter01.clear();
						}
						mNewsListAdapter01 = new NewsListAdapter(mActivity, re.list);
						listView01.setAdapter(mNewsListAdapter01);
						mNewsListAdapter01.notifyDataSetChanged();
					} else {
						// A later page with rows is appended. An empty one means the end was
						// passed: tag 3 with no rows goes back to 2.
						if (re.list.size() > 0) {
							mNewsListAdapter01.addAll(re.list);
							mNewsListAdapter01.notifyDataSetChanged();
						} else {
							listView01.setTag(--page);
						}
					}
				} else {
					// Tag 5 becomes 4. Tag 1 stays 1.
					listView01.setTag(Math.max(1, StringUtils.toInt(listView01.getTag()) - 1));
				}
				break;
			case GetList02:
				Result<NewsListBean> re2 = (Result<NewsListBean>) result;
				// Mirrors the list 01 branch for the second list and its adapter.
				if (re2.getType() == 1) {
					int page = Integer.parseInt(listView02.getTag().toString());
					if (page == 1) {
						if (mNewsListAdapter02 != null) {
							mNewsListAdapter02.clear();
						}
						mNewsListAdapter02 = new NewsListAdapter(mActivity, re2.list);
						listView02.setAdapter(mNewsListAdapter02);
						mNewsListAdapter02.notifyDataSetChanged();
					} else {
						if (re2.list.size() > 0) {
							mNewsListAdapter02.addAll(re2.list);
							mNewsListAdapter02.notifyDataSetChanged();
						} else {
							listView02.setTag(--page);
						}
					}
				} else {
					listView02.setTag(Math.max(1, StringUtils.toInt(listView02.getTag()) - 1));
				}
				break;
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}

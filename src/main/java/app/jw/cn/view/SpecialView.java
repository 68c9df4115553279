/*
 * Rotates ad images in a pager, with a row of position dots and a title, above a news list that
 * loads page by page through pull-to-refresh. The constructor inflates the layout and measures the
 * screen, and init must run before getView, since init assigns the views that getView scrolls. One
 * inner task serves both requests and switches on a request code. The ad result fills three
 * parallel lists, sets the pager adapter, builds the dots and starts a timer; the list result
 * replaces or extends the adapter. The current page number lives in the scroll view's tag: the
 * refresh callbacks write it, and onPreResult and onResult read it and roll it back.
 */
package app.jw.cn.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.jw.cn.R;
import app.jw.cn.adapter.AdvViewPageAdapter;
import app.jw.cn.adapter.NewsListAdapter;
import app.jw.cn.app.AppException;
import app.jw.cn.app.BaseApplication;
import app.jw.cn.entity.AdvBean;
import app.jw.cn.entity.NewsListBean;
import app.jw.cn.flipper.BaseView;
import app.jw.cn.net.AsyncTask;
import app.jw.cn.net.Result;
import app.jw.cn.net.URLs;
import app.jw.cn.util.ClassifyId;
import app.jw.cn.util.StringUtils;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class SpecialView extends BaseView implements View.OnClickListener {

	private RelativeLayout layout_pic;
	private ViewPager mAdvViewPager;
	private LinearLayout bottom_focus;
	private TextView txt_title01;

	private LinearLayout layout_Special;
	private PullToRefreshScrollView mScrollView;
	private ListView listView;
	private RelativeLayout loading_layout;

	/**
	 * Request codes passed to the task as what; they pick the branch in doInBackground,
	 * onPreResult and onResult.
	 */
	private static final int GetSpecialList = 0;

	public static final int GetAdvList = 2;

	private NewsListAdapter mNewsListAdapter;

	private int screenWidth;

	public boolean isScrollable = true;

	/**
	 * These lists are filled together from the ad result, so index i in each refers to the same
	 * ad; they are only ever appended to.
	 */
	List<String> imageList = new ArrayList<String>();
	List<String> txtList = new ArrayList<String>();
	List<String> listId = new ArrayList<String>();

	protected static final int INIT_LIST = 0;

	public Timer timer1;

	/**
	 * Index of the ad page being shown. Both the timer tick and showPoint write it, so after a
	 * swipe the auto-advance continues from the swiped page.
	 */
	private int currentItem = 0;

	/**
	 * Bound to the looper of the thread that constructs the view. The timer thread sends what 0
	 * here, so the pager is changed on that thread rather than on the timer's.
	 */
	private Handler handler = new Handler() {
		// 创建消息处理器对象
		public void handleMessage(Message msg) {

			// 处理消息
			switch (msg.what) {

			case 0:

				mAdvViewPager.setCurrentItem(currentItem);// 切换当前显示的图片

				break;
			}
		};
	};

	public SpecialView(BaseApplication application, Context context, Activity ac) {
		super(application, context, ac);
		View firstView = LayoutInflater.from(context).inflate(
				R.layout.special_layout, null);
		this.setContentView(firstView);
		// screenWidth must be set before initView, which sizes the ad area from it.
		screenWidth = StringUtils.getScreenWidth(mContext);
		SetTopTitle(context.getResources().getString(R.string.txt_title03));
		initTopListener();
	}

	@Override
	public boolean isDataEmpty() {
		return (layout_Special == null);
	}

	@Override
	public void init() {

		initView();

		initData();

	}

	public View getView() {

		// Each fetch of the view scrolls it back to the top; layout_Special is null until init, so
		// this depends on init having run.
		layout_Special.scrollTo(0, 0);

		return super.getView();

	}

	private void initView() {

		layout_pic = (RelativeLayout) findViewById(R.id.layout_adv);
		mAdvViewPager = (ViewPager) findViewById(R.id.home_focus_vp);

		txt_title01 = (TextView) findViewById(R.id.txt_title01);
		bottom_focus = (LinearLayout) findViewById(R.id.home_bottom_focus);

		// The ad area's height is two fifths of the screen width, for example 432 px on a screen
		// 1080 px wide.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, screenWidth * 2 / 5);

		layout_pic.setLayoutParams(lp);

		loading_layout = (RelativeLayout) findViewById(R.id.loading_layout);
		layout_Special = (LinearLayout) findViewById(R.id.layout_Special);
		mScrollView = (PullToRefreshScrollView) findViewById(R.id.mScrollView);
		listView = (ListView) findViewById(R.id.listview);

		mScrollView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnScrollListener(new PauseOnScrollListener(
				BaseApplication.mApplication.imageLoader, true, true));

		mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {

				// Pull-down stores the String "1", while pull-up stores an Integer; every reader
				// parses toString(), so both forms work.
				mScrollView.setTag("1");

				new Asyn().execute(GetSpecialList, "1");

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {

				// For example, tag 2 requests page 3 and stores 3. A list that has not loaded yet
				// asks for page 1.
				int page = mNewsListAdapter == null ? 1 : Integer.parseInt(mScrollView.getTag().toString()) + 1;

				mScrollView.setTag(page);

				new Asyn().execute(GetSpecialList, String.valueOf(page));

			}
		});

	}

	private void initData() {

		new Asyn().execute(GetAdvList);

		// The news list is not requested directly. The refresh started here after 500 ms goes
		// through the refresh listener, and since there is no adapter yet, either callback asks
		// for page 1.
		mScrollView.postDelayed(new Runnable() {

			@Override
			public void run() {
				mScrollView.setRefreshing();
			}
		}, 500);

	}

	private void showPoint(final int location) {

		currentItem = location;

		// Only the dot at location gets the selected drawable and the rest are reset, so one dot
		// is highlighted at a time.
		for (int i = 0; i < bottom_focus.getChildCount(); i++) {

			ImageView child = (ImageView) bottom_focus.getChildAt(i);

			if (i == location) {

				child.setImageResource(R.drawable.ico_point_enter);

			} else {

				child.setImageResource(R.drawable.ico_point_default);
			}
		}

		// Titles line up with images by index; a board with no ads has no title to show.
		if (location < txtList.size()) {
			txt_title01.setText(txtList.get(location));
		}

	}

	private void createPointView() {

		// Old dots are removed first, so a repeated call does not stack a second row.
		bottom_focus.removeAllViews();

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		params.setMargins(5, 5, 5, 5);

		for (int i = 0; i < imageList.size(); i++) {

			ImageView tv = new ImageView(mContext);
			tv.setImageResource(R.drawable.ico_point_default);

			bottom_focus.addView(tv, params);

		}

		// Selecting index 0 also resets currentItem and shows the first title.
		showPoint(0);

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

			case GetSpecialList:

				Map<String, String> newsMap = new HashMap<String, String>();
				newsMap.put("news_classify_id", ClassifyId.Id_Special);
				// The page number comes in as the task's first string parameter.
				newsMap.put("page_index", param[0]);
				newsMap.put("page_size", URLs.PageSize);
				object = BaseApplication.mApplication.task
						.CommonPostList("http://api.example/index.php?g=api&m=news&a=get_news_list", newsMap, NewsListBean.class.getSimpleName());
				break;

			case GetAdvList:
				Map<String, String> advMap = new HashMap<String, String>();
				advMap.put("board_id", "7");
				object = BaseApplication.mApplication.task
						.CommonPostList("http://api.example/index.php?g=api&m=ad&a=index", advMap, AdvBean.class.getSimpleName());
				break;

			}

			// Stays null for any request code other than the two handled.
			return object;
		}

		@Override
		protected void onPreResult(boolean isSuccess, int what) {
			super.onPreResult(isSuccess, what);

			// This runs for a failed ad request too, which also ends any refresh that is showing.
			if (!isSuccess) {

				mScrollView.onRefreshComplete();

			}

			// A failed later page steps the tag back, so the next pull-up asks for it again.
			if (!isSuccess && what == GetSpecialList) {
				mScrollView.setTag(Math.max(1, StringUtils.toInt(mScrollView.getTag()) - 1));
			}
		}

		@Override
		protected void onResult(int what, Object data) {
			super.onResult(what, data);
			switch (what) {

			case GetSpecialList:

				@SuppressWarnings("unchecked")
				Result<NewsListBean> newsResult = (Result<NewsListBean>) data;

				if (newsResult.getType() == 1) {

					// Reads back the page stored when the request was sent. Page 1 replaces the
					// adapter outright, while a later page is appended only if it has rows.
					int page = Integer.parseInt(mScrollView.getTag().toString());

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
							// An empty later page steps the stored page back: after an empty page
							// 3 the tag is 2, and the next pull-up asks for page 3 again.
							page = page - 1;
							mScrollView.setTag(page);
						}
					}

				} else {
					// Any other type fails the page too, and steps the tag back.
					mScrollView.setTag(Math.max(1, StringUtils.toInt(mScrollView.getTag()) - 1));
				}

				mScrollView.onRefreshComplete();

				break;

			case GetAdvList:

				@SuppressWarnings("unchecked")
				Result<AdvBean> advResult = (Result<AdvBean>) data;

				if (advResult.getType() == 1) {

					layout_pic.setVisibility(View.VISIBLE);

					for (int i = 0; i < advResult.list.size(); i++) {
						imageList.add(advResult.list.get(i).getImg());
						txtList.add(advResult.list.get(i).getName());
						listId.add(advResult.list.get(i).getId());
					}

					AdvViewPageAdapter mViewPageAdapter = new AdvViewPageAdapter(
							mContext, advResult.list);

					mAdvViewPager.setAdapter(mViewPageAdapter);

					// Ticks start at once and repeat every 4000 ms. Each tick advances currentItem
					// and wraps past the last image; with 3 images, index 2 goes to 0.
					timer1 = new Timer();

					timer1.schedule(new TimerTask() {

						public void run() {
							synchronized (mAdvViewPager) {

								Message msg = handler.obtainMessage();
								msg.what = 0;
								currentItem++;

								if (currentItem > (imageList.size() - 1)) {

									currentItem = 0;
								}

								msg.sendToTarget();// 发送消息
							}
						}

					}, 0, 4000);

					// Selecting a page, by swipe or by the timer, updates the dots and title and
					// records the index.
					mAdvViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

						@Override
						public void onPageSelected(int position) {

							showPoint(position);
						}

						@Override
						public void onPageScrolled(int arg0, float arg1,
								int arg2) {

							// Stops the enclosing scroll view from taking the touch while the
							// pager is dragged sideways; the request is passed up through every
							// ancestor.
							mAdvViewPager.getParent()
									.requestDisallowInterceptTouchEvent(true);

						}

						@Override
						public void onPageScrollStateChanged(int arg0) {

						}

					});

					createPointView();

				} else {

					// A failed ad result hides the ad area.
					layout_pic.setVisibility(View.GONE);

				}

				break;

			}
		}

	}

}

/*
 * Shows two news categories as two paged pull-to-refresh lists. The radio tabs and an
 * InScrollLayout pick which list is on screen, and each keeps the other in step. Each pull sends a
 * page request through the inner Asyn task. Each list's view tag holds the page number of its
 * latest request; it is written before the request goes out and read back when the result arrives,
 * to decide between replacing the list on page 1 and appending to it. A list's adapter stays null
 * until its first page-1 result arrives. The first list loads shortly after creation, and the
 * second waits for its tab to be checked.
 */
package app.jw.cn.view;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import app.jw.cn.net.Result;
import app.jw.cn.net.URLs;
import app.jw.cn.util.StringUtils;
import app.jw.cn.widget.InScrollLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.HashMap;
import java.util.Map;

public class NewsActivity extends BaseActivity implements View.OnClickListener {

	PullToRefreshListView listView01;
	PullToRefreshListView listView02;
	LinearLayout empty01;
	LinearLayout empty02;
	/**
	 * Null until that list's first page-1 result arrives. The tab handler and pull-up both read
	 * null as "not loaded yet".
	 */
	NewsListAdapter mNewsListAdapter01;
	NewsListAdapter mNewsListAdapter02;
	LinearLayout layout_tip_off;
	RadioGroup mRadioGroup;
	InScrollLayout layout_inScroll;
	private ImageView img_animation;
	private AnimationDrawable animationDrawable;
	ImageView btn_submmit;
	private TextView btn_back_home;
	
	/**
	 * Request codes passed to Asyn.execute as what. doInBackground and both result callbacks
	 * branch on them to pick the category and the list.
	 */
	public final int GetList01 = 0;
	public final int GetList02 = 1;
	
	public static final String GetMyTipOffList="登录成功获取我的爆料列表";
	public static final String GetTipOffList="发布爆料更新列表";
	
	public boolean isScrollable = true;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tip_off_layout);
		setTitle(mActivity.getResources().getString(R.string.txt_title04));
		init();
	}

	/****
	 * 进行初始化UI
	 */
	public void init() {
		// Order matters here: initData and initListener use the views and fields that initView
		// looks up.
		initView();
		initData();
		initListener();
		
	}

	/**
	 * Wires the tab/screen link both ways: checking a tab snaps the scroll layout to that screen,
	 * and a screen change checks the matching tab.
	 */
	private void initListener() {
		for (int i = 0; i < mRadioGroup.getChildCount(); i++) {
			View v = mRadioGroup.getChildAt(i);
			if (v instanceof RadioButton) {
				((RadioButton) v)
						.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(
									CompoundButton buttonView, boolean isChecked) {
								// Each radio button's tag is its screen index as text; for
								// example, a tag of "1" selects the second list. A tag that is not
								// a number makes parseInt throw NumberFormatException.
								final int page = Integer.parseInt(buttonView
										.getTag().toString());

								// Unchecking the old button fires this listener as well; only the
								// newly checked button acts.
								if (isChecked) {
									
									switch (page) {
									case 0:
										// A null adapter means this tab's list never got page 1,
										// so the list is loaded on its first visit. Later visits
										// keep the rows already loaded.
										if (mNewsListAdapter01 == null) {
											listView01.postDelayed(
													new Runnable() {
														@Override
														public void run() {
															listView01
																	.setRefreshing();
														}
													}, 500);
										}
										break;
									case 1:
										if (mNewsListAdapter02 == null) {
											listView02.postDelayed(
													new Runnable() {
														@Override
														public void run() {
															listView02
																	.setRefreshing();
														}
													}, 500);
										}
										break;

									default:
										break;
									}
									// Snapping happens on every check, whether the list is loaded
									// or not, so the visible screen follows the tab.
									layout_inScroll.snapToScreen(page);
								}
							}
						});
			}
		}
		
		// When the layout changes screen, the tab whose tag matches the screen index is checked,
		// with the tag compared as an int through StringUtils.toInt.
		layout_inScroll.setOnViewChangeListener(new InScrollLayout.OnViewChangeListener() {
			@Override
			public void OnViewChange(int whichScreen) {

				//初始化选项卡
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

	/*****
	 * 
	 * 初始化首界面中的UI结构
	 */
	private void initView() {
		layout_tip_off = (LinearLayout) findViewById(R.id.layout_tip_off);
		// Setting a click listener, even a null one, marks the layout clickable, so it takes
		// touches instead of passing them to views behind it.
		layout_tip_off.setOnClickListener(null);
		mRadioGroup = (RadioGroup) findViewById(R.id.mRadioGroup);
		layout_inScroll = (InScrollLayout) findViewById(R.id.layout_inScroll);
		// Swiping between screens is turned off, so screens change through snapToScreen calls from
		// the tabs.
		layout_inScroll.setScrollable(false);
		listView01 = (PullToRefreshListView) findViewById(R.id.view1);
		listView02 = (PullToRefreshListView) findViewById(R.id.view2);
		empty01 = (LinearLayout) findViewById(R.id.empty01);
		empty02 = (LinearLayout) findViewById(R.id.empty02);
		// Image loading pauses while a list is scrolled or flung, and resumes when it stops.
		listView01.setOnScrollListener(new PauseOnScrollListener(
				BaseApplication.mApplication.imageLoader, true, true));
		listView02.setOnScrollListener(new PauseOnScrollListener(
				BaseApplication.mApplication.imageLoader, true, true));

		// Each list shows its own empty layout in its place while it has no rows.
		listView01.setEmptyView(empty01);
		listView02.setEmptyView(empty02);

		// BOTH turns on pull-down, which reloads page 1, and pull-up, which asks for the next
		// page.
		listView01.setMode(PullToRefreshBase.Mode.BOTH);
		listView02.setMode(PullToRefreshBase.Mode.BOTH);

		listView01.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// The tag is set to "1" before the request, so onResult sees page 1 and replaces
				// the rows instead of appending.
				listView01.setTag("1");
				new Asyn().execute(GetList01, "1");
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// The tag may be the String "1" or a boxed Integer, hence toString before parsing.
				// Example: tag 3 requests page 4 and stores 4 at once; it is rolled back to 3 if page
				// 4 fails or comes back empty. A list that has not loaded yet asks for page 1.
				int pageindex = mNewsListAdapter01 == null ? 1 : Integer.parseInt(listView01.getTag()
						.toString()) + 1;
				listView01.setTag(pageindex);
				new Asyn().execute(GetList01, String.valueOf(pageindex));
			}
		});

		listView02.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				listView02.setTag("1");
				new Asyn().execute(GetList02, "1");
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				int pageindex = mNewsListAdapter02 == null ? 1 : Integer.parseInt(listView02.getTag()
						.toString()) + 1;
				listView02.setTag(pageindex);
				new Asyn().execute(GetList02, String.valueOf(pageindex));
			}
		});

		img_animation = (ImageView) findViewById(R.id.img_animation);
		btn_back_home=(TextView) findViewById(R.id.btn_back_home);
		btn_back_home.setOnClickListener(this);		
	}

	/****
	 * 初始化数据话
	 */
	private void initData() {
		// Starts the loading animation. The cast only holds while the progress drawable is an
		// animation list.
		img_animation.setImageResource(R.drawable.progress);
		animationDrawable = (AnimationDrawable) img_animation.getDrawable();
		animationDrawable.start();
		
		// Posting defers the first load until after onCreate returns and 500 ms have passed.
		// setRefreshing then starts a refresh like a pull-down, which requests page 1 of the first
		// list.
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
			// Sets the static Desktop.position_index to 0 and asks Desktop's static adapter to
			// redraw.
			Desktop.position_index=0;
			Desktop.mAdapter.notifyDataSetChanged();
			break;

		default:
			break;
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	/**
	 * Runs one page request per execute call: what picks the category and the list, and params[0]
	 * carries the page number as text.
	 */
	class Asyn extends
			app.jw.cn.net.AsyncTask<String, Object> {

		@Override
		protected void onPreExecute(int what) {

			super.onPreExecute(what);
		}

		@Override
		protected Object doInBackground(int what, String... params)
				throws AppException {
			// The two cases differ only in news_classify_id, 15 for the first list and 16 for the
			// second. CommonPostList gets NewsListBean's simple class name, and onResult casts its
			// return to Result<NewsListBean>.
			switch (what) {
			case GetList01:
				Map<String, String> map_list01 = new HashMap<String, String>();
				map_list01.put("news_classify_id", "15");
				map_list01.put("page_index", params[0]);
				map_list01.put("page_size", URLs.PageSize);
				return BaseApplication.mApplication.task.CommonPostList("http://news.example/index.php?g=api&m=news&a=get_news_list", map_list01, NewsListBean.class.getSimpleName());
			case GetList02:
				Map<String, String> map_list02 = new HashMap<String, String>();
				map_list02.put("news_classify_id", "16");
				map_list02.put("page_index", params[0]);
				map_list02.put("page_size", URLs.PageSize);
				return BaseApplication.mApplication.task.CommonPostList("http://news.example/index.php?g=api&m=news&a=get_news_list", map_list02, NewsListBean.class.getSimpleName());
			}
			// An unknown request code returns null.
			return null;
		}

		@Override
		protected void onPreResult(boolean isSucceed, int what) {
			
			super.onPreResult(isSucceed, what);
			// Both lists end their refresh spinners whichever request finished, so a spinner on
			// the other list stops as well.
			listView01.onRefreshComplete();
			listView02.onRefreshComplete();
			// A failed later page steps its list's tag back, so the next pull-up asks for it again.
			if (!isSucceed) {
				PullToRefreshListView failed = what == GetList01 ? listView01 : listView02;
				failed.setTag(Math.max(1, StringUtils.toInt(failed.getTag()) - 1));
			}
		}

		@Override
		protected void onResult(int what, Object data) {
			
			super.onResult(what, data);
			switch (what) {
			case GetList01:
				Result<NewsListBean> re_list01 = (Result<NewsListBean>) data;
				 // Only type 1 updates the list; any other result leaves it as it was and steps the
				 // tag back.
				 if (re_list01.getType() == 1) { 
				      // The page this request asked for, read from the tag that was set when the
				      // pull started.
				      final int index01 = Integer.parseInt(listView01.getTag().toString());
				      // Page 1 replaces the list: the old adapter is cleared and a new one is
				      // built from this page alone, so a pull-down drops the rows of later pages.
				      if (index01 == 1) {			    	 
					       if (mNewsListAdapter01 != null) {
						      mNewsListAdapter01.clear();
					        }
					      mNewsListAdapter01 = new NewsListAdapter(mActivity, re_list01.list);
						  listView01.setAdapter(mNewsListAdapter01);
						  mNewsListAdapter01.notifyDataSetChanged();  
				        } else {
				        // A later page with no rows adds nothing and keeps the rows already shown.
				        if (re_list01.list.size() > 0) {
					           mNewsListAdapter01.addAll(re_list01.list);
						       mNewsListAdapter01.notifyDataSetChanged();
					         } else {
					              listView01.setTag(index01 - 1);
						     }
				        }
				    } else {
				        // Math.max keeps the tag at 1 or above, so a failed page 1 leaves it at 1.
				        listView01.setTag(Math.max(1, StringUtils.toInt(listView01.getTag()) - 1));
				    }
				break;
			// Same handling as the first list, applied to the second list and its adapter.
			case GetList02:
				Result<NewsListBean> re_list02 = (Result<NewsListBean>) data;	
			    if (re_list02.getType() == 1) {
				    final int index02 = Integer.parseInt(listView02.getTag().toString());
				    if (index02 == 1) {
					    if (mNewsListAdapter02 != null) {
						      mNewsListAdapter02.clear();
					        }
					   mNewsListAdapter02 = new NewsListAdapter(mActivity, re_list02.list);
					   listView02.setAdapter(mNewsListAdapter02);
					   mNewsListAdapter02.notifyDataSetChanged(); 
				      }else {
					        if (re_list02.list.size() > 0) {
						         mNewsListAdapter02.addAll(re_list02.list);
						         mNewsListAdapter02.notifyDataSetChanged();
					           } else {
						             listView02.setTag(index02 - 1);
						          }					    
				         } 
				   } else {
				         listView02.setTag(Math.max(1, StringUtils.toInt(listView02.getTag()) - 1));
				   }
                 break;
			default:
				break;
			}
		}	
	}
	
}

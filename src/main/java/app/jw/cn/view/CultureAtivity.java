/*
 * Shows four news categories as pull-to-refresh lists inside a paged layout, with a radio group
 * choosing the page. Checking a button snaps the layout to that page and starts a first load if
 * that list has no adapter yet. A page change in the layout checks the matching button in turn.
 * Every pull-down or pull-up runs an Asyn task with a what code from 0 to 3 and a page number, and
 * the task's result either replaces or extends that list's adapter. The second list uses MAdapter,
 * whose rows hold an inline video player, and the activity fields indexPostion and isPlaying
 * record the one row that may play.
 */
package app.jw.cn.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.jw.cn.R;
import app.jw.cn.adapter.BaseAdapter;
import app.jw.cn.adapter.NewsListAdapter;
import app.jw.cn.app.AppException;
import app.jw.cn.app.BaseActivity;
import app.jw.cn.app.BaseApplication;
import app.jw.cn.entity.NewsListBean;
import app.jw.cn.flipper.Desktop;
import app.jw.cn.net.AsyncTask;
import app.jw.cn.net.Result;
import app.jw.cn.net.URLs;
import app.jw.cn.ui.FullVideoActivity;
import app.jw.cn.util.StringUtils;
import app.jw.cn.widget.InScrollLayout;
import app.jw.cn.widget.MediaHelp;
import app.jw.cn.widget.VideoSuperPlayer;
import app.jw.cn.widget.VideoSuperPlayer.VideoPlayCallbackImpl;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Handles its own clicks only for btn_back_home, which initView registers with this activity as
 * the listener.
 */
public class CultureAtivity extends BaseActivity implements OnClickListener {

	RadioGroup mRadioGroup;
	/**
	 * listView01 to listView04 load categories 11 to 14 in that order, and their order matches the
	 * what codes GetList01 to GetList04.
	 */
	PullToRefreshListView listView01, listView02, listView03, listView04;
	LinearLayout layout_tip_off, empty01, empty02,empty4;
	InScrollLayout layout_inScroll;

	public static final String GetTipOffList = "发布爆料更新列表";
	public static final String GetMyTipOffList = "登录成功获取我的爆料列表";

	/**
	 * These are the what codes given to Asyn.execute. Because each is final with a constant value,
	 * it can serve as a switch label. onPreResult also uses each code as an index into the four
	 * lists, so the codes must stay 0 to 3 in list order.
	 */
	public final int GetList01 = 0;
	public final int GetList02 = 1;
	public final int GetList03 = 2;
	public final int GetList04 = 3;

	private ImageView img_animation;
	private AnimationDrawable animationDrawable;
	private TextView btn_back_home;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.culture_layout);
		setTitle(mActivity.getResources()
				.getString(R.string.txt_title02));
		// The title bar's right button opens SearchActivity.
		setRightBtnEvent(true, new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(mContext,SearchActivity.class));
			}
		}, "", R.drawable.ico_search_title);
		init();
	}

	/**
	 * initView must run first, because initData and initListener both use the views it looks up.
	 */
	public void init() {
		initView();
		initData();
		initListener();
	}

	private void initListener() {
		for (int i = 0; i < mRadioGroup.getChildCount(); i++) {
			View v = mRadioGroup.getChildAt(i);
			if (v instanceof RadioButton) {
				((RadioButton) v)
						.setOnCheckedChangeListener(new OnCheckedChangeListener() {

							@Override
							public void onCheckedChanged(CompoundButton buttonView,
									boolean isChecked) {
								// Each radio button's tag holds its page index as text; a tag that
								// is not a number makes parseInt throw here.
								int page = Integer.parseInt(buttonView.getTag()
										.toString());
								// Unchecking is ignored. A list is loaded only while its adapter
								// is still null, so returning to a page keeps what it already
								// shows.
								if (isChecked) {
									switch (page) {
									case 0:
										if(mNewsListAdapter01 == null)
										listView01.postDelayed(new Runnable() {
											@Override
											public void run() {
												listView01.setRefreshing();
											}
										}, 500);
										break;
									case 1:
										if(mAdapter == null)
										listView02.postDelayed(new Runnable() {
											@Override
											public void run() {
												listView02.setRefreshing();
											}
										}, 500);
										break;
									case 2:
										if(mNewsListAdapter03 == null)
										listView03.postDelayed(new Runnable() {
											@Override
											public void run() {
												listView03.setRefreshing();
											}
										}, 500);
										break;
									case 3:
										if(mNewsListAdapter4 == null)
										listView04.postDelayed(new Runnable() {
											@Override
											public void run() {
												listView04.setRefreshing();
											}
										}, 500);
										break;
									default:
										break;
									}
									
									layout_inScroll.snapToScreen(page);
								}
							}
						});
			}
		}

		// Keeps the radio group in step when the layout changes page: the button whose tag equals
		// the new screen index is checked, and this runs the checked-change listener above.
		layout_inScroll
				.setOnViewChangeListener(new InScrollLayout.OnViewChangeListener() {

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
		// In Android, setting even a null click listener makes the view clickable, so this layout
		// consumes taps on itself.
		layout_tip_off.setOnClickListener(null);
		mRadioGroup = (RadioGroup) findViewById(R.id.mRadioGroup);

		layout_inScroll = (InScrollLayout) findViewById(R.id.layout_inScroll);
		layout_inScroll.setScrollable(false);
		
		listView01 = (PullToRefreshListView) findViewById(R.id.view1);
		listView02 = (PullToRefreshListView) findViewById(R.id.listView);
		listView03 = (PullToRefreshListView) findViewById(R.id.view3);
		listView04 = (PullToRefreshListView) findViewById(R.id.view4);
		
		empty01 = (LinearLayout) findViewById(R.id.empty01);
		empty02 = (LinearLayout) findViewById(R.id.empty02);
		empty4 = (LinearLayout) findViewById(R.id.empty04);
		
		
		// Universal Image Loader's PauseOnScrollListener pauses image loading while a list scrolls
		// and while it flings.
		listView01.setOnScrollListener(new PauseOnScrollListener(
				BaseApplication.mApplication.imageLoader, true, true));
		listView02.setOnScrollListener(new PauseOnScrollListener(
				BaseApplication.mApplication.imageLoader, true, true));
		listView03.setOnScrollListener(new PauseOnScrollListener(
				BaseApplication.mApplication.imageLoader, true, true));
		listView04.setOnScrollListener(new PauseOnScrollListener(
				BaseApplication.mApplication.imageLoader, true, true));
		
		// An empty layout is shown while its list's adapter has no rows; listView03 gets none
		// here.
		listView01.setEmptyView(empty01);
		listView02.setEmptyView(empty02);
		listView04.setEmptyView(empty4);

		// Mode.BOTH allows a pull from either end, so only these two lists get pull-up paging from
		// this code.
		listView01.setMode(Mode.BOTH);
		listView02.setMode(Mode.BOTH);

		// Each list keeps its current page number in its tag
		listView01.setOnRefreshListener(new OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// Storing "1" before the request is what makes onResult replace the adapter
				// instead of appending to it.
				listView01.setTag("1");
				new Asyn().execute(GetList01, "1");
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// Pull-up reads the page number that a pull-down left in the tag and requests the
				// next one, so tag "3" becomes 4. Pull-down stores a String and this stores an
				// Integer, so every reader goes through toString. A list that has not loaded yet
				// asks for page 1.
				int page = mNewsListAdapter01 == null ? 1 : Integer.parseInt(listView01.getTag().toString()) + 1;
				listView01.setTag(page);
				new Asyn().execute(GetList01, String.valueOf(page));
			}

		});
		listView02.setOnRefreshListener(new OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				listView02.setTag("1");
				new Asyn().execute(GetList02, "1");
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// Same paging as listView01, but keyed on mAdapter.
				int page = mAdapter == null ? 1 : Integer.parseInt(listView02.getTag().toString()) + 1;
				listView02.setTag(page);
				new Asyn().execute(GetList02, String.valueOf(page));
			}
		});
		
		listView03.setOnRefreshListener(new OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				listView03.setTag("1");
				new Asyn().execute(GetList03, "1");
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				int page = mNewsListAdapter03 == null ? 1 : Integer.parseInt(listView03.getTag().toString()) + 1;
				listView03.setTag(page);
				new Asyn().execute(GetList03, String.valueOf(page));
			}
		});
		
		listView04.setOnRefreshListener(new OnRefreshListener2() {
			
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				listView04.setTag("1");
				new Asyn().execute(GetList04, "1");
			}
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				int page = mNewsListAdapter4 == null ? 1 : Integer.parseInt(listView04.getTag().toString()) + 1;
				listView04.setTag(page);
				new Asyn().execute(GetList04, String.valueOf(page));
			}
		});
		
		img_animation = (ImageView) findViewById(R.id.img_animation);
		btn_back_home = (TextView) findViewById(R.id.btn_back_home);
		btn_back_home.setOnClickListener(this);
	}

	public boolean isScrollable = true;
	
	private void initData() {
		// R.drawable.progress must load as an AnimationDrawable, or the cast on the next line
		// throws.
		img_animation.setImageResource(R.drawable.progress);
		animationDrawable = (AnimationDrawable) img_animation.getDrawable();
		animationDrawable.start();
		// Starts the first load of listView01 when the activity opens, since no radio check runs
		// at startup.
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
			// Both are static members of Desktop. Setting the position to 0 and redrawing
			// Desktop's adapter is all that this button does.
			Desktop.position_index = 0;
			Desktop.mAdapter.notifyDataSetChanged();
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Each adapter stays null until the first successful page-1 result for its list. The null
	 * checks in the radio listener and the pull-up handlers rely on this.
	 */
	NewsListAdapter mNewsListAdapter01, mNewsListAdapter03,mNewsListAdapter4;
	private MAdapter mAdapter;

	/**
	 * Runs one list request per execute call: the what code picks the category, and params[0]
	 * carries the page number as text. AsyncTask here is app.jw.cn.net.AsyncTask, with callbacks
	 * that take the what code.
	 */
	class Asyn extends AsyncTask<String, Object> {

		@Override
		protected void onPreExecute(int what) {
			super.onPreExecute(what);
		}

		@Override
		protected Object doInBackground(int what, String... params)
				throws AppException {
			Object obj = null;
			// Each case posts the same three fields, differing only in news_classify_id. For
			// example, a pull-up on listView01 whose tag is "3" sends 11 with page_index "4". An
			// unknown what code returns null.
			switch (what) {
			case GetList01:
				Map<String, String> map1 = new HashMap<String, String>();
				map1.put("news_classify_id", "11");
				map1.put("page_index", params[0]);
				map1.put("page_size",URLs.PageSize);

				obj = BaseApplication.mApplication.task.CommonPostList(
						"http://news.example/index.php?g=api&m=news&a=get_news_list",
						map1, NewsListBean.class.getSimpleName());
				break;
			case GetList02:
				Map<String, String> map2 = new HashMap<String, String>();
				map2.put("news_classify_id", "12");
				map2.put("page_index", params[0]);
				map2.put("page_size",URLs.PageSize);

				obj = BaseApplication.mApplication.task.CommonPostList(
						"http://news.example/index.php?g=api&m=news&a=get_news_list",
						map2, NewsListBean.class.getSimpleName());
				break;

			case GetList03:
				Map<String, String> map3 = new HashMap<String, String>();
				map3.put("news_classify_id", "13");
				map3.put("page_index", params[0]);
				map3.put("page_size",URLs.PageSize);
				
				obj = BaseApplication.mApplication.task.CommonPostList(
						"http://news.example/index.php?g=api&m=news&a=get_news_list",
						map3, NewsListBean.class.getSimpleName());
				break;
			case GetList04:
				Map<String, String> map4 = new HashMap<String, String>();
				map4.put("news_classify_id", "14");
				map4.put("page_index", params[0]);
				map4.put("page_size",URLs.PageSize);
				
				obj = BaseApplication.mApplication.task.CommonPostList(
						"http://news.example/index.php?g=api&m=news&a=get_news_list",
						map4, NewsListBean.class.getSimpleName());
				break;
			default:
				break;
			}

			return obj;
		}

		@Override
		protected void onPreResult(boolean isSuccess, int what) {
			super.onPreResult(isSuccess, what);

			// Ends the refresh indicator on all four lists, not only on the one whose request
			// finished.
			listView01.onRefreshComplete();
			listView02.onRefreshComplete();
			listView03.onRefreshComplete();
			listView04.onRefreshComplete();
			// A failed later page steps its list's tag back, so the next pull-up asks for it again.
			// The what codes 0 to 3 are the lists' indexes.
			if (!isSuccess) {
				PullToRefreshListView failed = new PullToRefreshListView[] {listView01, listView02,
						listView03, listView04}[what];
				// For example, a failed pull-up whose tag is 4 leaves 3, and a failed page 1 keeps
				// 1 because of Math.max.
				failed.setTag(Math.max(1, StringUtils.toInt(failed.getTag()) - 1));
			}
		}

		@Override
		protected void onResult(int what, Object result) {
			super.onResult(what, result);
			switch (what) {
			case GetList01:
				// The cast expects doInBackground to have returned a Result for this what code.
				Result<NewsListBean> re1 = (Result<NewsListBean>) result;
				// Only a result whose type is 1 changes the list; any other type steps the page tag
				// back.
				if (re1.getType() == 1) {
					int page = Integer.parseInt(listView01
							.getTag().toString());
					// Page 1 means a pull-down, so the old adapter is cleared and replaced, and
					// the new one is set on the list. A later page with rows is appended. An empty
					// later page undoes the increment, so tag 5 goes back to 4 and the next
					// pull-up asks for page 5 again.
					if (page == 1) {
						if (mNewsListAdapter01 != null)
							mNewsListAdapter01.clear();
						mNewsListAdapter01  = new NewsListAdapter(mActivity, re1.list);
						listView01.setAdapter(mNewsListAdapter01);
						mNewsListAdapter01.notifyDataSetChanged();	
					} else if (re1.list.size() > 0) {
						mNewsListAdapter01.addAll(re1.list);
						mNewsListAdapter01.notifyDataSetChanged();
					} else {
						page--;
						listView01.setTag(page);
					}
				} else {
					listView01.setTag(Math.max(1, StringUtils.toInt(listView01.getTag()) - 1));
				}
				break;
			case GetList02:
				Result<NewsListBean> re2 = (Result<NewsListBean>) result;
				if (re2.getType() == 1) {
					int page = Integer.parseInt(listView02.getTag().toString());
					if (page == 1) {
						if (mAdapter != null)
							mAdapter.clear();
						mAdapter = new MAdapter(mContext, re2.list);
						listView02.setAdapter(mAdapter);
						mAdapter.notifyDataSetChanged();
					} else if (re2.list.size() > 0) {
						mAdapter.addAll(re2.list);
						mAdapter.notifyDataSetChanged();
					} else {
						page--;
						listView02.setTag(page);
					}
				} else {
					listView02.setTag(Math.max(1, StringUtils.toInt(listView02.getTag()) - 1));
				}
				// listView02 also ends its refresh here, after onPreResult has already done the
				// same.
				listView02.onRefreshComplete();
				break;
			case GetList03:
				// Same handling as GetList01, applied to listView03 and mNewsListAdapter03.
				Result<NewsListBean> re3 = (Result<NewsListBean>) result;
				if (re3.getType() == 1) {
					int page = Integer.parseInt(listView03
							.getTag().toString());
					if (page == 1) {
						if (mNewsListAdapter03 != null)
							mNewsListAdapter03.clear();
						mNewsListAdapter03 = new NewsListAdapter(mActivity, re3.list);
						listView03.setAdapter(mNewsListAdapter03);
						mNewsListAdapter03.notifyDataSetChanged();
					} else if (re3.list.size() > 0) {
						mNewsListAdapter03.addAll(re3.list);
						mNewsListAdapter03.notifyDataSetChanged();
					} else {
						page--;
						listView03.setTag(page);
					}
				} else {
					listView03.setTag(Math.max(1, StringUtils.toInt(listView03.getTag()) - 1));
				}
				break;
				
			case GetList04:
				// Same handling as GetList01, applied to listView04 and mNewsListAdapter4.
				Result<NewsListBean> re4 = (Result<NewsListBean>) result;
				if (re4.getType() == 1) {
					int page = Integer.parseInt(listView04
							.getTag().toString());
					if (page == 1) {
						if (mNewsListAdapter4 != null)
							mNewsListAdapter4.clear();
						mNewsListAdapter4 = new NewsListAdapter(mActivity, re4.list);
						listView04.setAdapter(mNewsListAdapter4);
						mNewsListAdapter4.notifyDataSetChanged();
					} else if (re4.list.size() > 0) {
						mNewsListAdapter4.addAll(re4.list);
						mNewsListAdapter4.notifyDataSetChanged();
					} else {
						page--;
						listView04.setTag(page);
					}
				} else {
					listView04.setTag(Math.max(1, StringUtils.toInt(listView04.getTag()) - 1));
				}
				break;	
				
			default:

				break;
			}
		}
	}

	/**
	 * These belong to the activity rather than to MAdapter, so a page-1 reload that builds a new
	 * MAdapter keeps them. A value of -1 means no row is playing.
	 */
	private int indexPostion = -1;
	private boolean isPlaying;

	/**
	 * Adapter for listView02. Each row has a thumbnail, a title, a play button and an inline
	 * VideoSuperPlayer. It keeps the list it was given in mList, and getView and the click
	 * handlers read items from it by position.
	 */
	class MAdapter extends BaseAdapter<NewsListBean> {

		private Context context;
		LayoutInflater inflater;
		List<NewsListBean> mList;

		public MAdapter(Context activity, List<NewsListBean> list) {
			super(activity, list);
			context = activity;
			inflater = LayoutInflater.from(context);
			mList = list;
		}

		@Override
		public View getView(final int position, View v, ViewGroup parent) {

			final 	GameVideoViewHolder holder;

			// A new row is inflated only when no recycled view is supplied. Otherwise the holder
			// stored in the view's tag is reused.
			if (v == null) {
				holder = new GameVideoViewHolder();
				v = inflater.inflate(R.layout.list_video_item, parent, false);
				holder.mVideoViewLayout = (VideoSuperPlayer) v
						.findViewById(R.id.video);
				holder.mPlayBtnView = (ImageView) v.findViewById(R.id.play_btn);
				holder.img = (ImageView) v.findViewById(R.id.img);
				holder.txt_title = (TextView) v.findViewById(R.id.txt_title);
				v.setTag(holder);
			} else {
				holder = (GameVideoViewHolder) v.getTag();
			}

			if(!StringUtils.isEmptyOrNull(mList.get(position).getVideo_img())){
				BaseApplication.mApplication.imageLoader.displayImage(mList.get(position).getVideo_img(), holder.img);
			} else {
				// An empty address clears the recycled row's picture.
				BaseApplication.mApplication.imageLoader.displayImage(null, holder.img);
			}
		
			holder.txt_title.setText(mList.get(position).getTitle());
			// A new MyOnclick is bound on every getView, so a recycled row's button always plays
			// the item at its current position.
			holder.mPlayBtnView.setOnClickListener(new MyOnclick(
					holder.mPlayBtnView, holder.mVideoViewLayout, position));

			// Only the row that is currently playing keeps its player visible
			if (isPlaying) {
				if (indexPostion == position) {
					holder.mVideoViewLayout.setVisibility(View.VISIBLE);
				} else {
					// The player in every row that is not playing is hidden and closed, which also
					// covers recycled rows that last showed the playing item.
					holder.mVideoViewLayout.setVisibility(View.GONE);
					holder.mVideoViewLayout.close();
				}

			} else {
				holder.mVideoViewLayout.setVisibility(View.GONE);
				holder.mVideoViewLayout.close();
			}

			return v;
		}

		class GameVideoViewHolder {
			private VideoSuperPlayer mVideoViewLayout;
			private ImageView mPlayBtnView;
			private ImageView img;
			private TextView txt_title;
		}

		class MyOnclick implements OnClickListener {

			int position;
			ImageView mPlayBtnView;
			VideoSuperPlayer mSuperVideoPlayer;

			public MyOnclick(ImageView mPlayBtnView,
					VideoSuperPlayer mSuperVideoPlayer, int position) {
				this.position = position;
				this.mSuperVideoPlayer = mSuperVideoPlayer;
				this.mPlayBtnView = mPlayBtnView;
			}

			@Override
			public void onClick(View v) {
				// MediaHelp.release runs before this row is marked as playing and loads its video.
				// notifyDataSetChanged then makes getView hide and close the player in every other
				// row.
				MediaHelp.release();
				indexPostion = position;
				isPlaying = true;
				mSuperVideoPlayer.setVisibility(View.VISIBLE);
				mSuperVideoPlayer.loadAndPlay(MediaHelp.getInstance(),
						mList.get(position).getVideo(), 0, false);
				mSuperVideoPlayer
						.setVideoPlayCallback(new MyVideoPlayCallback(
								mPlayBtnView, mSuperVideoPlayer,
								mList.get(position)));
				notifyDataSetChanged();
			}
		}

		/**
		 * Bound to one row's player and item. Finishing or closing resets the shared play state,
		 * and a page switch opens the item in full screen.
		 */
		class MyVideoPlayCallback implements VideoPlayCallbackImpl {
			ImageView mPlayBtnView;
			VideoSuperPlayer mSuperVideoPlayer;
			NewsListBean bean;
			public MyVideoPlayCallback(ImageView mPlayBtnView,
					VideoSuperPlayer mSuperVideoPlayer, NewsListBean bean) {
				this.mPlayBtnView = mPlayBtnView;
				this.bean = bean;
				this.mSuperVideoPlayer = mSuperVideoPlayer;
			}

			@Override
			public void onCloseVideo() {
				closeVideo();

			}

			@Override
			public void onSwitchPageType() {
				// Opens FullVideoActivity only while the requested orientation is portrait. It
				// passes the item and the player's current position, with request code 1.
				if (((Activity) context).getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {

					Intent intent = new Intent(context,
							FullVideoActivity.class);
					intent.putExtra("bean", bean);
					intent.putExtra("position",
							mSuperVideoPlayer.getCurrentPosition());
					((Activity) context).startActivityForResult(intent, 1);
				}

			}

			@Override
			public void onPlayFinish() {
				closeVideo();

			}

			private void closeVideo() {
				// Sets the shared state back to no row playing, closes this player, shows the play
				// button again and hides the player. This callback does not redraw the list
				// itself.
				isPlaying = false;
				indexPostion = -1;
				mSuperVideoPlayer.close();
				MediaHelp.release();
				mPlayBtnView.setVisibility(View.VISIBLE);
				mSuperVideoPlayer.setVisibility(View.GONE);
			}
		}
	}
}

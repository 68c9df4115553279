/*
 * Builds the news home screen: an ad banner that auto-advances every four seconds sits above a row
 * of category titles, and each title is tied to a pull-to-refresh list page in a ViewPager.
 * Startup sends two independent requests through the inner Asyn task, one for the categories and
 * one for ad board "20". The category result creates one title and one list per category, then
 * starts loading the first list. The shared fields index_position and listid pick which category
 * each later request targets. Each list's tag holds its last requested page number, and both title
 * taps and page swipes run through mOnClickListener, which keeps the highlight, the pager and the
 * ad board in step.
 */
package app.jw.cn.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.jw.cn.R;
import app.jw.cn.adapter.AdvViewPageAdapter;
import app.jw.cn.adapter.MyPagerAdapter;
import app.jw.cn.adapter.NewsListAdapter;
import app.jw.cn.app.AppException;
import app.jw.cn.app.BaseActivity;
import app.jw.cn.app.BaseApplication;
import app.jw.cn.entity.AdvBean;
import app.jw.cn.entity.ClassifyBean;
import app.jw.cn.entity.NewsListBean;
import app.jw.cn.net.AsyncTask;
import app.jw.cn.net.Result;
import app.jw.cn.net.URLs;
import app.jw.cn.util.ClassifyId;
import app.jw.cn.util.StringUtils;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 主页-新闻
 */
public class HomeNewsAtivity extends BaseActivity implements OnClickListener{
	private ViewPager mViewPager,mAdvViewPager;
	/**
	 * One adapter slot per category, indexed like mListViewList; a null slot means that category
	 * has not loaded its first page yet, which both pull-up and ModifyTextColor check.
	 */
	private NewsListAdapter[] mNewsListAdapter;

    private MyPagerAdapter mPageAdapter;
    private AdvViewPageAdapter mViewPageAdapter;
    private RelativeLayout loading_layout,layout_pic;
    private LinearLayout bottom_focus;
    private HorizontalScrollView horizontalScrollView;
    private LinearLayout mHorizontalTitleLayout,layout_news;
    public boolean isScrollable = true;
    protected static final int INIT_LIST = 0;
    /**
     * screenWidth sizes the banner height, the title widths and the centring of the selected
     * title.
     */
    int screenWidth,screenHeight;
    private static final int GetTitleType=0;
    public static final int GetItemNewsList=1;
    public static final int GetAdvList=2;
    /**
     * Parallel lists: entry i of each is the title and the list for category i, in the order the
     * server returned them.
     */
    private List<TextView> mTextViewList = new ArrayList<TextView>();
    private List<PullToRefreshListView> mListViewList = new ArrayList<PullToRefreshListView>();
    /**
     * Category id sent with list requests; set to the first category on load and to the tapped
     * title's tag on each switch.
     */
    private String listid="";
	/**
	 * index_position is the selected category; currentItem is the banner page the timer shows
	 * next, and showPoint also sets it.
	 */
	private int index_position=0,currentItem;
	private TextView txt_title01;
	/**
	 * Repeating banner timer, replaced on each ad load and cancelled in onDestroy.
	 */
	public Timer timer1;
	/**
	 * Banner image, caption and id lists, filled together from the ad result; imageList's size
	 * sets the dot count and the timer's wrap point.
	 */
	List<String> imageList=new ArrayList<String>();
	List<String> txtList=new ArrayList<String>();
	List<String> listId=new ArrayList<String>();
	/**
	 * Created on the main thread, so message 0 posted by the timer thread changes the banner page
	 * on the UI thread.
	 */
	private Handler handler = new Handler(){
		 public void handleMessage(android.os.Message msg) {
	         switch (msg.what) {
	        case 0:
               mAdvViewPager.setCurrentItem(currentItem);	
				break;
			}
		}
	};
    @Override
    protected void onCreate(Bundle savedInstanceState) {
 		super.onCreate(savedInstanceState);
       	setContentView(R.layout.news_layout);
       	screenWidth=StringUtils.getScreenWidth(mContext);
       	screenHeight=StringUtils.getScreenHeight(mContext);
       	setTitle(mContext.getResources().getString(R.string.txt_title01));
   		setRightBtnEvent(true, new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(mContext,SearchActivity.class));
			}
    	},"",R.drawable.ico_search_title);
       	// Runs after setContentView because initView looks up views in that layout.
       	init();
	}
	/**
	 * True only until initView has found the news layout.
	 */
	public boolean isDataEmpty() {
		return layout_news==null;
	}
	public void init(){
		initView();
		initData();
	}
	private void initView() {
		layout_pic=(RelativeLayout) findViewById(R.id.layout_adv);
		mAdvViewPager=(ViewPager) findViewById(R.id.home_focus_vp);
		txt_title01=(TextView) findViewById(R.id.txt_title01);
		bottom_focus=(LinearLayout)findViewById(R.id.home_bottom_focus);
		// Banner height is two fifths of the screen width, e.g. 1080 px wide gives 432 px.
		LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, screenWidth*2/5);
		layout_pic.setLayoutParams(lp);
		layout_news=(LinearLayout)findViewById(R.id.layout_news);
		loading_layout=(RelativeLayout)findViewById(R.id.loading_layout);
	    horizontalScrollView=(HorizontalScrollView)findViewById(R.id.hscrollview);
		mHorizontalTitleLayout = (LinearLayout) findViewById(R.id.title_bar);
		mViewPager=(ViewPager)findViewById(R.id.viewPager);
	}

    private void initData() {
		// The two requests update separate views, so their results may arrive in either order.
		new Asyn().execute(GetTitleType);
		new Asyn().execute(GetAdvList,"20");
	}
   /**
    * Highlights dot index and shows its caption, and stores index in currentItem so the timer
    * carries on from a page the user swiped to; the size check skips the caption when none exists
    * at that index.
    */
   private void showPoint(int index) {
    	currentItem=index;
	    for (int i = 0; i < bottom_focus.getChildCount(); i++) {
			ImageView child = (ImageView) bottom_focus.getChildAt(i);
			if (i == index) {
				child.setImageResource(R.drawable.ico_point_enter);
			} else {
				child.setImageResource(R.drawable.ico_point_default);
			}
		}
	    if (index < txtList.size()) {
	    	txt_title01.setText(txtList.get(index));
	    }
	}
    /**
     * Rebuilds one dot per banner image and selects the first, so it must run after imageList is
     * filled.
     */
    private void createPointView() {
    	bottom_focus.removeAllViews();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		params.setMargins(5, 5, 5, 5);
		// 动态创建焦点view
		for (int i = 0; i < imageList.size(); i++) {
			ImageView tv = new ImageView(mContext);
			tv.setImageResource(R.drawable.ico_point_default);
			bottom_focus.addView(tv, params);
		}
		showPoint(0);
	}

    /**
     * Request codes: GetTitleType loads the categories, GetItemNewsList loads one page for a
     * category id and page index, and GetAdvList loads an ad board by id. doInBackground sends the
     * request and onResult applies it to the views.
     */
    class Asyn extends AsyncTask<String, Object> {
		// The tab showing when the request was made; a list result goes to that tab even if the
		// user has switched tabs meanwhile.
		private final int position = index_position;
		@Override
		protected void onPreExecute(int what) {
			super.onPreExecute(what);
			// Only the category request shows the full loading overlay; onPreResult hides it after
			// every request.
			if(what==GetTitleType){
				loading_layout.setVisibility(View.VISIBLE);
			}
		}
    	@Override
    	protected Object doInBackground(int what,String... params) throws AppException {
    		Object obj=null;
    		// Each code builds its own form map: params[0] and params[1] are the category id and
    		// page index for list pages, and params[0] is the board id for ads.
    		switch (what) {
    		case GetTitleType:
    			Map<String, String> map1 = new HashMap<String, String>();
    			map1.put("id",ClassifyId.Id_News);
    			obj=BaseApplication.mApplication.task.CommonPostList("http://api.example/index.php?g=api&m=news&a=news_classify", map1, ClassifyBean.class.getSimpleName());
				break;
    		case GetItemNewsList:
    			Map<String, String> map2 = new HashMap<String, String>();
    			map2.put("news_classify_id", params[0]);
    			map2.put("page_index", params[1]);
    			map2.put("page_size", URLs.PageSize);
    			obj=BaseApplication.mApplication.task.CommonPostList("http://api.example/index.php?g=api&m=news&a=get_news_list", map2, NewsListBean.class.getSimpleName());
				break;
    		case GetAdvList:
    			Map<String, String> map3 = new HashMap<String, String>();
    			map3.put("board_id", params[0]);
    			obj=BaseApplication.mApplication.task.CommonPostList("http://api.example/index.php?g=api&m=ad&a=index", map3, AdvBean.class.getSimpleName());
    			break;
    		}
    		return obj;
    	}
		@Override
		protected void onPreResult(boolean isSuccess, int what) {
			super.onPreResult(isSuccess, what);
			if(!isSuccess && what==GetItemNewsList){
				mListViewList.get(position).onRefreshComplete();
				// A failed later page steps the tag back, so the next pull-up asks for it again.
				mListViewList.get(position).setTag(Math.max(1, StringUtils.toInt(mListViewList.get(position).getTag()) - 1));
			}
			// Hides the overlay after every result, success or failure, whatever the request was.
			loading_layout.setVisibility(View.GONE);
		}
		@SuppressWarnings({ "unchecked", "rawtypes" })
		@Override
		protected void onResult(int what, Object result) {
	    	super.onResult(what, result);
	    	switch (what) {
	    	case GetTitleType:
		    		Result<ClassifyBean> re1 = (Result) result;
					// Type 1 marks success; an empty category list leaves the screen without tabs.
					if (re1.getType() == 1) {
						if (re1.list.size()>0) {
							initTopAndContentView(re1.list);
							listid=re1.list.get(0).getId();
							// Waits 500 ms, then shows the refresh state on the selected list so
							// the first category loads without a user pull.
							mListViewList.get(index_position).postDelayed(
									new Runnable() {
										public void run() {
											mListViewList.get(index_position).setRefreshing();
										}
									}, 500);
						}
					}
					break;
			case GetItemNewsList:
				Result<NewsListBean> re2 = (Result) result;
				if (re2.getType() == 1) {
					// The tag was set before the request, so it names the page this result is for:
					// 1 replaces the list, higher pages append. The tag is the String "1" after
					// pull-down and an Integer after pull-up, hence toString before parsing.
					int page=Integer.parseInt(mListViewList.get(position).getTag().toString());
					if(page==1){
				    	if (mNewsListAdapter[position] != null)
				    		mNewsListAdapter[position].clear();
		 		        // Page 1 builds a fresh adapter for this tab, clearing the old one first.
		 		        mNewsListAdapter[position] = new NewsListAdapter(mContext, re2.list);
						mListViewList.get(position).setAdapter(mNewsListAdapter[position]);
						mNewsListAdapter[position].notifyDataSetChanged();
					}else{
						if(re2.list.size()>0){
							mNewsListAdapter[position].addAll(re2.list);
							mNewsListAdapter[position].notifyDataSetChanged();
						}else{
							// An empty later page means the list has ended; the tag steps back so
							// the next pull-up asks for the same page again.
							page--;
							mListViewList.get(position).setTag(page);
						}
					}
				}else{
					// Any other type fails the page too, and steps the tag back as above.
					mListViewList.get(position).setTag(Math.max(1, StringUtils.toInt(mListViewList.get(position).getTag()) - 1));
				}
				// Ends the refresh spinner whatever the result type.
				mListViewList.get(position).onRefreshComplete();
				break;
	     	case  GetAdvList:
				Result<AdvBean> re = (Result) result;
				// A successful board shows the banner and rebuilds its captions, timer and dots;
				// any other type hides the banner.
				if (re.getType() == 1) {
					layout_pic.setVisibility(View.VISIBLE);
					imageList.clear();
					txtList.clear();
					listId.clear();
					for(int i=0;i<re.list.size();i++){
						imageList.add(re.list.get(i).getImg());
						txtList.add(re.list.get(i).getName());
						listId.add(re.list.get(i).getId());
					}
					mViewPageAdapter=new AdvViewPageAdapter(mContext,re.list);
					mAdvViewPager.setAdapter(mViewPageAdapter);
			        // Cancelling the earlier timer keeps only one running, since every title tap
			        // reloads the ads.
			        if (timer1 != null) {
			        	timer1.cancel();
			        	timer1 = null;
					}
			        // 每4秒自动切换广告页
			        timer1 = new Timer();
			        // Fires at once and then every 4000 ms on the timer thread. Each tick advances
			        // currentItem, wrapping to 0 past the last image (with 3 images: 1, 2, 0,
			        // 1...), and posts message 0 so the handler sets the page.
			        timer1.schedule(new TimerTask() {
			            @Override
			            public void run() {
			                synchronized (mAdvViewPager) {
			                	Message msg = handler.obtainMessage();
			                	msg.what=0;
					            currentItem++;
					            if (currentItem > imageList.size() - 1) {
									currentItem = 0;
								}
			                	msg.sendToTarget();
			                }
			            }
			        }, 0, 4000);
					mAdvViewPager.setOnPageChangeListener(new OnPageChangeListener() {
						
						@Override
						public void onPageSelected(int index) {
							showPoint(index);
						}
						
						@Override
						public void onPageScrolled(int arg0, float arg1, int arg2) {
							// While the banner scrolls, the parent may not take the touch, so
							// horizontal swipes move the banner and not the surrounding view.
							mAdvViewPager.getParent().requestDisallowInterceptTouchEvent(true);
						}
						
						@Override
						public void onPageScrollStateChanged(int arg0) {
						}
					});
					// Dots are rebuilt last so showPoint(0) reads the new captions.
					createPointView();
				}else layout_pic.setVisibility(View.GONE);
				break;
			}
		}
    }
    
    @Override
	protected void onDestroy() {
		// Stops the banner timer, which would otherwise tick on for the closed screen.
		if (timer1 != null) {
			timer1.cancel();
		}
		super.onDestroy();
	}

    /**
     * Matches no ids; title taps go through mOnClickListener instead.
     */
    @Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	} 
  
    /**
     * 实例化pullToFreshListView 及titlebar
     * 
     * @param list
     */
    public void initTopAndContentView(List<ClassifyBean> list) {
        for (int i = 0; i < list.size(); i++) {
        	if(list!=null){
        		addTitleTextView(list.get(i).getName(),list.get(i).getId());
        		 mNewsListAdapter=new NewsListAdapter[list.size()];
        	}
        }
        for (int i = 0; i < mListViewList.size(); i++) {
            // Each list starts at page tag "1" and allows both pull-down to reload and pull-up for
            // the next page; PauseOnScrollListener pauses image loading while the list scrolls or
            // flings.
            mListViewList.get(i).setTag("1");
            mListViewList.get(i).setMode(PullToRefreshBase.Mode.BOTH);
            mListViewList.get(i).setOnScrollListener(new PauseOnScrollListener(
    				BaseApplication.mApplication.imageLoader, true, true)); 
            LayoutInflater.from(mContext).inflate(
                    R.layout.layout_adv, null);
        }

        List<TextView> textViewList = mTextViewList;
        List<PullToRefreshListView> listViewList = mListViewList;
        mPageAdapter = new MyPagerAdapter(listViewList, 0);

        for (int i = 0; i < textViewList.size(); i++) {
            // Each title is half the screen wide, so two show at once and the rest scroll
            // horizontally.
            LinearLayout.LayoutParams ll=new LinearLayout.LayoutParams(screenWidth/2,LinearLayout.LayoutParams.FILL_PARENT);
            textViewList.get(i).setLayoutParams(ll);
            textViewList.get(i).setOnClickListener(mOnClickListener);
            // The listeners read index_position and listid, not i, so they act on whichever tab is
            // selected when the pull happens.
            listViewList.get(i).setOnRefreshListener(
					new OnRefreshListener2() {						
						@Override
						public void onPullDownToRefresh(PullToRefreshBase refreshView) {
							// Pull-down resets the page to 1 so onResult replaces the list.
							mListViewList.get(index_position).setTag("1");
							new Asyn().execute(GetItemNewsList,listid, "1");
						}
						@Override
						public void onPullUpToRefresh(PullToRefreshBase refreshView) {
							// Pull-up advances the stored page before requesting it, e.g. a tag of
							// 2 sends page_index "3"; a tab with no list yet asks for page 1.
							int page=mNewsListAdapter[index_position]==null?1:Integer.parseInt(mListViewList.get(index_position).getTag().toString())+1;
							mListViewList.get(index_position).setTag(page);
							new Asyn().execute(GetItemNewsList,listid, String.valueOf(page));
						}
					});
            mHorizontalTitleLayout.addView(textViewList.get(i));
        }
        mViewPager.setAdapter(mPageAdapter);
        mViewPager.setCurrentItem(0);
        mViewPager.setOnPageChangeListener(new OnPageChangeListener() {
            
            @Override
            public void onPageSelected(int index) {
            	// Swiping to a new page runs the same path as tapping its title, which updates
            	// index_position first. It then centres that title with scrollX = left + width/2 -
            	// screenWidth/2, e.g. left 540, width 540 and screen 1080 give 270.
            	if(index_position!=index){
                	mOnClickListener.onClick(mTextViewList.get(index));
               	 	for (int i = 0; i < mHorizontalTitleLayout.getChildCount(); i++) {
               	 		View checkView=mHorizontalTitleLayout.getChildAt(index_position);
               	 		int width = checkView.getMeasuredWidth();
               	 		int left = checkView.getLeft();
               	 		int scrollX = left + width / 2 - screenWidth / 2;
               	 		horizontalScrollView.smoothScrollTo(scrollX, 0);
               	 	}
            	}
            }
            
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }     
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }
    
    /**
     * add TitleTextView
     * 
     * @param Typename title name
     * @param id
     */
    public void addTitleTextView(String Typename,String id) {
        // Adds a title and a list together, so index i of both lists refers to one category.
        mTextViewList.add(getTextView(Typename, id));
        mListViewList.add((PullToRefreshListView)LayoutInflater.from(mContext).inflate(R.layout.layout_pulltorefreshlistview, null));
    }

    // 设置title的textView
    private TextView getTextView(String title,String id) {
 		// The category id goes in the tag, where ModifyTextColor reads it back into listid; the
 		// title with id "6" starts out highlighted.
 		TextView tv = (TextView)LayoutInflater.from(mContext).inflate(R.layout.musician_part_textview, null);
        tv.setText(title);
        tv.setTag(id);
        if(id.equals("6")){
			tv.setTextColor(tv.getResources().getColor(R.color.color_title_enter));
			tv.setBackgroundResource(R.drawable.btn_title_enter);
        }
		return tv;
    }
    
	/**
	 * 
	 * @param v
	 *            click view
	 */
	private void ModifyTextColor(View v) {
		// Stops the spinner on the tab being left before the selection changes.
		mListViewList.get(index_position).onRefreshComplete();
		List<TextView> textViewList = mTextViewList;
		for (int i = 0; i < textViewList.size(); i++) {
			if (v == textViewList.get(i)) {
				textViewList.get(i).setTextColor(textViewList.get(i)
						.getResources().getColor(R.color.color_title_enter));
				textViewList.get(i).setBackgroundResource(R.drawable.btn_title_enter);
				// The tapped title sets the category for later requests and becomes the selected
				// index.
				listid=textViewList.get(i).getTag().toString();
				index_position=i;
				// A tab with no adapter yet starts its first load 500 ms after the switch.
				if(mNewsListAdapter[index_position]==null){
					mListViewList.get(index_position).postDelayed(
							new Runnable() {
								public void run() {
									mListViewList.get(index_position).setRefreshing();
								}
							}, 500);
				}
			} else {
				// Every other title goes back to the default colour and background.
				textViewList.get(i).setTextColor(
						v.getResources().getColor(R.color.color_title_default));
				textViewList.get(i).setBackgroundResource(R.drawable.btn_title_default);
			}
		}
	}
	/**
	 * title click event
	 */
	OnClickListener mOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			ModifyTextColor(v);
			index_position=mTextViewList.indexOf(v);
			// Keeps the pager on the tapped title's page; a swipe that lands here is already on
			// that page.
			mViewPager.setCurrentItem(index_position);
			// The first tab requests ad board "20", the same as at startup, and every other tab
			// requests board "7"; each reload replaces the banner and its timer.
			if(index_position==0){
				new Asyn().execute(GetAdvList,"20");
			}else{
				new Asyn().execute(GetAdvList,"7");
			}
		}
	};

    
}

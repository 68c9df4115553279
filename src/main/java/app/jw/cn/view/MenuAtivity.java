/*
 * Shows a menu screen of seven buttons, each opening another screen, with the title bar hidden and
 * an app update check started on creation. initView binds every button to this activity's onClick,
 * which maps each view id to the activity it starts. The inner Asyn task handles no request codes,
 * and initData does nothing.
 */
package app.jw.cn.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;

import app.jw.cn.R;
import app.jw.cn.app.AppException;
import app.jw.cn.app.BaseActivity;
import app.jw.cn.app.UpdateManager;
import app.jw.cn.net.AsyncTask;

public class MenuAtivity extends BaseActivity implements OnClickListener{
    private LinearLayout layout_convenience,layout_btn1,layout_btn2,layout_btn3,layout_btn4,layout_btn5,layout_btn6,setting;
    public boolean isScrollable = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
 		super.onCreate(savedInstanceState);
       	setContentView(R.layout.convenience_layout);
       	mTitleLayout.setVisibility(View.GONE);
       	setTitleBarHide();
       	init();
       	// Runs after init, so the menu is built before the update check begins.
       	UpdateManager.getUpdateManager().checkAppUpdate(mContext, true);
	}
	/**
	 * True only until initView has found the menu layout.
	 */
	public boolean isDataEmpty() {
		return layout_convenience==null;
	}
	public void init(){
		initView();
		initData();
	}
	private void initView() {
		layout_convenience=(LinearLayout)findViewById(R.id.layout_convenience);
		layout_convenience.scrollTo(0, 0);
		layout_convenience.setOnClickListener(null);
		
		layout_btn1=(LinearLayout)findViewById(R.id.btn_1);
		layout_btn2=(LinearLayout)findViewById(R.id.btn_2);
		layout_btn3=(LinearLayout)findViewById(R.id.btn_3);
		layout_btn4=(LinearLayout)findViewById(R.id.btn_4);
		layout_btn5=(LinearLayout)findViewById(R.id.btn_5);
		layout_btn6=(LinearLayout)findViewById(R.id.btn_6);
		setting=(LinearLayout)findViewById(R.id.setting);

		// All seven buttons share this activity as their listener and are told apart by view id in
		// onClick.
		layout_btn1.setOnClickListener(this);
		layout_btn2.setOnClickListener(this);
		layout_btn3.setOnClickListener(this);
		layout_btn4.setOnClickListener(this);
	    layout_btn5.setOnClickListener(this);
	    layout_btn6.setOnClickListener(this);
	    setting.setOnClickListener(this);
	}
	
	private void initData() {
		
	}
	
    /**
     * Handles no request codes: doInBackground returns null for every code, and each hook only
     * calls through to the base class.
     */
    class Asyn extends AsyncTask<String, Object> {
		@Override
		protected void onPreExecute(int what) {
			super.onPreExecute(what);
		}
    	@Override
    	protected Object doInBackground(int what,String... params) throws AppException {
    		Object obj=null;
    		switch (what) {
    		default: break;
    		}
    		return obj;
    	}
		@Override
		protected void onPreResult(boolean isSuccess, int what) {
			super.onPreResult(isSuccess, what);
		}
		@Override
		protected void onResult(int what, Object result) {
	    	super.onResult(what, result);
		}
    }
    
    /**
     * Maps each button id to the screen it opens; any other id falls to default and does nothing.
     */
    @Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_1:
			startActivity(new Intent(mContext,HomeNewsAtivity.class));
			break;
		case R.id.btn_2:
			startActivity(new Intent(mContext,CultureAtivity.class));
			break;
		case R.id.btn_3:
			startActivity(new Intent(mContext,ThinkingActivity.class));
			break;
		case R.id.btn_4:
			startActivity(new Intent(mContext,ColockAtivity.class));
			break;
		case R.id.btn_5:
			startActivity(new Intent(mContext,ProvisionsActivity.class));
			break;
		case R.id.btn_6:
			startActivity(new Intent(mContext,ExposureActivity.class));
			break;
		case R.id.setting:
			startActivity(new Intent(mContext,SettingActivity.class));
			break;
		default:
			break;
		}
	} 

}

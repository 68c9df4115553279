/*
 * Shows the day's electronic newspaper in a WebView inside a flipper page, with a frame animation
 * and a progress bar while it loads. The constructor inflates the layout and registers this view
 * as MainActivity's back listener. init() must then run initView() before initData(), because
 * initData uses the widgets that initView looks up. initData builds today's page URL and loads it,
 * then configures the WebView. The back key steps through the web history until it is empty, and
 * then a broadcast is sent instead.
 */
package app.jw.cn.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.http.SslError;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.jw.cn.R;
import app.jw.cn.app.AppException;
import app.jw.cn.app.BaseApplication;
import app.jw.cn.flipper.BaseView;
import app.jw.cn.flipper.Desktop;
import app.jw.cn.net.AsyncTask;
import app.jw.cn.ui.MainActivity;
import app.jw.cn.util.StringUtils;

/**
 * 电子报
 */
public class ElectronicView extends BaseView implements android.view.View.OnClickListener, MainActivity.OnBackFromElectronicListener {
    // 主布局导航
    private LinearLayout layout_electronic;
    private AnimationDrawable animationDrawable;
    private ImageView img_animation;
    //返回首页
    private TextView btn_back_home;
    private WebView webv;
    protected ProgressBar bar;

    public boolean isScrollable = true;

    /**
     * Inflates the layout, sets the page title and registers this instance through MainActivity's
     * static setter, so the activity forwards back presses to DoBackFromElectronic.
     */
    public ElectronicView(BaseApplication application, Context context, Activity activity) {
        super(application, context, activity);
        LayoutInflater li = LayoutInflater.from(context);
        View view = li.inflate(R.layout.electronic_layout, null);
        setContentView(view);
        SetTopTitle(context.getResources().getString(R.string.txt_title05));
        initTopListener();
        MainActivity.SetOnBackFromElectronicListener(this);
    }

    @Override
    public boolean isDataEmpty() {
        return layout_electronic == null;
    }

    @Override
    public void init() {
        initView();
        initData();
    }

    @Override
    public View getView() {
        layout_electronic.scrollTo(0, 0);
        return super.getView();
    }

    private void initView() {
        layout_electronic = (LinearLayout) findViewById(R.id.layout_electronic);
        // Passing null clears any click listener on the container.
        layout_electronic.setOnClickListener(null);
        img_animation = (ImageView) findViewById(R.id.img_animation);
        btn_back_home = (TextView) findViewById(R.id.btn_back_home);
        btn_back_home.setOnClickListener(this);
        bar = (ProgressBar) findViewById(R.id.myProgress);
        webv = (WebView) findViewById(R.id.webv);
    }

    private void loadPage(String url) {
        webv.loadUrl(url);
    }

    /**
     * Turns off caching and turns on JavaScript, then picks the default zoom from the screen
     * density. High density gets FAR, medium gets MEDIUM and low gets CLOSE. Any other density,
     * such as extra-high, keeps the MEDIUM default.
     */
    private void initWebViewData() {
        WebSettings wvSet = webv.getSettings();
        //关闭内置缩放控件
        wvSet.setBuiltInZoomControls(false);
        wvSet.setCacheMode(WebSettings.LOAD_NO_CACHE);
        wvSet.setJavaScriptEnabled(true);
        DisplayMetrics dm = mActivity.getResources().getDisplayMetrics();
        int densityDpi = dm.densityDpi;
        WebSettings.ZoomDensity zoom = WebSettings.ZoomDensity.MEDIUM;
        switch (densityDpi) {
            case DisplayMetrics.DENSITY_HIGH:
                zoom = WebSettings.ZoomDensity.FAR;
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                zoom = WebSettings.ZoomDensity.MEDIUM;
                break;
            case DisplayMetrics.DENSITY_LOW:
                zoom = WebSettings.ZoomDensity.CLOSE;
                break;
        }
        wvSet.setDefaultZoom(zoom);
        webv.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view,
                                           SslErrorHandler handler, SslError error) {
                handler.cancel(); // 证书无效时拒绝加载
            }
        });
        webv.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress == 100) {
                    bar.setVisibility(View.GONE);
                } else {
                    if (View.GONE == bar.getVisibility()) {
                        bar.setVisibility(View.VISIBLE);
                    }
                    bar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    private void initData() {
        // Starts the frame animation from the progress drawable; getDrawable must return an
        // AnimationDrawable here or the cast fails.
        img_animation.setImageResource(R.drawable.progress);
        animationDrawable = (AnimationDrawable) img_animation.getDrawable();
        animationDrawable.start();
        // Dashes are stripped from today's date, and the result replaces the placeholder token in
        // the URL template.
        String currentTime = StringUtils.GetTodayDate().replaceAll("-", "");
        String url = "http://paper.example/Index.asp?Pp=1&DtCh=electronic_url&PgCh=1&T=0"
                .replace("electronic_url", currentTime);
        Log.e("TAG--------", "电子报url：" + url);
        loadPage(url);
        initWebViewData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back_home:
                Desktop.position_index = 0;
                Desktop.mAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void DoBackFromElectronic() {
        if (webv.canGoBack()) {
            webv.goBack();
        } else {
            Intent param_intent = new Intent();
            param_intent.setAction("有赞返回首页后点击返回按钮");
            mActivity.sendBroadcast(param_intent);
        }
    }

    /**
     * doInBackground does no work and yields null, and each other callback only defers to the base
     * AsyncTask.
     */
    class Asyn extends AsyncTask<String, Object> {

        @Override
        protected void onPreExecute(int what) {
            super.onPreExecute(what);
        }

        @Override
        protected Object doInBackground(int what, String... params) throws AppException {
            return null;
        }

        @Override
        protected void onPreResult(boolean isSuccess, int what) {
            super.onPreResult(isSuccess, what);
        }

        @Override
        protected void onResult(int what, Object results) {
            super.onResult(what, results);
        }

    }
}

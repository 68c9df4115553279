/*
 * Detail screen: it asks the news_detail endpoint for the item with the given id and fills the
 * title, source line, content and image from the first row, which it keeps in bean. Saving writes
 * that bean to news.db through FinalDb, and only once it has loaded.
 */
package app.jw.cn.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.jw.cn.R;
import app.jw.cn.app.AppException;
import app.jw.cn.app.BaseActivity;
import app.jw.cn.app.BaseApplication;
import app.jw.cn.entity.NewsListBean;
import app.jw.cn.net.AsyncTask;
import app.jw.cn.net.Result;
import app.jw.cn.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.FinalDb;

/**
 * Shows the news item whose id comes as the extra "id"; the title bar's button keeps it in the
 * favourites (news.db).
 */
public class NewsDetailActivity extends BaseActivity {

    /**
     * The what code passed to execute; it is the only request this screen makes.
     */
    private static final int GetDetail = 0;
    private TextView txt_title, txt_from_time, txt_content;
    private ImageView img;
    private NewsListBean bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_detail_layout);
        setTitle("新闻详情");
        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_from_time = (TextView) findViewById(R.id.txt_from_time);
        txt_content = (TextView) findViewById(R.id.txt_content);
        img = (ImageView) findViewById(R.id.img);
        setRightBtnEvent(true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // bean is null until the detail loads, so earlier taps do nothing.
                if (bean != null) {
                    FinalDb.create(mContext, "news.db", true).save(bean);
                    showText("收藏成功");
                }
            }
        }, "收藏", 0);
        // A missing id extra is null here, and HttpTask posts it as an empty value.
        new Asyn().execute(GetDetail, getIntent().getStringExtra("id"));
    }

    class Asyn extends AsyncTask<String, Object> {
        @Override
        protected Object doInBackground(int what, String... params) throws AppException {
            Map<String, String> map = new HashMap<String, String>();
            map.put("id", params[0]);
            return BaseApplication.mApplication.task.CommonPostList(
                    "http://api.example/index.php?g=api&m=news&a=news_detail", map,
                    NewsListBean.class.getSimpleName());
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void onResult(int what, Object result) {
            Result<NewsListBean> re = (Result<NewsListBean>) result;
            // A failed type or an empty list leaves the screen blank and bean null, so saving
            // stays off.
            if (re.getType() != 1 || re.list.isEmpty()) {
                showText(re.getMsg());
                return;
            }
            bean = re.list.get(0);
            txt_title.setText(bean.getTitle());
            // An empty source is shown as 未知, and the time goes through StringUtils.friendly_time,
            // set apart by two tabs.
            txt_from_time.setText("来源：" + (StringUtils.isEmptyOrNull(bean.getSource()) ? "未知" : bean.getSource())
                    + "\t\t" + StringUtils.friendly_time(bean.getCreat_time()));
            txt_content.setText(bean.getContent());
            if (StringUtils.isEmptyOrNull(bean.getImg())) {
                // Without an image URL the view is hidden rather than left empty.
                img.setVisibility(View.GONE);
            } else {
                BaseApplication.mApplication.imageLoader.displayImage(bean.getImg(), img);
            }
        }
    }
}

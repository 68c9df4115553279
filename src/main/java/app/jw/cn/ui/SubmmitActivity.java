/*
 * Collects a tip's title and text from two fields, refuses to send unless both hold more than
 * spaces, then posts them in the background through the application's shared task helper. The
 * background task builds the form map from the execute arguments, and onResult shows the server's
 * message. The screen closes only when the reply's type is 1.
 */
package app.jw.cn.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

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

/**
 * Sends a tip (爆料): a title and its text.
 */
public class SubmmitActivity extends BaseActivity {

    /**
     * Both fields are looked up in onCreate and read only when the submit button is pressed.
     */
    private EditText et_title, et_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.submmit_layout);
        setTitle("我要爆料");
        et_title = (EditText) findViewById(R.id.et_title);
        et_content = (EditText) findViewById(R.id.et_content);
        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Text is trimmed before the check, so an all-space title counts as missing and
                // the server receives trimmed values.
                String title = et_title.getText().toString().trim();
                String content = et_content.getText().toString().trim();
                if (StringUtils.isEmptyOrNull(title)) {
                    showText("请输入标题");
                } else if (StringUtils.isEmptyOrNull(content)) {
                    showText("请输入爆料内容");
                } else {
                    // The leading 0 is passed as what; title and content arrive as params[0] and
                    // params[1] in doInBackground, so their order here must match the keys put
                    // there.
                    new Asyn().execute(0, title, content);
                }
            }
        });
    }

    class Asyn extends AsyncTask<String, Object> {
        @Override
        protected Object doInBackground(int what, String... params) throws AppException {
            Map<String, String> map = new HashMap<String, String>();
            // The keys title and content are the form field names of the post; NewsListBean's
            // simple name is the third argument given to CommonPostList.
            map.put("title", params[0]);
            map.put("content", params[1]);
            return BaseApplication.mApplication.task.CommonPostList(
                    "http://api.example/index.php?g=api&m=news&a=add_tip", map,
                    NewsListBean.class.getSimpleName());
        }

        @Override
        protected void onResult(int what, Object result) {
            // The result is cast to Result without a check, so this relies on CommonPostList
            // handing back a Result.
            Result<?> re = (Result<?>) result;
            showText(re.getMsg());
            // Any other type keeps the screen and the typed text, so the user can retry after
            // reading the message.
            if (re.getType() == 1) {
                finish();
            }
        }
    }
}

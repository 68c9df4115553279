/*
 * Feedback screen: submitting trims both fields, refuses empty content with a toast, and otherwise
 * posts content and contact on a worker thread. The server's msg is shown either way, and the
 * screen closes only when type is 1.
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
 * Sends feedback: its text and, if given, a contact.
 */
public class FeedbackActivity extends BaseActivity {

    private EditText et_content, et_contact;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_layout);
        setTitle("意见反馈");
        et_content = (EditText) findViewById(R.id.et_content);
        et_contact = (EditText) findViewById(R.id.et_contact);
        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = et_content.getText().toString().trim();
                if (StringUtils.isEmptyOrNull(content)) {
                    showText("请输入反馈内容");
                } else {
                    // Contact may be empty, in which case it is posted as an empty value;
                    // doInBackground reads the params by position, content first.
                    new Asyn().execute(0, content, et_contact.getText().toString().trim());
                }
            }
        });
    }

    class Asyn extends AsyncTask<String, Object> {
        @Override
        protected Object doInBackground(int what, String... params) throws AppException {
            Map<String, String> map = new HashMap<String, String>();
            map.put("content", params[0]);
            map.put("contact", params[1]);
            // The reply's list, if any, is parsed as NewsListBean rows; only type and msg are
            // used.
            return BaseApplication.mApplication.task.CommonPostList(
                    "http://api.example/index.php?g=api&m=feedback&a=add", map,
                    NewsListBean.class.getSimpleName());
        }

        @Override
        protected void onResult(int what, Object result) {
            Result<?> re = (Result<?>) result;
            showText(re.getMsg());
            if (re.getType() == 1) {
                // On failure the text stays, so the user can send again; network and parse errors
                // never reach onResult and are toasted by AsyncTask.
                finish();
            }
        }
    }
}

/*
 * Base screen that fixes portrait orientation and wraps each layout given to setContentView(int)
 * in base_layout, whose title bar has a back button that finishes the screen, a title text and an
 * optional right button. Subclasses call setContentView first, because only it looks up the title
 * bar views that setTitle, setRightBtnEvent and setTitleBarHide use.
 */
package app.jw.cn.app;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.jw.cn.R;

/**
 * Every screen's base: the app's own title bar (back, title, right button) above the screen's
 * layout, in portrait.
 */
public class BaseActivity extends Activity {

    protected Context mContext;
    protected Activity mActivity;
    protected BaseApplication mApplication;
    protected RelativeLayout mTitleLayout;
    private TextView mTitleText;
    private Button mRightBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mActivity = this;
        mApplication = (BaseApplication) getApplication();
        // This runs inside a subclass's super.onCreate, so a subclass that sets another
        // orientation afterwards, as FullVideoActivity does, overrides it.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void setContentView(int layoutResID) {
        LinearLayout root = (LinearLayout) getLayoutInflater().inflate(R.layout.base_layout, null);
        mTitleLayout = (RelativeLayout) root.findViewById(R.id.title_layout);
        mTitleText = (TextView) root.findViewById(R.id.title_text);
        mRightBtn = (Button) root.findViewById(R.id.title_right);
        root.findViewById(R.id.title_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The screen's layout is inflated into the root linear layout after the title bar, so it
        // sits below it; setContentView(View) is not wrapped this way.
        getLayoutInflater().inflate(layoutResID, root);
        super.setContentView(root);
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // Null until setContentView runs, so a title set earlier reaches only the activity's own
        // title.
        if (mTitleText != null) {
            mTitleText.setText(title);
        }
    }

    /**
     * Shows or hides the title bar's right button, with text or, when icon is not 0, that icon.
     */
    public void setRightBtnEvent(boolean show, OnClickListener listener, String text, int icon) {
        mRightBtn.setVisibility(show ? View.VISIBLE : View.GONE);
        mRightBtn.setOnClickListener(listener);
        mRightBtn.setText(text);
        // An icon of 0 leaves the button with no left drawable.
        mRightBtn.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
    }

    public void setTitleBarHide() {
        mTitleLayout.setVisibility(View.GONE);
    }

    public void showText(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }
}

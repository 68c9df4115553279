package app.jw.cn.app;

import android.app.Application;

import app.jw.cn.net.HttpTask;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Holds what every screen shares: the application itself, the image loader and the request task.
 */
public class BaseApplication extends Application {

    public static BaseApplication mApplication;
    public ImageLoader imageLoader;
    public HttpTask task;

    @Override
    public void onCreate() {
        super.onCreate();
        mApplication = this;
        imageLoader = ImageLoader.getInstance();
        if (!imageLoader.isInited()) {
            imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        }
        task = new HttpTask();
    }
}

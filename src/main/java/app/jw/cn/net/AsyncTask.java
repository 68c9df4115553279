/*
 * A small async helper: execute calls onPreExecute on the calling thread and runs doInBackground
 * on a shared thread pool. It then posts back to the main thread, where onPreResult runs first,
 * followed by onResult on success or a toast of the AppException's message on failure.
 */
package app.jw.cn.net;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import app.jw.cn.app.AppException;
import app.jw.cn.app.BaseApplication;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs doInBackground off the main thread; onPreExecute, onPreResult and onResult run on it.
 * The int "what" tells the caller's requests apart.
 */
public abstract class AsyncTask<Params, Result> {

    /**
     * Cached pool: threads are created as needed and reused, and every task shares them.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public final void execute(final int what, final Params... params) {
        final Handler handler = new Handler(Looper.getMainLooper());
        onPreExecute(what);
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Result result = null;
                AppException error = null;
                try {
                    result = doInBackground(what, params);
                } catch (AppException e) {
                    error = e;
                }
                final Result done = result;
                final AppException failure = error;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // isSuccess is false only when doInBackground threw; a null result still
                        // counts as success.
                        onPreResult(failure == null, what);
                        if (failure == null) {
                            onResult(what, done);
                        } else {
                            Toast.makeText(BaseApplication.mApplication, failure.getMessage(),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }

    protected void onPreExecute(int what) {
    }

    protected abstract Result doInBackground(int what, Params... params) throws AppException;

    protected void onPreResult(boolean isSuccess, int what) {
    }

    protected void onResult(int what, Result result) {
    }
}

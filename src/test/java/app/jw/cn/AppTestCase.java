package app.jw.cn;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ServerSocket;

import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import newsserver.NewsServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs the app under Robolectric against the news server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected NewsServer server;

    @Before
    public void startServer() throws Exception {
        server = NewsServer.startAsProxy();
    }

    /** Lets the main looper's clock run and the requests finish until done holds. */
    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Runs start with the news server out of reach, as when the network drops, until the given
     * number of requests have failed with a toast; returns what start returns.
     */
    public static <T> T failing(int requests, Supplier<T> start) {
        int toasts = ShadowToast.shownToastCount();
        String port = System.getProperty("http.proxyPort");
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        try {
            T result = start.get();
            waitFor(() -> ShadowToast.shownToastCount() >= toasts + requests);
            return result;
        } finally {
            System.setProperty("http.proxyPort", port);
        }
    }

    /** Runs the main looper's clock on by millis. */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Reads a private field of target, declared in its class or a superclass. */
    @SuppressWarnings("unchecked")
    public static <T> T field(Object target, String name) {
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return (T) f.get(target);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no field " + name);
    }

    /** What the list shows, without the pull-to-refresh header and footer. */
    public static ListAdapter rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        return adapter instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    public static ListAdapter rows(PullToRefreshListView list) {
        return rows(list.getRefreshableView());
    }

    /** Waits until the list shows count rows. */
    public static ListAdapter waitForRows(ListView list, int count) {
        waitFor(() -> rows(list) != null && rows(list).getCount() == count);
        return rows(list);
    }

    public static ListAdapter waitForRows(PullToRefreshListView list, int count) {
        return waitForRows(list.getRefreshableView(), count);
    }

    /** Pulls the list up, as a finger would, to load its next page. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void pullUp(PullToRefreshBase view) {
        PullToRefreshBase.OnRefreshListener2 listener = field(view, "mOnRefreshListener2");
        listener.onPullUpToRefresh(view);
    }
}

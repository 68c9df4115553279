/*
 * Drives HttpTask.CommonPostList directly against the NewsServer, started once before all tests
 * through startAsProxy. No Robolectric runner is involved, since the class does not extend
 * AppTestCase. Requests are form maps built from key/value strings, and answers come back as a
 * Result whose list holds beans parsed under the class name given. The tests cover paging by
 * classify, keyword search, and the AppException thrown by a bad path or an unknown bean name.
 */
package app.jw.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import app.jw.cn.app.AppException;
import app.jw.cn.entity.NewsListBean;
import app.jw.cn.net.HttpTask;
import app.jw.cn.net.Result;

import java.util.HashMap;
import java.util.Map;

import newsserver.NewsServer;

import org.junit.BeforeClass;
import org.junit.Test;

/** The request task against the news server stand-in, without Android. */
public class ServerTest {

    private static final String API = "http://api.example/index.php?g=api&m=";
    private final HttpTask task = new HttpTask();

    @BeforeClass
    public static void start() throws Exception {
        NewsServer.startAsProxy();
    }

    /**
     * Strings are read two at a time as key then value, so callers must pass an even number of
     * them.
     */
    private static Map<String, String> form(String... pairs) {
        Map<String, String> form = new HashMap<String, String>();
        for (int i = 0; i < pairs.length; i += 2) {
            form.put(pairs[i], pairs[i + 1]);
        }
        return form;
    }

    @SuppressWarnings("unchecked")
    private <T> Result<T> post(String action, Class<T> bean, String... pairs) throws AppException {
        // CommonPostList takes the bean's simple name, not its class; the double cast only types
        // the returned Result for the caller and is unchecked.
        return (Result<T>) (Result<?>) task.CommonPostList(API + action, form(pairs), bean.getSimpleName());
    }

    private static String title(Result<NewsListBean> page, int i) {
        return page.list.get(i).getTitle();
    }

    @Test
    public void listsPageByClassifyAndSearchByKeyword() throws Exception {
        // Classify 15 at page size 10 gives 10 items, then 1, then none on page 3, so that
        // classify holds 11 items.
        Result<NewsListBean> one = post("news&a=get_news_list", NewsListBean.class,
                "news_classify_id", "15", "page_index", "1", "page_size", "10");
        Result<NewsListBean> two = post("news&a=get_news_list", NewsListBean.class,
                "news_classify_id", "15", "page_index", "2", "page_size", "10");
        assertEquals(1, one.getType());
        assertEquals(10, one.list.size());
        assertEquals(1, two.list.size());
        // Different first ids show that page 2 is not a repeat of page 1.
        assertNotEquals(one.list.get(0).getId(), two.list.get(0).getId());
        assertEquals(0, post("news&a=get_news_list", NewsListBean.class,
                "news_classify_id", "15", "page_index", "3", "page_size", "10").list.size());

        // Page size 100 lets more than ten matches come back on one page, and every returned title
        // must contain the keyword.
        Result<NewsListBean> found = post("news&a=get_news_list", NewsListBean.class,
                "keywords", "科技", "page_index", "1", "page_size", "100");
        assertTrue(found.list.size() > 10);
        for (int i = 0; i < found.list.size(); i++) {
            assertTrue(title(found, i).contains("科技"));
        }
    }

    @Test
    public void failedRequestsAndAnswersThrow() {
        // Paired by index with beans: a path the server does not serve, then a valid endpoint with
        // a bean name the app does not know. Each call must throw AppException; one that returns
        // fails with its url.
        String[] urls = {"http://api.example/missing.php", API + "news&a=news_detail&id=1"};
        String[] beans = {"NewsListBean", "NoSuchBean"};
        for (int i = 0; i < urls.length; i++) {
            try {
                task.CommonPostList(urls[i], form(), beans[i]);
                fail(urls[i]);
            } catch (AppException expected) {
                // a 404, then a bean the app does not have
            }
        }
    }
}

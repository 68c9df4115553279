/*
 * Posts URL-encoded forms over HttpURLConnection and turns the JSON reply into a Result: type and
 * msg come from the root object, and Gson converts each entry of its list array into the entity
 * class named by beanName. Network faults, non-200 codes and unparseable replies all surface as
 * AppException, whose message AsyncTask shows.
 */
package app.jw.cn.net;

import app.jw.cn.app.AppException;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Posts forms to the news server and reads its JSON answers.
 */
public class HttpTask {

    private static final String ENTITY_PACKAGE = "app.jw.cn.entity.";
    private static final int TIMEOUT = 15000;
    private final Gson gson = new Gson();

    /**
     * POSTs params as a form to url; the answer's list is read as app.jw.cn.entity.beanName rows.
     */
    public Result<Object> CommonPostList(String url, Map<String, String> params, String beanName)
            throws AppException {
        // Called outside the try, so post's own AppException keeps its message instead of becoming
        // a parse failure.
        String body = post(url, params);
        try {
            JsonObject root = JsonParser.parseString(body).getAsJsonObject();
            JsonElement msg = root.get("msg");
            // A missing type makes root.get return null and throws, which the catch turns into a
            // parse failure; a missing or null msg becomes an empty string.
            Result<Object> result = new Result<Object>(root.get("type").getAsInt(),
                    msg == null || msg.isJsonNull() ? "" : msg.getAsString());
            JsonElement list = root.get("list");
            if (list != null && list.isJsonArray() && ((JsonArray) list).size() > 0) {
                // Example: beanName VersionBean loads app.jw.cn.entity.VersionBean; an unknown
                // name throws and becomes a parse failure.
                Class<?> beanClass = Class.forName(ENTITY_PACKAGE + beanName);
                for (JsonElement row : (JsonArray) list) {
                    result.list.add(gson.fromJson(row, beanClass));
                }
            }
            return result;
        } catch (Exception e) {
            throw new AppException("数据解析失败", e);
        }
    }

    private String post(String url, Map<String, String> params) throws AppException {
        HttpURLConnection conn = null;
        try {
            StringBuilder form = new StringBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (form.length() > 0) {
                    form.append('&');
                }
                // Example: {id=5} becomes id=5, and a null value is sent as an empty string, as
                // id=.
                form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
            }
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            // Connecting and reading each get 15 seconds.
            conn.setReadTimeout(TIMEOUT);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                // Caught below and rethrown as it is, so the status code reaches the user.
                throw new AppException("网络异常：" + conn.getResponseCode());
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            for (int n; (n = in.read(chunk)) != -1; ) {
                buffer.write(chunk, 0, n);
            }
            in.close();
            // The body is decoded as UTF-8, whatever charset the server declares.
            return buffer.toString("UTF-8");
        } catch (AppException e) {
            throw e;
        } catch (Exception e) {
            throw new AppException("网络连接失败", e);
        } finally {
            if (conn != null) {
                // Runs on success and failure alike.
                conn.disconnect();
            }
        }
    }
}

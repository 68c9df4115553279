package app.jw.cn.net;

import java.util.ArrayList;
import java.util.List;

/**
 * The server's answer: type 1 is success, msg says why otherwise, list holds the rows.
 */
public class Result<T> {

    private int type;
    private String msg;
    public List<T> list = new ArrayList<T>();

    public Result(int type, String msg) {
        this.type = type;
        this.msg = msg;
    }

    public int getType() {
        return type;
    }

    public String getMsg() {
        return msg;
    }
}

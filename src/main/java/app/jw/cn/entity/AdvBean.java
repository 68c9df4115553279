package app.jw.cn.entity;

/**
 * An ad of a banner board.
 */
public class AdvBean {

    private String id;
    private String name;
    private String img;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImg() {
        return img;
    }
}

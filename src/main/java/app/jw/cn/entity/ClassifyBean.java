/*
 * Holds a news category's id and name, with getters only.
 */
package app.jw.cn.entity;

/**
 * A news category.
 */
public class ClassifyBean {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}

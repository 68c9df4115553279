package app.jw.cn.entity;

import java.io.Serializable;

/**
 * One news item as the server lists it and as the favourites keep it. image_list holds the row
 * images, comma-separated; img is the single picture; video and video_img are the clip and its
 * cover.
 */
public class NewsListBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String title;
    private String source;
    private String creat_time;
    private String image_list;
    private String img;
    private String video_img;
    private String video;
    private String content;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSource() {
        return source;
    }

    public String getCreat_time() {
        return creat_time;
    }

    public String getImage_list() {
        return image_list;
    }

    public void setImage_list(String image_list) {
        this.image_list = image_list;
    }

    public String getImg() {
        return img;
    }

    public String getVideo_img() {
        return video_img;
    }

    public String getVideo() {
        return video;
    }

    public String getContent() {
        return content;
    }
}

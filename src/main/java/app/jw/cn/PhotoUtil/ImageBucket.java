/*
 * Holds one image folder's name, picture count and its image items.
 */
package app.jw.cn.PhotoUtil;

import java.util.List;

/**
 * 封装图片所在的文件夹信息
 */
public class ImageBucket {

    public int count = 0;
    public String bucketName;

    public List<ImageItem> imageList;

}

package app.jw.cn.PhotoUtil;

/**
 * One picture of an ImageBucket.
 */
public class ImageItem {
}

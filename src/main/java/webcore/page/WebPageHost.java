package webcore.page;

/**
 * 承载H5页面的Activity（标记接口）
 */
public interface WebPageHost {
}

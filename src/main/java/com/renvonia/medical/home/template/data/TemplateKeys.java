/*
 * Holds the JSON key names a template module is read by, such as its type, data module, top margin
 * and width, plus string constants naming template types.
 */
package com.renvonia.medical.home.template.data;

public interface TemplateKeys {
    String EMPTY_VALUE = "";
    /**
     * 类型key
     */
    String TYPE_KEY = "type";

    /**
     * dataModule key
     */
    String DATA_MODULE_KEY = "dataModule";

    String EMPTY_NAME = "";

    /**
     * 外边距key
     */
    String TOP_MARGIN_KEY = "topMargin";

    /**
     * 宽key
     */
    String WIDTH_KEY = "width";

    String COL_PIC_TYPE = "ColPic";

    String TOP_BANNER_TYPE = "TopBanner";

    String COL_MEDIA_TYPE = "ColMedia";

    String LIST_LAYOUT_TYPE = "ListLayout";

    String BIG_GRID_LAYOUT_TYPE = "BigGridLayout";

    String GRID_LAYOUT_TYPE = "GridLayout";
}

/*
 * Supplies the lookup from a module's layout type name to the template class that renders it; the
 * map is filled once in a static block.
 */
package com.renvonia.medical.home.template;

import com.renvonia.medical.home.template.module.banner.BannerTemplate;
import com.renvonia.medical.home.template.module.picture.PictureTemplate;
import com.renvonia.medical.home.template.module.product.ProductStyle1Template;
import com.renvonia.medical.home.template.module.product.ProductStyle2Template;
import com.renvonia.medical.home.template.module.product.ProductStyle3Template;
import com.renvonia.medical.home.template.module.video.VideoTemplate;
import com.syvilor.common.template.TemplateSource;

import java.util.HashMap;
import java.util.Map;

public class TemplateLayoutRegistry implements TemplateSource {

    /**
     * getData returns this map itself, so any change a caller makes affects every later lookup;
     * names that are not listed have no entry.
     */
    static Map<String, Class> layoutTypes = new HashMap<>();

    static {
        layoutTypes.put("ColPic", PictureTemplate.class);
        layoutTypes.put("GridLayout", ProductStyle3Template.class);
        layoutTypes.put("BigGridLayout", ProductStyle2Template.class);
        layoutTypes.put("ListLayout", ProductStyle1Template.class);
        layoutTypes.put("TopBanner", BannerTemplate.class);
        layoutTypes.put("ColMedia", VideoTemplate.class);
    }

    @Override
    public Map<String, Class> getData() {
        return layoutTypes;
    }
}

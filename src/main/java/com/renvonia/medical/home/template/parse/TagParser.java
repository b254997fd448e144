/*
 * Turns a comma-separated tag string into a list of TagInfo labels. Each piece is split at its
 * first "#": the text is what comes before it, and the color is everything from the "#" onward.
 */
package com.renvonia.medical.home.template.parse;

import com.renvonia.medical.home.template.item.TagInfo;
import com.syvilor.common.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class TagParser {
    public static List<TagInfo> parseTags(String tag){
        // The returned list is created up front, so callers get an empty list rather than null
        // when nothing can be parsed.
        List<TagInfo> labels = new ArrayList<>();
        String[] array = StringUtils.split(tag, ",") ;
        if (array != null && array.length > 0) {
            for (int i = 0; i < array.length; i++) {
                String realTag = array[i];
                // Pieces that StringUtils.isNotEmpty rejects produce no label.
                if (!StringUtils.isNotEmpty(realTag)) {
                    continue;
                }
                TagInfo tagItem = new TagInfo();
                // For example, "Sale#ff0000" has "#" at index 4, so the text is "Sale" and the
                // color starts at index 4, giving "#ff0000". Without a "#", indexOf returns -1 and
                // the "" fallback is passed.
                tagItem.text = StringUtils.substring(realTag, 0, realTag.indexOf("#"),  "");
                // The color start is the text length, not the "#" index, so the two only agree
                // when the text came from a real "#" position. The "#ab333333" string is the
                // fallback passed for this slice.
                tagItem.color = StringUtils.substring(realTag, tagItem.text.length(), realTag.length(), "#ab333333");
                labels.add(tagItem);
            }
        }
        return labels;
    }
}

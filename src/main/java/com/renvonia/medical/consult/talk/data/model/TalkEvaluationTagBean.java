/*
 * Plain holder that pairs a tag name with a public, mutable selected flag set when the object is
 * built.
 */
package com.renvonia.medical.consult.talk.data.model;

/**
 * 评价标签
 */
public class TalkEvaluationTagBean {
    public boolean selected;
    public String tagName;

    public TalkEvaluationTagBean(boolean selected, String tagName) {
        this.selected = selected;
        this.tagName = tagName;
    }
}

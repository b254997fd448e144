/*
 * A template that holds an ordered list of child templates. setListener passes the listener on to
 * each child, parse is left to subclasses, and createView returns null, so the composite produces
 * no view of its own.
 */
package com.syvilor.common.template;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

public abstract class CompositeTemplate extends Template {

    private List<Template> templates = new ArrayList<>();

    public void addTemplate(Template template) {
        templates.add(template);
    }

    public List<Template> getTemplates() {
        return templates;
    }

    @Override
    public void setListener(TemplateListener listener) {
        // Only children added before this call receive the listener; templates added later keep
        // whatever listener they had.
        for (Template template : templates) {
            template.setListener(listener);
        }
    }

    @Override
    public abstract List<TemplateData> parse(JSON json);

    @Override
    public View createView(View convertView, LayoutInflater inflater, ViewGroup parent, Object data) {
        return null;
    }
}

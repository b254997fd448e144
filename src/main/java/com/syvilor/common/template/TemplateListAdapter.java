/*
 * ListView adapter over a template list shared with its owner and read live. Each row comes from
 * the template's inflateInto, with convertView offered for reuse, and the row type is the
 * registry's index for the template's type.
 */
package com.syvilor.common.template;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public class TemplateListAdapter extends BaseAdapter {

    private TemplateRegistry registry;

    private LayoutInflater inflater;
    private List<Template> templates;

    public TemplateListAdapter(LayoutInflater inflater, List<Template> templates) {
        this.inflater = inflater;
        this.templates = templates;
        this.registry = TemplateRegistry.getInstance();
    }

    @Override
    public int getCount() {
        return templates.size();
    }

    @Override
    public Object getItem(int position) {
        return templates.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        String type = templates.get(position).getType();
        return registry.indexOfType(type);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Template item = (Template) getItem(position);
        return item.inflateInto(convertView, inflater, parent, item.data);
    }

    @Override
    public int getViewTypeCount() {
        // With no classes registered it falls back to BaseAdapter's default count of one view
        // type.
        return registry.getTypeCount() > 0 ? registry.getTypeCount() : super.getViewTypeCount();
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so the ids are not stable across data changes.
        return position;
    }
}

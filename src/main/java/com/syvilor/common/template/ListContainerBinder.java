/*
 * Shows parsed templates in a ListView through a TemplateListAdapter that renders
 * visibleTemplates. The adapter holds that same list object, so the binder only changes it in
 * place with clear and addAll and then calls notifyDataSetChanged. templates keeps the top-level
 * parsed list, and tagIndex maps each visible tag to its position there for updateData.
 * rebuildIndex makes this binder the listener of every template, and events are forwarded to the
 * listener given to setListener.
 */
package com.syvilor.common.template;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class ListContainerBinder implements TemplateContainer {

    private List<Template> templates;
    /**
     * Shared with the adapter and never reassigned; replacing it would leave the adapter showing a
     * stale list.
     */
    private List<Template> visibleTemplates;
    private Map<String, Integer> tagIndex;
    private TemplateListener listener;

    private TemplateListAdapter adapter;

    public ListContainerBinder(ListView container) {
        // Created up front, so getTagKeys returns an empty array before any data is set.
        this.tagIndex = new HashMap<>();
        this.visibleTemplates = new ArrayList<>();
        adapter = new TemplateListAdapter(LayoutInflater.from(container.getContext()), this.visibleTemplates);
        container.setAdapter(adapter);
    }

    @Override
    public void setListener(TemplateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onTemplateEvent(Template source, Bundle event) {
        if (this.listener != null) {
            listener.onTemplateEvent(source, event);
        }
    }
    @Override
    public void setData(JSON json) {
        this.templates = TemplateParser.parse(json);
        rebuildIndex();
        List<Template> visibleTemplates = TemplateParser.flattenAll(templates);
        this.visibleTemplates.clear();
        // Cleared and refilled rather than reassigned, so the adapter's reference stays valid.
        this.visibleTemplates.addAll(visibleTemplates);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void appendData(JSON json) {
        List<Template> appends = TemplateParser.parse(json);
        // templates is null until setData has run, so setData must come first.
        templates.addAll(appends);
        rebuildIndex();
        List<Template> visibleAppends = TemplateParser.flattenAll(appends);
        // Appended visible entries go to the end of the shown rows.
        this.visibleTemplates.addAll(visibleAppends);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void updateData(JSON json) {
        if (json == null) {
            return;
        }

        List<Template> updates = TemplateParser.parse(json);
        int count = updates.size();
        for (int i=0; i<count; i++) {
            Template updated = updates.get(i);
            String tag = updated.getTag();
            if (tag == null) {
                continue;
            }
            // Looked up only through tagIndex, so the match is exact and case-sensitive, and
            // hidden or unknown tags are skipped. Example: with index {a=0, b=2}, an update tagged
            // "b" replaces templates[2] and one tagged "B" is ignored.
            Integer index = this.tagIndex.get(tag);
            if (index == null) {
                continue;
            }
            this.templates.set(index.intValue(), updated);
        }

        // Always rebuild index after overwriting list.
        rebuildIndex();


        // Toggle visible templates.
        List<Template> displays = TemplateParser.flattenAll(templates);
        this.visibleTemplates.clear();
        this.visibleTemplates.addAll(displays);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void start() {
        // Iterates the flattened visible list, not the top-level templates that the LinearLayout
        // binder uses.
        for (Template template : visibleTemplates) {
            if (template == null) {
                continue;
            }
            template.onStart();
        }
    }

    @Override
    public void stop() {
        for (Template template : visibleTemplates) {
            if (template == null) {
                continue;
            }
            template.onStop();
        }
    }

    /**
     * Create index of template tag to template position.
     */
    private void rebuildIndex() {
        if (this.tagIndex == null) {
            this.tagIndex = new HashMap<>();
        }
        else {
            this.tagIndex.clear();
        }

        int size = this.templates.size();
        for (int i = 0; i < size; i++) {
            Template template = this.templates.get(i);
            template.setListener(this);

            // Only visible templates are indexed; if two of them share a tag, the later index
            // wins.
            if (template.isVisible()) {
                this.tagIndex.put(template.getTag(), i);
            }
        }
    }

    /**
     * Return template tag keys.
     */
    @Override
    public String[] getTagKeys() {
        // Keys come out in HashMap order.
        String[] keys = new String[this.tagIndex.size()];
        this.tagIndex.keySet().toArray(keys);
        return keys;
    }

    @Override
    public List<Template> getTemplatesByType(String type) {
        List<Template> templatesByType = new ArrayList<>();
        if (type == null) {
            return templatesByType;
        }

        for (Template template : templates) {
            if (template == null) {
                continue;
            }
            if (type.equalsIgnoreCase(template.getType())) {
                templatesByType.add(template);
            }
        }

        return templatesByType;
    }

}

/*
 * Binds parsed templates straight into a LinearLayout as child views, adding one child for each
 * entry of TemplateParser.flattenAll whose inflate returns a view. The top-level parsed list is
 * kept in templates, and tagIndex maps each visible tag to its position there; rebuildIndex
 * refreshes that map after every change and makes this binder the listener of every template, and
 * events are then forwarded to the listener given to setListener. Each child view carries its
 * Template and its tag string, and updateData uses the tag string to find and swap the block of
 * children that belongs to a replaced template.
 */
package com.syvilor.common.template;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class LinearContainerBinder implements TemplateContainer {

    /**
     * The layout whose children this binder adds, removes and replaces.
     */
    private LinearLayout container;
    private List<Template> templates;
    /**
     * Maps tag to index in templates for visible templates only. It is null until the first call
     * to setData, appendData or updateData with non-null JSON, and a duplicate tag keeps the later
     * index because put overwrites.
     */
    private Map<String, Integer> tagIndex;
    /**
     * Receives forwarded template events; may be null, in which case events are dropped.
     */
    private TemplateListener listener;

    private LayoutInflater inflater;


    public LinearContainerBinder(LinearLayout container) {

        this.container = container;
        this.inflater = LayoutInflater.from(container.getContext());
        // Starts empty, so appendData works even before any setData call.
        this.templates = new ArrayList<>();
    }

    @Override
    public void setData(JSON data) {
        this.templates = TemplateParser.parse(data);
        // Listeners and the index are refreshed before any view is built, so templates already
        // report to this binder while they inflate.
        rebuildIndex();
        List<Template> visibleTemplates = TemplateParser.flattenAll(templates);
        // Old children are dropped so that the container holds only the views of the new data set.
        container.removeAllViews();
        addViews(container, visibleTemplates);
    }

    @Override
    public void appendData(JSON json) {
        List<Template> appends = TemplateParser.parse(json);
        // Appends go after the existing entries, so earlier templates keep their positions in
        // tagIndex.
        templates.addAll(appends);
        rebuildIndex();
        List<Template> visibleAppends = TemplateParser.flattenAll(appends);
        // Insert before the last child; into an empty container, from the start.
        int insertPos = Math.max(container.getChildCount() - 1, 0);
        insertViews(container, insertPos, visibleAppends);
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
            Template old = null;
            String tag = updated.getTag();
            int maxSize = this.templates.size();
            // Linear, case-insensitive scan that stops at the first match. Unlike tagIndex it also
            // reaches hidden templates, and an update with a null tag never matches.
            for (int j=0; j<maxSize; j++) {
                Template template = this.templates.get(j);
                if (tag != null && tag.equalsIgnoreCase(template.getTag())) {
                    old = this.templates.set(j, updated);
                    break;
                }
            }
            // Patch view.
            if (old != null) {
                // Views are patched only when a template was actually swapped; updates with no
                // matching tag are dropped.
                replaceViews(updated, old);
            }
        }
        // Runs once after all swaps, so the new templates get this binder as listener and take
        // their place in the index.
        rebuildIndex();
    }

    @Override
    public void start() {
        // Covers every top-level template, visible or not, and skips null entries.
        for (Template template : templates) {
            if (template == null) {
                continue;
            }
            template.onStart();
        }
    }

    @Override
    public void stop() {
        for (Template template : templates) {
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

            // Hidden templates are left out of the index, so their tags never appear in
            // getTagKeys.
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
        // Keys come out in HashMap order, which is not the order the templates were added in.
        String[] keys = new String[this.tagIndex.size()];
        this.tagIndex.keySet().toArray(keys);
        return keys;
    }

    @Override
    public List<Template> getTemplatesByType(String type) {
        List<Template> templatesByType = new ArrayList<>();
        // A null type gives an empty list. Matching ignores case and looks only at top-level
        // templates, not at their children.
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

    @Override
    public void setListener(TemplateListener listener) {
        this.listener = listener;
    }

    /**
     * Returns first container child whose view tag under {@code key} equals {@code tag}.
     *
     * @param	key The view tag key to read.
     * @param	tag The tag to look for a matching instance of.
     * @return	<code>null</code> if no child is found matching tag.
     */
    private View findChildByTag(int key, Object tag) {
        if (tag == null) {
            return null;
        }
        int count = container.getChildCount();

        for (int i = 0; i < count; i++) {
            View child = container.getChildAt(i);
            if (child == null) {
                continue;
            }
            // Compared with equals, so string tags must match exactly, including case, unlike the
            // case-insensitive match in updateData.
            Object value = child.getTag(key);
            if (value != null && value.equals(tag)) {
                return child;
            }
        }

        return null;
    }

    private void addViews(LinearLayout container, List<Template> templates) {
        insertViews(container, 0, templates);
    }

    /**
     * Children are inserted at consecutive indexes from start. A template whose inflate returns
     * null takes no slot. The tags set here are what replaceViews later searches for.
     */
    private void insertViews(LinearLayout container, int start, List<Template> templates) {
        int index = start;
        for (Template template : templates) {
            View child = template.inflate(inflater, container, template.data);
            if (child != null) {
                child.setTag(R.id.template_object, template);
                child.setTag(R.id.template_id, template.getTag());
                container.addView(child, index,
                        new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT));
                index++;
            }
        }
    }

    /**
     * Replace old views with new updated view.
     */
    private void replaceViews(Template updated, Template old) {
        // The first and last entries of the old template's flattened list mark the range of
        // children to replace; flatten must return at least one entry, or get(0) throws.
        List<Template> olds = TemplateParser.flatten(old);
        Template start = olds.get(0);
        Template end = olds.get(olds.size() - 1);

        View startBlock = findChildByTag(R.id.template_id, start.getTag());
        View endBlock = findChildByTag(R.id.template_id, end.getTag());

        // indexOfChild returns -1 for a null or absent view, so a tag with no matching child falls
        // into the invalid-range check below.
        int startIndex = container.indexOfChild(startBlock);
        int endIndex = container.indexOfChild(endBlock);

        // Invalid range.
        if (startIndex == -1 || endIndex == -1 || startIndex > endIndex) {
            return;
        }

        // Remove the old views and insert the updated ones at the same position.
        int size = endIndex - startIndex + 1;
        container.removeViews(startIndex, size);
        List<Template> updates = TemplateParser.flatten(updated);
        insertViews(container, startIndex, updates);
    }

    @Override
    public void onTemplateEvent(Template source, Bundle event) {
        if (this.listener != null) {
            listener.onTemplateEvent(source, event);
        }
    }


}

package com.syvilor.common.template;

import com.alibaba.fastjson.JSON;

import java.util.List;

/**
 * Common interface of the binders. It extends TemplateListener so templates report events to the
 * container, which passes them to its own listener.
 */
public interface TemplateContainer extends TemplateListener {

    public void setListener(TemplateListener listener);

    /**
     * Load data into template container.
     */
    public void setData(JSON data);

    /**
     * Append data into template container.
     */
    public void appendData(JSON appends);

    /**
     * Update existing templates in container with updates.
     */
    public void updateData(JSON content);

    /**
     * Start the templates in the container.
     */
    public void start();

    /**
     * Stop the templates in the container.
     */
    public void stop();

    /**
     * Return tag of all templates.
     */
    public String[] getTagKeys();

    /**
     * Return templates by type.
     */
    public List<Template> getTemplatesByType(String type);
}

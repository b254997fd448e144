package com.syvilor.common.template;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns module JSON into templates through the keys configured on TemplateRegistry, and flattens
 * template trees into the templates that get views.
 */
public class TemplateParser {

    /**
     * Parse a JSON array of modules, or a single module object, into templates. Modules whose type
     * is not registered are left out.
     */
    public static List<Template> parse(JSON json) {
        List<Template> templates = new ArrayList<>();
        if (json instanceof JSONArray) {
            JSONArray modules = (JSONArray) json;
            for (int i = 0; i < modules.size(); i++) {
                addModule(templates, modules.getJSONObject(i));
            }
        } else if (json instanceof JSONObject) {
            addModule(templates, (JSONObject) json);
        }
        return templates;
    }

    private static void addModule(List<Template> templates, JSONObject module) {
        if (module == null) {
            return;
        }
        TemplateRegistry registry = TemplateRegistry.getInstance();
        Object data = module.get(registry.dataField);
        Template template = createTemplate(module.getString(registry.typeField), module,
                data instanceof JSON ? (JSON) data : null);
        if (template != null) {
            templates.add(template);
        }
    }

    private static Template createTemplate(String type, JSONObject jsonObject, JSON data) {
        TemplateRegistry registry = TemplateRegistry.getInstance();
        Template template = registry.createTemplate(type);
        if (template == null) {
            return null;
        }
        template.setType(type);
        // The id key stands in when the module has no tag.
        String tag = jsonObject.getString(registry.tagField);
        template.setTag(tag != null ? tag : jsonObject.getString(registry.idField));
        // Set before parse, which may read the module config through getJsonObject.
        template.setJsonObject(jsonObject);
        template.data = data != null ? template.parse(data) : null;
        // A module without data shows nothing.
        template.setVisible(template.data != null);

        // A composite parses its data into the descriptions of its children.
        if (template instanceof CompositeTemplate && template.data != null) {
            for (TemplateData childData : (List<TemplateData>) template.data) {
                Template child = createTemplate(childData.name, childData.jsonObject, childData.json);
                if (child != null) {
                    template.addChild(child);
                    ((CompositeTemplate) template).addTemplate(child);
                }
            }
        }
        return template;
    }

    /**
     * Visible templates of the list, each flattened.
     */
    public static List<Template> flattenAll(List<Template> templates) {
        List<Template> flat = new ArrayList<>();
        for (Template template : templates) {
            if (template.isVisible()) {
                flat.addAll(flatten(template));
            }
        }
        return flat;
    }

    /**
     * The template itself when it has no children, otherwise its visible children flattened in
     * turn. A CompositeTemplate has no view of its own, so it never appears here.
     */
    public static List<Template> flatten(Template template) {
        List<Template> flat = new ArrayList<>();
        List<Template> children = template.getChildren();
        if (children == null && !(template instanceof CompositeTemplate)) {
            flat.add(template);
            return flat;
        }
        if (children != null) {
            for (Template child : children) {
                if (child.isVisible()) {
                    flat.addAll(flatten(child));
                }
            }
        }
        return flat;
    }
}

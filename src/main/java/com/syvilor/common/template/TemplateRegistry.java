/*
 * Process-wide registry, created lazily on first getInstance call. It maps each type name to a
 * Template class: createTemplate builds instances from it, indexOfType supplies adapter view
 * types, and createContainer picks a binder by the view group's class. templateInfos is a separate
 * list filled by addTemplateInfo and registerType that createTemplate does not consult.
 * configureKeys stores field names in protected fields that subclasses and package classes can
 * read.
 */
package com.syvilor.common.template;

import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TemplateRegistry {

    private static TemplateRegistry instance;

    public static TemplateRegistry getInstance() {
        if (instance == null) {
            instance = new TemplateRegistry();
        }
        return instance;
    }

    /**
     * ArrayMap keeps its keys ordered by hash, so an index from indexOfType stays the same only
     * while no further types are registered.
     */
    private ArrayMap<String, Class> templateClasses = new ArrayMap<>();

    protected String tagField;
    protected String typeField;
    protected String dataField;
    protected String idField;

    private List<TemplateInfo> templateInfos = new ArrayList<>();

    public void configureKeys(String tagKey, String typeKey, String dataKey, String idKey) {
        this.tagField = tagKey;
        this.typeField = typeKey;
        this.dataField = dataKey;
        this.idField = idKey;
    }

    /**
     * Create template of {@code type}.
     */
    @Nullable
    public Template createTemplate(String type) {
        try {
            Class templateClass = templateClasses.get(type);
            if (templateClass == null) {
                // An unknown type throws straight into the catch below, so the caller gets null
                // and a printed stack trace.
                throw new RuntimeException("Could not find template type " + type);
            }
            else {
                // newInstance needs an accessible no-argument constructor; if it fails, the caller
                // also gets null.
                return (Template) templateClass.newInstance();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public int indexOfType(String type) {
        // Negative when the type is absent.
        return this.templateClasses.indexOfKey(type);
    }

    /**
     * Adds template info for {@code type} without a class name.
     */
    public void registerType(String type) {
        // Only records info and registers no class, so createTemplate still returns null for this
        // type.
        addTemplateInfo(type, null);
    }

    public int getTypeCount() {
        // Counts registered classes, not template infos.
        return templateClasses.size();
    }

    public void addTemplateInfo(String name, String className) {
        TemplateInfo info = new TemplateInfo();
        info.name = name;
        info.className = className;
        this.templateInfos.add(info);
    }

    public List<TemplateInfo> getTemplateInfos() {
        return templateInfos;
    }

    /**
     * Register all template classes in the given source.
     */
    public void registerTemplates(TemplateSource source) {
        if (source == null) {
            return;
        }
        // A key that is already registered is replaced by the newer class; getData must not return
        // null.
        for (Map.Entry<String, Class> entry : source.getData().entrySet()) {
            this.templateClasses.put(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Create a template container for the given view group.
     */
    @Nullable
    public static TemplateContainer createContainer(ViewGroup container) {
        // A null view group gives a null container rather than an exception.
        if (container == null) {
            return null;
        }

        TemplateContainer templateContainer;
        if (container instanceof LinearLayout) {
            templateContainer = new LinearContainerBinder((LinearLayout) container);
        } else if (container instanceof ListView) {
            templateContainer = new ListContainerBinder((ListView) container);
        } else if (container instanceof RecyclerView) {
            templateContainer = new RecyclerContainerBinder((RecyclerView) container);
        } else {
            // Any other view group type is rejected with an exception.
            throw new IllegalArgumentException("Unsupported container " + container.getClass().getName());
        }

        return templateContainer;
    }

}

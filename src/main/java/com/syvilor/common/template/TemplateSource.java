/*
 * Supplies a map from template type name to Template class.
 */
package com.syvilor.common.template;

import java.util.Map;

public interface TemplateSource {
    public Map<String, Class> getData();
}

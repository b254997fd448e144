/*
 * Plain record of a template name and a class name.
 */
package com.syvilor.common.template;

public class TemplateInfo {
    public String name;
    public String className;
}

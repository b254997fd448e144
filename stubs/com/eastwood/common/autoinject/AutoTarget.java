// Stand-in for the EastWood auto-inject library (not served): names a hook method; without the weaving plugin nothing is injected into it.
package com.eastwood.common.autoinject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.CLASS)
public @interface AutoTarget {
    String name();
}

// Stand-in for the EastWood auto-inject library (not served): marks an IAutoBowArrow for a target; without the weaving plugin the app's code calls shoot() itself.
package com.eastwood.common.autoinject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.CLASS)
public @interface AutoBowArrow {
    String target();

    int priority() default 0;
}

package org.apache.beehive.controls.api.versioning;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stand-in for the controls runtime, which is not served here: the lowest control interface version a
 * bean works with.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface VersionRequired
{
    int major();

    int minor() default 0;
}

package org.apache.beehive.controls.api.properties;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stand-in for the controls runtime, which is not served here: the properties every control bean has.
 */
@PropertySet
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.FIELD})
public @interface BaseProperties
{
    // Class name of the implementation; unset, the control interface's default binding is used.
    String controlImplementation();
}

package com.db.abprof.common.config;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation for configuration properties.
 *
 * @see ConfigUtil
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface Property {

    /**
     * @return The property name.
     */
    String value();

    /**
     * @return Mandatory property
     */
    boolean mandatory() default true;
}

package com.dralatix.core.dagger.qualifiers;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Qualifier;

/**
 * Marks the binding meant for the container (multi-event) application, e.g. the container's
 * QMComponentFactory.
 */
@Qualifier
@Retention(RetentionPolicy.RUNTIME)
public @interface ForContainer {
}

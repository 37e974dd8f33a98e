package com.dralatix.core.configuration;

import java.util.Map;

/**
 * Builds the components of a downloaded event: by key (QMComponentMapping), else by name through
 * the naming convention. No component is overridden.
 */
public class QMEventComponentFactory extends QMComponentBaseRegistryFactory {

    public QMEventComponentFactory() {
        super();
    }

    @Override
    protected void registerCustomComponents(Map<String, Class> registry) {
        // no overrides
    }
}

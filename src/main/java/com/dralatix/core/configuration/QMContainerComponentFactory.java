package com.dralatix.core.configuration;

import javax.inject.Inject;

/**
 * Builds the container's components by name: "Container" is the container component, other
 * names follow the naming convention (for example "Disclaimer" gives QMDisclaimerComponent).
 * Bound in the app graph as the @ForContainer QMComponentFactory.
 */
public class QMContainerComponentFactory extends QMContainerComponentBaseRegistryFactory {

    @Inject
    public QMContainerComponentFactory() {
        super();
    }
}

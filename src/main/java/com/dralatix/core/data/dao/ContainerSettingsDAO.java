package com.dralatix.core.data.dao;

/**
 * Named values kept by the container (e.g. "lastContainerDataUpdate").
 */
public interface ContainerSettingsDAO {

    void setLongValue(String key, long value);

    /**
     * The stored value, or defaultValue when there is none (or it is not a number).
     */
    Long getLongValue(String key, Long defaultValue);
}

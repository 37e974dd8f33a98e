package com.dralatix.utility;

import java.util.Map;

/**
 * Whole-file access to a settings file.
 */
public interface QMSharedPreferenceDeepManager {

    Map<String, ?> getAll();

    void clear();
}

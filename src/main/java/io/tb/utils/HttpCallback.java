package io.tb.utils;

import java.util.Map;

/**
 * params maps each saved parameter name to its value.
 */
public interface HttpCallback {

    /**
     * Called when an online-parameter request completes, with the saved parameters.
     */
    void requestComplete(Map<String, String> params);
}

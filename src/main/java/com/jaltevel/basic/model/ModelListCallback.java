/*
 * Callback carrying a list of models, a more-results flag and messages.
 */
package com.jaltevel.basic.model;

import java.util.List;

public interface ModelListCallback<T extends ModelBean> {
    void call(List<T> models, boolean hasMore, String rp, String flagMessage, String errorMessage);
}

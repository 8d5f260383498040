/*
 * Callback contract that hands a single Point to whoever registered it.
 */
package com.ad.adas.adasaid.listener;

import com.ad.adas.adasaid.model.Point;

public interface OnFocusPointListener {
    void onFocusPointListener(Point point);
}

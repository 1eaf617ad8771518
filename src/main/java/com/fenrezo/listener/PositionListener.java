/*
 * Callback that hands an int position to its implementer.
 */
package com.fenrezo.listener;

public interface PositionListener {
    public void onPosition(int position);
}

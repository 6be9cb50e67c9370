/*
 * Single-method callback interface for asking an implementer to redraw its UI.
 */
package com.syvovio.aircontrol.operation;

public interface AcRefreshUI {

    void refreshUI();
}

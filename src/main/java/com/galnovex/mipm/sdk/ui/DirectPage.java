package com.galnovex.mipm.sdk.ui;

/**
 * A page with no view of its own: opening it runs it.
 */
public interface DirectPage {

    void launch();
}

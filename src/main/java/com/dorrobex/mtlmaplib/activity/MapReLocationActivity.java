package com.dorrobex.mtlmaplib.activity;

/**
 * reLocation's screen: the place chooser, started with the same extras and answering the same way.
 */
public class MapReLocationActivity extends MapChooseActivity {
}

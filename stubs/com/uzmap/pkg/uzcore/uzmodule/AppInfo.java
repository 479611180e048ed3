/*
 * Stand-in for the host program's description of the running app, handed to each
 * ApplicationDelegate.
 */
package com.uzmap.pkg.uzcore.uzmodule;

public class AppInfo {
}

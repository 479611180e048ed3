/*
 * Stand-in for the host engine's description of a window that a page asks to open (the host is
 * not in this tree and no registry serves it). The stand-in opens no windows of its own.
 */
package com.deepe.sdk;

public class ViewEntity {
}

/*
 * Stand-in for the host engine's answer to a page's request for a new window (the host is not in
 * this tree and no registry serves it). The stand-in opens no windows of its own.
 */
package com.deepe.sdk;

public class OptResult {
}

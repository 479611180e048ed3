/*
 * Stand-in for the Meizu push SDK (com.meizu.cloud.pushsdk, not served): a status type that the
 * app's receiver names; this stand-in never sends one.
 */
package com.meizu.cloud.pushsdk.platform.message;

public class SubTagsStatus {
}

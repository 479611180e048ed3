/*
 * Stand-in for the Honeywell scanner SDK (com.honeywell.aidc, not served): the scanner is a device.
 * A run presses its trigger with the broadcast "stubs.honeywell.SCAN" (extra "data": the barcode in
 * front of the scanner; none or empty reads nothing).
 */
package com.honeywell.aidc;

public class ScannerUnavailableException extends Exception {
}

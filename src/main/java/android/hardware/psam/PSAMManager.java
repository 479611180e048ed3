/*
 * Declares a PSAM manager whose synchronized open, close, power and send-command methods each
 * return null here, and whose readiness check returns false.
 */
package android.hardware.psam;

import android.psam.PSAMResult;

public class PSAMManager {

	public static final String PSAM_SERVICE = "psam";
	
	public synchronized PSAMResult open() {return null;}
	
	public synchronized PSAMResult close() {return null;}
	
	public synchronized PSAMResult powerOn() {return null;}
	
	public synchronized PSAMResult powerOff() {return null;}
	
	public synchronized PSAMResult sendCommand(byte command[], int sendlen) {return null;}
	
	public boolean isPSAMReady(){return false;}
}

/*
 * Links a gaze position to a hotspot view and forwards the timer call, complete and cancel events
 * to it. It posts each event to a Handler, so the view methods run on that Handler's thread, not
 * the render loop's.
 */
package com.player.panoplayer.event;

import android.os.Handler;

import com.player.panoplayer.hotpot.view.AbsHotspotView;

public class VrEventObject {
    public float yaw=0;
    public float pitch=0;
    public float process=0;
    public long currenttime=0;
    public boolean checkrange =false;
	public AbsHotspotView hsvView;

    /**
     * Built with the no-argument constructor, so the object must be created on a thread that has a
     * Looper.
     */
    protected Handler handler = new Handler();


	public VrEventObject(AbsHotspotView hsvView) {
		super();
		this.hsvView=hsvView;
        // Copied once; TriggerDetector reads the hotspot's own flag on every frame.
        checkrange = hsvView.getHotspot().checkrange;
	}

    public void vrEventTimerCallHandler() {
        handler.post(new Runnable() {
            public void run() {
                hsvView.vrEventTimerCallHandler();
            }
        });
    }

    public void vrEventTimerCompleteHandler() {
        handler.post(new Runnable() {
            public void run() {
                hsvView.vrEventTimerCompleteHandler();
            }
        });
    }

    public void vrEventTimerCancelHandler() {
        handler.post(new Runnable() {
            public void run() {
                hsvView.vrEventTimerCancelHandler();
            }
        });
    }
}

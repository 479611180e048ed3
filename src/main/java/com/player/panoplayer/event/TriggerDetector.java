/*
 * Drives gaze-and-hold triggers for VR hotspots, acting only on the left-eye pass and only in the
 * VR view modes. Each render call checks, for every registered VrEventObject, whether the view
 * center rests on its yaw and pitch, and adds the elapsed time to its process field. Holding for
 * TIIMER_COUNT milliseconds fires complete, a frame spent looking away fires cancel, and each
 * gazed frame before completion fires call.
 */
package com.player.panoplayer.event;

import android.graphics.PointF;

import com.player.panoplayer.GLPlayerView;
import com.player.panoplayer.PanoPlayer;
import com.player.panoplayer.ViewMode;

import java.util.ArrayList;
import java.util.List;

public  class TriggerDetector{
    PanoPlayer mpanoplayer;
    /**
     * Dwell time in milliseconds needed before a hotspot completes.
     */
    public final int TIIMER_COUNT=3000;
    public List<VrEventObject> vrEventObjectlist=new ArrayList<VrEventObject>();

    public TriggerDetector(PanoPlayer panoplayer) {
        mpanoplayer=panoplayer;
    }

    public void addVrEvent(VrEventObject vrEventObject){
        this.vrEventObjectlist.add(vrEventObject);
    }

    public void removeVrEventListener(VrEventObject vrEventObject) {
        // Matches by identity and removes only the first match, then stops so the cached length is
        // never overrun.
        for (int i = 0, len = vrEventObjectlist.size(); i < len; i++) {
            if (vrEventObjectlist.get(i) == vrEventObject) {
                vrEventObjectlist.remove(vrEventObjectlist.get(i));
                break;
            }
        }
    }

    public void clear() {
        if(this.vrEventObjectlist==null){
            return ;
            }
        if(this.vrEventObjectlist.size()==0){
            return ;
            }
        // Removing the list from itself empties it.
        this.vrEventObjectlist.removeAll(this.vrEventObjectlist);
    }

    // true when the left-eye view center lies within 0.1 of the given yaw and pitch
     private boolean isGazeOnHotspot(float yaw, float pitch, GLPlayerView.ViewModeType viewMode, int centerY) {
        if(mpanoplayer.model==null){
            return false;
        }
        if (viewMode == GLPlayerView.ViewModeType.GLPLAYERRENDERMODELTYPE_LEFTEYE) {
            PointF point=mpanoplayer.getCenterYawAndPitchPoint(viewMode, centerY);
            float centerYaw=point.x;
            float centerPitch=point.y;
            if (Math.abs(centerYaw - yaw) < 0.1F) {
                if (Math.abs(centerPitch - pitch) < 0.1F) {
                    return true;
                }
            }
        }
        return false;
    }

     public void render(GLPlayerView.ViewModeType viewMode) {
         ViewMode sourceViewMode = ViewMode.VIEWMODE_VR_HORIZONTAL;
         // Triggers apply only in the two VR view modes; in any other mode every event is
         // cancelled on each frame.
         if ((sourceViewMode == mpanoplayer.getViewMode())|| ViewMode.VIEWMODE_VR_VERTICAL == mpanoplayer.getViewMode()) {
         } else {
             //使其他模式的判断无效
             for (int i = 0, len = vrEventObjectlist.size(); i < len; i++) {
                 VrEventObject vrEventObject = vrEventObjectlist.get(i);
                 vrEventObject.vrEventTimerCancelHandler();
             }
             return;
         }
        if ((viewMode != GLPlayerView.ViewModeType.GLPLAYERRENDERMODELTYPE_LEFTEYE)) {
            return;
        }
       for (int i = 0, len = vrEventObjectlist.size(); i < len; i++) {
            VrEventObject vrEventObject = vrEventObjectlist.get(i);
            if (vrEventObject == null) {
                continue;
            }
            int centerY=0;
            // With a yoffset of zero, both branches give half the view height.
            if(vrEventObject.hsvView.yoffset !=0.0f){
                centerY=(int) ((this.mpanoplayer.getHeight()/2)- vrEventObject.hsvView.yoffset);
            }else{
                centerY=this.mpanoplayer.getHeight()/2;
            }
            boolean isGazeOnHotspot = isGazeOnHotspot(vrEventObject.yaw, vrEventObject.pitch, viewMode, centerY);
            if (isGazeOnHotspot) {
                // currenttime is 0 only before the first frame, so the first gazed frame adds
                // nothing. Later frames add the time since the previous frame, because currenttime
                // is reset at the end of each iteration.
                if (vrEventObject.currenttime == 0) {
                    vrEventObject.currenttime = System.currentTimeMillis();
                }
                vrEventObject.process += System.currentTimeMillis() - vrEventObject.currenttime;
                // A hidden copy or a checkrange hotspot has its dwell reset every frame, so it
                // never completes.
                if(vrEventObject.hsvView.getHotspot().copyhidden){
                    vrEventObject.process=0;
                }
                if(!vrEventObject.hsvView.getHotspot().copyhidden){
                    if(vrEventObject.hsvView.getHotspot().checkrange){
                        vrEventObject.process=0;
                    }
                }
                // With frames 16 ms apart, 3000 is reached after about 188 gazed frames. On
                // completion the loop returns, so later events skip this frame and this event's
                // currenttime is not updated.
                if (vrEventObject.process >= TIIMER_COUNT) {
                    vrEventObject.process = 0;
                    vrEventObject.vrEventTimerCompleteHandler();
                    return;
                } else {
                    vrEventObject.vrEventTimerCallHandler();
                }
            } else {
                // process keeps its value here, so a later return to the hotspot continues from
                // the stored dwell.
                vrEventObject.vrEventTimerCancelHandler();
            }
            vrEventObject.currenttime = System.currentTimeMillis();
        }
    }

}

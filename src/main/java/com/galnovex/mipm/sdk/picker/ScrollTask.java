/*
 * Timer step that eases a column toward a target offset. Each run moves it a tenth of the
 * remaining distance (at least 1, signed), and at zero remaining it cancels the scroll and signals
 * the handler.
 */
package com.galnovex.mipm.sdk.picker;

import java.util.TimerTask;

final class ScrollTask extends TimerTask{
	final WheelColumn column;
	int remaining;
	int distance;
	int step;
	ScrollTask(WheelColumn column,int distance){
		this.column  = column;
		this.distance = distance;
		this.remaining = Integer.MAX_VALUE;
		this.step = 0;
	}
	@Override
	public final void run() {
		// MAX_VALUE marks the first run.
		if(this.remaining==Integer.MAX_VALUE)
			this.remaining = this.distance;
		this.step = (int) (this.remaining*0.1f);
		if(this.step==0){
			this.step = this.remaining<0?-1:1;
		}
		if (Math.abs(remaining) <= 0) {// 已滚动到目标位置，结束滚动
			column.cancelScroll();
			column.handler.sendEmptyMessage(3000);
		} else {
			column.scrollOffset += step;
			column.handler.sendEmptyMessage(1000);
			this.remaining-=this.step;
		}
	}
	
}

/*
 * Wraps a call to Danmaku.hide as a Runnable for posting to another thread.
 */
package com.pelderix.ads;

import com.admuing.danmaku.Danmaku;

class DanmakuHideTask implements Runnable{

	final UnityAdsListener owner;
	DanmakuHideTask(UnityAdsListener o){
		this.owner = o;
	}
	@Override
	public void run() {
		Danmaku.hide();
	}

}

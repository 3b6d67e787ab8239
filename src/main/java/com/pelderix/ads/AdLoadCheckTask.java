/*
 * Scheduled by the loader as the timeout check for each later list ad; it just calls loadNextAd.
 */
package com.pelderix.ads;

class AdLoadCheckTask implements Runnable {
    final AbstractAdLoader loader;

    AdLoadCheckTask(AbstractAdLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        this.loader.loadNextAd();
    }
}

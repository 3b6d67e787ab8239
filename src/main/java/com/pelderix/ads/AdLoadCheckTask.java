package com.pelderix.ads;

/**
 * Scheduled by loadNextAd to run the next timed check on the same loader.
 */
class AdLoadCheckTask implements Runnable {
    final AbstractAdLoader outer;

    AdLoadCheckTask(AbstractAdLoader abstractAdLoader) {
        this.outer = abstractAdLoader;
    }

    @Override
    public void run() {
        this.outer.loadNextAd();
    }
}

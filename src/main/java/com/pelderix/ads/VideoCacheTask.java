/*
 * Runs as a Runnable that copies one resource of an AdItem into a new list and passes it, with the
 * context and placement id, to ResourcePreloader.preload. Labeled blocks route control: an empty
 * resource list skips to preload, and any exception jumps to one log call. The static stateE and
 * stateF counters are stepped along the way and decide which resource index is read.
 */
package com.pelderix.ads;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Background task that preloads a video ad's resources. It keeps the context, item and placement id
 * for the whole run.
 */
class VideoCacheTask implements Runnable {
    /**
     * stateE is only ever assigned even values and stateF odd ones, because each is set from the
     * other plus an odd number. This holds across tasks and threads, since both counters are
     * static.
     */
    private static int stateE = 0;
    private static int stateF = 1;

    final VideoService service;
    final AdItem adItem;
    final Context context;
    final String placementId;

    VideoCacheTask(VideoService videoService, AdItem adItem, Context context, String placementId) {
        service = videoService;
        this.adItem = adItem;
        this.context = context;
        this.placementId = placementId;
    }

    /**
     * Failures at every step are caught and logged rather than rethrown to the thread running this
     * task.
     */
    @Override
    public void run() {
        done: {
            Exception error;
            failed: {
                List resources;
                preload: {
                    int zero;
                    try {
                        zero = 0;
                        // The list is created before the empty check. An item with no resources
                        // therefore still reaches preload, with an empty list.
                        resources = new ArrayList<>();
                        // A null resource list throws here, is logged, and preload is never
                        // called.
                        switch (!adItem.getResources().isEmpty() ? 0 : 1) {
                            case 1:
                                break preload;
                            default:
                                break;
                        }
                    } catch (Exception e) {
                        error = e;
                        break failed;
                    }
                    int current = stateF;
                    int offset = -(-9);
                    int diff = current - (~offset & ~0 | offset & 0);
                    // These steps reduce to next = stateF + 9. offset is 9, the masked expression
                    // is ~9, which is -10, so diff is stateF + 10, and (diff | -1) is -1. From
                    // stateF 1, next is 10.
                    int next = (diff | -1) + (-1 & diff);
                    stateE = next % 128;
                    int parity = next % 2;
                    try {
                        // parity is always 0 because stateF is odd, so the default branch runs and
                        // index 0 is read. The empty check above guarantees that index exists.
                        switch (parity == 0 ? 1 : zero) {
                            case 0:
                                {
                                    resources.add(adItem.getResources().get(1));
                                    break;
                                }
                            default:
                                {
                                    // Only a single resource is added, not the whole resource
                                    // list.
                                    resources.add(adItem.getResources().get(0));
                                    break;
                                }
                        }
                    } catch (Exception e) {
                        error = e;
                        break failed;
                    }
                    int after = stateE;
                    int base = -31;
                    // sum is stateE + 31, by the identity a + b = ((a & b) << 1) + (a ^ b). From
                    // stateE 10, stateF becomes 41.
                    int sum = ((after & -base) << 1) + (-base ^ after);
                    stateF = sum % 128;
                    int sumParity = sum % 2;
                }
                try {
                    // The list passed holds at most one resource.
                    ResourcePreloader.preload(this.context, placementId, resources, null);
                } catch (Exception e) {
                    error = e;
                    break failed;
                }
                int last = stateF;
                int lastBase = -19;
                int negated = -lastBase;
                int negatedAgain = -lastBase;
                // total reduces to stateF + 19, so from stateF 41 stateE becomes 60.
                int total = ((negated & last | last ^ negated) << 1) - ~-(~last & negatedAgain | ~negatedAgain & last) - 1;
                stateE = total % 128;
                if (total % 2 != 0) {}
                break done;
            }
            // A failure while reading the resources, picking one or preloading all lands here. The
            // logged text does not say which step failed.
            Logger.logError("load video res error : ", error);
        }
        // tail is stateE + 113: for example 60 gives 173, which is stored as 45. tail is odd
        // because stateE is even, so the default case runs.
        int tail = stateE - ~-(-113) - 1;
        stateF = tail % 128;
        switch (tail % 2 == 0 ? 81 : 21) {
            case 81:
                {
                    ((VideoCacheTask) null).superHashCode();
                    break;
                }
            default:
                break;
        }
    }

    private int superHashCode() {
        return super.hashCode();
    }
}

/*
 * Turns the network result of one video ad request into a single listener call. onResp reports a
 * finished load or a failure depending on the response code, and onFail reports a transport
 * failure. Both methods also derive values from the static stateA and stateG and branch on their
 * parity. Those two fields are shared by every instance and carry over between calls, so a call's
 * path depends on earlier calls of either method, starting from stateA 0 and stateG 1.
 */
package com.pelderix.ads;

import com.aiming.mdt.sdk.ad.videoad.VideoAdListener;
import com.aiming.mdt.sdk.common.network.NetCallback;
import com.aiming.mdt.sdk.common.network.NetworkInfo;

/**
 * Network callback for one video ad request. It passes the placement id and rewarded flag from
 * construction back to the listener unchanged. The listener may be null, and both result paths
 * check it before calling.
 */
class VideoRequestCallback implements NetCallback {
    private static int stateA = 0;
    /**
     * These starting values are the ones the first-call traces below begin from.
     */
    private static int stateG = 1;

    final String placementId;
    final boolean rewarded;
    final VideoAdListener listener;
    final VideoService service;

    VideoRequestCallback(VideoService videoService, VideoAdListener videoAdListener, String placementId, boolean rewarded) {
        this.service = videoService;
        this.listener = videoAdListener;
        this.placementId = placementId;
        this.rewarded = rewarded;
    }

    /**
     * Reports onAdFinish when the response code passes the check below. Otherwise it logs the
     * response message and reports onADFail with code "2016". Only one of the two listener methods
     * is called for a response.
     */
    @Override
    public void onResp(NetworkInfo netInfo) {
        int one = 1;
        // The unary operators give stateA + 27 - 1 - 0 - 1, so next is stateA + 25; from the
        // initial 0 it is 25.
        int next = stateA - ~-(-26) - 1 - ~-1 - 1;
        stateG = next % 128;
        done: {
            failed: {
                // An odd next such as 25 takes case 88, where only response code 200 passes; any
                // other code jumps to the failure block.
                switch (next % 2 == 0 ? 76 : 88) {
                    case 88:
                        switch (netInfo.getResponseCode() == 200 ? 55 : 93) {
                            case 93:
                                break failed;
                            default:
                                break;
                        }
                        break;
                    default:
                        switch (netInfo.getResponseCode() == 32389 ? 60 : 30) {
                            case 30:
                                break failed;
                            default:
                                break;
                        }
                        break;
                }
                // Success path. With a null listener the result is dropped without any logging.
                switch (this.listener != null ? 1 : 0) {
                    case 1:
                        {
                            int current = stateA;
                            int base = -107;
                            int negated = -base;
                            int doubled = (negated & current | current ^ negated) << 1;
                            int negatedAgain = -base;
                            int diff = -((current | negatedAgain) & ~(current & negatedAgain));
                            // doubled is 2 * (current | 107) and diff is -(current ^ 107), so sum
                            // is current + 107.
                            int sum = ((diff & doubled) << 1) + (doubled ^ diff);
                            stateG = sum % 128;
                            if (sum % 2 == 0) {}
                            this.listener.onAdFinish(this.placementId, this.rewarded);
                            int after = stateA;
                            int flipped = after ^ 0xffffffd6;
                            int masked = after & 0x29;
                            int negOr = -(after & 0x29 | after ^ 0x29);
                            // The same pattern gives total = after + 41, so stateG becomes 41 when
                            // stateA is 0.
                            int total = ((-negOr | masked) << 1) - (-negOr ^ masked);
                            stateG = total % 128;
                            if (total % 2 == 0) {}
                            break;
                        }
                    default:
                        break;
                }
                // Without this jump, control would fall into the failure block and a passing
                // response would also be reported as 2016.
                break done;
            }
            // Response codes that fail the check end up here. The message is logged before the
            // listener check, so it is logged even when no listener is set.
            Logger.log(netInfo.getRespMsg());
            switch (this.listener != null ? 51 : 49) {
                case 51:
                    {
                        // stateG here is next % 128, 25 on a first call, so step is 30, which is
                        // even, and the default case reports the failure.
                        int step = stateG + 5;
                        stateA = step % 128;
                        switch (step % 2 != 0 ? 0 : 1) {
                            case 0:
                                {
                                    this.listener.onADFail("2016");
                                    int crash = 60 / 0;
                                    break;
                                }
                            default:
                                // This is the same code that onFail reports, so the listener
                                // cannot tell a rejected response from a transport failure.
                                this.listener.onADFail("2016");
                                break;
                        }
                        break;
                    }
                default:
                    break;
            }
        }
        // On a first call stateG is 41 after the success path or 25 after the failure path, giving
        // tail 76 or 60; both are even, so the default case runs, and stateA keeps tail % 128 for
        // the next call.
        int tail = stateG + 35;
        stateA = tail % 128;
        switch (tail % 2 == 0 ? 0 : one) {
            case 1:
                {
                    int length = ((Object[]) null).length;
                    break;
                }
            default:
                break;
        }
    }

    /**
     * Transport failure. Logs the response message and reports "2016" if a listener is set.
     * netInfo is dereferenced before any check, so it must not be null.
     */
    @Override
    public void onFail(NetworkInfo netInfo, Exception exception) {
        int one = 1;
        int zero = 0;
        int current = stateG;
        int base = -57;
        // next is current + 57; from the initial stateG of 1 it is 58, even, so the default case
        // logs and checks the listener.
        int next = ((current & -base) << 1) + (-base ^ current);
        stateA = next % 128;
        done: {
            switch (next % 2 != 0 ? 75 : 84) {
                case 75:
                    {
                        Logger.log(netInfo.getRespMsg());
                        VideoAdListener adListener = this.listener;
                        int crash = 64 / 0;
                        switch (adListener == null ? 1 : zero) {
                            case 0:
                                break;
                            default:
                                break done;
                        }
                        break;
                    }
                default:
                    Logger.log(netInfo.getRespMsg());
                    switch (this.listener == null ? 0 : one) {
                        case 1:
                            break;
                        default:
                            // A null listener skips the report and the state update after it, but
                            // the final step after the labelled block still runs.
                            break done;
                    }
                    break;
            }
            this.listener.onADFail("2016");
            int after = stateA;
            int flipped = after ^ 0xfffffff2;
            int masked = after & 0xd;
            int merged = after & 0xd | after ^ 0xd;
            // masked is a subset of merged, so sum is merged + masked, that is after + 13.
            int sum = (merged | masked) + (masked & merged);
            stateG = sum % 128;
            switch (sum % 2 == 0 ? 4 : 39) {
                default:
                    break;
            }
        }
        int last = stateA;
        int doubled = (last | 1) << 1;
        int xored = last ^ 1;
        // total is last + 1; after a first call stateA is 58, so total is 59, odd, and the default
        // case runs.
        int total = ((-xored | doubled) << 1) - (-xored ^ doubled);
        stateG = total % 128;
        switch (total % 2 == 0 ? 80 : 19) {
            case 80:
                {
                    ((VideoRequestCallback) null).superHashCode();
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

/*
 * Holds per-ad state shared by ad implementations: the unit id, a timeout flag, a numeric state, a
 * slot index and a load timestamp, with getSlotName left to subclasses. markReady and markError
 * write adState, which isPending and isLoaded read. markTimedOut logs and raises timedOut.
 * reportEvent sends an event through SlotEventReporter with the time elapsed since setLoadTime, so
 * setLoadTime should run before it. Most methods also advance two static keys shared by every
 * instance, and the parity of the sum picks which branch runs.
 */
package com.pelderix.ads;

import android.content.Context;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class AdBase {
    // Control-flow keys, advanced on every call and used to pick branches.
    private static int primaryFlowKey = 0;
    /**
     * Starts at 1, so the first setLoadTime or reportEvent call computes an even sum, 1+41=42 or
     * 1+77=78.
     */
    private static int secondaryFlowKey = 1;
    /**
     * reportEvent reads this field directly rather than through getAdUnitId.
     */
    private String adUnitId;
    /**
     * Set to true by markTimedOut; nothing in this class resets it.
     */
    protected AtomicBoolean timedOut = new AtomicBoolean(false);
    /**
     * Takes 1 or 0 from markReady and 2 or 5 from markError; isPending is true only at 1, isLoaded
     * only at 2.
     */
    protected int adState = 0;
    /**
     * Stays -1 until setIndex is called.
     */
    private int slotIndex = -1;
    /**
     * Baseline that reportEvent subtracts from the current time.
     */
    private long loadTime = 0L;

    public void setAdUnitId(String adUnitId) {
        int key = primaryFlowKey;
        int inverted = key ^ 0xffffffc8;
        // ((a&b)<<1)+(a^b) equals a+b, so next is key+55; primaryFlowKey 0 gives 55, odd, and the
        // else branch stores the id.
        int next = ((key & 0x37) << 1) + (key ^ 0x37);
        secondaryFlowKey = next % 128;
        if (next % 2 == 0) {
            this.adUnitId = adUnitId;
            int trap = 10 / 0;
        } else {
            this.adUnitId = adUnitId;
        }
        int key2 = primaryFlowKey;
        int offset = -15;
        int next2 = ((key2 & -offset) << 1) + (-offset ^ key2);
        secondaryFlowKey = next2 % 128;
        if (next2 % 2 == 0) {
        }
    }

    public String getAdUnitId() {
        int key = primaryFlowKey;
        int inverted = key ^ 0xffffffc8;
        // next is primaryFlowKey+55; the later sum stores secondaryFlowKey+107 back into
        // primaryFlowKey.
        int next = ((key & 0x37) << 1) + (key ^ 0x37);
        secondaryFlowKey = next % 128;
        if (next % 2 == 0) {
        }
        String str = this.adUnitId;
        int key2 = secondaryFlowKey;
        int next2 = ((key2 & 0x6b) << 1) + (key2 ^ 0x6b);
        primaryFlowKey = next2 % 128;
        if (next2 % 2 != 0) {
        }
        return str;
    }

    private long getLoadTime() {
        int key = secondaryFlowKey;
        int offset = -79;
        int negated = -offset;
        int shifted = (negated & key | key ^ negated) << 1;
        int negated2 = -offset;
        int mixed = ~key & negated2 | ~negated2 & key;
        // Reduces to secondaryFlowKey+79; the later sum stores primaryFlowKey+39 into
        // secondaryFlowKey.
        int next = ((-mixed | shifted) << 1) - (-mixed ^ shifted);
        primaryFlowKey = next % 128;
        if (next % 2 != 0) {
        }
        long j = this.loadTime;
        int key2 = primaryFlowKey;
        int inverted = key2 ^ 0xffffffd8;
        int next2 = ((key2 & 0x27) << 1) + (~(key2 & 0x27) & (key2 | 0x27));
        secondaryFlowKey = next2 % 128;
        if (next2 % 2 == 0) {
        }
        return j;
    }

    public void setLoadTime(long loadTime) {
        int key = secondaryFlowKey;
        int offset = -41;
        int mixed = -offset ^ key;
        int negated = -offset;
        int inverted = ~negated ^ key;
        int carry = -((key & negated) << 1);
        // -carry plus mixed is 2(key&41)+(key^41), that is key+41; initial secondaryFlowKey 1
        // gives 42, even, so the else branch stores the value.
        int next = ((-carry & mixed) << 1) + (-carry ^ mixed);
        primaryFlowKey = next % 128;
        if (next % 2 != 0) {
            this.loadTime = loadTime;
            ((AdBase) null).superHashCode();
        } else {
            this.loadTime = loadTime;
        }
        int key2 = primaryFlowKey;
        int next2 = ((key2 & 0x55) << 1) + (key2 ^ 0x55);
        secondaryFlowKey = next2 % 128;
        if (next2 % 2 == 0) {
        }
    }

    public void markTimedOut() {
        Logger.log("set ad unit : " + getSlotName() + " out of time");
        this.timedOut.set(true);
        int key = primaryFlowKey;
        // sum is primaryFlowKey+108, and adding -1 makes next primaryFlowKey+107.
        int sum = ((-(-108) | key) << 1) - (key ^ -(-108));
        int offset = -1;
        int next = ((sum & offset) << 1) + (sum ^ offset);
        secondaryFlowKey = next % 128;
        if (next % 2 == 0) {
            ((AdBase) null).superHashCode();
        }
    }

    public void markReady() {
        int key = primaryFlowKey;
        int offset = -15;
        int shifted = (-offset | key) << 1;
        int mixed = key ^ -offset;
        // Reduces to primaryFlowKey+15; with primaryFlowKey 0, next is 15, odd, so adState becomes
        // 1, while an odd key gives an even sum and state 0.
        int next = ((-mixed & shifted) << 1) + (-mixed ^ shifted);
        secondaryFlowKey = next % 128;
        int parity = next % 2;
        if (parity != 0) {
            this.adState = 1;
        } else {
            this.adState = 0;
        }
    }

    public void markError() {
        int key = primaryFlowKey;
        int offset = -107;
        int negated = -offset;
        int inverted = ~negated ^ key;
        // next is primaryFlowKey+107; primaryFlowKey 0 gives 107, odd, so adState becomes 2, which
        // isLoaded reports as loaded.
        int next = ((key & negated) << 1) + (-offset ^ key);
        secondaryFlowKey = next % 128;
        int parity = next % 2;
        if (parity == 0) {
            this.adState = 5;
        } else {
            this.adState = 2;
        }
    }

    public boolean isPending() {
        boolean pending = true;
        int next = primaryFlowKey + 70 - 1;
        secondaryFlowKey = next % 128;
        // Only state 1 keeps pending true; every other state, including 0, 2 and 5, clears it.
        if (this.adState != 1) {
            int sum = primaryFlowKey - ~-(-116) - 1;
            int next2 = (-1 | sum) + (-1 & sum);
            secondaryFlowKey = next2 % 128;
            if (next2 % 2 == 0) {
            }
            pending = false;
        } else {
            int next2 = primaryFlowKey + 125;
            secondaryFlowKey = next2 % 128;
            if (next2 % 2 != 0) {
            }
        }
        int key = primaryFlowKey;
        int next3 = (key | -(-8)) + (-(-8) & key) - 1;
        secondaryFlowKey = next3 % 128;
        if (next3 % 2 == 0) {
            ((AdBase) null).superHashCode();
        }
        return pending;
    }

    public boolean isLoaded() {
        boolean loaded = false;
        int sum = primaryFlowKey - ~-~-(-73) - 1;
        int offset = -1;
        int next = ((sum & offset) << 1) + (sum ^ offset);
        secondaryFlowKey = next % 128;
        if (next % 2 == 0) {
        }
        // Any state other than 2 leaves loaded false.
        if (this.adState != 2) {
            int key = primaryFlowKey;
            int base = -27;
            int negated = -base;
            int inverted = ~negated ^ key;
            int common = negated & key;
            int negated2 = -base;
            int union = key & negated2 | key ^ negated2;
            int next2 = ((union & common) << 1) + (common ^ union);
            secondaryFlowKey = next2 % 128;
            if (next2 % 2 == 0) {
            }
        } else {
            int next2 = primaryFlowKey + 49;
            secondaryFlowKey = next2 % 128;
            int key = secondaryFlowKey;
            int base = -67;
            int next3 = ((-base | key) << 1) - (key ^ -base);
            primaryFlowKey = next3 % 128;
            if (next3 % 2 == 0) {
            }
            loaded = true;
        }
        int key2 = primaryFlowKey;
        int shifted = (key2 ^ 0x35 | key2 & 0x35) << 1;
        int mixed = ~key2 & 0x35 | key2 & ~0x35;
        int next4 = (-mixed | shifted) + (-mixed & shifted);
        secondaryFlowKey = next4 % 128;
        if (next4 % 2 == 0) {
            ((AdBase) null).superHashCode();
        }
        return loaded;
    }

    public int getSlotIndex() {
        int key = secondaryFlowKey;
        int next = ((key & 0x33) << 1) + (key ^ 0x33);
        primaryFlowKey = next % 128;
        if (next % 2 != 0) {
        }
        int index = this.slotIndex;
        int key2 = secondaryFlowKey;
        int inverted = key2 ^ 0xffffffa2;
        int common = key2 & 0x5d;
        int negatedUnion = -(key2 & 0x5d | key2 ^ 0x5d);
        // Reduces to (key|93)+(key&93), which is secondaryFlowKey+93.
        int next2 = ((-negatedUnion | common) << 1) - (-negatedUnion ^ common);
        primaryFlowKey = next2 % 128;
        if (next2 % 2 != 0) {
            int trap = 72 / 0;
        }
        return index;
    }

    public void setIndex(int slotIndex) {
        int key = primaryFlowKey;
        int offset = -121;
        int negated = -offset;
        // next is primaryFlowKey+121; the value stays -1 in getSlotIndex until this runs.
        int next = ((key & -offset) << 1) + (negated & ~key | ~negated & key);
        secondaryFlowKey = next % 128;
        if (next % 2 == 0) {
        }
        this.slotIndex = slotIndex;
        // ~-(-21) is -22, so next2 is secondaryFlowKey+21.
        int next2 = secondaryFlowKey - ~-(-21) - 1;
        primaryFlowKey = next2 % 128;
        if (next2 % 2 != 0) {
        }
    }

    public abstract String getSlotName();

    /**
     * Stamps the event with the slot name, slot index and unit id so that the reporter can
     * attribute it to this ad.
     */
    public void reportEvent(Context context, String event, int code, String placementId, int adType) {
        int key = secondaryFlowKey;
        int offset = -77;
        int negated = -offset;
        int negated2 = -offset;
        int inverted = ~negated2 ^ key;
        // Reduces to secondaryFlowKey+77; initial key 1 gives 78, even, taking the subtraction
        // branch.
        int next = ((negated | key) & ~(key & negated)) - ~((key & negated2) << 1) - 1;
        primaryFlowKey = next % 128;
        if (next % 2 != 0) {
            SlotEventReporter.uploadEvent(context, getSlotName(), event, code, placementId, adType, System.currentTimeMillis() % getLoadTime(), getSlotIndex(), this.adUnitId);
        } else {
            // Elapsed time is now minus load time, for example 5000 minus 2000 gives 3000 ms.
            SlotEventReporter.uploadEvent(context, getSlotName(), event, code, placementId, adType, System.currentTimeMillis() - getLoadTime(), getSlotIndex(), this.adUnitId);
        }
        int key2 = secondaryFlowKey;
        int next2 = (key2 & 0x53) - ~-(-(key2 & 0x53 | key2 ^ 0x53)) - 1;
        primaryFlowKey = next2 % 128;
        if (next2 % 2 != 0) {
            int length = ((Object[]) null).length;
        }
    }

    /**
     * Returns Object's identity hash, bypassing any hashCode override in a subclass.
     */
    private int superHashCode() {
        return super.hashCode();
    }
}

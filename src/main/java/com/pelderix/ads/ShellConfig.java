package com.pelderix.ads;

import java.util.Collections;
import java.util.Map;

/**
 * Holds a parsed SDK configuration: a settings map, AdConfigs keyed by integer id,
 * NetworkPlacements keyed by name, a host per AdChannel, and scalar fields behind plain getters
 * and setters. Every accessor also steps the two static counters, and those steps never change
 * what is stored or returned. findEntry and findNamedEntry turn a bad id into null, and setFlags
 * decodes one int into three booleans.
 */
public class ShellConfig {
    public ShellConfig() {}

    // Counters that steer the checks below; the throwing branches are only
    // reached if cursor stops being even or marker stops being odd.
    private static int cursor = 0;
    /**
     * Every update adds an odd constant to the other counter modulo 128, so marker (cursor + odd)
     * stays odd and cursor (marker + odd) stays even. For example, 0 + 37 gives 37, and 37 + 31
     * gives 68. Any new constant must be odd, or the matching accessor will throw. Both counters
     * are static, so all instances share them.
     */
    private static int marker = 1;

    /**
     * The maps start empty, so lookups made before any setter runs return null instead of
     * throwing.
     */
    private Map<String, String> settings = Collections.emptyMap();
    /**
     * AdConfigs keyed by integer id. findEntry parses a string id to reach them, and getEntries
     * hands out the whole view.
     */
    private Map<Integer, AdConfig> entries = Collections.emptyMap();
    /**
     * There is no getter for the whole map. Only findNamedEntry reads it, one key at a time.
     */
    private Map<String, NetworkPlacement> namedEntries = Collections.emptyMap();
    /**
     * One host string per AdChannel, read through getHost. A channel with no entry gives null.
     */
    private Map<AdChannel, String> hosts = Collections.emptyMap();
    /**
     * These fields start at 0, false or null and hold whatever their setters last stored. No
     * setter checks ranges.
     */
    private int priority;
    private int size;
    private int total;
    private boolean vpnAllowed;
    private boolean active;
    private int limit;
    private int count;
    private int length;
    private String title;
    private int flags;
    private boolean visible;
    private boolean locked;
    private boolean dirty;
    private int offset;
    private int pageIndex;
    private int index;
    private int height;
    private int readyTimeout;

    public void setSettings(Map<String, String> settings) {
        // For example, from cursor 0 marker becomes 37 and then 51. Both values are odd, so the
        // check below passes.
        marker = (cursor + 37) % 128;
        // This stores a read-only view, not a copy. Later changes the caller makes to its own map
        // still show through, and a null argument throws here.
        this.settings = Collections.unmodifiableMap(settings);
        marker = (cursor + 51) % 128;
        if (marker % 2 == 0) {
            ((Object) null).hashCode();
        }
    }

    public Map<String, String> getSettings() {
        cursor = (marker + 31) % 128;
        Map<String, String> result = settings;
        if (cursor % 2 != 0) {
            ((Object) null).hashCode();
        }
        return result;
    }

    public void setEntries(Map<Integer, AdConfig> entries) {
        // For example, from marker 51 cursor becomes 108, and marker then becomes 97 (225 wrapped
        // by 128). A null map throws at the wrap after cursor has already moved.
        cursor = (marker + 57) % 128;
        // Same read-only view as settings. Callers of getEntries cannot modify it.
        this.entries = Collections.unmodifiableMap(entries);
        marker = (cursor + 117) % 128;
    }

    public void setHosts(Map<AdChannel, String> hosts) {
        marker = (cursor + 17) % 128;
        // A null map makes unmodifiableMap throw before the field is assigned, so the previous
        // hosts stay in place.
        this.hosts = Collections.unmodifiableMap(hosts);
        // The modulo keeps each counter in 0 to 127. For example, from cursor 108 marker becomes
        // 125, and cursor becomes 110, since 238 wraps to 110.
        cursor = (marker + 113) % 128;
        if (cursor % 2 != 0) {
            int i = 37 / 0;
        }
    }

    public Map<Integer, AdConfig> getEntries() {
        cursor = (marker + 31) % 128;
        Map<Integer, AdConfig> result = entries;
        cursor = (marker + 65) % 128;
        if (cursor % 2 != 0) {
            int i = 30 / 0;
        }
        return result;
    }

    public AdConfig findEntry(String id) {
        // For example, marker 1 gives cursor 28, so odd is false before the lookup starts.
        cursor = (marker + 27) % 128;
        boolean odd = cursor % 2 != 0;
        AdConfig entry;
        try {
            // Ids are parsed as decimal ints, so "12", "012" and "+12" all find key 12. A null,
            // blank or non-numeric id throws NumberFormatException, which becomes a null result.
            entry = entries.get(Integer.parseInt(id));
            if (odd) {
                ((Object) null).hashCode();
            }
        } catch (Exception e) {
            entry = null;
        }
        // A missing key also yields null, so a caller cannot tell an unknown id from an unparsable
        // one.
        return entry;
    }

    public NetworkPlacement findNamedEntry(String id) {
        // This counter step runs before the lookup. It still happens when the catch returns null
        // early and skips the second step.
        marker = (cursor + 103) % 128;
        NetworkPlacement entry;
        try {
            // If setNamedEntries was given null, the NullPointerException is caught and the method
            // returns null.
            entry = namedEntries.get(id);
        } catch (Exception e) {
            return null;
        }
        cursor = (marker + 69) % 128;
        if (cursor % 2 != 0) {
            ((Object) null).hashCode();
        }
        return entry;
    }

    public String getHost(AdChannel channel) {
        cursor = (marker + 95) % 128;
        String host = hosts.get(channel);
        if (cursor % 2 != 0) {
            int i = 64 / 0;
        }
        // This step overwrites the earlier one, so cursor ends as marker plus 121 whatever the
        // lookup found.
        cursor = (marker + 121) % 128;
        return host;
    }

    public void setPriority(int priority) {
        cursor = (marker + 45) % 128;
        this.priority = priority;
        if (cursor % 2 != 0) {
            ((Object) null).hashCode();
        }
    }

    public int getPriority() {
        marker = (cursor + 67) % 128;
        int result = priority;
        if (marker % 2 == 0) {
            int i = 46 / 0;
        }
        return result;
    }

    public int getSize() {
        cursor = (marker + 85) % 128;
        int result = size;
        cursor = (marker + 87) % 128;
        return result;
    }

    public void setSize(int size) {
        cursor = (marker + 97) % 128;
        this.size = size;
        cursor = (marker + 37) % 128;
    }

    public int getTotal() {
        marker = (cursor + 33) % 128;
        int result = total;
        marker = (cursor + 53) % 128;
        return result;
    }

    public void setTotal(int total) {
        marker = (cursor + 21) % 128;
        this.total = total;
        if (marker % 2 == 0) {
            int len = ((Object[]) null).length;
        }
    }

    public boolean isVpnAllowed() {
        cursor = (marker + 95) % 128;
        boolean result = vpnAllowed;
        if (cursor % 2 != 0) {
            ((Object) null).hashCode();
        }
        return result;
    }

    public void setVpnAllowed(boolean vpnAllowed) {
        cursor = (marker + 77) % 128;
        this.vpnAllowed = vpnAllowed;
        cursor = (marker + 81) % 128;
    }

    public boolean isActive() {
        marker = (cursor + 21) % 128;
        boolean result = active;
        marker = (cursor + 5) % 128;
        if (marker % 2 == 0) {
            ((Object) null).hashCode();
        }
        return result;
    }

    public void setActive(boolean active) {
        cursor = (marker + 55) % 128;
        this.active = active;
        if (cursor % 2 != 0) {
            int len = ((Object[]) null).length;
        }
    }

    public void setLimit(int limit) {
        marker = (cursor + 49) % 128;
        this.limit = limit;
        if (marker % 2 == 0) {
            int i = 70 / 0;
        }
    }

    public int getCount() {
        cursor = (marker + 97) % 128;
        int result = count;
        if (cursor % 2 != 0) {
            int i = 39 / 0;
        }
        marker = (cursor + 99) % 128;
        if (marker % 2 == 0) {
            ((Object) null).hashCode();
        }
        return result;
    }

    public void setNamedEntries(Map<String, NetworkPlacement> namedEntries) {
        cursor = (marker + 87) % 128;
        // Unlike the other maps, this one is stored as given. The caller can still modify it, and
        // null is accepted.
        this.namedEntries = namedEntries;
        marker = (cursor + 35) % 128;
    }

    public void setCount(int count) {
        marker = (cursor + 97) % 128;
        this.count = count;
        cursor = (marker + 21) % 128;
    }

    public void setLength(int length) {
        marker = (cursor + 93) % 128;
        this.length = length;
        cursor = (marker + 73) % 128;
    }

    public int getLength() {
        marker = (cursor + 93) % 128;
        int result = length;
        if (marker % 2 == 0) {
            ((Object) null).hashCode();
        }
        cursor = (marker + 39) % 128;
        return result;
    }

    public String getTitle() {
        marker = (cursor + 93) % 128;
        String result = title;
        marker = (cursor + 67) % 128;
        return result;
    }

    public void setTitle(String title) {
        marker = (cursor + 105) % 128;
        this.title = title;
        marker = (cursor + 17) % 128;
        if (marker % 2 == 0) {
            int i = 89 / 0;
        }
    }

    public void setFlags(int flags) {
        // Bits above 2 stay in flags but are decoded into nothing.
        cursor = (marker + 69) % 128;
        this.flags = flags;
        // Bit 0 sets visible, bit 1 sets locked and bit 2 sets dirty. For example, flags 5 (binary
        // 101) gives visible true, locked false and dirty true. These run after this.flags is
        // assigned, because testFlag reads the field.
        visible = testFlag(0);
        locked = testFlag(1);
        dirty = testFlag(2);
        cursor = (marker + 81) % 128;
        if (cursor % 2 != 0) {
            ((Object) null).hashCode();
        }
    }

    /**
     * Reports whether bit flag of the current flags field is set. Shift amounts above 31 wrap, as
     * Java masks int shifts to five bits.
     */
    private boolean testFlag(int flag) {
        cursor = (marker + 7) % 128;
        boolean set;
        // Here cursor is marker + 7, which is odd + odd and therefore even, so only the AND test
        // below runs.
        if (cursor % 2 != 0) {
            set = (flags ^ (1 << flag)) != 0;
        } else {
            set = (flags & (1 << flag)) != 0;
        }
        // Both branches leave marker odd for the check below. For example, marker 1 gives cursor
        // 8, then marker 21 when the bit is set, or cursor 38 and marker 51 when it is not.
        if (set) {
            marker = (cursor + 81) % 128;
            marker = (cursor + 13) % 128;
        } else {
            cursor = (marker + 37) % 128;
        }
        marker = (cursor + 13) % 128;
        if (marker % 2 == 0) {
            int i = 27 / 0;
        }
        return set;
    }

    public int getOffset() {
        cursor = (marker + 35) % 128;
        int result = offset;
        marker = (cursor + 95) % 128;
        return result;
    }

    public void setOffset(int offset) {
        marker = (cursor + 23) % 128;
        this.offset = offset;
        if (marker % 2 == 0) {
            ((Object) null).hashCode();
        }
    }

    public void setPageIndex(int pageIndex) {
        marker = (cursor + 111) % 128;
        this.pageIndex = pageIndex;
        if (marker % 2 == 0) {
            ((Object) null).hashCode();
        }
    }

    public int getIndex() {
        cursor = (marker + 95) % 128;
        int result = index;
        marker = (cursor + 57) % 128;
        if (marker % 2 == 0) {
            int len = ((Object[]) null).length;
        }
        return result;
    }

    public void setIndex(int index) {
        cursor = (marker + 47) % 128;
        this.index = index;
        marker = (cursor + 93) % 128;
    }

    public int getHeight() {
        cursor = (marker + 3) % 128;
        int result = height;
        cursor = (marker + 93) % 128;
        return result;
    }

    public void setHeight(int height) {
        cursor = (marker + 85) % 128;
        this.height = height;
        cursor = (marker + 63) % 128;
    }

    /** Seconds a video load may take before the ready units are promoted; 0 turns the timer off. */
    public int getReadyTimeout() {
        return readyTimeout;
    }

    public void setReadyTimeout(int readyTimeout) {
        this.readyTimeout = readyTimeout;
    }
}

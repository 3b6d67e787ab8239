package com.pelderix.ads;

import java.io.Serializable;

/**
 * One queued stream entry of an AdEventTracker. It is only carried along in the tracker's list.
 */
public class StreamAction implements Serializable {
}

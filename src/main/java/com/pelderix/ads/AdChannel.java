/*
 * Names the two hosts a request can be routed to.
 */
package com.pelderix.ads;

/**
 * The hosts the SDK talks to: sdk serves campaigns and reports, tk the video tracking.
 */
public enum AdChannel {
    sdk, tk
}

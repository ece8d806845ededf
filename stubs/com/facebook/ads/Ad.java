package com.facebook.ads;

/** Stand-in for Facebook Audience Network's Ad: what an ad callback names as its source. */
public interface Ad {
}

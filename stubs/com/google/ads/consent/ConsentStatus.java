/*
 * Stand-in for Google's consent library, written from this project's calls; not the real library.
 */
package com.google.ads.consent;

public enum ConsentStatus {
    UNKNOWN, NON_PERSONALIZED, PERSONALIZED
}

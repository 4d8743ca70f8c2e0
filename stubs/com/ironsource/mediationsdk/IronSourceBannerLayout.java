/*
 * Stand-in for IronSource's mediation SDK, written from this project's calls; not the real library.
 */
package com.ironsource.mediationsdk;

/**
 * Empty in this stub, unlike the real banner view.
 */
public class IronSourceBannerLayout {
}

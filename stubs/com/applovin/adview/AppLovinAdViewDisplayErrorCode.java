/*
 * Stand-in for AppLovin's SDK, written from this project's calls; not the real library.
 */
package com.applovin.adview;

public enum AppLovinAdViewDisplayErrorCode {
}

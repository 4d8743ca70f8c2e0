package com.synodex.sdk.applovin;

import com.google.ads.consent.ConsentStatus;

/**
 * Holds the consent that the game collected with its own form; the IronSource wrappers pass it on
 * at init.
 */
public class ConsentSDK {

    /**
     * Package-private so tests can set it to null; the next getInstance then makes one with no
     * status.
     */
    static ConsentSDK instance;
    ConsentStatus consentStatus;

    public synchronized static ConsentSDK getInstance() {
        if (instance == null) {
            instance = new ConsentSDK();
        }
        return instance;
    }

    /**
     * Null until the game sets a status, and then no consent is passed on.
     */
    public ConsentStatus getConsentStatus() {
        return consentStatus;
    }

    public void setConsentStatus(ConsentStatus consentStatus) {
        this.consentStatus = consentStatus;
    }
}

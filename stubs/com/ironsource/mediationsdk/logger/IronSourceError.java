/*
 * Stand-in for IronSource's mediation SDK, written from this project's calls; not the real library.
 */
package com.ironsource.mediationsdk.logger;

/**
 * No getErrorCode here, unlike the real class; the code is stored but unreadable.
 */
public class IronSourceError {

    private final int errorCode;
    private final String errorMessage;

    public IronSourceError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}

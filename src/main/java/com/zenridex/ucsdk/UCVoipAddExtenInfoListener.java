package com.zenridex.ucsdk;

/**
 * Hears the outcome of {@link UCVoipManager#addExtenInfo}, which this build does not offer.
 */
public interface UCVoipAddExtenInfoListener {
}

package com.zenridex.ucsdk;

/**
 * Stand-in for the VoIP SDK's extension-info callback (com.zenridex.ucsdk, bundled without it);
 * the app never adds extension info, so it declares nothing.
 */
public interface UCVoipAddExtenInfoListener {
}

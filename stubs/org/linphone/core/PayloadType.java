package org.linphone.core;

/**
 * Stand-in for a Linphone codec (see {@link LinphoneCore#getVideoCodecs}): its MIME name, whether
 * calls may use it and its bitrate.
 */
public class PayloadType {

    private final String mime;
    boolean enabled = true;
    int bitrate;

    PayloadType(String mime) {
        this.mime = mime;
    }

    public String getMime() {
        return mime;
    }
}

// Stand-in for the iFlytek MSC SDK's SpeechError (not served by any registry; the real SDK is
// native): the error its engines report, here only when a detector can't be made.
package com.iflytek.cloud;

public class SpeechError extends Exception {

    public SpeechError(String description) {
        super(description);
    }
}

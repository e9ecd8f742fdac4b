/*
 * Static helpers that tune and toggle video on the shared LinphoneCore from LinphoneManager.
 * setVideoParams sets the port range, the video policy and the codec choice (H264 on, VP8 off).
 * setVideoBitrate caps every video codec. addVideo and cancelVideo turn video on or off for one
 * call, and re-inviting is handed to CallManager. The setters do nothing when the core is
 * unavailable.
 */
package org.linphone;

import android.text.TextUtils;

import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCallParams;
import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneCoreException;
import org.linphone.core.PayloadType;
import org.linphone.mediastream.Log;

public class VideoFuncs {
    private static final int videoPortMin = 12000;
    private static final int videoPortMax = 30000;


    public static boolean addVideo(LinphoneCall call) {
        // A null call skips the camera step, but the re-invite is still attempted.
        if (call != null) {
            call.enableCamera(true);
        }
        return reinviteWithVideo(call);
    }

    public static boolean cancelVideo(LinphoneCall call) {
        boolean videoCancelled = false;
        LinphoneCore lc = LinphoneManager.getLc();
        if (call != null) {
            // Changes are made on a copy of the current params and take effect only through
            // updateCall, which returns 0 on success.
            LinphoneCallParams params = call.getCurrentParamsCopy();
            if (params.getVideoEnabled()) {
                params.setVideoEnabled(false);      // turn video off for this call
                params.setAudioBandwidth(40);
                videoCancelled = (lc.updateCall(call, params) == 0);
            } else {
                videoCancelled = false;              // not in video mode
            }
        } else {
            // A null call leaves videoCancelled false, so the caller sees failure.
            Log.e ("Trying to reinviteWithVideo while not in call: doing nothing");
        }
        return videoCancelled;
    }

    /* Re-invites the current call with video through the call manager */
    public static boolean reinviteWithVideo(LinphoneCall call) {
        // The result comes from CallManager's own notion of the current call, not from the call
        // argument.
        return CallManager.getInstance().reinviteWithVideo ();
    }

    public static void setVideoBitrate(int bitRate) {
        LinphoneCore lc = LinphoneManager.getLcIfManagerNotDestroyedOrNull();
        if (lc == null) {
            return;
        }
        // The same bitrate goes to every video payload type, whatever codec it is.
        PayloadType videoPts[] = lc.getVideoCodecs();
        for (PayloadType pt : videoPts) {
            lc.setPayloadTypeBitrate(pt, bitRate);
        }
    }

    public static void setVideoParams() {
        LinphoneCore lc = LinphoneManager.getLcIfManagerNotDestroyedOrNull();
        if (lc == null) {
            return;
        }
        // RTP video uses a local port between 12000 and 30000.
        lc.setVideoPortRange(videoPortMin, videoPortMax);
        lc.setVideoPolicy(true, true);

        lc.enableDownloadOpenH264 (true);
        lc.enableVideo(true, true);
        PayloadType videoPts[] = lc.getVideoCodecs();

        // Only H264 and VP8 payloads are changed; other video codecs keep their current enabled
        // state.
        for (PayloadType pt : videoPts) {

            if (TextUtils.equals(pt.getMime(), "H264")) {
                try {
                    lc.enablePayloadType(pt, true);
                } catch (LinphoneCoreException e) {
                    e.printStackTrace();
                }
            }
            if (TextUtils.equals(pt.getMime(), "VP8")) {
                try {
                    lc.enablePayloadType(pt, false);
                } catch (LinphoneCoreException e) {
                    e.printStackTrace();
                }
            }

        }
    }
}

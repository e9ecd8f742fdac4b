/*
 * Java handle for a native codec description, holding an opaque native pointer. Every getter, and
 * dispose, is implemented natively.
 */
package org.webrtc.webrtcdemo;

public class CodecInst {

    private final long nativeCodecInst;

    private CodecInst(long nativeCodecInst) {
        this.nativeCodecInst = nativeCodecInst;
    }

    public native void dispose();
    public native String name();
    public native int pacSize();
    public native int channels();
    public native int rate();
    public native int plType();
    public native int plFrequency();

    @Override
    public String toString() {
        // Each field is read through a separate native call.
        return name() + " PlType: " + plType() + " PlFreq: " + plFrequency() +
                " Size: " + pacSize() + " Channels: " + channels() + " Rate: " + rate();
    }
}

/*
 * Hardware video decoder that feeds encoded frames through Android MediaCodec and renders straight
 * to its own SurfaceView. Creating the view's surface starts the decoder, and destroying it
 * disposes the decoder. Frames go into frameQueue through pushBuffer. A private looper thread runs
 * decodePendingBuffers every 5 ms. Each tick claims free codec input slots, copies queued frames
 * in, collects decoded outputs and releases them to the surface, paced against the wall clock by
 * their presentation timestamps. Output format changes are broadcast as "incomingvideosize"
 * intents carrying width and height.
 */
package org.webrtc.webrtcdemo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.opengl.GLES20;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.zenridex.ucsdk.internal.voip.VoipManagerProvider;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.LinkedList;

class MediaCodecVideoDecoder {

    public static final int DECODE = 0;
    private static String TAG;
    MediaCodec codec;
    MediaFormat format;
    /**
     * Only the looper thread touches these index lists; the output index and info lists are
     * parallel and are always added to and removed from together.
     */
    private LinkedList<Integer> availableInputBufferIndices;
    private LinkedList<Integer> availableOutputBufferIndices;
    private LinkedList<MediaCodec.BufferInfo> availableOutputBufferInfos;
    /**
     * Shared with the producer thread, so every access locks on the list itself.
     */
    private LinkedList<Frame> frameQueue;
    private ByteBuffer[] codecInputBuffers;
    private ByteBuffer[] codecOutputBuffers;
    /**
     * -1 means "not yet synced"; mediaTimeToSystemTime fixes it on the first decoded frame.
     */
    private long deltaTimeUs;
    private Context context;
    private SurfaceView surfaceView;
    private SurfaceHolder holder;

    private DecodeHandler handler;
    private Thread looperThread;


    private int textureID = -1;
    private SurfaceTexture surfaceTexture = null;
    private Surface surface = null;

    private int width;
    private int height;

    private enum CodecName {
        ON2_VP8, GOOGLE_VPX, EXYNOX_VP8, ON2_H264
    }

    public MediaCodecVideoDecoder(Context context) {
        this.context = context;

        surfaceView = new SurfaceView(context);
        // The decoder is tied to the surface: it needs holder's Surface before setCodecState can
        // configure the codec.
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                Log.e("测试", "surfaceCreated");
                setHolder(holder);
                start(1280, 720);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                Log.e("测试", "surfaceChanged() width:" + width + ";height:" + height);
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                Log.e("测试", "surfaceCreated");
                dispose();
            }
        });

        this.frameQueue = new LinkedList<Frame>();

        availableInputBufferIndices = new LinkedList<Integer>();
        availableOutputBufferIndices = new LinkedList<Integer>();
        availableOutputBufferInfos = new LinkedList<MediaCodec.BufferInfo>();
    }

    /**
     * Failures are reported by log and dialog only; execution continues after a false check.
     */
    private void check(boolean value, String msg) {
        if (!value) {
            Log.e("WEBRTC-CHECK", msg);
            AlertDialog alert = new AlertDialog.Builder(this.context).create();
            alert.setTitle("WebRTC Error");
            alert.setMessage(msg);
            alert.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int which) {
                        }
                    });
            alert.show();
        }
    }

    private void checkGlError(String op) {
        int error;
        // The first pending GL error is logged and turned into a RuntimeException.
        while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
            Log.e(TAG, op + ": GL Error: 0x" + Integer.toHexString(error));
            throw new RuntimeException(op + ": GL Error: 0x " + Integer.toHexString(error));
        }
    }

    private void decodePendingBuffers() {

        // A timeout of 0 never blocks. At most one free input buffer is claimed per tick, and
        // INFO_TRY_AGAIN_LATER means none was free.
        int index = codec.dequeueInputBuffer(0);

        // An index claimed here stays in availableInputBufferIndices until a frame fills it, so
        // free slots pile up across ticks while no frames arrive.
        if (index != MediaCodec.INFO_TRY_AGAIN_LATER) {
            availableInputBufferIndices.add(index);
        }

        // Copies frames into free input slots until either frames or slots run out.
        while (feedInputBuffer()) {
        }


        int status;
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        status = codec.dequeueOutputBuffer(info, 0);
        // A non-negative status is a ready output buffer index; the negative INFO_* codes below
        // are mutually exclusive with it.
        if (status >= 0) {
            availableOutputBufferIndices.add(status);
            availableOutputBufferInfos.add(info);
        }

        // Indices from now on refer to the new buffer array, so the cached array must be replaced.
        if (status == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
            codecOutputBuffers = codec.getOutputBuffers();
        }
        if (status == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
            MediaFormat oformat = codec.getOutputFormat();
            Log.e("测试", "Decoder format changed: " + oformat.toString());
            width = oformat.getInteger(MediaFormat.KEY_WIDTH);
            height = oformat.getInteger(MediaFormat.KEY_HEIGHT);

            Log.e("测试", "width:" + width + ";height:" + height);

            Intent intent = new Intent("incomingvideosize");
            intent.putExtra("width", width);
            intent.putExtra("height", height);
            context.sendBroadcast(intent);

        }

        // Releases ready outputs in order until the list empties or the head frame is still too
        // early.
        while (drainOutputBuffer()) {
        }
    }

    private Frame dequeueFrame() {
        synchronized (frameQueue) {
            return frameQueue.removeFirst();
        }
    }

    private boolean drainOutputBuffer() {
        boolean valuse = false;
        if (!availableOutputBufferIndices.isEmpty()) {
            int index = availableOutputBufferIndices.peekFirst().intValue();
            MediaCodec.BufferInfo info = availableOutputBufferInfos.peekFirst();

            // An end-of-stream buffer is neither released nor removed, so it stays at the head of
            // the list.
            if (0 == (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM)) {
                long systemTime = mediaTimeToSystemTime(info.presentationTimeUs);
                // Wall clock is converted to microseconds to match systemTime. For example, a
                // frame due 1,000,000 µs from now gives lateUs = -1,000,000.
                long lateUs = System.currentTimeMillis() * 1000 - systemTime;

                // A frame more than 0.85 s early stays queued, and everything behind it waits for
                // a later tick.
                if (lateUs < -850000) {
                    Log.e("测试", "lateUs < -850000");
                    return false;
                }

                // Frames up to 12 s late still render; later ones are released to the codec
                // without being drawn.
                boolean render = lateUs <= 12000000;
                if (!render) {
                    Log.e("测试", "video late by " + lateUs + " us. Skipping...");
                }
                codec.releaseOutputBuffer(index, render);
                valuse = true;

                availableOutputBufferIndices.removeFirst();
                availableOutputBufferInfos.removeFirst();
            } else {
                check(false, "Saw output end of stream.");
            }

            return valuse;
        } else {
            return false;
        }
    }

    private boolean feedInputBuffer() {
        if (!availableInputBufferIndices.isEmpty()) {
            if (this.hasFrame()) {
                Frame frame = dequeueFrame();
                ByteBuffer frameBuffer = frame.buffer;
                int index = availableInputBufferIndices.pollFirst().intValue();
                ByteBuffer codecData = codecInputBuffers[index];
                // The frame has already left frameQueue, so only the slot index is put back;
                // returning true lets the loop go on with the next frame.
                if (codecData.capacity() < frameBuffer.capacity()) {
                    check(false, "Buffer is too small to copy a frame.");
                    availableInputBufferIndices.addFirst(index);
                    return true;
                }
                ((Buffer) frameBuffer).rewind();
                ((Buffer) codecData).rewind();
                // put copies the whole frame from position 0 to its limit, and the queued size is
                // the frame buffer's capacity.
                codecData.put(frameBuffer);
                try {
                    codec.queueInputBuffer(index, 0, frameBuffer.capacity(), frame.timestampUs, 0);
                } catch (MediaCodec.CryptoException e) {
                    check(false, "CryptoException w/ errorCode " + e.getErrorCode() + ", '" + e.getMessage() + "'");
                }
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    private void flush() {
        // codec.flush() returns every buffer to the codec, so stale indices must be dropped first.
        availableInputBufferIndices.clear();
        availableOutputBufferIndices.clear();
        availableOutputBufferInfos.clear();
        codec.flush();
    }

    private boolean hasFrame() {
        synchronized (frameQueue) {
            return !frameQueue.isEmpty();
        }
    }

    private long mediaTimeToSystemTime(long mediaTimeUs) {
        if (deltaTimeUs == -1) {
            // The offset maps media time onto wall-clock time. If the first frame has mediaTimeUs
            // 0 and the clock reads T µs, later frames at 33,000 µs map to T+33,000.
            deltaTimeUs = (System.currentTimeMillis() * 1000) - mediaTimeUs;
        }
        return mediaTimeUs + deltaTimeUs;
    }

    private void pushBuffer(ByteBuffer buffer, long timeMs) {
        // Converts milliseconds to MediaCodec's microseconds, e.g. 40 ms becomes 40,000 µs.
        long timestampUs = timeMs * 1000;
        try {
            synchronized (frameQueue) {
                frameQueue.add(new Frame(buffer, timestampUs));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean setCodecState(int wid, int hgh, CodecName codecname) {
        format = new MediaFormat();

        format.setInteger(MediaFormat.KEY_WIDTH, wid);
        format.setInteger(MediaFormat.KEY_HEIGHT, hgh);
        String mime = "";
        try {

            switch (codecname) {
                case ON2_VP8:
                    mime = "video/x-vnd.on2.vp8";
                    format.setString(MediaFormat.KEY_MIME, mime);
                    // The two named variants below create a specific component by name and set no
                    // KEY_MIME; these two create by MIME type.
                    codec = MediaCodec.createDecoderByType(mime);
                    break;

                case ON2_H264:
                    mime = "video/avc";
                    format.setString(MediaFormat.KEY_MIME, mime);
                    codec = MediaCodec.createDecoderByType(mime);
                    break;
                case EXYNOX_VP8:
                    mime = "OMX.Exynos.VP8.Decoder";
                    codec = MediaCodec.createByCodecName(mime);
                    break;

                case GOOGLE_VPX:
                    mime = "OMX.google.vpx.decoder";
                    codec = MediaCodec.createByCodecName(mime);
                    break;

                default:
                    return false;
            }
        } catch (Exception e) {
            // Only IOException from codec creation is treated as a normal failure; anything else
            // is rethrown unchecked.
            if (e instanceof IOException) {
                Log.e(TAG, "Failed to create MediaCodec for VP8.", e);
                return false;
            }
            throw new RuntimeException(e);
        }

        Surface sf = holder.getSurface();

        // Passing the holder's Surface makes releaseOutputBuffer(index, true) draw to the view, so
        // no output bytes are copied.
        codec.configure(format, sf, null, 0);
        codec.start();

        // Fetch buffers from the start.
        codecInputBuffers = codec.getInputBuffers();
        codecOutputBuffers = codec.getOutputBuffers();

        return true;
    }

    private boolean start(int wid, int hgh) {
        // Resetting the offset makes A/V pacing resync to the first frame of the new session.
        deltaTimeUs = -1;

        // Size and codec come from the VoIP video config: index 0 selects VP8 and index 2 selects
        // H.264.
        int width = VoipManagerProvider.getInstance().getVideoConfig().getWidth();
        int heigth = VoipManagerProvider.getInstance().getVideoConfig().getHeigth();
        int codecIndex = VoipManagerProvider.getInstance().getVideoConfig().getVideoCodecIndex();
        if (codecIndex == 0) {
            if (!setCodecState(width, heigth, CodecName.ON2_VP8)) {
                return false;
            }
        } else if (codecIndex == 2) {
            if (!setCodecState(width, heigth, CodecName.ON2_H264)) {
                return false;
            }
        }

        // The first DECODE message can only be sent after startLooperThread returns, because
        // handler is created on that thread.
        startLooperThread();
        handler.sendMessage(handler.obtainMessage(DECODE));

        return true;
    }

    private void startLooperThread() {
        // The handler must be built after Looper.prepare() on this thread so that it binds to this
        // thread's looper.
        looperThread = new Thread() {
            @Override
            public void run() {
                /**
                 * 内部包含一个MessageQueue 消息队列
                 */
                Looper.prepare();
                //创建异步消息机制的处理类Handler
                handler = new DecodeHandler();
                synchronized (MediaCodecVideoDecoder.this) {
                    MediaCodecVideoDecoder.this.notify();
                }
                Looper.loop();
            }
        };
        looperThread.start();

        synchronized (MediaCodecVideoDecoder.this) {
            try {
                // The loop covers both a notify that fires before wait() and spurious wakeups.
                while (handler == null) {
                    MediaCodecVideoDecoder.this.wait();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public void dispose() {

        Log.e("测试", "MediaCodecVideoDecoder.java" + " dispose()");
        if (handler != null) {
            // The looper is stopped and joined before the codec is torn down, so no decode tick
            // can touch a released codec.
            handler.getLooper().quit();
            try {
                looperThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            handler = null;
        }
        if (codec == null) {
            return;
        }
        // MediaCodec.reset() exists only from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            codec.reset();
        }
        codec.stop();
        codec.release();
        codec = null;

    }

    public SurfaceHolder getHolder() {
        return holder;
    }

    public SurfaceView getView() {
        return this.surfaceView;
    }

    public void setHolder(SurfaceHolder holder) {
        this.holder = holder;
    }

    class Frame {

        public ByteBuffer buffer;
        public long timestampUs;

        Frame(ByteBuffer buffer, long timestampUs) {
            this.buffer = buffer;
            this.timestampUs = timestampUs;
        }
    }

    class DecodeHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case DECODE:
                        decodePendingBuffers();
                        // The message reschedules itself 5 ms later. An exception in
                        // decodePendingBuffers skips this line, which ends the tick loop.
                        handler.sendMessageDelayed(handler.obtainMessage(DECODE), 5);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

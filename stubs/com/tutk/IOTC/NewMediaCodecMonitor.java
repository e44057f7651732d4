// Stand-in for the camera SDK's NewMediaCodecMonitor: a TextureView that shows the latest frame of the camera channel it is attached to.
// It draws the frame itself in dispatchDraw (a view that will not draw gets only that call), so it shows with no surface.
package com.tutk.IOTC;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.TextureView;

public class NewMediaCodecMonitor extends TextureView implements IMonitor {
    volatile Camera camera;
    volatile int avChannel = -1;
    volatile Bitmap frame;
    volatile int videoWidth, videoHeight;
    boolean ready;
    MediaCodecListener mediaCodecListener;
    MonitorClickListener clickListener;
    float maxZoom = 1f;
    int backgroundColor = 0xff000000;
    final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public NewMediaCodecMonitor(Context context) {
        this(context, null);
    }

    public NewMediaCodecMonitor(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(true);
        setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.OnClick();
            }
        });
    }

    /** Shows the channel's frames from now on; a channel no frames come on (e.g. -1) shows nothing. */
    public void attachCamera(Camera camera, int avChannel) {
        deattachCamera();
        this.avChannel = avChannel;
        this.camera = camera;
        camera.attach(this);
    }

    public void deattachCamera() {
        Camera c = camera;
        if (c != null) {
            c.detach(this);
        }
        camera = null;
    }

    /** Called on the camera's thread: the size is known at once, the drawing happens on the view's thread. */
    void show(Bitmap bitmap) {
        frame = bitmap;
        videoWidth = bitmap.getWidth();
        videoHeight = bitmap.getHeight();
        post(this::drawFrame);
    }

    void drawFrame() {
        Bitmap b = frame;
        if (b == null) {
            return;
        }
        if (!ready) {
            ready = true;
            if (mediaCodecListener != null) {
                mediaCodecListener.monitorIsReady();
            }
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        Bitmap b = frame;
        if (b != null) {
            canvas.drawColor(backgroundColor);
            canvas.drawBitmap(b, null, new Rect(0, 0, getWidth(), getHeight()), paint);
        }
    }

    /** The frame shown last. */
    @Override
    public Bitmap getBitmap() {
        return frame;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public void setMediaCodecListener(MediaCodecListener listener) {
        mediaCodecListener = listener;
    }

    public void SetOnMonitorClickListener(MonitorClickListener listener) {
        clickListener = listener;
    }

    public void setMaxZoom(float maxZoom) {
        this.maxZoom = maxZoom;
    }

    public void enableDither(boolean enable) {
        paint.setDither(enable);
    }

    public void setMonitorBackgroundColor(int color) {
        backgroundColor = color;
    }

    /** Drops the frame waiting to be drawn. */
    public void cleanFrameQueue() {
        frame = null;
    }
}

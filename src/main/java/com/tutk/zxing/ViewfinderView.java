/*
 * Decodes camera preview frames with ZXing's QRCodeReader and draws a scan square with the
 * candidate points that the reader reports while it works. decode keeps each frame's size and
 * passes a hint that gives the reader a ViewfinderForwarder built around this view, so that points
 * can arrive during the decode. Points collected by addPossibleResultPoint are shared with onDraw,
 * which runs on the UI thread, and every access to them is synchronized on the list. Each draw
 * shows the points gathered since the last draw and then clears them.
 */
package com.tutk.zxing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import com.tutk.shamolang.video.R;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Overlay of the live QR scan: decodes the camera's preview frames, marks the points that the
 * decoder finds and hands a found code to its ResultCallback.
 */
public class ViewfinderView extends View {

    public interface ResultCallback {
        void onResult(Result result, Bitmap barcode);
    }

    /**
     * Filled by addPossibleResultPoint on whichever thread calls it and drained by onDraw; both
     * touch it only while holding its lock.
     */
    private final List<ResultPoint> points = new ArrayList<ResultPoint>();
    /**
     * Holds a single hint, the point callback, which is put in once by the constructor and passed
     * to every decode.
     */
    private final Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
    private final QRCodeReader reader = new QRCodeReader();
    private final Paint paint = new Paint();
    private ResultCallback callback;
    /**
     * These hold the last frame's size in sensor orientation. They are set before the reader runs,
     * so points reported during a decode are scaled with their own frame's size.
     */
    private int frameWidth;
    private int frameHeight;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, new ViewfinderForwarder(this));
    }

    public void setResultCallback(ResultCallback callback) {
        this.callback = callback;
    }

    /**
     * Decodes one preview frame (its luminance plane comes first); true when a code was found.
     */
    public boolean decode(byte[] frame, int width, int height) {
        frameWidth = width;
        frameHeight = height;
        // The source reads the first width*height bytes as luminance, crops nothing (offset 0, 0
        // at full size) and does not mirror the image (false).
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(frame, width, height, 0, 0, width, height, false);
        try {
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
            // The bitmap passed on is a reduced greyscale thumbnail taken from the same luminance
            // source, not the full frame.
            callback.onResult(result, Bitmap.createBitmap(source.renderThumbnail(), source.getThumbnailWidth(),
                    source.getThumbnailHeight(), Bitmap.Config.ARGB_8888));
            return true;
        } catch (ReaderException e) {
            return false;
        } finally {
            // Runs in finally, so the reader is reset after a found code and after a failed frame
            // alike.
            reader.reset();
        }
    }

    public void addPossibleResultPoint(ResultPoint point) {
        synchronized (points) {
            points.add(point);
        }
        // postInvalidate may be called from any thread; onDraw then runs later on the UI thread.
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The scan square is two thirds of the shorter side and is centred: a 1080 x 1920 view
        // gives side 720, left 180 and top 600.
        int side = Math.min(getWidth(), getHeight()) * 2 / 3;
        int left = (getWidth() - side) / 2;
        int top = (getHeight() - side) / 2;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setColor(getResources().getColor(R.color.add_viewfinder));
        canvas.drawRect(left, top, left + side, top + side, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(getResources().getColor(R.color.add_result_point));
        synchronized (points) {
            // The preview is shown turned by 90 degrees, so a frame's x runs down the view.
            for (ResultPoint point : points) {
                // A frame point (x, y) maps to view x = (frameHeight - y) * width / frameHeight
                // and view y = x * height / frameWidth; with a 640 x 480 frame in a 1080 x 1920
                // view, (320, 120) lands at (810, 960).
                canvas.drawCircle((frameHeight - point.getY()) * getWidth() / frameHeight,
                        point.getX() * getHeight() / frameWidth, 6, paint);
            }
            // Cleared under the same lock, so a point added during drawing waits for the next
            // redraw.
            points.clear();
        }
    }
}

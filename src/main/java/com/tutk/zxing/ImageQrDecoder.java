/*
 * Reads the picked image through the ContentResolver into a Bitmap, wraps its ARGB pixels in an
 * RGBLuminanceSource and runs ZXing's QRCodeReader once, all on the calling thread. It then calls
 * onDecoded with the code's text, or onNotFound when the image can't be read or holds no readable
 * code.
 */
package com.tutk.zxing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ReaderException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes a QR code from a picked image and reports its text, or that there is none.
 */
public final class ImageQrDecoder {

    public interface DecodeCallback {
        void onDecoded(String text);

        void onNotFound();
    }

    public static void decode(Context context, Uri image, DecodeCallback callback) {
        Bitmap bitmap = null;
        // try-with-resources closes the stream; an IOException is only printed, and bitmap then
        // stays null so the image counts as not found.
        try (InputStream in = context.getContentResolver().openInputStream(image)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // decodeStream also gives null for data it can't read as an image.
        if (bitmap == null) {
            callback.onNotFound();
            return;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        // A stride equal to the width packs the rows end to end, so a 200 x 200 image fills
        // exactly 40000 ints.
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        try {
            callback.onDecoded(new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(width, height, pixels)))).getText());
        } catch (ReaderException e) {
            callback.onNotFound();
        }
    }
}

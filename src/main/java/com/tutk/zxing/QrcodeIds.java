/*
 * Collects the app's generated R.id values used by the QR scanner under one set of constants, so
 * other code in this package can use these names instead of reading R.id directly.
 */
package com.tutk.zxing;

import com.tutk.shamolang.video.R;

/**
 * Resource ids used by the QR code scanner.
 */
public final class QrcodeIds {

    /**
     * Each constant is read from the matching R.id entry, so renaming or removing one of those
     * resources stops this class from compiling.
     */
    public static final int qrcode_id_auto_focus = R.id.QrCode_auto_focus;
    public static final int qrcode_id_decode = R.id.QrCode_decode;
    public static final int qrcode_id_decode_failed = R.id.QrCode_decode_failed;
    public static final int qrcode_id_decode_succeeded = R.id.QrCode_decode_succeeded;
    public static final int qrcode_id_encode_failed = R.id.QrCode_encode_failed;
    public static final int qrcode_id_encode_succeeded = R.id.QrCode_encode_succeeded;
    public static final int qrcode_id_launch_product_query = R.id.QrCode_launch_product_query;
    public static final int qrcode_id_quit = R.id.QrCode_quit;
    public static final int qrcode_id_restart_preview = R.id.QrCode_restart_preview;
    public static final int qrcode_id_return_scan_result = R.id.QrCode_return_scan_result;
    public static final int qrcode_id_search_book_contents_failed = R.id.QrCode_search_book_contents_failed;
    public static final int qrcode_id_search_book_contents_succeeded = R.id.QrCode_search_book_contents_succeeded;

}

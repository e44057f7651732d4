/*
 * Screen that lists cameras found by a LAN search and lets the user pick one, scan a QR code or
 * add a device by hand. onCreate binds the buttons and starts LanSearchTask on a new thread.
 * initViews attaches the adapter and the refresh and item listeners, and it relies on the listView
 * that onCreate set. The adapter draws each result and greys out and disables rows whose UID
 * matches, ignoring case, a camera already in InitCamActivity.cameras. When a screen opened for a
 * result replies, that reply is passed back to the caller and this screen finishes.
 */
package com.tutk.kalay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tutk.kalay.camera.DeviceCamera;
import com.tutk.shamolang.video.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LanSerchActivity extends Activity {

    /**
     * Backing list that the adapter reads for its count, its items and each row.
     */
    List<SearchResult> results = new ArrayList();
    Handler handler = new LanSearchHandler(this);
    ImageButton refreshButton;
    /**
     * One search hit, holding the device UID and its IP address.
     */
    class SearchResult {
        public String ip;
        public String uid;

        /**
         * port is accepted but not stored.
         */
        public SearchResult(String uid, String ip, int port){
            this.ip = ip;
            this.uid = uid;
        }
    }

    class SearchResultAdapter extends BaseAdapter {
        public SearchResultAdapter() {
        }

        public int getCount() {
            return LanSerchActivity.this.results.size();
        }

        public Object getItem(int position) {
            return LanSerchActivity.this.results.get(position);
        }

        /**
         * Row ids are simply positions.
         */
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses the row view and its ViewHolder when convertView is given, then disables the text
         * views when the UID matches an existing camera. For example, a result AB12 against a
         * saved camera ab12 is drawn disabled.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            SearchResult result = (SearchResult) getItem(position);
            ViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(LanSerchActivity.this.getApplicationContext(), R.layout.search_device_result, null);
                holder = new ViewHolder();
                holder.uidView = (TextView) convertView.findViewById(R.id.uid);
                holder.ipView = (TextView) convertView.findViewById(R.id.ip);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.uidView.setText(result.uid);
            holder.ipView.setText(result.ip);
            // Linear scan over all added cameras that stops at the first case-insensitive UID
            // match.
            Iterator iterator = InitCamActivity.cameras.iterator();
            boolean enable = true;
            while (iterator.hasNext()) {
                if (result.uid.equalsIgnoreCase(((DeviceCamera) iterator.next()).getUid())) {
                    enable = false;
                    break;
                }
            }
            if (!enable) {
                // Keeps the latest already-added position that getView drew; isEnabled checks each
                // row's UID itself.
                LanSerchActivity.this.lastAddedPosition = position;
                holder.uidView.setEnabled(false);
                holder.ipView.setEnabled(false);
            } else {
                holder.uidView.setEnabled(true);
                holder.ipView.setEnabled(true);
            }
            return convertView;
        }

        public boolean isEnabled(int position) {
            // Every row whose device is already added refuses clicks, wherever the search put it.
            for (DeviceCamera camera : InitCamActivity.cameras) {
                if (((SearchResult) getItem(position)).uid.equalsIgnoreCase(camera.getUid())) {
                    return false;
                }
            }
            // With no match, it falls back to BaseAdapter's default, which leaves the row enabled.
            return super.isEnabled(position);
        }
    }

    private ListView listView;
    private ImageButton backButton;
    private ImageButton qrCodeButton;
    private ImageButton manualButton;
    /**
     * Stays -1 until getView draws a row for an already-added device.
     */
    private int lastAddedPosition = -1;
    final class ViewHolder {
        public TextView ipView;
        public TextView uidView;
    }

    SearchResultAdapter adapter;

    /**
     * Result code 21 is passed straight up and this screen closes. Any other result that carries
     * data has its extras copied into a RESULT_OK reply, and the screen closes. A result without
     * data and without code 21 leaves the screen open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 21) {
            setResult(21, new Intent());
            finish();

        } else if (data != null) {

            Bundle bundle = data.getExtras();
            Intent intent = new Intent();
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Leaves the adapter and the refresh button to initViews. The search runs on its own thread,
     * so onCreate returns without waiting for it.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.lan_serch_activity);
        listView = (ListView) findViewById(R.id.lv);
        backButton = (ImageButton) findViewById(R.id.btn_back);
        qrCodeButton = (ImageButton) findViewById(R.id.btn_QRCode);
        manualButton = (ImageButton) findViewById(R.id.btn_manual);

        backButton.setOnClickListener(new BackClickListener(this));
        qrCodeButton.setOnClickListener(new LanSearchStartClickListener(this));
        manualButton.setOnClickListener(new LanSearchAddDeviceClickListener(this));

        new Thread(new LanSearchTask(this)).start();
    }

    /**
     * Acts only on request code 100 with a non-empty result: it opens the scanner when the
     * permission is granted and shows a toast otherwise.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (grantResults.length > 0)
            if (requestCode == 100)
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openQrCodeScanner();
                } else {
                    Toast.makeText(this, getText(R.string.txt_permission), Toast.LENGTH_SHORT).show();
                    return;
                }
    }

    /**
     * Forwards dev_tmptype (default 0) to the scanner and waits under request code 0; the
     * scanner's reply arrives in onActivityResult.
     */
    final void openQrCodeScanner() {
        Intent intent = new Intent();
        intent.putExtra("dev_tmptype", getIntent().getIntExtra("dev_tmptype", 0));
        intent.setClass(this, qr_codeActivity.class);
        startActivityForResult(intent, 0);
    }

    /**
     * Returns true at once below API 23, where runtime permissions are not requested; otherwise it
     * defers to checkPermission with code 100.
     */
    final boolean requestCameraPermission(Activity activity) {
        if (Build.VERSION.SDK_INT >= 23) {
            return checkPermission(activity, "android.permission.CAMERA", 100);
        }
        return true;
    }

    public static boolean checkPermission(Context activity, String permission, int requestCode) {
        // It returns false while the request is pending, and
        // the answer arrives in onRequestPermissionsResult under requestCode. The context must be
        // an Activity.
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED)
            return true;
        ActivityCompat.requestPermissions((Activity) activity, new String[]{permission}, requestCode);
        return false;
    }

    /**
     * Must run after onCreate, because it uses listView; it also looks up the refresh button here
     * rather than in onCreate.
     */
    final void initViews() {
        adapter = new SearchResultAdapter();
        listView.setAdapter(adapter);
        refreshButton = (ImageButton) findViewById(R.id.btn_refresh);
        refreshButton.setOnClickListener(new LanSearchClickListener(this));
        listView.setOnItemClickListener(new LanSearchItemClickListener(this));
    }
}

/*
 * Shows devices found by a LAN search in a list, greying out and disabling those whose UID matches
 * a camera in InitCamActivity.cameras. onCreate wires the back, QR and manual-add buttons and
 * starts LanSearchRunnable on a new thread. The adapter, the refresh button and the row click
 * listener exist only after setupList runs. Child results are passed back up: code 21 is forwarded
 * as 21, and any other result with data returns its extras as RESULT_OK; in both cases this
 * activity finishes.
 */
package com.tutk.kalay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.tutk.kalay.camera.DeviceCamera;
import com.tutk.shamolang.video.R;

import java.util.ArrayList;
import java.util.List;

public class LanSerchActivity2 extends Activity {
    /**
     * Backing list for DeviceListAdapter, whose positions and item ids are indexes into this list.
     */
    List<DeviceInfo> devices = new ArrayList<>();
    ImageButton refreshButton;
    DeviceListAdapter deviceAdapter;
    private ImageButton qrCodeButton;
    private ImageButton manualButton;
    private ListView deviceList;
    private ImageButton backButton;
    private int lastAddedPosition = -1;

    /**
     * Created with the instance, so the handler exists before onCreate starts the search thread.
     */
    Handler handler = new LanSearchHandler2(this);

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 21 is forwarded with an empty intent. Any other code with null data leaves this
        // screen open.
        if (resultCode == 21) {
            Intent intent = new Intent();
            setResult(21, intent);
            finish();
        } else if (data != null) {
            Bundle bundle = data.getExtras();
            Intent intent = new Intent();
            // The child's extras go into a fresh intent, so the caller receives them under
            // RESULT_OK.
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature must come before setContentView, because Android rejects it once content
        // is set.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.lan_serch_activity);

        deviceList = findViewById(R.id.lv);
        backButton = findViewById(R.id.btn_back);
        qrCodeButton = findViewById(R.id.btn_QRCode);
        manualButton = findViewById(R.id.btn_manual);

        backButton.setOnClickListener(new FinishClickListener(this));
        qrCodeButton.setOnClickListener(new QrScanClickListener(this));
        manualButton.setOnClickListener(new LanSearchToAddDeviceClickListener(this));

        // The search runs off the UI thread, and deviceList has no adapter until setupList is
        // called.
        new Thread(new LanSearchRunnable(this)).start();
    }

    /**
     * Until this runs, deviceAdapter and refreshButton are null. Calling it again replaces the
     * adapter and both listeners.
     */
    final void setupList() {
        deviceAdapter = new DeviceListAdapter();
        deviceList.setAdapter(deviceAdapter);

        refreshButton = findViewById(R.id.btn_refresh);
        refreshButton.setOnClickListener(new LanSearchClickListener2(this));

        deviceList.setOnItemClickListener(new LanSearchItemClickListener2(this));
    }

    final class DeviceListAdapter extends BaseAdapter {
        public DeviceListAdapter() {
        }

        public int getCount() {
            return devices.size();
        }

        public Object getItem(int position) {
            return devices.get(position);
        }

        public long getItemId(int position) { return position; }

        /**
         * Reuses a recycled row's ViewHolder from its tag, or inflates search_device_result and
         * tags a new holder onto the row. Colour and enabled state are reset on every call,
         * because a recycled row may still look like an already-added device.
         */
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder holder = null;
            boolean alreadyAdded = false;
            DeviceInfo deviceinfo = (DeviceInfo)getItem(position);
            if (view == null) {
                view = View.inflate(getApplicationContext(), R.layout.search_device_result, null);
                holder = new ViewHolder();
                holder.uidView = view.findViewById(R.id.uid);
                holder.ipView = view.findViewById(R.id.ip);
                view.setTag(holder);
            } else {
                holder = (ViewHolder)view.getTag();
            }
            holder.uidView.setText(deviceinfo.uid);
            holder.ipView.setText(deviceinfo.ip);

            // UIDs match case-insensitively, so "abc" and "ABC" count as the same device, and the
            // loop stops at the first match.
            for (DeviceCamera cam : InitCamActivity.cameras) {
                if (deviceinfo.uid.equalsIgnoreCase(cam.getUid())) {
                    alreadyAdded = true;
                    break;
                }
            }

            // Devices that are already added are shown greyed out and disabled
            if (alreadyAdded) {
                // Records the latest such row drawn; isEnabled checks each row's UID itself.
                LanSerchActivity2.this.lastAddedPosition = position;
                holder.uidView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.txt_gray));
                holder.ipView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.txt_gray));
                holder.uidView.setEnabled(false);
                holder.ipView.setEnabled(false);
            } else {
                holder.uidView.setEnabled(true);
                holder.ipView.setEnabled(true);
                holder.uidView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black));
                holder.ipView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black));
            }
            return view;
        }

        public final class ViewHolder {
            public TextView ipView;
            public TextView uidView;

            public ViewHolder() {
            }
        }

        /**
         * Every row whose device is already added refuses clicks, wherever the search put it.
         */
        public boolean isEnabled(int position) {
            for (DeviceCamera cam : InitCamActivity.cameras) {
                if (((DeviceInfo) getItem(position)).uid.equalsIgnoreCase(cam.getUid())) {
                    return false;
                }
            }
            // Rows with no matching camera fall back to BaseAdapter's answer.
            return super.isEnabled(position);
        }
    }

    class DeviceInfo {
        public String ip;
        public String uid;

        public DeviceInfo(String uid, String ip, int port) {
            this.uid = uid;
            this.ip = ip;
        }
    }
}

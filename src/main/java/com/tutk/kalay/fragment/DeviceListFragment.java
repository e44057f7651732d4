/*
 * Builds the home list of camera tiles from the static camera and device lists in InitCamActivity,
 * and wires each tile so a tap opens live view, the share icon shows the camera uid as a QR code,
 * and a held press schedules a delayed task. Each camera gets a CamStatusCallback as its
 * ioCtrlListener, which hands every update to DeviceStateUpdater on the UI thread. A device added
 * through the result of request code 0 is appended to both lists, gets a tile, and is then
 * connected and started. Removal stops the camera, drops its tile and lets NewMultiViewActivity
 * update the lists. onCreate must run before onCreateView, because tile building reads the
 * inflater, view map and screen width it sets up.
 */
package com.tutk.kalay.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.WriterException;

import com.tutk.kalay.CornerDialog;
import com.tutk.kalay.DebugLog;
import com.tutk.kalay.DeviceInfo;
import com.tutk.kalay.InitCamActivity;
import com.tutk.kalay.LiveViewActivity;
import com.tutk.kalay.MessageDialog;
import com.tutk.kalay.NewMultiViewActivity;
import com.tutk.kalay.SelectDialog;
import com.tutk.kalay.camera.CameraCallback;
import com.tutk.kalay.camera.DeviceCamera;
import com.tutk.shamolang.video.R;
import com.tutk.utils.LogUtils;

import java.io.File;
import java.util.HashMap;

/**
 * Lists the cameras in InitCamActivity.cameras, one item view each, kept in cameraViews by
 * DeviceInfo.uuid. InitCamActivity.cameras and InitCamActivity.devices are read as parallel lists,
 * so index i in both must be the same device.
 */
public class DeviceListFragment extends Fragment {
	
	private final String tag = "DeviceListFragment";
	private SelectDialog addDeviceDialog;
	private LayoutInflater layoutInflater;
	private View mView;
	private TextView progressText;
	private RelativeLayout loadingLayout;
	/**
	 * Created in onCreate and keyed by DeviceInfo.uuid, so rebuilding the list replaces the entry
	 * for a uuid instead of adding a second one. removeCamera looks up the tile here to take it
	 * out of cameraListLayout.
	 */
	private HashMap<String, View> cameraViews;
	private RelativeLayout noDeviceLayout = null;
    // callback registered with NewMultiViewActivity
    private NewMultiViewActivity.ViewCallback activityListener = new MultiViewListener(this);
    /**
     * Filled from the display size in onCreate. Every tile's preview area is this wide and 9/16 of
     * it tall.
     */
    private int screenWidth = 0;
    private int screenHeight = 0;
	
    /**
     * showAddDeviceDialog refuses at or above this count. With 16 cameras already listed, the
     * limit message is shown instead of the add menu.
     */
    public final int maxDevices = 16;
    
    /**
     * Holds only the latest QR image. The previous one is recycled before a new one is drawn.
     */
    private Bitmap qrBitmap;
    
    private LinearLayout cameraListLayout;
    private SwipeRefreshLayout refreshLayout;
    private ImageButton rightButton;
    private ImageButton emptyButton;
    private ScrollView scrollView;
    
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.i("MainCamActivity", "Fragment ---onActivityResult--requestCode:" + requestCode);
		Log.i("MainCamActivity", "Fragment ---onActivityResult--resultCode:" + resultCode);
		// Reacts only to request code 0 with RESULT_OK. The extras must carry the new device's
		// db_id, credentials, uid, nickname, channel and type.
		if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				long db_id = bundle.getLong("db_id");
				String acc = bundle.getString("view_acc");
				String pwd = bundle.getString("view_pwd");
				String uid = bundle.getString("dev_uid");
				String dev_nickname = bundle.getString("dev_nickname");
				int camera_ch = bundle.getInt("camera_channel");

				DebugLog.log(tag, "==== dev_nickname ==== " + dev_nickname);
				int mode = bundle.getInt("dev_type");
				DeviceCamera camera = new DeviceCamera(dev_nickname, uid, acc, pwd);
				camera.avChannel = 1;
				// The DeviceInfo takes the camera's own uuid, which later keys cameraViews and the
				// removal lookups.
				DeviceInfo devdata = new DeviceInfo(db_id, camera.getUuid(), dev_nickname,
						uid, acc, pwd, "", 3, camera_ch,
						null, 0, mode, 0, 1, 0);
				// Both lists get the new entry at their ends, so size() - 1 below names this
				// device in each of them.
				InitCamActivity.devices.add(devdata);
				
				// Wi-Fi data is stored only when both ssid and password extras exist, each value
				// under its own commit to the "WiFi Setting" preferences. wifi_enc falls back to 0
				// when that extra is missing, as Bundle.getInt does.
				if(bundle.getString("wifi_ssid") != null && bundle.getString("wifi_password") != null){
					SharedPreferences preferences = getActivity().getApplicationContext().getSharedPreferences("WiFi Setting", Context.MODE_PRIVATE);
					preferences.edit().putString("wifi_uid", uid).commit();
					preferences.edit().putString("wifi_ssid", bundle.getString("wifi_ssid")).commit();
					preferences.edit().putString("wifi_password", bundle.getString("wifi_password")).commit();
					preferences.edit().putInt("wifi_enc", bundle.getInt("wifi_enc")).commit();
				}
				
                InitCamActivity.cameras.add(camera);
                
                View itemView = createCameraView(InitCamActivity.cameras.size() - 1, camera, devdata);

                // The callback must be set before onCameraUpdate is called below, since that call
                // goes through camera.ioCtrlListener.
                camera.ioCtrlListener = new CamStatusCallback(InitCamActivity.cameras.size() - 1, itemView, devdata, camera);
                cameraListLayout.addView(itemView);
                
                cameraViews.put(devdata.uuid, itemView);
                // Draws the tile's first state with message type 0 and no bitmap, the same call
                // onResume makes.
                camera.ioCtrlListener.onCameraUpdate(0, null);
                updateEmptyState();
                // Connecting comes last, after the tile, the callback and the activity listener
                // are all in place, so any status that arrives already has a view to update.
                camera.registerIOTCListener((NewMultiViewActivity)getActivity());
                camera.connect(uid);
                camera.start(0, acc, pwd);
			}
		}
	}
	
	/**
	 * One listener type serves both the preview image and the share icon of a tile, and the
	 * clicked view's id chooses the action.
	 */
	public class CamClickListener implements View.OnClickListener {
		private DeviceCamera camera;
		private DeviceInfo devInfo;
		public CamClickListener(DeviceCamera camera, DeviceInfo devInfo) {
			this.camera = camera;
			this.devInfo = devInfo;
		}
		@Override
		public void onClick(View v) {
			switch(v.getId()) {
			case R.id.item_image:
				openLiveView(camera, devInfo);
				break;
			case R.id.img_dev_share:
				// 分享二维码
				com.google.zxing.qrcode.QRCodeWriter writer = new com.google.zxing.qrcode.QRCodeWriter();
				try {
					// Encodes the camera uid into a 200 by 200 module matrix.
					com.google.zxing.common.BitMatrix matrix = writer.encode(camera.getUid(), com.google.zxing.BarcodeFormat.QR_CODE, 200, 200);
					if (qrBitmap != null && !qrBitmap.isRecycled()) {
					    qrBitmap.recycle();
					    qrBitmap = null;
					}
					// RGB_565 is enough because only black and white pixels are written.
					qrBitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.RGB_565);
					// Copies the matrix cell by cell: set cells become black pixels and the rest
					// white.
					for (int x = 0; x < 200; x++) {
						for (int y = 0; y < 200; y++) {
							if (matrix.get(x, y)) {
							    qrBitmap.setPixel(x, y, Color.BLACK);
                            } else {
                                qrBitmap.setPixel(x, y, Color.WHITE);
                            }
						}
					}
					View qrView = layoutInflater.inflate(R.layout.dialog_corner, null);
					ImageView imgView = (ImageView) qrView.findViewById(R.id.imgView);
					imgView.setImageBitmap(qrBitmap);
					CornerDialog dialog = new CornerDialog(getActivity(), qrView, R.style.dialog_corner);
					dialog.setCanceledOnTouchOutside(true);
					dialog.show();
				} catch (WriterException e) {
					e.printStackTrace();
				}
				break;
			}
		}
	}
	
	/**
	 * On press, records the touched camera in pendingUid and pendingUuid and schedules
	 * longPressTask. Lifting or cancelling before the delay removes the task, so a short tap does
	 * not run it. Returning false leaves the event unconsumed, so the click listener on the same
	 * image still fires.
	 */
	public class CamTouchListener implements View.OnTouchListener {
		private DeviceCamera camera;
		private DeviceInfo devInfo;
		public CamTouchListener(DeviceCamera camera, DeviceInfo devInfo) {
			this.camera = camera;
			this.devInfo = devInfo;
		}
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				longPressed = false;
				pendingUid = camera.getUid();
				pendingUuid = camera.getUuid();
				// Delay of 600 + 60 = 660 ms.
				handler.postDelayed(longPressTask, 600 + 60);
				break;
			case MotionEvent.ACTION_MOVE:
		        break;
			case MotionEvent.ACTION_UP:
				// When longPressed is already true the flag is only reset for the next press;
				// otherwise the pending task is removed.
				if (longPressed) {
				    longPressed = false;
	            } else {
	                cancelLongPress();
	            }
				break;
			// A cancel, such as the scroll view taking over the gesture, also drops the pending
			// task.
			case MotionEvent.ACTION_CANCEL:
		        cancelLongPress();
				break;
			}
			
			return false;
		}
	}
	/**
	 * Bound to one tile and its device when the tile is built. Updates may arrive on any thread,
	 * so each is posted to the UI thread as a DeviceStateUpdater holding this callback and the
	 * message type.
	 */
	class CamStatusCallback implements CameraCallback {
        private DeviceCamera camera;
        View itemView;
        private int index = 0;
        DeviceInfo device;
        public CamStatusCallback(int index, View itemView, DeviceInfo device, DeviceCamera camera) {
            this.itemView = itemView;
            this.device = device;
            this.index = index;
            this.camera = camera;
        }
        @Override
        public void onCameraUpdate(final int msgType, final Bitmap bitmap) {
            getActivity().runOnUiThread(new DeviceStateUpdater(this, msgType));
        }
    };
    
    /**
     * These fields are shared between CamTouchListener and longPressTask. pendingUid and
     * pendingUuid name the camera pressed last.
     */
    boolean longPressed = false;
    String pendingUid = "";
    String pendingUuid = "";
    private Runnable longPressTask = new RemoveCameraTask(this);
    /**
     * Removes any run of longPressTask still queued on handler. A task that has already run is not
     * affected.
     */
    private void cancelLongPress() {
        if (longPressTask != null) {
            handler.removeCallbacks(longPressTask);
        }
    }
    
    private Handler handler = new MessageHandler(this);
    
    /**
     * Turns off swipe-to-refresh as soon as a drag moves, so scrolling the list is not taken as a
     * refresh pull. It returns false so the ScrollView still scrolls.
     */
    private class ScrollTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                refreshLayout.setEnabled(false);
                if (v.getScrollY() == 0) {
                    if (refreshLayout.isEnabled()) {
                        
                    }
                }
                break;
            }
            return false;
        }
    }

	/**
	 * Inflates one tile, starts its loading animation and sizes its offline, loading and preview
	 * areas to the screen width at 16:9. For example, a width of 1080 gives 1080 * 9 / 16 = 607.5,
	 * truncated to 607 by integer division.
	 */
	public View createCameraView(int pos, final DeviceCamera camera, final DeviceInfo devInfo) {
		View convertView = layoutInflater.inflate(R.layout.item_cam_list, null);
		
		AnimationDrawable animationDrawable = (AnimationDrawable)((ImageView)convertView.findViewById(R.id.animationIV)).getBackground(); 
		animationDrawable.start();

		LinearLayout rl_not_line = (LinearLayout) convertView.findViewById(R.id.rl_notline);
		LinearLayout rl_loading = (LinearLayout) convertView.findViewById(R.id.ll_loading);
        // loadingLayout and progressText are looked up in the fragment root mView rather than in
        // the tile, so mView must be inflated first. Each new tile hides that loading layout
        // again.
        loadingLayout = (RelativeLayout) mView.findViewById(R.id.layout_loading);
        loadingLayout.setVisibility(View.GONE);

        progressText = (TextView) mView.findViewById(R.id.progress_txt);
        ImageView camera_share = ((ImageView) convertView.findViewById(R.id.img_dev_share));
        rl_not_line.getLayoutParams().width = screenWidth;
        rl_not_line.getLayoutParams().height = screenWidth * 9 / 16;
        rl_not_line.setLayoutParams(rl_not_line.getLayoutParams());
        // rl_loading and item_image are given rl_not_line's own params object, so all three share
        // one width and height.
        rl_loading.setLayoutParams(rl_not_line.getLayoutParams());
        
        ImageView bg_image = (ImageView) convertView.findViewById(R.id.bg_image);
        ImageView item_image = (ImageView) convertView.findViewById(R.id.item_image);
        item_image.setLayoutParams(rl_not_line.getLayoutParams());
        item_image.setOnClickListener(new CamClickListener(camera, devInfo));
        // The touch listener and the click listener sit on the same image; the touch listener's
        // false return lets both act on one tap.
        item_image.setOnTouchListener(new CamTouchListener(camera, devInfo));
        
        camera_share.setOnClickListener(new CamClickListener(camera, devInfo));
        return convertView;
	}
	
    /**
     * The camera is stopped and disconnected first, then its view is removed by uid. The activity
     * removes it from the lists before updateEmptyState reads the count. The toast shows only when
     * showToast is true.
     */
    public void removeCamera(DeviceCamera camera, DeviceInfo devInfo, boolean showToast) {
        camera.stop(0);
        camera.disconnect();
        cameraListLayout.removeView(cameraViews.get(devInfo.uuid));
        cameraViews.remove(devInfo.uuid);
        ((NewMultiViewActivity)getActivity()).removeCamera(camera, devInfo, false);
        updateEmptyState();
        removeSnapshot(devInfo.devUid);
        if (showToast)
          Toast.makeText(getActivity(), getText(R.string.tips_remove_camera_ok), Toast.LENGTH_SHORT).show();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	
    	layoutInflater = LayoutInflater.from(getActivity());
        cameraViews = new HashMap<String, View>();
       
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        screenWidth = point.x;
        screenHeight = point.y;
        // Register the view callback with NewMultiViewActivity
        ((NewMultiViewActivity)getActivity()).setViewCallback(activityListener);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
    	// initViews must come before refreshCameraList, which reads cameraListLayout and
    	// noDeviceLayout.
    	mView = inflater.inflate(R.layout.fragment_device_list, container, false);

        initViews();
        refreshCameraList();
        return mView;
    }

    @Override
    public void onResume() {
    	super.onResume();
    	// Every camera that already has a callback redraws its tile with type 0 each time the
    	// fragment resumes.
    	for (DeviceCamera camera : InitCamActivity.cameras) {
            CameraCallback ioCtrlListener = camera.ioCtrlListener;
            if (ioCtrlListener != null)
                ioCtrlListener.onCameraUpdate(0, null);
        }
    }

    /**
     * DeviceListClickListener handles both the top right button and the button in the empty-list
     * layout.
     */
    private View.OnClickListener clickListener = new DeviceListClickListener(this);
	
	private void initViews() {
		rightButton = (ImageButton) mView.findViewById(R.id.btn_right);
		rightButton.setOnClickListener(clickListener);
		emptyButton = (ImageButton) mView.findViewById(R.id.btnEmp);
		emptyButton.setOnClickListener(clickListener);
		
		scrollView = (ScrollView) mView.findViewById(R.id.scrollView);
	    scrollView.setOnTouchListener(new ScrollTouchListener());
		noDeviceLayout = (RelativeLayout) mView.findViewById(R.id.layout_no_device);
		
		refreshLayout = (SwipeRefreshLayout)mView.findViewById(R.id.swipe_container);
		refreshLayout.setOnRefreshListener(new RefreshListener(this));
		// Swipe-to-refresh starts disabled.
		refreshLayout.setEnabled(false);
		refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light, android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		
		cameraListLayout = (LinearLayout) mView.findViewById(R.id.cam_list_ll);
	}
	
    private void updateEmptyState() {  	
    	DebugLog.log(tag, "CameraList.size() = " + InitCamActivity.cameras.size());
    	// An empty camera list shows the no-device layout, and any other count hides it.
    	if (InitCamActivity.cameras.size() == 0)
    		noDeviceLayout.setVisibility(View.VISIBLE);
    	else
    		noDeviceLayout.setVisibility(View.GONE);
    }
	
	/** Rebuilds the item views of all devices in the list. */
    final void refreshCameraList() {
		cameraListLayout.removeAllViews();
		Log.e("NewMultiViewActivity", "[initCamListView]-size = " + InitCamActivity.cameras.size());
        if (InitCamActivity.cameras.size() > 0) {
            for (int i = 0; i < InitCamActivity.cameras.size(); i++) {
            	DeviceCamera camera = InitCamActivity.cameras.get(i);
        		DeviceInfo devInfo = InitCamActivity.devices.get(i);
        		DebugLog.log(tag, "----dev uid = " + devInfo.devUid);
        		View itemView = createCameraView(i, camera, devInfo);
        		cameraViews.put(devInfo.uuid, itemView);
        		camera.ioCtrlListener = new CamStatusCallback(i, itemView, devInfo, camera);
        		cameraListLayout.addView(itemView);
        		camera.ioCtrlListener.onCameraUpdate(0, null);
            }
        }
        updateEmptyState();
	}
    
    final void showAddDeviceDialog() {
    	if (InitCamActivity.cameras.size() >= maxDevices) {
    		MessageDialog dialog = new MessageDialog(getActivity(), getText(R.string.txt_ExceedMaxDevice).toString(), getText(R.string.ok).toString());
    		dialog.setCanceledOnTouchOutside(false);
    		dialog.getWindow().setWindowAnimations(R.style.setting_dailog_animstyle);
    		dialog.show();
    		return;
	    }
	    
    	// The add menu is built once and reused on later calls.
    	if (addDeviceDialog == null)
        	addDeviceDialog = new SelectDialog(getActivity(), new DeviceMenuListener(this));
	    addDeviceDialog.show();
    }
    
    /**
     * Deletes <external storage>/Thumbnail/<devUid>/Snapshot/Snapshot.png. The media scanner
     * is told only if the delete succeeds. Exceptions are ignored.
     */
    private void removeSnapshot(String viewAccount) {
    	DebugLog.log(tag, "========= reMoveSnapshot =============");
    	
    	// The same path is built twice, once as a File to delete and once as a file URI for the
    	// scanner broadcast.
    	File snapshotFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Thumbnail/" + 
    			viewAccount + "/Snapshot/Snapshot.png");
    	if (snapshotFile.exists()) {
			try {
				if (snapshotFile.delete()) {
					Uri uri = Uri.parse("file://" + Environment.getExternalStorageDirectory().getAbsolutePath() + 
							"/Thumbnail/" + viewAccount + "/Snapshot/Snapshot.png");
					getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
				}
			} catch (Exception e) {
				
			}
    	}
    }
    
    /**
     * Nothing happens when devInfo is null. The extra keys pair with DeviceInfo fields exactly as
     * written here. For example, "dev_uid" takes devUid.
     */
    private void openLiveView(DeviceCamera camera, DeviceInfo devInfo) {
    	if (devInfo == null) return;
    	Bundle bundle = new Bundle();
        bundle.putString("dev_uid", devInfo.devUid);
        bundle.putString("dev_uuid", devInfo.uuid);
        bundle.putString("dev_nickname", devInfo.nickname);
        bundle.putString("conn_status", devInfo.connectionStatus);
        bundle.putString("view_acc", devInfo.viewAcc);
        bundle.putString("view_pwd", devInfo.viewPwd);
        bundle.putInt("camera_channel", devInfo.cameraChannel);
        
        bundle.putString("OriginallyUID", devInfo.devUid);
        bundle.putInt("OriginallyChannelIndex", devInfo.cameraChannel);
        
        NewMultiViewActivity.liveViewOpened = false;
        Intent intent = new Intent();
        intent.putExtras(bundle);
        intent.setClass(getActivity(), LiveViewActivity.class);
        // Request code 1 gets no handling in this fragment's onActivityResult, which reacts only
        // to 0.
        startActivityForResult(intent, 1);
    }
    
    /**
     * Rebuilds the list the same way as refreshCameraList, then hands an intent to the activity.
     * Without originIntent, the intent gets event_type "0", the uid argument as dev_uid, and
     * isNeedSetingWiFi true.
     */
    public void autoAddDevice(String uid, Intent originIntent) {
    	cameraListLayout.removeAllViews();
		Log.e("NewMultiViewActivity", "[autoAddDevice]-size = " + InitCamActivity.cameras.size());
        if (InitCamActivity.cameras.size() > 0) {
            for (int i = 0; i < InitCamActivity.cameras.size(); i++) {
            	DeviceCamera camera = InitCamActivity.cameras.get(i);
        		DeviceInfo devInfo = InitCamActivity.devices.get(i);
        		LogUtils.E(tag, "[showDevice]-uid = " + devInfo.devUid + ", uuid = " + devInfo.uuid);
        		View itemView = createCameraView(i, camera, devInfo);
        		cameraViews.put(devInfo.uuid, itemView);
        		camera.ioCtrlListener = new CamStatusCallback(i, itemView, devInfo, camera);
        		cameraListLayout.addView(itemView);
        		camera.ioCtrlListener.onCameraUpdate(0, null);
                updateEmptyState();
            }
        }
    	Intent intent = null;
        if (originIntent == null) {
        	intent = new Intent();
    		intent.putExtra("event_type", String.valueOf(0));
    	    intent.putExtra("dev_uid", uid);
    	    intent.putExtra("isNeedSetingWiFi", true);
        } else {
        	intent = originIntent;
        }
		((NewMultiViewActivity)getActivity()).handleEventIntent(intent);
    }
}

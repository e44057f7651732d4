/*
 * Drives the camera side of choosing a Wi-Fi network. onCreate finds the device record and the
 * camera by UUID and UID and registers for IOTC callbacks. Then, depending on how far the link
 * already is, it connects the session, starts channel 0 or asks for the access point list. The
 * listener callbacks only repackage their arguments into Messages for handler, and a 20-second
 * timeoutRunnable posted in onCreate and again in cancel() guards the wait. showWifiList turns the
 * static wifiApList into ssidNames for WiFiListAdapter. cancel() launches SetWiFiStatusActivity
 * with request code 101, and onActivityResult handles the result that comes back.
 */
package com.tutk.kalay;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.kalay.camera.DeviceCamera;
import com.tutk.shamolang.video.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen that asks the camera for the access points it can see and passes the chosen network on to
 * SetWiFiStatusActivity. cancel() is its ConfirmDialog.ConfirmListener entry point.
 */
public class DeviceWiFiInfoActivity extends Activity implements  IRegisterIOTCListener,ConfirmDialog.ConfirmListener {

	private ListView wifiListView;
	private TextView wifiStatusText;
	private LinearLayout wifiLayout;
	WiFiListAdapter wifiAdapter;
	EditText ssidEdit,pwEdit;
	/**
	 * Holds the decoded SSID for each wifiApList entry, in the same order. showWifiList rebuilds
	 * it and WiFiListAdapter reads it, so the adapter can only be set once it is non-null.
	 */
	String[] ssidNames = null;

	private Button connectButton;
	ImageButton seePwButton;
	ImageButton refreshButton;
	/**
	 * Position in wifiApList of the picked network, or -1 when none is picked; cancel() uses it to
	 * choose mode and enctype.
	 */
	int selectedIndex = -1;
	boolean isConnecting = false;

	boolean pwVisible = false;
	boolean waitingForList = false;
	boolean waitingForConnect = false;
	boolean pendingConnect = false;
	
	/**
	 * Static, so its contents are shared by all instances and survive between visits to this
	 * screen.
	 */
	public static List<AVIOCTRLDEFs.SWifiAp> wifiApList = new ArrayList<AVIOCTRLDEFs.SWifiAp>();
	DeviceCamera camera;
	
	String devUid,viewAcc,viewPwd;
	DeviceInfo camInfo;
	private String devUuid;
	String devNickname;
	int devType;

	String ssid,ssidPwd;
	
	RelativeLayout loadingLayout;
	
	private View.OnClickListener seePwListener = new SeePwClickListener(this);

	private View.OnClickListener connectListener = new ConnectClickListener(this);
	private View.OnClickListener refreshListener = new RefreshClickListener(this);
	

	/**
	 * Every IOTC callback below hands its data to this handler as a Message, and timeoutRunnable
	 * is posted on it too, so cancelTimeout can remove it.
	 */
	Handler handler= new DeviceWiFiInfoHandler(this);
	
	Runnable timeoutRunnable = new WiFiTimeoutTask(this); 
	private Runnable listTimeoutRunnable = new EditCameraFailRunnable(this);
	Runnable finishRunnable = new DeviceWiFiInfoFinishRunnable(this); 
	
	AVIOCTRLDEFs.SWifiAp selectedAp = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ActionBar ab = getActionBar();
		ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		ab.setCustomView(R.layout.titlebar);

		// The content view is not set yet, so this lookup can only find bar_text inside the custom
		// title bar set just above.
		TextView titleText = (TextView)findViewById(R.id.bar_text);
		titleText.setText(getText(R.string.txt_wifi_info));

		setContentView(R.layout.wifi_setting_acty);

		loadingLayout = (RelativeLayout)findViewById(R.id.layout_loading);
		loadingLayout.setVisibility(View.GONE);
		
		wifiListView = (ListView) findViewById(R.id.lvWiFi);
		wifiStatusText = (TextView)findViewById(R.id.txtWiFi);
		wifiLayout = (LinearLayout)findViewById(R.id.layout_wifi);
		
		ssidEdit = (EditText)findViewById(R.id.edtSSID);
		pwEdit = (EditText)findViewById(R.id.edtPW);
		
		connectButton = (Button)findViewById(R.id.btn_WifiCon);
		seePwButton = (ImageButton)findViewById(R.id.btnSeePW);
		refreshButton = (ImageButton)findViewById(R.id.btn_refreshWifi);
		
		// Keeps the list layout hidden until access points arrive.
		setWifiLayoutVisible(getString(R.string.txt_processing), false);
		
		// The extras and the dev_uuid and dev_uid strings must be non-null, because the loops
		// below call equalsIgnoreCase on them.
		Bundle bundle = this.getIntent().getExtras();
		devUuid = bundle.getString("dev_uuid");
		devUid = bundle.getString("dev_uid");
		devNickname = bundle.getString("dev_nickname");
		devType = bundle.getInt("dev_type");
		Log.i("DeviceWiFiInfoActivity"," devUID = "+devUid+"  devUUID = "+devUuid);
		
		// devUuid is matched against device.uuid and devUid against device.devUid. The camera
		// loop below matches getUuid() and getUid() instead.
		for (DeviceInfo device : InitCamActivity.devices) {
			if (devUuid.equalsIgnoreCase(device.uuid) && devUid.equalsIgnoreCase(device.devUid)) {
				camInfo = device;	
				break;
			}
		}
		
		// Both loops stop at the first case-insensitive match. With no match, camera or camInfo
		// stays null, nothing is requested, and only the timeout ends the loading view.
		for (DeviceCamera camera : InitCamActivity.cameras) {
			if (devUuid.equalsIgnoreCase(camera.getUuid()) && devUid.equalsIgnoreCase(camera.getUid())) {
				this.camera = camera;
				this.camera.registerIOTCListener(DeviceWiFiInfoActivity.this);
				break;
			}
		}
		loadingLayout.setVisibility(View.VISIBLE);

		// The timeout is armed before any request. If no answer arrives within 20 s,
		// WiFiTimeoutTask clears the waits and shows a timeout dialog.
		handler.postDelayed(timeoutRunnable, 20000);
		if(camera != null && camInfo != null){
			camera.registerIOTCListener(DeviceWiFiInfoActivity.this);
			DebugLog.log("DeviceWiFiInfoActivity", "==== mCamera.registerIOTCListener(this) =====");
			// Three cases by link state: with no session it connects with devUid; with a session
			// but channel 0 down it starts channel 0 with the stored view account; with both up it
			// requests the AP list now and disables refresh, which showWifiList enables again once
			// a non-empty list is shown.
			if(!camera.isSessionConnected()){
				DebugLog.log("DeviceWiFiInfoActivity", "==== connect  =====");
				camera.connect(devUid);
			}else{
				if(!camera.isChannelConnected(0)){
					DebugLog.log("DeviceWiFiInfoActivity", "==== start  =====");
					this.camera.start(0, camInfo.viewAcc, camInfo.viewPwd);
				}else{
					camera.listWifiAps();
					refreshButton.setEnabled(false);
					DebugLog.log("DeviceWiFiInfoActivity", "==== IOTYPE_USER_IPCAM_LISTWIFIAP_REQ send =====");
				}
			}
			// These are copied only when both lookups succeeded; otherwise they stay null and
			// cancel() sends them as null extras.
			viewAcc = camInfo.viewAcc;
			viewPwd = camInfo.viewPwd;
		}
		
		// pwVisible is false at creation, so the password field always starts masked, with the
		// bt_see_h image.
		if(pwVisible){
			pwEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			seePwButton.setBackgroundResource(R.drawable.bt_see_n);
		}else{
			pwEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
			seePwButton.setBackgroundResource(R.drawable.bt_see_h);
		}

		seePwButton.setOnClickListener(seePwListener);
		connectButton.setOnClickListener(connectListener);
		refreshButton.setOnClickListener(refreshListener);
	}
	// "Yes" to the password question: the user goes back to type one.
	@Override
	public void onConfirm() {
	}

	@Override
	public void cancel() {
		// Hides the keyboard for both fields, shows the loading view and re-arms the 20 s timeout
		// before handing off.
		InputMethodManager imm = (InputMethodManager)   DeviceWiFiInfoActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(ssidEdit.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(pwEdit.getWindowToken(), 0);
		loadingLayout.setVisibility(View.VISIBLE);
		waitingForList = true;
		cancelTimeout();
		handler.postDelayed(timeoutRunnable, 1000 * 20);
		
		// Both stay 0 when camera is null, whether or not a network was picked.
		byte wppMode = 0;
		byte wppEncType = 0;
		
		// without a picked access point, mode 1 and enctype 6 are sent
		 if (this.selectedIndex > -1) {
			 // selectedIndex must still be a valid index into wifiApList. For example, picking row
			 // 2 copies wifiApList.get(2).mode and .enctype.
			 AVIOCTRLDEFs.SWifiAp ap = wifiApList.get(this.selectedIndex);
			 if (this.camera != null) {
				 wppMode = ap.mode;
				 wppEncType = ap.enctype;
			 }
		 }
		 else {
			 if (this.camera != null) {
				 wppMode = 1;
				 wppEncType = 6;
			 }
		 }
		// The SSID and password sent are the ssid and ssidPwd fields, not the edit boxes. Request
		// code 101 is what onActivityResult checks for.
		Intent it = new Intent(this, SetWiFiStatusActivity.class);
		it.putExtra("dev_uid", devUid);
		it.putExtra("dev_nickname", devNickname);
		it.putExtra("view_acc", viewAcc);
		it.putExtra("view_pwd", viewPwd);
		it.putExtra("dev_type", devType);
		it.putExtra("ssid", ssid);
		it.putExtra("ssidPwd", ssidPwd);		
		it.putExtra("mode", wppMode);
		it.putExtra("enctype", wppEncType);
	    startActivityForResult(it, 101);
	}
	
	
	 
	 @Override
	 protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		 super.onActivityResult(requestCode, resultCode, data);
		 if (requestCode == 101) {
			 // On RESULT_OK the returned extras are passed unchanged to this screen's caller
			 // and the screen closes. Any other result, or a missing bundle, keeps it open.
			 if (resultCode == RESULT_OK) {
				 if (data != null) {
					 Bundle bundle = data.getExtras();
					 Intent intent = new Intent();
					 if (bundle != null) {
						 intent.putExtras(bundle);
						 setResult(RESULT_OK, intent);
						 finish();
					 }
				 }
			 }
		 }
	 }

	
	 @Override
	 protected void onDestroy()
	  {
	    // Clears the list wait and the pending timeout, then unregisters so the camera stops
	    // calling back into this destroyed activity.
	    this.waitingForList = false;
	    cancelTimeout();

	    if (this.camera != null) {
	      DebugLog.log("DeviceWiFiInfoActivity"," ==== onDestroy ====");
	      this.camera.unregisterIOTCListener(DeviceWiFiInfoActivity.this);
	    }
	    super.onDestroy();
	  }
	
	@Override
	public void receiveFrameData(Camera camera, int sessionChannel, int width, int height, boolean existNewData) {
	}

	@Override
	public void receiveFrameDataForMediaCodec(Camera camera, int sessionChannel, byte[] data, int timestamp,
			int size, byte[] frameInfo, boolean isKeyFrame, int nextFrame) {
	}

	@Override
	public void receiveFrameInfo(Camera camera, int sessionChannel, long bitRate, int frameRate, int onlineNm, int frameCount, int lostCount) {
	}
	
	public void onReceiveNotify() {
	}

	@Override
	public void receiveSessionInfo(Camera camera, int resultCode) {
		Log.i("DeviceWiFiInfoActivity","==== receiveSessionInfo ==== stat = "+resultCode);
		// The identity check drops callbacks from any other camera this listener is registered
		// with. The bundle is empty, so only the session result code arrives, as what.
		if(this.camera == camera){
			Bundle bundle = new Bundle();
			Message msg = handler.obtainMessage();
			msg.what = resultCode;
			msg.setData(bundle);
			handler.sendMessage(msg);
		}
	}
	
	@Override
	public void receiveChannelInfo(Camera camera, int sessionChannel, int resultCode) {
		DebugLog.log("DeviceWiFiInfoActivity","==== receiveChannelInfo ==== chanel = "+sessionChannel);
		if(camera == this.camera){
			// Only channel 0 is forwarded. Its result code shares the what numbering with session
			// codes and IOCtrl types, and the channel travels as avChannel.
			if(sessionChannel == 0){
				Bundle bundle = new Bundle();
				bundle.putInt("avChannel", sessionChannel);
				
				Message msg = handler.obtainMessage();
				msg.what = resultCode;
				msg.setData(bundle);
				handler.sendMessage(msg);
			}
		}
	}

	@Override
	public void receiveIOCtrlData(Camera camera, int avChannel, int avIOCtrlMsgType, byte[] data) {
		DebugLog.log("DeviceWiFiInfoActivity","==== IOTYPE_USER_IPCAM_LISTWIFIAP_REQ send =====");
		if(this.camera == camera){
			Bundle bundle = new Bundle();
			bundle.putInt("sessionChannel", avChannel);
			bundle.putByteArray("data", data);
			
			// The IOCtrl message type becomes what and the raw payload travels in the bundle, so
			// parsing happens on the handler's thread.
			Message msg = handler.obtainMessage();
			msg.what = avIOCtrlMsgType;
			msg.setData(bundle);
			handler.sendMessage(msg);
		}
	}

	@Override
	public void retStartListen(Camera camera, int avChannel, Boolean isStarted) {
	}

	@Override
	public void retStartChannel(Camera camera, int avChannelID, int sessionChannel) {
	}

	@Override
	public void debugIOCtrlData(Camera camera, int avChannel, int type, int result, byte[] data) {
	}
	
	
	@Override
	public void debugChannelInfo(Camera camera, int avChannel, int info) {
		
	}
	
	@Override
	public void debugSessionInfo(Camera camera, int info) {
		
	}
	
	final void cancelTimeout()
	  {
	    // removeCallbacks does nothing when nothing is queued, so this can be called before every
	    // re-post.
	    if (this.timeoutRunnable != null)
	      this.handler.removeCallbacks(this.timeoutRunnable);
	  }

	  final void cancelListTimeout()
	  {
	    if (this.listTimeoutRunnable != null)
	      this.handler.removeCallbacks(this.listTimeoutRunnable);
	  }
	
	final void showWifiList()
	  {
	    // A null or empty list only hides the layout. Otherwise the names are rebuilt, a new
	    // adapter and click listener are set, and refresh is re-enabled.
	    if ((wifiApList != null) && (wifiApList.size() > 0))
	    {
	      // For example, three APs give ssidNames of length 3, with entry i taken from
	      // wifiApList.get(i). List positions therefore match wifiApList indexes, as cancel()
	      // assumes for selectedIndex.
	      this.ssidNames = new String[wifiApList.size()];

	      int i = 0;

	      while (i < wifiApList.size())
	      {
	        this.ssidNames[i] = bytesToString(wifiApList.get(i).ssid);

	        i++;
	      }

	      this.wifiAdapter = new WiFiListAdapter(this);
	      this.wifiListView.setAdapter(this.wifiAdapter);
	      this.wifiListView.setOnItemClickListener(new DeviceWiFiInfoItemClickListener(this));

	      if (!this.refreshButton.isEnabled())
	      {
	        this.refreshButton.setEnabled(true);
	      }

	      setWifiLayoutVisible(getString(R.string.please_select_wifi), true);
	    }
	    else
	    {
	      setWifiLayoutVisible(getString(R.string.tips_failed_get_wifilist), false);
	    }
	  }

	// shows or hides the Wi-Fi list layout; the status text is not displayed
	private void setWifiLayoutVisible(String statusText, boolean visible) {
		if (visible) {
			wifiLayout.setVisibility(LinearLayout.VISIBLE);
		}
		else {
			wifiLayout.setVisibility(LinearLayout.GONE);
		}
	}

	/**
	 * Decodes up to the first zero byte with the platform default charset. For example,
	 * {'a','b',0,'c'} gives "ab", and an empty array gives "".
	 */
	final String bytesToString(byte[] bytes)
	{
		int i = 0;
		while (i < bytes.length) {
			if (bytes[i] == 0) {
				return new String(bytes, 0, i);
			}
			i++;
		}

		// a buffer without a terminating zero is the whole name
		return new String(bytes, 0, bytes.length);
	}

	public class WiFiListAdapter extends BaseAdapter {
		
		private LayoutInflater inflater;

		public WiFiListAdapter(android.content.Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// Reads the outer ssidNames, so the adapter shows whatever array showWifiList built
			// last.
			return ssidNames.length;
		}

		@Override
		public Object getItem(int i) {
			return ssidNames[i];
		}

		@Override
		public long getItemId(int i) {
			// Every row reports id -1, so positions, not ids, identify entries.
			return -1;
		}

		@Override
		public View getView(int i, View view, ViewGroup parent) {
			ViewHolder holder = null;
			// A recycled row keeps its ViewHolder in the tag, so findViewById runs only when a row
			// is first inflated.
			if (view == null) {
				view = inflater.inflate(R.layout.item_wifi_list, null);
				holder = new ViewHolder();
				
				holder.nameText = (TextView) view.findViewById(R.id.txtName);
				
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			if (holder != null) {
				holder.nameText.setText(ssidNames[i]);	
			}	
			
			return view;
		}

		public class ViewHolder {
			public TextView nameText;
			
		}
	}	
	
}

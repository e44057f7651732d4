/*
 * Fragment that shows the app's version name and the IOTC and AV library versions in three text
 * views when its view is created. Both library versions arrive as a packed int and are split into
 * four dotted bytes.
 */
package com.tutk.kalay.fragment;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tutk.IOTC.AVAPIs;
import com.tutk.IOTC.IOTCAPIs;
import com.tutk.shamolang.video.R;

public class AboutFragment
  extends Fragment
{
  /**
   * Inflated layout root; showVersionInfo looks up its text views through it.
   */
  private View mView;
  
  // Unpacks the version int into "a.b.c.d", most significant byte first.
  private String getAvApiVersion()
  {
    int version = AVAPIs.avGetAVApiVer();
    byte[] bytes = new byte[4];
    bytes[3] = ((byte)version);
    bytes[2] = ((byte)(version >>> 8));
    bytes[1] = ((byte)(version >>> 16));
    bytes[0] = ((byte)(version >>> 24));
    return new StringBuffer().append(bytes[0] & 0xFF).append('.').append(bytes[1] & 0xFF).append('.').append(bytes[2] & 0xFF).append('.').append(bytes[3] & 0xFF).toString();
  }
  
  private String getIotcVersion()
  {
    // The IOTC call returns its version through this one-element array, which is then unpacked
    // exactly as in getAvApiVersion.
    int[] versionOut = new int[1];
    IOTCAPIs.IOTC_Get_Version(versionOut);
    int version = versionOut[0];
    byte[] bytes = new byte[4];
    bytes[3] = ((byte)version);
    bytes[2] = ((byte)(version >>> 8));
    bytes[1] = ((byte)(version >>> 16));
    bytes[0] = ((byte)(version >>> 24));
    return new StringBuffer().append(bytes[0] & 0xFF).append('.').append(bytes[1] & 0xFF).append('.').append(bytes[2] & 0xFF).append('.').append(bytes[3] & 0xFF).toString();
  }
  
  private void showVersionInfo()
  {
    TextView versionView = (TextView)this.mView.findViewById(R.id.tvVersion);
    TextView iotcView = (TextView)this.mView.findViewById(R.id.tvIOTC);
    TextView avView = (TextView)this.mView.findViewById(R.id.tvAV);
    String versionName = "";
    String packageVersion;
    try
    {
      packageVersion = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
      versionName = packageVersion;
    }
    catch (PackageManager.NameNotFoundException e)
    {
      // If the package lookup fails, the version text stays the empty string.
      e.printStackTrace();
    }
    versionView.setText(versionName);
    iotcView.setText(getIotcVersion());
    avView.setText(getAvApiVersion());
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    // mView must be assigned before showVersionInfo, which reads the views from it.
    this.mView = inflater.inflate(R.layout.about_activity, container, false);
    showVersionInfo();
    return this.mView;
  }
}

/*
 * Passes each candidate point reported by the ZXing decoder unchanged to a ViewfinderView through
 * addPossibleResultPoint.
 */
package com.tutk.zxing;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

/**
 * Forwards points reported during decoding to the viewfinder.
 */
public final class ViewfinderForwarder implements ResultPointCallback {

  /**
   * The constructor does not check this for null, so a null viewfinder fails at the first reported
   * point.
   */
  private final ViewfinderView viewfinder;

  public ViewfinderForwarder(ViewfinderView viewfinder) {
    this.viewfinder = viewfinder;
  }

  @Override
  public void foundPossibleResultPoint(ResultPoint point) {
      viewfinder.addPossibleResultPoint(point);
  }
}

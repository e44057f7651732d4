package com.tutk.zxing;

import b.b.c.p;
import b.b.c.q;

/**
 * Forwards points reported during decoding to the viewfinder.
 */
public final class ViewfinderForwarder implements q {

  private final ViewfinderView viewfinder;

  public ViewfinderForwarder(ViewfinderView viewfinder) {
    this.viewfinder = viewfinder;
  }

  /**
   * Hands each reported point straight to the viewfinder fixed at construction.
   */
  @Override
  public void a(p point) {
      viewfinder.addPossibleResultPoint(point);
  }
}

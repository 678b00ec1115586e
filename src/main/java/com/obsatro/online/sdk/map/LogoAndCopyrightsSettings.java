package com.obsatro.online.sdk.map;

import com.obsatro.online.sdk.map.ui.copyrights.CopyrightsView;
import com.obsatro.online.sdk.map.ui.logo.LogoView;

import timber.log.Timber;

class LogoAndCopyrightsSettings implements LogoSettings {

  private LogoView logoView;
  private CopyrightsView copyrightsView;

  LogoAndCopyrightsSettings(LogoView logoView, CopyrightsView copyrightsView) {
    this.logoView = logoView;
    this.copyrightsView = copyrightsView;
  }

  @Override
  public void applyInvertedLogo() {
    Timber.d("applyInvertedLogo()");
    // Neither view is null-checked, so both must be supplied at construction or these calls throw
    // NullPointerException.
    logoView.applyInvertedLogo();
    copyrightsView.applyInvertedColor();
  }

  @Override
  public void applyDefaultLogo() {
    Timber.d("applyDefaultLogo()");
    logoView.applyDefaultLogo();
    copyrightsView.applyDefaultColor();
  }

}

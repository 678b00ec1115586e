/*
 * Declares a native-backed chevron whose position, bearing, dimming, accuracy radius, visibility
 * and animation options callers control, plus a corner-rounding options value built through a
 * builder. The builder records whether corner rounding was set explicitly, so build falls back to
 * the default of true only when it was not.
 */
package com.obsatro.online.sdk.map;

import androidx.annotation.NonNull;

import com.obsatro.online.sdk.common.jni.NativeObject;

public interface Chevron extends NativeObject {
  ChevronPosition getPosition();
  void setPosition(@NonNull ChevronPosition position);
  void setBearing(double bearingInDegrees);
  void setDimmed(boolean dimmed);
  boolean isDimmed();
  void setAccuracyRadiusEnabled(boolean enabled);
  void updateAnimationOptions(Chevron.AnimationOptions animationOptions);
  void hide();
  void show();

  class AnimationOptions {
    private boolean cornerRoundingEnabled;

    public static AnimationOptionsBuilder builder() {
      return new AnimationOptionsBuilder();
    }

    /**
     * The no-arg constructor leaves corner rounding false, unlike the builder, whose default is
     * true.
     */
    public AnimationOptions() {}

    public AnimationOptions(final boolean cornerRoundingEnabled) {
      this.cornerRoundingEnabled = cornerRoundingEnabled;
    }

    public boolean isCornerRoundingEnabled() {
      return cornerRoundingEnabled;
    }

    private static boolean defaultCornerRoundingEnabled() {
      return true;
    }

    public static class AnimationOptionsBuilder {
      /**
       * Tracks whether cornerRoundingEnabled was called, since the value field alone cannot tell
       * an explicit false from an unset one.
       */
      private boolean cornerRoundingEnabledSet;
      private boolean cornerRoundingEnabledValue;

      AnimationOptionsBuilder() {}

      public AnimationOptions build() {
        // the builder uses the default value unless one was set explicitly
        boolean cornerRoundingEnabled = cornerRoundingEnabledSet
            ? cornerRoundingEnabledValue
            : AnimationOptions.defaultCornerRoundingEnabled();
        return new AnimationOptions(cornerRoundingEnabled);
      }

      public AnimationOptionsBuilder cornerRoundingEnabled(final boolean cornerRoundingEnabled) {
        cornerRoundingEnabledValue = cornerRoundingEnabled;
        cornerRoundingEnabledSet = true;
        return this;
      }

      @Override
      public String toString() {
        return "Chevron.AnimationOptions.AnimationOptionsBuilder(cornerRoundingEnabled="
            + cornerRoundingEnabledValue + ")";
      }
    }
  }
}

/*
 * Wraps the inflated popup_native_ad layout in an object holding typed references to its child
 * views, so callers reach them without repeated lookups. inflate builds the view tree and hands it
 * to bind. bind looks up each required child by id and throws as soon as one is absent. The root
 * view also serves as the scroll field.
 */
package com.unity3d.player.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBindings;

import com.unity3d.player.R;
import com.unity3d.player.etc.NativeTemplateView;

public final class PopupNativeAdBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final LinearLayout bottomLayout;

  @NonNull
  public final ImageView close;

  @NonNull
  public final NativeTemplateView nativeAdLargeView;

  @NonNull
  public final ImageView quit;

  @NonNull
  public final NestedScrollView scroll;

  private PopupNativeAdBinding(@NonNull NestedScrollView rootView,
      @NonNull LinearLayout bottomLayout, @NonNull ImageView close,
      @NonNull NativeTemplateView nativeAdLargeView, @NonNull ImageView quit,
      @NonNull NestedScrollView scroll) {
    this.rootView = rootView;
    this.bottomLayout = bottomLayout;
    this.close = close;
    this.nativeAdLargeView = nativeAdLargeView;
    this.quit = quit;
    this.scroll = scroll;
  }

  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupNativeAdBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachToParent false and adds the root afterward, so the returned binding always
   * wraps the layout's own root rather than the parent. When attachToParent is true, parent must
   * be non-null or addView throws.
   */
  @NonNull
  public static PopupNativeAdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.popup_native_ad, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupNativeAdBinding bind(@NonNull View rootView) {
    // id keeps the last id looked up, so after a break out of the labelled block the error names
    // exactly the view that was missing.
    int id;
    missingId: {
      id = R.id.bottom_layout;
      LinearLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.close;
      ImageView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.native_ad_large_view;
      NativeTemplateView nativeAdLargeView = ViewBindings.findChildViewById(rootView, id);
      if (nativeAdLargeView == null) {
        break missingId;
      }

      id = R.id.quit;
      ImageView quit = ViewBindings.findChildViewById(rootView, id);
      if (quit == null) {
        break missingId;
      }

      // The root is cast rather than looked up, so bind requires a NestedScrollView root; any
      // other root type throws ClassCastException. scroll and rootView end up as the same object.
      NestedScrollView scroll = (NestedScrollView) rootView;

      return new PopupNativeAdBinding((NestedScrollView) rootView, bottomLayout, close,
          nativeAdLargeView, quit, scroll);
    }
    // Reached only when a lookup returned null; getResourceName turns the numeric id into a
    // readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

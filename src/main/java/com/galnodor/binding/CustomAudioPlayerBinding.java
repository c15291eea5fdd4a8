/*
 * Holds the three views of the custom_audio_player layout: a duration label, a play button and an
 * AudioWaveView from the rm.com.audiowave library, under a ConstraintLayout root. inflate and
 * inflateAndAttach inflate the layout and pass its root to bind. bind either returns the holder or
 * throws, naming the missing id.
 */
package com.galnodor.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.mobapps.client.fly.R;

import rm.com.audiowave.AudioWaveView;

public final class CustomAudioPlayerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView durationTextView;

  @NonNull
  public final ImageButton playButton;

  /**
   * Found by the id wave, not waveView, so the layout id and the field name differ.
   */
  @NonNull
  public final AudioWaveView waveView;

  private CustomAudioPlayerBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView durationTextView, @NonNull ImageButton playButton,
      @NonNull AudioWaveView waveView) {
    this.rootView = rootView;
    this.durationTextView = durationTextView;
    this.playButton = playButton;
    this.waveView = waveView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomAudioPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflateAndAttach(inflater, null, false);
  }

  @NonNull
  public static CustomAudioPlayerBinding inflateAndAttach(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here. Attachment is done separately just below, and only
    // when requested.
    View root = inflater.inflate(R.layout.custom_audio_player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomAudioPlayerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Checked in the order duration, play button, wave. The first absent one is the one
      // reported.
      id = R.id.durationTextView;
      TextView durationTextView = rootView.findViewById(id);
      if (durationTextView == null) {
        break missingId;
      }

      id = R.id.playButton;
      ImageButton playButton = rootView.findViewById(id);
      if (playButton == null) {
        break missingId;
      }

      id = R.id.wave;
      AudioWaveView waveView = rootView.findViewById(id);
      if (waveView == null) {
        break missingId;
      }

      // Reached only after all three lookups return non-null views, so every public field is
      // non-null as annotated.
      return new CustomAudioPlayerBinding((ConstraintLayout) rootView, durationTextView, playButton,
          waveView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

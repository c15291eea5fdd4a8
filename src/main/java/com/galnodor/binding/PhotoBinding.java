/*
 * Holds typed references to the six views of the fragment_photo layout, whose root is a
 * ConstraintLayout, so callers skip repeated lookups. An instance comes either from inflate, which
 * builds the layout and hands its root to bind, or from bind on a view tree built elsewhere. bind
 * looks up each required id under the root and builds the holder only when all are found;
 * otherwise it throws and names the first missing one.
 */
package com.galnodor.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.mobapps.client.fly.R;

import io.fotoapparat.view.CameraView;

public final class PhotoBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final RelativeLayout cameraActionsContainer;

    @NonNull
    public final ImageButton cameraCaptureBtn;

    @NonNull
    public final PreviewView cameraView;

    @NonNull
    public final CameraView cameraViewFotopparat;

    @NonNull
    public final FloatingActionButton fabFlipCamera;

    @NonNull
    public final FloatingActionButton fabGallery;

    /**
     * Private, so bind is the only way in and no field can hold null.
     */
    private PhotoBinding(@NonNull ConstraintLayout rootView,
            @NonNull RelativeLayout cameraActionsContainer, @NonNull ImageButton cameraCaptureBtn,
            @NonNull PreviewView cameraView, @NonNull CameraView cameraViewFotopparat,
            @NonNull FloatingActionButton fabFlipCamera, @NonNull FloatingActionButton fabGallery) {
        this.rootView = rootView;
        this.cameraActionsContainer = cameraActionsContainer;
        this.cameraCaptureBtn = cameraCaptureBtn;
        this.cameraView = cameraView;
        this.cameraViewFotopparat = cameraViewFotopparat;
        this.fabFlipCamera = fabFlipCamera;
        this.fabGallery = fabGallery;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PhotoBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PhotoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflating against parent without attaching lets the root take layout params from parent
        // while the return value stays the inflated root, which bind needs; attaching here would
        // return parent instead.
        View root = inflater.inflate(R.layout.fragment_photo, parent, false);
        if (attachToParent) {
            // A null parent with attachToParent true throws NullPointerException here.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PhotoBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first required view that is missing.
        int id;
        // Each lookup falls through on success to the return at the end of the block; a break
        // skips that return and lands on the throw with id still set. If only cameraView is
        // absent, id is R.id.cameraView when the break fires.
        missingId: {
            id = R.id.cameraActionsContainer;
            RelativeLayout cameraActionsContainer = rootView.findViewById(id);
            if (cameraActionsContainer == null) {
                break missingId;
            }

            id = R.id.cameraCaptureBtn;
            ImageButton cameraCaptureBtn = rootView.findViewById(id);
            if (cameraCaptureBtn == null) {
                break missingId;
            }

            id = R.id.cameraView;
            PreviewView cameraView = rootView.findViewById(id);
            if (cameraView == null) {
                break missingId;
            }

            id = R.id.cameraViewFotopparat;
            CameraView cameraViewFotopparat = rootView.findViewById(id);
            if (cameraViewFotopparat == null) {
                break missingId;
            }

            id = R.id.fabFlipCamera;
            FloatingActionButton fabFlipCamera = rootView.findViewById(id);
            if (fabFlipCamera == null) {
                break missingId;
            }

            id = R.id.fabGallery;
            FloatingActionButton fabGallery = rootView.findViewById(id);
            if (fabGallery == null) {
                break missingId;
            }

            // A root that is not a ConstraintLayout fails this cast with ClassCastException, even
            // after every id was found.
            return new PhotoBinding((ConstraintLayout) rootView, cameraActionsContainer,
                    cameraCaptureBtn, cameraView, cameraViewFotopparat, fabFlipCamera, fabGallery);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

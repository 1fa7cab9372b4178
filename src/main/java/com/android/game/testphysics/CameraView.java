/*
 * Shows a live camera preview on a SurfaceView. Creating the surface opens a camera and binds it
 * to this holder, a size change sets the preview size and starts the preview, and destroying the
 * surface stops and releases the camera. The camera sits in a static field so stopCam can release
 * it from outside the view.
 */
package com.android.game.testphysics;

import android.content.Context;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

@SuppressWarnings("deprecation")
public class CameraView extends SurfaceView implements SurfaceHolder.Callback {
	private SurfaceHolder surfaceholder;
	/**
	 * Shared by every instance; surfaceChanged assumes surfaceCreated has already set it.
	 */
	private static Camera camera = null;

	public CameraView(Context context) {
		super(context);
		surfaceholder = getHolder();
		surfaceholder.addCallback(this);
		surfaceholder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		Camera.Parameters parameters = camera.getParameters();
		parameters.setPreviewSize(width, height);
		parameters.setPictureFormat(PixelFormat.JPEG);
		camera.setParameters(parameters);
		camera.startPreview();
	}

	public void surfaceCreated(SurfaceHolder holder) {
		// Camera.open() returns null when the device has no back-facing camera, so ids 0 and then
		// 1 are tried in turn.
		camera = Camera.open();
		if (camera == null)
			camera = Camera.open(0);
		if (camera == null)
			camera = Camera.open(1);
		try {
			camera.setPreviewDisplay(surfaceholder);
		} catch (IOException exception) {
			exception.printStackTrace();
		}

	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		stopCam();
	}

	public static void stopCam() {
		if (null != camera) {
			camera.stopPreview();
			camera.release();
		}
	}

}

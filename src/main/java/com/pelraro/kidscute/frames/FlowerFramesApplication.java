/*
 * Holds the selected image URI, whether it came from the camera, and the chosen frame id as shared
 * state in memory for the activities. Nothing here is saved to storage.
 */
package com.pelraro.kidscute.frames;

import android.app.Application;
import android.net.Uri;

public class FlowerFramesApplication extends Application {
    private Uri selectedImageUri;
    private boolean fromCamera;
    /**
     * Kept as a long. EditImageActivity narrows it to an int resource id.
     */
    private long frameId;

    public boolean isFromCamera() {
        return fromCamera;
    }

    public void setFromCamera(boolean fromCamera) {
        this.fromCamera = fromCamera;
    }

    public Uri getSelectedImageUri() {
        return selectedImageUri;
    }

    public void setSelectedImageUri(Uri selectedImageUri) {
        this.selectedImageUri = selectedImageUri;
    }

    public long getFrameId() {
        return frameId;
    }

    public void setFrameId(long frameId) {
        this.frameId = frameId;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }
}

/*
 * Stand-in for PhotoPicker's me.iwf.photopicker.PhotoPicker (the library is served by no
 * registry): own code written from the app's callers, with only the members they call. The
 * builder starts PhotoPickerActivity for a result; the chosen paths come back under
 * KEY_SELECTED_PHOTOS.
 */
package me.iwf.photopicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import java.util.ArrayList;

public class PhotoPicker {

    /** The request code the callers start the picker with and match in onActivityResult. */
    public static final int REQUEST_CODE = 233;
    /** The chosen paths, an ArrayList<String> extra of the result. */
    public static final String KEY_SELECTED_PHOTOS = "SELECTED_PHOTOS";

    static final String EXTRA_MAX_COUNT = "MAX_COUNT";
    static final String EXTRA_SHOW_GIF = "SHOW_GIF";
    static final String EXTRA_ORIGINAL_PHOTOS = "ORIGINAL_PHOTOS";

    public static PhotoPickerBuilder builder() {
        return new PhotoPickerBuilder();
    }

    public static class PhotoPickerBuilder {

        private int mPhotoCount = 9;
        private boolean mShowGif = false;
        private ArrayList<String> mSelected;

        /** At most this many paths can be chosen, the preselected ones included. */
        public PhotoPickerBuilder setPhotoCount(int photoCount) {
            mPhotoCount = photoCount;
            return this;
        }

        /** The stand-in's screen offers no camera tile: the callers' value is accepted as is. */
        public PhotoPickerBuilder setShowCamera(boolean showCamera) {
            return this;
        }

        /** Paths shown as already chosen; the result holds the whole choice, these included. */
        public PhotoPickerBuilder setSelected(ArrayList<String> selected) {
            mSelected = selected;
            return this;
        }

        public PhotoPickerBuilder setShowGif(boolean showGif) {
            mShowGif = showGif;
            return this;
        }

        /** The stand-in's screen has no preview of its own: the callers' value is accepted as is. */
        public PhotoPickerBuilder setPreviewEnabled(boolean previewEnabled) {
            return this;
        }

        public void start(Activity activity, int requestCode) {
            activity.startActivityForResult(getIntent(activity), requestCode);
        }

        /** The result goes to the fragment's onActivityResult. */
        public void start(Context context, Fragment fragment, int requestCode) {
            fragment.startActivityForResult(getIntent(context), requestCode);
        }

        private Intent getIntent(Context context) {
            Intent intent = new Intent(context, PhotoPickerActivity.class);
            intent.putExtra(EXTRA_MAX_COUNT, mPhotoCount);
            intent.putExtra(EXTRA_SHOW_GIF, mShowGif);
            if (mSelected != null) {
                intent.putStringArrayListExtra(EXTRA_ORIGINAL_PHOTOS, new ArrayList<>(mSelected));
            }
            return intent;
        }
    }
}

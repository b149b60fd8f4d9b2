/*
 * Stand-in for PhotoPicker's me.iwf.photopicker.PhotoPreview (the library is served by no
 * registry): own code written from the app's callers, with only the members they call. The
 * builder opens PhotoPagerActivity on the given photos; it answers, on leaving, RESULT_OK with
 * the photos under PhotoPicker.KEY_SELECTED_PHOTOS, for PhotoPicker.REQUEST_CODE, where the
 * callers read the preview's answer ("图片预览返回").
 */
package me.iwf.photopicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import java.util.ArrayList;

public class PhotoPreview {

    static final int REQUEST_CODE = PhotoPicker.REQUEST_CODE;

    static final String EXTRA_PHOTOS = "photos";
    static final String EXTRA_CURRENT_ITEM = "current_item";

    public static PhotoPreviewBuilder builder() {
        return new PhotoPreviewBuilder();
    }

    public static class PhotoPreviewBuilder {

        private ArrayList<String> mPhotos;
        private int mCurrentItem;

        /** Local paths or URLs. */
        public PhotoPreviewBuilder setPhotos(ArrayList<String> photoPaths) {
            mPhotos = photoPaths;
            return this;
        }

        /** The page shown first; past the last photo the last one is shown. */
        public PhotoPreviewBuilder setCurrentItem(int currentItem) {
            mCurrentItem = currentItem;
            return this;
        }

        /** The callers all pass false: the stand-in's screen has no delete button. */
        public PhotoPreviewBuilder setShowDeleteButton(boolean showDeleteButton) {
            return this;
        }

        public void start(Activity activity) {
            activity.startActivityForResult(getIntent(activity), REQUEST_CODE);
        }

        public void start(Context context, Fragment fragment) {
            fragment.startActivityForResult(getIntent(context), REQUEST_CODE);
        }

        private Intent getIntent(Context context) {
            Intent intent = new Intent(context, PhotoPagerActivity.class);
            intent.putStringArrayListExtra(EXTRA_PHOTOS,
                    mPhotos == null ? new ArrayList<String>() : new ArrayList<>(mPhotos));
            intent.putExtra(EXTRA_CURRENT_ITEM, mCurrentItem);
            return intent;
        }
    }
}

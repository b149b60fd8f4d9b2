/*
 * Loads an image URL into a SimpleDraweeView through a Fresco controller. Once the final image
 * arrives, it resizes the view to the given width, with a height that keeps the image's aspect
 * ratio.
 */
package com.synovo.publicmodel.utils;

import android.graphics.drawable.Animatable;
import android.view.ViewGroup;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

/**
 * Fresco 加载
 */
public class FrescoUtils {

    /**
     * 加载图片, 宽度设为 width, 高度按图片的宽高比算出(如长详情图)
     */
    public static void setControllerListener(final SimpleDraweeView view, String imageUrl, final int width) {
        BaseControllerListener<ImageInfo> listener = new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                // With no image info, or a zero width that would be a divide by zero, the view
                // keeps its current size.
                if (imageInfo == null || imageInfo.getWidth() == 0) {
                    return;
                }
                ViewGroup.LayoutParams params = view.getLayoutParams();
                params.width = width;
                // The float cast keeps the product from being cut to an integer before the divide:
                // width 1080 with a 750x2000 image gives 1080*2000/750 = 2880.
                params.height = (int) ((float) width * imageInfo.getHeight() / imageInfo.getWidth());
                view.setLayoutParams(params);
            }
        };
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setControllerListener(listener)
                .setUri(imageUrl)
                .build();
        view.setController(controller);
    }
}

/*
 * Stand-in for the Udesk SDK's cn.udesk.UdeskUtil (the SDK is served by no registry): own code
 * written from the app's callers, with only the members they call.
 */
package cn.udesk;

public class UdeskUtil {

    private static final int TYPE_IMAGE = 1;
    private static final int TYPE_VIDEO = 2;
    private static final int TYPE_AUDIO = 3;

    /**
     * The kind of a media file from its MIME type (LocalMedia.getPictureType()): 1 picture,
     * 2 video, 3 audio, 0 anything else.
     */
    public static int isPictureType(String pictureType) {
        if (pictureType == null) {
            return 0;
        }
        if (pictureType.startsWith("image/")) {
            return TYPE_IMAGE;
        }
        if (pictureType.startsWith("video/")) {
            return TYPE_VIDEO;
        }
        if (pictureType.startsWith("audio/")) {
            return TYPE_AUDIO;
        }
        return 0;
    }
}

package com.cyrirel.photosuit.montage.util;

/**
 * Request codes, feed addresses and names shared by the screens. The feed server is the stand-in
 * in stubs/host, listening on this machine.
 */
public class Constant {
    /**
     * The request codes must stay distinct, so that result callbacks can tell the requests apart.
     */
    public static final int ALL_PERMISSION = 101;
    public static final int CAMERA_PERMISSION = 102;
    public static final int PICK_IMAGE_REQUEST = 103;
    public static final int CAMERA_REQUEST = 104;
    public static final int PICK_IMAGE_CROP = 105;
    public static final int PICK_IMAGE_ERASE = 106;
    public static final int PICK_IMAGE_FRAME = 107;

    /**
     * Ends with "/", so the paths below append directly. The tests also read the port from this
     * value.
     */
    public static final String SERVER_NAME = "http://localhost:8765/";
    public static final String ADS_URL = SERVER_NAME + "ads/";
    public static final String STICKER_URL = SERVER_NAME + "template/";
    public static final String ADS_IMAGE_URL = SERVER_NAME + "images/logos/";
    public static final int APPID = 1;
    public static final String STARTAPP_APP_ID = "200000000";

    public static final String APP_FOLDER_NAME = "PhotoSuitMontage";
    public static final String KEY_IMAGE_PATH = "image_path";
}

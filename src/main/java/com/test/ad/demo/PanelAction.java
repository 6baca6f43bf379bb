/*
 * String keys naming video playback, volume and download events; the class holds nothing but these
 * constants.
 */
package com.test.ad.demo;

public class PanelAction {

    public static final String VIDEO_RESUME = "video_resume";
    public static final String VIDEO_PAUSE = "video_pause";
    public static final String VIDEO_PROGRESS = "video_progress";
    public static final String VOICE_CHANGE = "voice_change";

    public static final String DOWNLOAD_STATUS = "download_status";
    public static final String DOWNLOAD_PROGRESS = "download_progress";

}

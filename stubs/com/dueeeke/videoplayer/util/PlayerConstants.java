// Stand-in for dkplayer (com.dueeeke.videoplayer): global player flags.
package com.dueeeke.videoplayer.util;

/** Global player flags. */
public class PlayerConstants {
    /** Whether http(s) videos may play on a mobile network. */
    public static boolean IS_PLAY_ON_MOBILE_NETWORK = false;
}

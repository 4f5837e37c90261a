/*
 * One static list shared by the whole process; callers assign it directly.
 */
package tools.photo.video.apps.navigationkey.splashexit.pubads;

import java.util.ArrayList;

/**
 * Holds the publisher ads; null until the first load.
 */
public class PublisherInterstitial {
    public static ArrayList<PublisherAd> adList;
}

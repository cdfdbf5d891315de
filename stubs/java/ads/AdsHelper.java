package ads;

/**
 * Stand-in for the ad service's full-screen ads: there is no ad service here, so no ad is ever
 * shown and showFullAds answers false.
 */
public class AdsHelper {
    public boolean showFullAds(int placement, boolean reload) {
        return false;
    }
}

package ads;

/**
 * Stand-in for the ad service's remote switches: none is set here, so each gives its default.
 */
public class AdsSettings {
    public boolean isEnabled(int id, boolean defaultValue) {
        return defaultValue;
    }
}

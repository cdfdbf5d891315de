package com.google.firebase.remoteconfig;

/**
 * Stand-in for Firebase Remote Config: a key's value is the Java system property
 * "firebase.remoteconfig.KEY" of this machine, and an unset key gives "".
 */
public class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    public String getString(String key) {
        return System.getProperty("firebase.remoteconfig." + key, "");
    }
}

package com.google.firebase.iid;

import java.util.UUID;

/**
 * Stand-in for the push service's instance id, which can't be had here: it hands out a new random
 * registration token.
 */
public class FirebaseInstanceId {
    public static FirebaseInstanceId getInstance() {
        return new FirebaseInstanceId();
    }

    public String getToken() {
        // Gives a fresh random token on every call, unlike the real one, which stays the same.
        return UUID.randomUUID().toString();
    }
}

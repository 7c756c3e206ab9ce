/*
 * Stand-in for Firebase Remote Config (com.google.firebase:firebase-config), which no registry
 * serves: nothing is fetched, and the values are the defaults that the app sets.
 */
package com.google.firebase.remoteconfig.interop.rollouts;

public abstract class RolloutsState {
}

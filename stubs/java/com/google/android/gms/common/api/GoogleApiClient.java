package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services' API client; not the real library. The games helper hands it
 * to the leaderboard calls, which need nothing of it here.
 */
public class GoogleApiClient {
}

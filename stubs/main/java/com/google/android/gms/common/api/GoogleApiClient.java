// Stand-in for the Play Services GoogleApiClient: an empty token that GameHelper hands out and
// Games.Leaderboards takes. It holds no connection.
package com.google.android.gms.common.api;

/**
 * Opaque client handle. It has no members; callers only pass it along.
 */
public final class GoogleApiClient {
}

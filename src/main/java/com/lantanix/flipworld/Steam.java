/*
 * Wraps the Steam API for achievements. The constructor loads the natives and starts the API, and
 * it keeps a SteamUserStats only when startup succeeds. A non-null stats field is what lets
 * Update, Achievement and Destroy act. Update pumps Steam's callbacks, Achievement unlocks and
 * stores, and Destroy releases stats and shuts the API down. The listener methods all have empty
 * bodies.
 */
package com.lantanix.flipworld;

import com.badlogic.gdx.Gdx;
import com.codedisaster.steamworks.SteamAPI;
import com.codedisaster.steamworks.SteamID;
import com.codedisaster.steamworks.SteamLeaderboardEntriesHandle;
import com.codedisaster.steamworks.SteamLeaderboardHandle;
import com.codedisaster.steamworks.SteamResult;
import com.codedisaster.steamworks.SteamUserStats;
import com.codedisaster.steamworks.SteamUserStatsCallback;

/**
 * Steam achievements on the desktop. When the Steam API cannot start (no client, no natives for
 * this machine) every call does nothing and the game goes on without it.
 */
public class Steam implements SteamUserStatsCallback {
    SteamUserStats stats;

    public Steam() {
        // Throwable is caught so that link errors from loading natives, and not only exceptions,
        // leave stats null instead of ending the game.
        try {
            SteamAPI.loadLibraries();
            if (SteamAPI.init()) {
                stats = new SteamUserStats(this);
            }
        } catch (Throwable e) {
            Gdx.app.log("Steam", "not available: " + e);
        }
    }

    public void Update() {
        // Delivers pending Steam results to the callbacks below; the desktop test counts one call
        // per rendered frame.
        if (stats != null) SteamAPI.runCallbacks();
    }

    public void Achievement(String name) {
        if (stats != null) {
            stats.setAchievement(name);
            // setAchievement changes only the local copy; storeStats sends it on to Steam.
            stats.storeStats();
        }
    }

    public void Destroy() {
        if (stats != null) {
            stats.dispose();
            // Cleared before shutdown so that a second Destroy or a later Achievement does
            // nothing.
            stats = null;
            SteamAPI.shutdown();
        }
    }

    @Override
    public void onUserStatsReceived(long gameId, SteamID steamIDUser, SteamResult result) {
    }

    @Override
    public void onUserStatsStored(long gameId, SteamResult result) {
    }

    @Override
    public void onUserStatsUnloaded(SteamID steamIDUser) {
    }

    @Override
    public void onUserAchievementStored(long gameId, boolean isGroupAchievement, String achievementName, int curProgress, int maxProgress) {
    }

    @Override
    public void onLeaderboardFindResult(SteamLeaderboardHandle leaderboard, boolean found) {
    }

    @Override
    public void onLeaderboardScoresDownloaded(SteamLeaderboardHandle leaderboard, SteamLeaderboardEntriesHandle entries, int numEntries) {
    }

    @Override
    public void onLeaderboardScoreUploaded(boolean success, SteamLeaderboardHandle leaderboard, int score, boolean scoreChanged, int globalRankNew, int globalRankPrevious) {
    }

    @Override
    public void onNumberOfCurrentPlayersReceived(boolean success, int players) {
    }

    @Override
    public void onGlobalStatsReceived(long gameId, SteamResult result) {
    }
}

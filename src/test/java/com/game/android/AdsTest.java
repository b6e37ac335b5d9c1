/*
 * Runs the launcher set up by LauncherTest and checks the ad side of the platform bridge.
 * initServices makes fullscreen and video ads ready. An interstitial is not shown twice in a row.
 * A rewarded video reports its reward, while one that fails to show answers false and loads
 * another. The banner shows once asked and stays shown after loading.
 */
package com.game.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.times;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import org.junit.Test;
import org.mockito.MockedStatic;

import java.util.ArrayList;
import java.util.List;

public class AdsTest extends LauncherTest {
    @Test
    public void initServicesStartsTheAds() {
        assertFalse(config.isFullscreenReady());
        assertFalse(config.isVideoReady());
        initServices();
        assertTrue(config.isFullscreenReady());
        assertTrue(config.isVideoReady());
    }

    @Test
    public void interstitialShowsThenWaitsFullscreenTime() {
        initServices();
        List<Boolean> closed = new ArrayList<>();
        config.showInterstitial(shown -> { }, closed::add);
        config.showInterstitial(shown -> { }, closed::add);
        // True then false: the second call comes before the fullscreen wait has passed.
        assertEquals(List.of(true, false), closed);
    }

    @Test
    public void rewardedVideoReportsTheReward() {
        initServices();
        List<Boolean> rewarded = new ArrayList<>();
        config.showRewarded(rewarded::add);
        assertEquals(List.of(true), rewarded);
    }

    @Test
    public void rewardedVideoThatFailsToShowAnswersAndLoadsAnother() {
        RewardedAd failing = mock(RewardedAd.class);
        FullScreenContentCallback[] content = new FullScreenContentCallback[1];
        // Keeps the content callback the game sets, so that show below can report a failure
        // through it.
        doAnswer(call -> content[0] = call.getArgument(0)).when(failing).setFullScreenContentCallback(any());
        doAnswer(call -> {
            // Reports a failure to show, as the ads SDK would.
            content[0].onAdFailedToShowFullScreenContent(new AdError(0, "not shown", "test"));
            return null;
        }).when(failing).show(any(), any());
        try (MockedStatic<RewardedAd> loads = mockStatic(RewardedAd.class)) {
            // Every load hands back the failing ad at once through the load callback, which is
            // argument 3.
            loads.when(() -> RewardedAd.load(any(), any(), any(), any())).thenAnswer(call -> {
                call.<RewardedAdLoadCallback>getArgument(3).onAdLoaded(failing);
                return null;
            });
            initServices();
            List<Boolean> rewarded = new ArrayList<>();
            config.showRewarded(rewarded::add);
            assertEquals(List.of(false), rewarded);
            // Two loads: the one made by initServices and the one made after the failed show.
            loads.verify(() -> RewardedAd.load(any(), any(), any(), any()), times(2));
        }
    }

    @Test
    public void bannerLoadsAndShowsWhenAsked() {
        initServices();
        assertFalse(config.isBannerShowing());
        config.setBannerVisible(true);
        // The banner shows as soon as it is asked for, before any loadBanner call.
        assertTrue(config.isBannerShowing());

        List<Boolean> loaded = new ArrayList<>();
        config.loadBanner(loaded::add);
        assertEquals(List.of(true), loaded);
        // Loading the banner after that keeps it shown.
        assertTrue(config.isBannerShowing());
    }
}

package com.game.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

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
    public void bannerLoadsAndShowsWhenAsked() {
        initServices();
        assertFalse(config.isBannerShowing());
        config.setBannerVisible(true);
        assertTrue(config.isBannerShowing());

        List<Boolean> loaded = new ArrayList<>();
        config.loadBanner(loaded::add);
        assertEquals(List.of(true), loaded);
        assertTrue(config.isBannerShowing());
    }
}

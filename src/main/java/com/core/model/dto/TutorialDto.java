package com.core.model.dto;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.IntMap;
import com.core.utils.hud.builder.TextBuilder;
import com.game.GameApplication;

/** A tutorial hand shown at the start of a level, keyed by level number; any touch hides it. */
public class TutorialDto {
    public enum TutorialType { IN_GAME }

    /**
     * Keyed by level number. Only level 1 has a tutorial.
     */
    private static final IntMap<TutorialDto> tutorials = new IntMap<>();

    static {
        tutorials.put(1, new TutorialDto(TutorialType.IN_GAME));
    }

    public final TutorialType tutorialType;
    private Actor hand;

    public TutorialDto(TutorialType tutorialType) {
        this.tutorialType = tutorialType;
    }

    public static IntMap<TutorialDto> getTutorials() {
        return tutorials;
    }

    /** Shows the tapping hand in the middle of the HUD, over the board. */
    public void show() {
        // Remove any hand still showing first, so calling show twice leaves one hand on the HUD.
        hide();
        TextBuilder builder = TextBuilder.create().setSkeleton("hand_tutorial").setAnimation("tap").setLoop(true);
        // Not touchable, so touches pass through the hand to the actors under it.
        builder.setTouchable(false);
        hand = builder.build();
        hand.setPosition(GameApplication.getHud().getWidth() / 2, GameApplication.getHud().getHeight() / 2);
        GameApplication.getHud().addActor(hand);
    }

    public void hide() {
        if (hand != null) {
            hand.remove();
            // Cleared so a second hide, or the next show, does nothing to a hand already removed.
            hand = null;
        }
    }
}

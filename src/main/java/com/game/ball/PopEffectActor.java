/*
 * Ball effect that pops once when the moving shot ball touches it during play, then plays one of
 * seven pop sounds in turn. popIndex is static, so the sound sequence is shared by every instance.
 */
package com.game.ball;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.core.util.SoundPlayer;
import com.game.gameplay.GameplayManager;

public class PopEffectActor extends AnimatedBall implements IndexPredicate {
	
	static public int popIndex = 1;
	
	boolean popped;

	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		if(!GameplayManager.getInstance().isPlaying()) return;
		if(popped) return;
		Actor shot = GameplayManager.shotBall;
		if(shot != null) {
			// Only a shot that still has running actions counts.
			if(shot.hasActions() && GameplayManager.shotBall.isTouching(this)) {
				explode(true);
				popped = true;
				SoundPlayer.play("pop" + popIndex + ".mp3", true);
				popIndex++;
				// Cycles the sound number 1 to 7, then back to 1.
				if(popIndex > 7) popIndex = 1;
			}
		}
	}

	@Override
	public void onBoardEnter(GameplayManager manager) {

	}

	@Override
	public void onBoardExit(GameplayManager manager) {

	}

	@Override
	public void init() {
		super.init();
		super.loadSkeletonWithAnimation(data.getEffectGroup(), data.getEffectName());
		popped = false;
		// Resetting the static popIndex restarts the sound sequence for all instances.
		popIndex = 1;
	}

	@Override
	public boolean canMatch(int colorIndex) {
		return false;
	}

}

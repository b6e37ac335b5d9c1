/*
 * Base for pooled board pieces. obtainFor takes a TypedPool keyed by the type's ball class and
 * pool size, tags the actor with its BallType and pool, and resets origin and actions. remove
 * returns the actor to its pool before detaching it.
 */
package com.game.actor;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Pool;
import com.core.util.TypedPool;
import com.game.ball.BallType;
import com.game.gameplay.GameplayManager;

public class PooledActor extends Actor implements Pool.Poolable {

	protected Pool<PooledActor> pool;
	protected BallType data;

	public static PooledActor obtain() {
		// Uses the next egg id chosen by GameplayManager.
		return obtainFor(BallType.byId(GameplayManager.getInstance().pickNextEgg()));
	}

	public static PooledActor obtainFor(BallType ballType) {
		TypedPool<PooledActor> pool = TypedPool.get(ballType.getBallClass(), ballType.getPoolSize());
		PooledActor ball = pool.obtain();
		ball.data = ballType;
		ball.setPool(pool);
		ball.setOrigin(Align.center);
		ball.clearActions();
		return ball;
	}

	private void setPool(Pool<PooledActor> pool) {
		this.pool = pool;
	}

	public void returnToPool() {
		if (pool != null) {
			pool.free(this);
			// Cleared so a second call resets the actor instead of freeing it again.
			pool = null;
		} else {
			this.reset();
		}
	}

	public BallType getData() {
		return data;
	}

	@Override
	public boolean remove() {
		returnToPool();
		return super.remove();
	}

	@Override
	public void reset() {
		clearActions();
		setPosition(0, 0);
		setRotation(0);
		super.setScale(1f, 1f);
	}
}

/*
 * Drives the player's bike: one model instance that moves forward along negative z every frame,
 * steers sideways toward a lane target, and rises or falls during jumps. Horizontal flings in
 * onGesture set targetX and the lane in the game state, and updateExtra then moves the bike toward
 * targetX a bounded step per frame. Each frame the bike's position is written back to the game
 * state, and the camera follows it. Status listeners show or hide three decorative nodes by
 * restoring their saved scale or shrinking it to zero.
 */
package net.valletec.boda.level;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.g3d.Environment;
import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.Shader;
import com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute;
import com.badlogic.gdx.graphics.g3d.utils.AnimationController;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.bullet.collision.btBoxShape;
import com.badlogic.gdx.physics.bullet.collision.btCollisionObject;
import com.badlogic.gdx.physics.bullet.collision.btSphereShape;
import com.badlogic.gdx.utils.Json;

import net.valletec.boda.core.ColorIndex;
import net.valletec.boda.core.GameState;
import net.valletec.boda.core.GameObject;
import net.valletec.boda.core.RenderGroup;
import net.valletec.boda.core.TouchGestureDetector;

public class BikeScene extends RenderGroup {
    /**
     * X the bike steers toward: 0 for the centre lane or GameState.sideOffset for a side lane. It
     * is written only by onGesture.
     */
    private float targetX = 0;
    private boolean movingLeft;
    private float elapsed=0;



    /**
     * The model's own node scales, saved so the status listeners can restore them after hiding the
     * nodes.
     */
    private Vector3 protectionScale = new Vector3();
    private Vector3 passBikeScale = new Vector3();

    private Vector3 affPassBikeScale = new Vector3();

    private AnimationController animationController;
    private float moveStep = 0;
    private float distanceToTarget = 0;
    private float direction=0;

    public BikeScene(final GameState game, Model model, Camera camera, Environment environment, Shader shader) {
        super(game, model, camera, environment, shader);
        setName("bike");

        final GameObject bike = new GameObject(model, GameState.ObjectType.bike.name());
        addInstance(bike);
        // Instance 0 is the bike added just above, and every later instances.get(0) in this class
        // refers to it; a loop count of -1 makes the animation repeat without end.
        animationController = new AnimationController(this.instances.get(0));
        animationController.setAnimation("foward",-1);
        bike.transform.setToTranslation(0, 0, 0);
        // Scales must be copied before they are zeroed below, otherwise the values to restore
        // would be lost.
        protectionScale.set(bike.getNode("protection").scale);
        passBikeScale.set(bike.getNode("passbike").scale);
        affPassBikeScale.set(bike.getNode("affpassbike").scale);
        bike.getNode("protection").scale.set(0,0,0);
        bike.getNode("passbike").scale.set(0,0,0);
        bike.getNode("affpassbike").scale.set(0,0,0);

        btCollisionObject co= new btCollisionObject();
        // Box half-extents are half the bike's bounds, so the box matches the model's full size; a
        // radius-2 sphere is attached as a second body.
        co.setCollisionShape(new btBoxShape(new Vector3(bike.getBounds().getWidth()/2, bike.getBounds().getHeight()/2, bike.getBounds().getDepth()/2)));
        btCollisionObject sensorObject= new btCollisionObject();
        sensorObject.setCollisionShape(new btSphereShape(2));
        bike.setBodyOne(co, 1);
        bike.setBodyTwo(sensorObject, 9);
        game.addRideListener(new GameState.RideListener() {
            @Override
            public void onRideStart() {

            }

            @Override
            public void onRideEnd() {

            }

            @Override
            public void onRideChange() {

            }
        });
        game.addStatusListener(new GameState.StatusListener() {
            @Override
            public void onScoreChanged() {

            }

            @Override
            public void onCoinsChanged() {
                // Each listener shows its node when the matching resource is non-empty and hides
                // it by scaling to zero otherwise.
                if(game.hasCoins()) {
                    BikeScene.this.instances.get(0).getNode("protection").scale.set(protectionScale);
                }else {
                    BikeScene.this.instances.get(0).getNode("protection").scale.set(0,0,0);

                }
            }

            @Override
            public void onHealthChanged() {
                if(game.hasHealth()) {
                    BikeScene.this.instances.get(0).getNode("affpassbike").scale.set(affPassBikeScale);
                }else {
                    BikeScene.this.instances.get(0).getNode("affpassbike").scale.set(0,0,0);

                }
            }

            @Override
            public void onBoostsChanged() {
                if(game.hasBoosts()) {
                    BikeScene.this.instances.get(0).getNode("passbike").scale.set(passBikeScale);
                }else {
                    BikeScene.this.instances.get(0).getNode("passbike").scale.set(0,0,0);

                }
            }
        });

        // Bike colours come from the last save; if parsing yields null, a default ColorIndex is
        // used instead.
        ColorIndex colorIndex = new Json().fromJson(ColorIndex.class, game.getGame().getLastSave());
        if (colorIndex == null) {
            colorIndex = new ColorIndex();
        }
        bike.getMaterial(ColorIndex.Clothing.shirt.name()).
                set(ColorAttribute.createDiffuse(ColorIndex.colors[colorIndex.getFirstIndex()]));
        bike.getMaterial(ColorIndex.Clothing.pant.name()).
                set(ColorAttribute.createDiffuse(ColorIndex.colors[colorIndex.getSecondIndex()]));
        bike.getMaterial(ColorIndex.Posture.seat.name()).
                set(ColorAttribute.createDiffuse(ColorIndex.colors[colorIndex.getThirdIndex()]));


        bike.userData = instances.get(0).getBounds();
    }

    /**
     * Adds one point per accumulated second. With deltas 0.6 and 0.6, elapsed reaches 1.2, the
     * score rises by 1, and elapsed resets to 0, so the 0.2 over one second is discarded.
     */
    private void advanceTime(float delta) {
        this.game.update(delta);
        this.elapsed += delta;
        if(this.elapsed> 1){
            this.elapsed=0;
            this.game.addScore(1);
        }
    }

    /**
     * While jumping, the bike rises by maxSpeed*delta per frame. The height check runs in every
     * state, so any height above 3 switches the state to falling.
     */
    private void applyJump(float delta) {
        if (game.getState().ordinal() == GameState.PlayerState.jumping.ordinal()) {
            this.instances.get(0).transform.translate(0, this.game.getMaxSpeed()*delta, 0);
        }
        if (this.instances.get(0).getPosition().y > 3) {
            this.game.setState(GameState.PlayerState.falling);
        }
    }

    /**
     * On dropping below y 0, the bike snaps to ground level at the stored x and z, and driving
     * resumes.
     */
    private void applyFall(float delta) {
        if (game.getState().ordinal() == GameState.PlayerState.falling.ordinal()) {
            this.instances.get(0).transform.translate(0, -this.game.getMaxSpeed()*delta, 0);
        }
        if (this.instances.get(0).getPosition().y < 0) {
            this.instances.get(0).transform.setToTranslation(this.game.getPosition().x, 0, this.game.getPosition().z);
            this.game.setState(GameState.PlayerState.driving);
        }
    }

    @Override
    protected void updateExtra(float delta) {
        // While paused or dead, nothing advances: no score, no animation and no movement.
        if (GameState.PlayerState.paused.ordinal() == game.getState().ordinal() ||GameState.PlayerState.dead.ordinal() == game.getState().ordinal()) {
            return;
        }
        advanceTime(delta);
        animationController.update(delta);
        moveStep = delta * this.game.getMaxSpeed();
        // With maxSpeed 10 and delta 0.016, moveStep is 0.16. With targetX 2 and x 1.9, the
        // distance is 0.1, so the second branch moves exactly 0.1 and the bike lands on the
        // target.
        distanceToTarget = Math.abs(targetX - instances.get(0).getPosition().x);
        direction = Math.signum(targetX - instances.get(0).getPosition().x);

        // step sideways toward the target lane without overshooting it
        if (distanceToTarget > moveStep) {
            instances.get(0).transform.translate(direction * moveStep ,0, 0);
        } else if (distanceToTarget != 0) {
            instances.get(0).transform.translate(direction * distanceToTarget ,0, 0);
        }

        // Forward speed uses the same step as sideways movement, along negative z.
        this.instances.get(0).transform.translate(0,0, -moveStep);
        // Position is published before the camera reads it back, so the camera stays 3 above and 6
        // behind the bike's current position, at x 0.
        game.setPosition(this.instances.get(0).getPosition());

        this.getCamera().position.set(0, this.game.getPosition().y+3,  this.game.getPosition().z+6);

        // Jump runs before fall, so a frame that takes the bike above 3 also applies its first
        // downward step.
        applyJump(delta);

        applyFall(delta);
    }

    @Override
    public void onGesture(TouchGestureDetector.GestureType type, float velocityX, float velocityY) {
        // Lane changes are accepted only while driving, not while jumping, falling, paused or
        // dead.
        if (this.game.getState().ordinal() != GameState.PlayerState.driving.ordinal()) {
            return;
        }
        if (type == TouchGestureDetector.GestureType.fling) {
            // Flings that are more vertical than horizontal are ignored; positive velocityX means
            // a move to the right.
            if (Math.abs(velocityX) < Math.abs(velocityY)) {
                return;
            }else if (velocityX > 0) {
                movingLeft = false;
            }else {
                movingLeft = true;
            }
            // Flings toward the edge from an edge lane are ignored, so the bike never leaves the
            // three lanes.
            if (movingLeft && this.game.getLane() == GameState.Lane.left) {
                return;
            }
            else if (!movingLeft && this.game.getLane() == GameState.Lane.right) {
                return;
            }
            this.game.getGame().resources.swaySound.play(this.game.getGame().getVolume());
            if (this.game.getLane() == GameState.Lane.center) {
                if (movingLeft) {
                    targetX = GameState.sideOffset(true);
                    this.game.setLane(GameState.Lane.left);
                }else {
                    targetX = GameState.sideOffset(false);
                    this.game.setLane(GameState.Lane.right);
                }
            }else{
                targetX = 0;
                this.game.setLane(GameState.Lane.center);
            }
        }

    }
}

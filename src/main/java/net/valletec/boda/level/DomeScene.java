/*
 * Holds one dome object and, on every update while the game is neither paused nor in its dead
 * state, slides it along negative z by the game's maximum speed times the frame time.
 */
package net.valletec.boda.level;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.g3d.Environment;
import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.Shader;

import net.valletec.boda.core.GameState;
import net.valletec.boda.core.GameObject;
import net.valletec.boda.core.RenderGroup;
import net.valletec.boda.core.TouchGestureDetector;

public class DomeScene extends RenderGroup {

    public DomeScene(GameState game, Model model, Camera cam, Environment environment, Shader shader) {
        super(game, model, cam, environment, shader);


        GameObject dome = new GameObject(model, GameState.ObjectType.dome.name());
        addInstance(dome);

    }


    @Override
    protected void updateExtra(float dt) {
        // States are compared by enum ordinal; a paused game skips movement entirely.
        if(GameState.PlayerState.paused.ordinal()!=game.getState().ordinal()) {
            if(GameState.PlayerState.dead.ordinal()==game.getState().ordinal()){
                return;
            }

            // Index 0 is the dome added in the constructor. At a maximum speed of 10 and dt 0.016
            // it moves 0.16 units.
            instances.get(0).transform.translate(0, 0, -game.getMaxSpeed() * dt);

        }
    }

    @Override
    public void onGesture(TouchGestureDetector.GestureType gestureType, float x, float y) {

    }




}

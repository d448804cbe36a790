/*
 * Lays six road segments end to end along negative z and recycles each one ahead once the player
 * has gone past it. The power node stays visible only on every fifth segment. The first segment's
 * bounds are stored in the game state, and its depth is used as the recycling distance.
 */
package net.valletec.boda.level;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.g3d.Environment;
import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.graphics.g3d.Shader;
import com.badlogic.gdx.math.Vector3;

import net.valletec.boda.core.GameState;
import net.valletec.boda.core.GameObject;
import net.valletec.boda.core.RenderGroup;
import net.valletec.boda.core.TouchGestureDetector;

public class RoadScene extends RenderGroup {
    int segmentIndex=0;
    Vector3 scratch = new Vector3();

    public RoadScene(GameState game, Model model, Camera camera, Environment environment, Shader shader) {
        super(game, model, camera, environment, shader);
        for (int i = 0; i < 6; i++) {
            final GameObject road = new GameObject(model, GameState.ObjectType.road.name());
            addInstance(road);
            // Only segments with index 0 and 5 keep their power node; the others shrink it to
            // zero.
            if(segmentIndex%5 != 0) {
                road.getNode(GameState.ObjectType.power.name()).scale.set(0, 0, 0);
            }
            // Segment i starts at z = -i*depth, so the six segments touch without gaps.
            road.transform.setToTranslation(0, 0, -i * road.getBounds().getDepth());
            segmentIndex++;
            road.calculateTransforms();// apply the node scale changes
        }
        game.setBounds(instances.get(0).getBounds());
    }


    // moves a segment ahead once the player has passed it
    private void recycleSegment(GameObject segment, float delta) {
        // With segment z -20 and depth 10, the segment is recycled once the player's z is -30 or
        // lower.
        if (game.getPosition().z <= (segment.getPosition().z -game.getBounds().getDepth())) {
            segment.transform.setToTranslation(0, 0, this.game.nextSegmentZ(segment));
            game.notifyMove(segment.getPosition());
        }
    }

    @Override
    protected void updateExtra(float delta) {
        // Only pause stops recycling.
        if (GameState.PlayerState.paused.ordinal() == game.getState().ordinal()) {
            return;
        }

        for (GameObject r : instances) {
            recycleSegment(r, delta);
        }
    }

       @Override
    public void render(ModelBatch batch, float delta) {
        super.render(batch, delta);
    }

    @Override
    public void onGesture(TouchGestureDetector.GestureType type, float velocityX, float velocityY) {

    }

}

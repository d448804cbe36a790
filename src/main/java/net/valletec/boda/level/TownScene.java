/*
 * Lines the track with scenery: three copies each of seven building and prop types, 21 objects
 * parked at z = 10 until used. On every move event from GameState, placeLeft and placeRight each
 * recycle one object the player has passed. The object is set beside the track at the event's z,
 * at a random sideways distance. Houses and containers also get a random wall color. Updates and
 * gestures do nothing here.
 */
package net.valletec.boda.level;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g3d.Environment;
import com.badlogic.gdx.graphics.g3d.Material;
import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.Shader;
import com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;

import net.valletec.boda.core.GameState;
import net.valletec.boda.core.GameObject;
import net.valletec.boda.core.RandomHelper;
import net.valletec.boda.core.RenderGroup;
import net.valletec.boda.core.TouchGestureDetector;

public class TownScene extends RenderGroup{

    private String[] townNames;

    private Color[] colors;

    private Matrix4 tmpMatrix;

    public TownScene(GameState game, Model model, Camera cam, Environment environment, Shader shader) {
        super(game, model, cam, environment, shader);

        townNames = new String[]{GameState.ObjectType.tree.name(), GameState.ObjectType.grill.name(),GameState.ObjectType.house1.name(), GameState.ObjectType.house2.name(),GameState.ObjectType.stall.name(), GameState.ObjectType.stall2.name(),
                GameState.ObjectType.container.name()};

        colors = new Color[] {
                Color.RED, Color.BROWN, Color.BLUE, Color.CYAN, Color.CORAL};

        tmpMatrix = new Matrix4();

        // Three identical loops add three copies of each name, in name order within each loop.
        for(String name: townNames){
            GameObject town = new GameObject(model, name);
            addInstance(town);
            town.transform.setToTranslation(0, 0, 10);
        }

        for(String name: townNames){
            GameObject town = new GameObject(model, name);
            addInstance(town);
            town.transform.setToTranslation(0, 0, 10);
        }

        for(String name: townNames){
            GameObject town = new GameObject(model, name);
            addInstance(town);
            town.transform.setToTranslation(0, 0, 10);
        }

        // Each move event tries to place one object per side; a side gets nothing when its search
        // finds no passed object.
        game.addMoveListener(new GameState.MoveListener() {
            @Override
            public void onMove(Vector3 position) {
                placeLeft(position);
                placeRight(position);

            }
        });



    }

    /**
     * Draws a distance between 4 plus half the object's width and 7, negated for the left side, so
     * wider objects sit further out. A width of 2 gives 5 to 7 units, and a width of 6 or more
     * pushes the lower bound to 7 or beyond.
     */
    private float sideOffset(boolean flip, GameObject town) {
        if(flip){
            return -RandomHelper.randomFloat(4f + town.getBounds().getWidth()/2, 7f);
        }
        return RandomHelper.randomFloat(4f + town.getBounds().getWidth()/2, 7f);
    }

    private void placeLeft(Vector3 position) {
        // Searches forward from a random slot to the end without wrapping and takes the first
        // passed object of any type.
        for(int i = randomTownIndex(); i<instances.size;i++) {
            if (isPassed(instances.get(i))) {
                tmpMatrix.setToTranslation(sideOffset(true, instances.get(i)), 0, position.z);
                // Left-side objects get a half turn about Y, while the right side's 0-degree
                // rotation leaves them unturned.
                tmpMatrix.rotate(Vector3.Y, 180);
                tint(instances.get(i));
                instances.get(i).transform.set(tmpMatrix);
                return;
            }
        }
    }

    private void placeRight(Vector3 position) {
        for(int i = randomTownIndex(); i<instances.size;i++){
            if(isPassed(instances.get(i))) {
                tmpMatrix.setToTranslation(sideOffset(false, instances.get(i)), 0, position.z);
                tmpMatrix.rotate(Vector3.Y, 0);
                tint(instances.get(i));
                instances.get(i).transform.set(tmpMatrix);
                return;
            }
        }
    }

    // True once the player has moved past the object, so it can be reused.
    private boolean isPassed(GameObject town) {
        // With the player at z = -30, an object at z = -28 is reusable. Objects parked at z = 10
        // become reusable once the player's |z| exceeds 11.
        return Math.abs(game.getPosition().z) > Math.abs(town.getPosition().z) + 1;

    }

    private void tint(GameObject town) {
        // Only house1, house2 and container are tinted. Their "wall" material gets one of five
        // diffuse colors at random, so a reused object can change color each time it is placed.
        if(town.getType().equals(GameState.ObjectType.house1.name())||town.getType().equals(GameState.ObjectType.house2.name()) ||
                town.getType().equals(GameState.ObjectType.container.name())){

        Material mat = town.getMaterial("wall");
        mat.set(ColorAttribute.createDiffuse(colors[RandomHelper.randomInt(0,colors.length -1)]));
        }
    }

    private int randomTownIndex() {
        return RandomHelper.randomInt(0, instances.size - 1);
    }

    @Override
    protected void updateExtra(float dt) {

    }

    @Override
    public void onGesture(TouchGestureDetector.GestureType gestureType, float x, float y) {

    }
}

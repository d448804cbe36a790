/*
 * Base class for a set of GameObject instances drawn through one camera. Each render call updates
 * every instance and draws those whose bounding sphere lies inside the camera frustum. It then
 * runs the subclass hook updateExtra. Subclasses add instances and handle gestures, and dispose
 * releases every instance.
 */
package net.valletec.boda.core;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.g3d.Environment;
import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.graphics.g3d.Shader;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;

public abstract class RenderGroup implements Disposable{
    private Camera camera;
    private Environment environment;
    protected GameState game;
    private boolean useEnvironment = true;
    private boolean useCustomShader = false;
    private Shader shader;
    private String name = "";
    /**
     * Scratch vector that isVisible reuses for each instance's world-space centre.
     */
    private Vector3 center = new Vector3();

    protected Array<GameObject> instances;

    /**
     * The world centre is the transform's translation plus the instance's local centre. The
     * transform's rotation and scale are not applied to that offset.
     */
    private boolean isVisible(GameObject instance){
        instance.transform.getTranslation(center);
        center.add(instance.getCenter());
        return camera.frustum.sphereInFrustum(center, instance.getRadius());
    }

    public RenderGroup(GameState game, Model model, Camera camera, Environment environment, Shader shader){
        this.camera = camera;
        this.environment = environment;
        this.game = game;
        this.shader = shader;
        instances = new Array<GameObject>();
    }

    public String getName(){
        return name;
    }

    protected abstract void updateExtra(float delta);

    /**
     * Every instance is updated even when it is culled, so objects off screen still move. The draw
     * call uses environment and shader together, then environment alone, then shader alone, then
     * neither. It takes the first option whose flags are set and whose objects are non-null.
     */
    public void render(ModelBatch batch, float delta){
        for(GameObject instance : instances){
            instance.update(delta);
            if(isVisible(instance)){
                if(useEnvironment && useCustomShader && environment != null && shader != null) {
                    batch.render(instance, environment, shader);
                }else if(useEnvironment && environment != null) {
                    batch.render(instance, environment);
                }else if(useCustomShader && shader != null){
                    batch.render(instance, shader);
                }else {
                    batch.render(instance);
                }
            }
        }
        // updateExtra runs once per frame, after every instance has been updated and drawn.
        updateExtra(delta);
    }

    public void setName(String name) {
        this.name = name;
    }

    protected void addInstance(GameObject instance){
        instances.add(instance);
    }

    public abstract void onGesture(TouchGestureDetector.GestureType type, float x, float y);

    public Array<GameObject> getInstances(){
        return instances;
    }

    public Camera getCamera(){
        return camera;
    }

    public void dispose () {
        for (GameObject instance : instances) {
            instance.dispose();
        }
    }
}

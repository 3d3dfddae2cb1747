/*
 * Runs the wallpaper scene as a libGDX application. create loads four models synchronously, builds
 * the theme and fills the SceneRenderer with drifting plankton and jellyfish, a water model and a
 * cube that follows the camera. Each render applies any pending theme change, advances the theme
 * and the drifting nodes by a frame-rate-independent step, draws the scene between the theme's
 * begin and end, then optionally adds sun rays and an FPS label. The Settings object is shared
 * with the caller and read live, while settingsChanged only sets a flag that render acts on.
 */
package org.lanrarex.jellypaper;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.FPSLogger;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.scenes.scene2d.utils.Align;

import java.util.ArrayList;
import java.util.List;

import org.lanrarex.jellypaper.scene.ModelNode;
import org.lanrarex.jellypaper.scene.PlanktonNode;
import org.lanrarex.jellypaper.themes.BlackNWhite;
import org.lanrarex.jellypaper.themes.DefaultTheme;
import org.lanrarex.jellypaper.themes.GlowTheme;

/**
 *
 * The live wallpaper.
 *
 */
public class JellyPaper implements  ApplicationListener,
        GestureDetector.GestureListener {

    /**
     * Supplies the SensorData that OffCenterView reads; reading is started here only when the
     * gyroscope setting is on.
     */
    private final SensorProvider sensorProvider;
    private final Settings settings;

    private SceneRenderer sceneRenderer;
    private OffCenterView view;
    private Model waterModel;
    private ModelNode cubeNode;
    private AssetManager assets;
    private Model jellyfishModel;
    private Model planktonModel;
    /**
     * Holds both plankton and jellyfish nodes so render moves them in one loop; createModels
     * replaces the list on every rebuild.
     */
    private ArrayList<PlanktonNode> planktons = new ArrayList<PlanktonNode>();
    private Model cubeModel;
    /**
     * The four loaded models, disposed together in dispose.
     */
    private ArrayList<Model> models = new ArrayList<Model>();
    private List<FrameBuffer> frameBuffers = new ArrayList<FrameBuffer>();
    /**
     * Advances by 5 per second of frame time and is reset to zero by resize and resume.
     */
    private double time;
    private Label fpsLabel;
    private Stage stage;
    private BitmapFont font;
    private FPSLogger fpsLogger;
    private DefaultTheme defaultTheme;
    private ShaderRegistry shaderRegistry;
    /**
     * Set by settingsChanged and cleared at the start of render once the theme and nodes are
     * rebuilt.
     */
    private boolean updateTheme = false;

    /**
     * Used as the clear color each frame, with alpha forced to 0.
     */
    private Color fogColor = new Color(0.1f, 0.21f, 0.33f, 1f);

    public JellyPaper(SensorProvider sensorProvider, Settings settings) {
        this.sensorProvider = sensorProvider;
        this.settings = settings;
    }

    /**
     * Maps the theme setting: 1 and 5 get their own classes, 2 to 4 a DefaultTheme with a color
     * and a light texture path, and any other value, including 0 from the preference default, the
     * plain DefaultTheme.
     */
    private DefaultTheme createTheme(int theme) {
        DefaultTheme result;
        switch (theme) {
            case 1:
                result = new BlackNWhite();
                break;
            case 2:
                result = new DefaultTheme(
                        new Color(0.5f, 0.05f, 0.3f, 1.0f), "data/light_pink.etc1");
                break;
            case 3:
                result = new DefaultTheme(
                        new Color(0.1f, 0.3f, 0.2f, 1.0f), "data/light_green.etc1");
                break;
            case 4:
                result = new DefaultTheme(
                        new Color(0.05f, 0.1f, 0.23f, 1.0f), "data/light_dark.etc1");
                break;
            case 5:
                result = new GlowTheme();
                break;
            default:
                result = new DefaultTheme();
                break;
        }
        return result;
    }

    @Override
    public void create() {
        assets = new AssetManager();

        // Each testInitError reads and clears the GL error flag and throws if one was set, so a
        // failure points at the step just before it.
        GlError.testInitError();

        sceneRenderer = new SceneRenderer();

        GlError.testInitError();

        shaderRegistry = new ShaderRegistry();

        GlError.testInitError();

        // Loads are only queued here; finishLoading below blocks until all four are ready, and the
        // get calls must come after it.
        assets.load("data/water.g3db", Model.class);
        assets.load("data/jellyfish.g3db", Model.class);
        assets.load("data/plankton.g3db", Model.class);
        assets.load("data/cube.g3db", Model.class);

        GlError.testInitError();

        // The theme must exist before createModels, which asks it for every node's material.
        defaultTheme = createTheme(settings.theme);
        defaultTheme.create(shaderRegistry);

        GlError.testInitError();

        // all this is synchronous
        assets.finishLoading();

        waterModel = assets.get("data/water.g3db", Model.class);
        jellyfishModel = assets.get("data/jellyfish.g3db", Model.class);
        planktonModel = assets.get("data/plankton.g3db", Model.class);
        cubeModel = assets.get("data/cube.g3db", Model.class);

        models.add(waterModel);
        models.add(jellyfishModel);
        models.add(planktonModel);
        models.add(cubeModel);

        GlError.testInitError();

        // touch handler
        GestureDetector gd = new GestureDetector(this);
        // Routes touch input to this class's gesture callbacks.
        Gdx.input.setInputProcessor(gd);

        createModels();

        GlError.testInitError();

        // The view keeps the SensorData reference and reads roll and pan from it on each update;
        // resize later sets its viewport, position and direction.
        view = new OffCenterView(sensorProvider.getSensorData());
        // Starts sensor reading only when the gyroscope setting is on.
        if (settings.useGyroscope) {
            sensorProvider.onResume();
        }

        // FPS log
        fpsLogger = new FPSLogger();

        font = new BitmapFont();
        stage = new Stage();

        Label.LabelStyle labelStyle = new Label.LabelStyle(font, Color.WHITE);
        fpsLabel = new Label("test", labelStyle);
        VerticalGroup v = new VerticalGroup();
        // A full-screen group holding only the FPS label; it is drawn only when showFps is set.
        v.setFillParent(true);
        v.setReverse(true);
        v.setAlignment(Align.left);
        v.addActor(fpsLabel);

        stage.addActor(v);

        time = 0;

        GlError.testInitError();
    }

    // the theme is rebuilt on the next render call
    public void settingsChanged() {
        updateTheme = true;
    }

    /**
     * Rebuilds all scene nodes from the current settings and theme, transparent ones first and
     * then the opaque water and cube, so it can run again after a theme change. A count of zero
     * adds no drifting nodes of that kind.
     */
    private void createModels() {

        sceneRenderer.removeAllTransparentModels();

        // particles
        planktons = new ArrayList<PlanktonNode>();
        for (int i = 0; i < settings.numberOfPlanktons; i++) {
            ModelInstance mi = new ModelInstance(planktonModel);
            PlanktonNode pn = new PlanktonNode(mi);
            // Math.random is in [0,1), so x and z land in (-3250, -2750], around the camera start
            // of (-3000, -500, -3000) set in resize.
            pn.position.x = -2750 - (float) Math.random() * 500;
            pn.position.z = -2750 - (float) Math.random() * 500;
            pn.position.y = -500f;
            pn.material = defaultTheme.getPlanktonMaterial();

            sceneRenderer.addTransparentModelNode(pn);
            planktons.add(pn);
        }
        for (int i = 0; i < settings.numberOfJellyFishs; i++) {
            ModelInstance mi = new ModelInstance(jellyfishModel);
            PlanktonNode jn = new PlanktonNode(mi);
            jn.position.x = -2750 - (float) Math.random() * 500;
            jn.position.z = -2750 - (float) Math.random() * 500;
            jn.position.y = -500f;
            // Jellyfish reuse PlanktonNode, scaled to 0.05 with their own speedScale and radius.
            // entSkill1.x gets a random value in [0,20).
            jn.scale.scl(0.05f);
            jn.speedScale = 0.75f;
            jn.radius = 30;
            jn.material = defaultTheme.getJellyfishMaterial();
            jn.entSkill1.x = (float) Math.random() * 20;

            sceneRenderer.addTransparentModelNode(jn);
            planktons.add(jn);
        }

        sceneRenderer.removeModels();

        // water
        ModelInstance mi = new ModelInstance(waterModel);
        ModelNode mn = new ModelNode(mi);
        mn.material = defaultTheme.getWaterMaterial();
        mn.radius = 10000;

        sceneRenderer.addModelNode(mn);

        // cube
        mi = new ModelInstance(cubeModel);
        // Kept in a field because render moves it to the view position every frame.
        cubeNode = new ModelNode(mi);
        cubeNode.scale.y = 30;
        cubeNode.scale.x = 30;
        cubeNode.scale.z = 30;
        cubeNode.radius = 10000;
        cubeNode.material = defaultTheme.getCubeMaterial();

        sceneRenderer.addModelNode(cubeNode);

        GlError.testInitError();
    }

    @Override
    public void dispose() {
        // Releases shaders, the theme, every model, the frame buffers, the stage and the font,
        // then empties the model list.
        Gdx.app.log("JellyPaper", "Dispose");

        shaderRegistry.dispose();
        defaultTheme.dispose();

        for (Model model : models) {
            model.dispose();
        }
        for (FrameBuffer fb : frameBuffers) {
            fb.dispose();
        }
        models.clear();
        stage.dispose();
        font.dispose();
    }

    @Override
    public void pause() {
    }

    @Override
    public void render() {

        // The theme swap happens here inside render, on the GL thread: the old theme is disposed
        // before the new one is created, then every node is rebuilt because each holds a material
        // from the old theme.
        if (updateTheme) {
            GlError.testInitError();
            defaultTheme.dispose();

            GlError.testInitError();
            defaultTheme = createTheme(settings.theme);
            defaultTheme.create(shaderRegistry);

            GlError.testInitError();
            createModels();

            GlError.testInitError();
            updateTheme = false;
        }

        // testError does nothing until activateDetailedOnError at the end of an earlier frame has
        // seen a GL error.
        GlError.testError();

        // time step relative to 60 fps
        double timeComp = Gdx.graphics.getDeltaTime() * 60f;

        // timeComp is 1 at 60 fps; at 30 fps a delta of 1/30 s gives 2, so steps scaled by it keep
        // the same speed per second.
        defaultTheme.update(timeComp);

        time += Gdx.graphics.getDeltaTime() * 5f;

        GlError.testError();

        // The scene draw must stay between the theme's begin and end; sun rays are drawn only
        // after end.
        defaultTheme.begin();

        GlError.testError();

        Gdx.gl.glClearColor(fogColor.r, fogColor.g, fogColor.b, 0.0f);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT
                | GL20.GL_DEPTH_BUFFER_BIT);

        view.update();
        GlError.testError();

        // Follows view.position, not the sensor-shifted eye, so the cube stays centered on the
        // base camera point.
        cubeNode.position.set(view.position);

        for (PlanktonNode p : planktons) {
            // The step is 0.25 * timeComp, which is 15 per second at any frame rate.
            p.move((float) (0.25 * timeComp), view.position);
        }

        sceneRenderer.render(view);

        GlError.testError();

        defaultTheme.end();

        GlError.testError();

        if (settings.drawSunRays) {
            defaultTheme.getGodRaysPostEffect().render(view);
        }

        GlError.testError();

        // Leaves texture unit 0 active for the stage draw and the next frame.
        Gdx.gl.glActiveTexture(GL20.GL_TEXTURE0);

        GlError.testError();

        if (settings.showFps) {
            fpsLabel.setText("fps: " + Gdx.graphics.getFramesPerSecond());
            stage.act(Gdx.graphics.getDeltaTime());
            stage.draw();
        }

        // Runs once at the end of each frame; the first error it sees makes every later testError
        // call check and throw.
        GlError.activateDetailedOnError();
    }

    /**
     * Resets the camera to (-3000, -500, -3000) looking along (1, 0.85, 1). That direction is not
     * normalized; its length is about 1.65, so the 20-step pull-back in OffCenterView.update moves
     * the eye about 33 units.
     */
    @Override
    public void resize(int width, int height) {
        time = 0;
        view.setViewPort(width, height);
        view.zFar = 10000;

        view.position.x = -3000;
        view.position.y = -500;
        view.position.z = -3000;

        view.direction.x = 1;
        view.direction.z = 1;
        view.direction.y = 0.85f;

        // Keeps the FPS stage in screen pixels at the new size.
        stage.setViewport(width, height, true);
        defaultTheme.resize(width, height);
        GlError.testError();
    }

    @Override
    public void resume() {
        time = 0;
    }

    @Override
    public boolean touchDown(float x, float y, int pointer, int button) {
        return false;
    }

    @Override
    public boolean tap(float x, float y, int count, int button) {
        return false;
    }

    @Override
    public boolean longPress(float x, float y) {
        return false;
    }

    @Override
    public boolean fling(float velocityX, float velocityY, int button) {
        return false;
    }

    /**
     * Reports pans as handled without acting on them; every other gesture returns false.
     */
    @Override
    public boolean pan(float x, float y, float deltaX, float deltaY) {
        return true;
    }

    @Override
    public boolean panStop(float x, float y, int pointer, int button) {
        return false;
    }

    @Override
    public boolean zoom(float initialDistance, float distance) {
        return false;
    }

    @Override
    public boolean pinch(Vector2 initialPointer1, Vector2 initialPointer2,
                         Vector2 pointer1, Vector2 pointer2) {
        return false;
    }
}

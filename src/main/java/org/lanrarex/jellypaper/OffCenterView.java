/*
 * Builds view, projection, combined and inverse matrices plus a frustum for the scene renderer,
 * from a base position and direction shifted by sensor roll and pan. update must run after
 * position, direction and the viewport are set and before the getters are read, because the
 * getters return the same objects that update rewrites in place. The eye returned by getPosition
 * sits 20 direction lengths behind position, moved by roll along direction × up and by pan along
 * (direction × up) × direction, each scaled by 10.
 */
package org.lanrarex.jellypaper;

import com.badlogic.gdx.math.Frustum;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;

import org.lanrarex.jellypaper.material.Material;
import org.lanrarex.jellypaper.scene.View;

/**
 *
 * A view whose eye position is offset by the sensor data.
 *
 */
public class OffCenterView implements View {

    private final SensorData sensorData;

    public final Vector3 position = new Vector3();
    public final Vector3 direction = new Vector3();

    public float zNear = 1;
    public float zFar = 1000;

    public float fov = 60;

    /**
     * Returned by reference from the getters and rewritten by each update.
     */
    private Matrix4 projMat = new Matrix4();
    private Matrix4 viewMat = new Matrix4();
    private Matrix4 viewProjMat = new Matrix4();
    private Matrix4 invViewProjMat = new Matrix4();

    public final Vector3 up = new Vector3(0, 1, 0);

    /**
     * pos is the computed eye and lookAt the target; both are rewritten every update.
     */
    private Vector3 pos = new Vector3();
    private Vector3 lookAt = new Vector3();

    private float width;
    private float height;

    private Frustum frustum = new Frustum();

    public OffCenterView(SensorData sensorData) {
        this.sensorData = sensorData;
    }

    @Override
    public byte getMask() {
        return 0;
    }

    @Override
    public Material getMaterial() {
        return null;
    }

    @Override
    public Vector3 getPosition() {
        return pos;
    }

    @Override
    public Matrix4 getProjMat() {
        return projMat;
    }

    @Override
    public Matrix4 getViewMat() {
        return viewMat;
    }

    @Override
    public Matrix4 getViewProjMat() {
        return viewProjMat;
    }

    @Override
    public Frustum getFrustum() {
        return frustum;
    }

    public void setViewPort(float w, float h) {
        width = w;
        height = h;
    }

    /**
     * Writes an asymmetric-frustum projection into mat from the near-plane extents and clip
     * distances; the skew terms in M02 and M12 are zero when the extents are symmetric, e.g. nl =
     * -1 and nr = 1.
     */
    private void perspectiveOffCenter(Matrix4 mat, float nl, float nr,
                                      float nb, float nt, float np, float fp) {
        mat.val[Matrix4.M00] = 2 * np / (nr - nl);
        mat.val[Matrix4.M10] = 0;
        mat.val[Matrix4.M20] = 0;
        mat.val[Matrix4.M30] = 0;
        mat.val[Matrix4.M01] = 0;
        mat.val[Matrix4.M11] = 2 * np / (nt - nb);
        mat.val[Matrix4.M21] = 0;
        mat.val[Matrix4.M31] = 0;
        mat.val[Matrix4.M02] = (nl + nr) / (nr - nl);
        mat.val[Matrix4.M12] = (nt + nb) / (nt - nb);
        mat.val[Matrix4.M22] = fp / (np - fp);
        mat.val[Matrix4.M32] = -1;
        mat.val[Matrix4.M03] = 0;
        mat.val[Matrix4.M13] = 0;
        mat.val[Matrix4.M23] = (np * fp) / (np - fp);
        mat.val[Matrix4.M33] = 0;
    }

    public void update() {
        // height is zero until setViewPort has run, and then aspect is not a finite number.
        float aspect = width / height;

        pos.set(position);
        // get closer to cam
        Vector3.tmp.set(direction).scl(20);
        pos.sub(Vector3.tmp);

        // direction × up points to the camera's right, so a positive roll moves the eye left by
        // roll times 10 times that vector's length.
        Vector3.tmp.set(direction).crs(up).scl(sensorData.roll* 10);
        pos.sub(Vector3.tmp);

        // This vector lies in the plane of direction and up and is perpendicular to direction, so
        // pan moves the eye up or down.
        Vector3.tmp.set(direction).crs(up).crs(direction).scl (
                sensorData.pan * 10);
        pos.add(Vector3.tmp);

        // The target ignores the offsets, so the eye swings around a point one direction length
        // ahead of position.
        lookAt.set(position).add(direction);
        viewMat.setToLookAt(pos, lookAt, up);

        // the off-center matrix is replaced by the regular projection below
        perspectiveOffCenter(projMat,
                zNear * (-width / 2 - pos.x) / pos.z,
                zNear * (width / 2 - pos.x) / pos.z,
                zNear * (-height / 2 - pos.y) / pos.z,
                zNear * (height / 2 - pos.y) / pos.z,
                zNear, zFar);

        // Uses fov degrees and the viewport aspect, with both clip distances made positive.
        projMat.setToProjection(Math.abs(zNear), Math.abs(zFar), fov, aspect);

        viewProjMat.set(projMat);

        // Matrix4.mul stores its product in the first array, so viewProjMat becomes projection
        // times view.
        Matrix4.mul(viewProjMat.val, viewMat.val);

        invViewProjMat.set(viewProjMat);
        // Frustum.update takes the inverse combined matrix, which maps clip-space corners back
        // into world space.
        Matrix4.inv(invViewProjMat.val);

        frustum.update(invViewProjMat);
    }

    @Override
    public float getAspect() {
        return width / height;
    }
}

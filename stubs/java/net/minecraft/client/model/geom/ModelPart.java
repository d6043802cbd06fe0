// Stand-in for Minecraft's ModelPart (host not served by any registry): a baked part with its pose and children.
package net.minecraft.client.model.geom;

import java.util.Map;

public final class ModelPart {
    public float x, y, z, xRot, yRot, zRot;
    private final Map<String, ModelPart> children;

    public ModelPart(PartPose pose, Map<String, ModelPart> children) {
        this.x = pose.x();
        this.y = pose.y();
        this.z = pose.z();
        this.xRot = pose.xRot();
        this.yRot = pose.yRot();
        this.zRot = pose.zRot();
        this.children = children;
    }
}

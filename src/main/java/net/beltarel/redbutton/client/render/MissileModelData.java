/*
 * Builds the block-based geometry for thirteen missile and munition models as Minecraft
 * LayerDefinition objects, chosen by a string id. create maps each id to one private builder.
 * Every builder makes a fresh MeshDefinition, attaches uniquely named boxes to its root and
 * returns the mesh bound to a fixed texture size, so calls share no state and may come in any
 * order. Each model follows one pattern: a square body along the Y axis with a copy turned 45
 * degrees to round its outline, a nozzle below, a stack of shrinking nose tiers above, and four
 * fins plus four outer fin tips at the tail. Texture offsets are packed so that each box's
 * standard UV footprint lands beside or below the previous one, inside the declared texture size.
 */
package net.beltarel.redbutton.client.render;

import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

/**
 * Holds only static factories, so no instance is ever needed.
 */
public final class MissileModelData {
    /**
     * Private so that the class cannot be instantiated.
     */
    private MissileModelData() {
    }

    /**
     * Returns a newly built layer for the given id by handing off to the matching builder. Ids
     * must match exactly, including case, so "HE" or " he" fall to the default and throw
     * IllegalArgumentException naming the id. A null id makes the string switch itself throw
     * NullPointerException before any case is tried. A new id needs its own builder here and a
     * texture sized to that builder's declared dimensions.
     */
    public static LayerDefinition create(String id) {
        return switch (id) {
            case "he" -> createHe();
            case "frag" -> createFrag();
            case "incendiary" -> createIncendiary();
            case "cluster" -> createCluster();
            case "bunker_buster" -> createBunkerBuster();
            case "nuke_tactical" -> createNukeTactical();
            case "nuke_fission" -> createNukeFission();
            case "nuke_thermonuclear" -> createNukeThermonuclear();
            case "nuke_tsar" -> createNukeTsar();
            case "fusion_pulse" -> createFusionPulse();
            case "interceptor" -> createInterceptor();
            case "pac3" -> createPac3();
            case "bomblet" -> createBomblet();
            // An unknown id fails at once rather than returning an empty model, so a mistyped id
            // is reported on the first call.
            default -> throw new IllegalArgumentException("Unknown missile model " + id);
        };
    }

    /**
     * Standard high-explosive layout, which the other builders vary: a 6-wide body, five nose
     * tiers that step in by half a unit per side, and fins that start at the body face. Every box
     * hangs directly off the root at PartPose.ZERO or a pure Y rotation, so the addBox coordinates
     * are the final positions.
     */
    private static LayerDefinition createHe() {
        MeshDefinition mesh = new MeshDefinition();
        // Every part is a direct child of this root, and addOrReplaceChild keys parts by name.
        // Reusing a name anywhere in the builder would silently replace the earlier box.
        PartDefinition root = mesh.getRoot();

        // The body spans y -36 to -2, which leaves y -2 to 0 for the nozzle. Its UV footprint is
        // 2*(6+6)=24 wide and 6+34=40 tall, which is why the nozzle's texture starts at u=24 and
        // the second texture row (nose1) starts at v=40.
        root.addOrReplaceChild("body", CubeListBuilder.create().texOffs(0, 0).addBox(-3.0F, -36.0F, -3.0F, 6.0F, 34.0F, 6.0F), PartPose.ZERO);
        // The same box turned about Y by 0.79 radians (about 45 degrees), using the body's texture
        // region, so the cross-section reads as an octagon. It is 0.02 shorter at each end (-35.98
        // to -2.02), so its caps sit just inside the unrotated body's caps instead of sharing
        // their plane, where the two overlapping faces would flicker against each other.
        root.addOrReplaceChild("body45", CubeListBuilder.create().texOffs(0, 0).addBox(-3.0F, -35.98F, -3.0F, 6.0F, 33.96F, 6.0F), PartPose.rotation(0.0F, 0.79F, 0.0F));
        // The nozzle occupies y -2 to 0 and is one unit narrower per side than the body. Its
        // footprint is 2*(4+4)=16 wide, so nose0's texture begins at 24+16=40.
        root.addOrReplaceChild("nozzle", CubeListBuilder.create().texOffs(24, 0).addBox(-2.0F, -2.0F, -2.0F, 4.0F, 2.0F, 4.0F), PartPose.ZERO);
        // Each nose tier starts where the one below ends: nose0 -39..-36, nose1 -42..-39, nose2
        // -45..-42, nose3 -47..-45 and nose4 -49..-47, which puts the tip 49 units from the
        // origin. Widths fall 5, 4, 3, 2, 1.
        root.addOrReplaceChild("nose0", CubeListBuilder.create().texOffs(40, 0).addBox(-2.5F, -39.0F, -2.5F, 5.0F, 3.0F, 5.0F), PartPose.ZERO);
        // Rotated copies of the lower tiers use the same 0.02 end inset as body45, hence a height
        // of 2.96 instead of 3.
        root.addOrReplaceChild("nose0r", CubeListBuilder.create().texOffs(40, 0).addBox(-2.5F, -38.98F, -2.5F, 5.0F, 2.96F, 5.0F), PartPose.rotation(0.0F, 0.79F, 0.0F));
        root.addOrReplaceChild("nose1", CubeListBuilder.create().texOffs(0, 40).addBox(-2.0F, -42.0F, -2.0F, 4.0F, 3.0F, 4.0F), PartPose.ZERO);
        root.addOrReplaceChild("nose1r", CubeListBuilder.create().texOffs(0, 40).addBox(-2.0F, -41.98F, -2.0F, 4.0F, 2.96F, 4.0F), PartPose.rotation(0.0F, 0.79F, 0.0F));
        root.addOrReplaceChild("nose2", CubeListBuilder.create().texOffs(16, 40).addBox(-1.5F, -45.0F, -1.5F, 3.0F, 3.0F, 3.0F), PartPose.ZERO);
        root.addOrReplaceChild("nose2r", CubeListBuilder.create().texOffs(16, 40).addBox(-1.5F, -44.98F, -1.5F, 3.0F, 2.96F, 3.0F), PartPose.rotation(0.0F, 0.79F, 0.0F));
        // The two smallest tiers get no rotated copy.
        root.addOrReplaceChild("nose3", CubeListBuilder.create().texOffs(28, 40).addBox(-1.0F, -47.0F, -1.0F, 2.0F, 2.0F, 2.0F), PartPose.ZERO);
        root.addOrReplaceChild("nose4", CubeListBuilder.create().texOffs(36, 40).addBox(-0.5F, -49.0F, -0.5F, 1.0F, 2.0F, 1.0F), PartPose.ZERO);

        // Fins start at the body face (half-width 3) and reach 4 units out, so fin_px covers x
        // 3..7 and fin_nx mirrors it at -7..-3. The z pair is the same box with width and depth
        // swapped. All four run y -11 to -2, ending level with the body's base.
        root.addOrReplaceChild("fin_px", CubeListBuilder.create().texOffs(40, 40).addBox(3.0F, -11.0F, -0.5F, 4.0F, 9.0F, 1.0F), PartPose.ZERO);
        root.addOrReplaceChild("fin_nx", CubeListBuilder.create().texOffs(40, 40).addBox(-7.0F, -11.0F, -0.5F, 4.0F, 9.0F, 1.0F), PartPose.ZERO);
        root.addOrReplaceChild("fin_pz", CubeListBuilder.create().texOffs(50, 40).addBox(-0.5F, -11.0F, 3.0F, 1.0F, 9.0F, 4.0F), PartPose.ZERO);
        root.addOrReplaceChild("fin_nz", CubeListBuilder.create().texOffs(50, 40).addBox(-0.5F, -11.0F, -7.0F, 1.0F, 9.0F, 4.0F), PartPose.ZERO);

        // The outer tips continue each fin from 7 to 9 along its axis, but only over the lower 4
        // units (y -6..-2), so the fin outline steps down toward the tail.
        root.addOrReplaceChild("fino_px", CubeListBuilder.create().texOffs(0, 53).addBox(7.0F, -6.0F, -0.5F, 2.0F, 4.0F, 1.0F), PartPose.ZERO);
        root.addOrReplaceChild("fino_nx", CubeListBuilder.create().texOffs(0, 53).addBox(-9.0F, -6.0F, -0.5F, 2.0F, 4.0F, 1.0F), PartPose.ZERO);
        root.addOrReplaceChild("fino_pz", CubeListBuilder.create().texOffs(6, 53).addBox(-0.5F, -6.0F, 7.0F, 1.0F, 4.0F, 2.0F), PartPose.ZERO);
        root.addOrReplaceChild("fino_nz", CubeListBuilder.create().texOffs(6, 53).addBox(-0.5F, -6.0F, -9.0F, 1.0F, 4.0F, 2.0F), PartPose.ZERO);

        // A 64 by 64 texture must hold every footprint. The farthest is fino_pz at (6,53), which
        // is 2*(1+2)=6 wide and 2+4=6 tall and so reaches u=12, v=59.
        return LayerDefinition.create(mesh, 64, 64);
    }

    /**
     * Frag uses the same body, nozzle, fins and tips as the high-explosive model. Only the nose
     * differs: it stops at nose3, and nose2 is just 2 tall, so the tip sits at y -46.
     */
    private static LayerDefinition createFrag() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        root.addOrReplaceChild("body", CubeListBuilder.create().texOffs(0, 0).addBox(-3.0F, -36.0F, -3.0F, 6.0F, 34.0F, 6.0F), PartPose.ZERO);
        root.addOrReplaceChild("body45", CubeListBuilder.create().texOffs(0, 0).addBox(-3.0F, -35.98F, -3.0F, 6.0F, 33.96F, 6.0F), PartPose.rotation(0.0F, 0.79F, 0.0F));
        root.addOrReplaceChild("nozzle", CubeListBuilder.create().texOffs(24, 0).addBox(-2.0F, -2.0F, -2.0F, 4.0F, 2.0F, 4.0F), PartPose.ZERO);
        root.addOrReplaceChild("nose0", CubeListBuilder.create().texOffs(40, 0).addBox(-2.5F, -39.0F, -2.5F, 5.0F, 3.0F, 5.0F), PartPose.ZERO);
        root.addOrReplaceChild("nose0r", CubeListBuilder.create().texOffs(40, 0).addBox(-2.5F, -38.98F, -2.5F, 5.0F, 2.96F, 5.0F), PartPose.rotation(0.0F, 0.79F, 0.0F));
        root.addOrReplaceChild("nose1", CubeListBuilder.create().texOffs(0, 40).addBox(-2.0F, -42.0F, -2.0F, 4.0F, 3.0F, 4.0F), PartPose.ZERO);
        root.addOrReplaceChild("nose1r", CubeListBuilder.create().texOffs(0, 40).addBox(-2.0F, -41.98F, -2.0F, 4.0F, 2.96F, 4.0F), PartPose.rotation(0.0F, 0.79F, 0.0F));
        // nose2 is 2 units tall here (-44..-42), so nose3 moves down to -46..-44 and the rotated
        // copy shrinks to 1.96.
        root.addOrReplaceChild("nose2", CubeListBuilder.create().texOffs(16, 40).addBox(-1.5F, -44.0F, -1.5F, 3.0F, 2.0F, 3.0F), PartPose.ZERO);
        root.addOrReplaceChild("nose2r", CubeListBuilder.create().texOffs(16, 40).addBox(-1.5F, -43.98F, -1.5F, 3.0F, 1.96F, 3.0F), PartPose.rotation(0.0F, 0.79F, 0.0F));
        root.addOrReplaceChild("nose3", CubeListBuilder.create().texOffs(28, 40).addBox(-1.0F, -46.0F, -1.0F, 2.0F, 2.0F, 2.0F), PartPose.ZERO);

        // With no nose4 box, the fin textures shift left to u=36 and u=46 (nose3's 2*(2+2)=8
        // columns end at 36, and each fin needs 10). The tips then wrap: fino_px at u=56 ends at
        // 62, and fino_pz starts at v=53, below fin_pz's 4+9=13 rows.
        root.addOrReplaceChild("fin_px", CubeListBuilder.create().texOffs(36, 40).addBox(3.0F, -11.0F, -0.5F, 4.0F, 9.0F, 1.0F), PartPose.ZERO);
        root.addOrReplaceChild("fin_nx", CubeListBuilder.create().texOffs(36, 40).addBox(-7.0F, -11.0F, -0.5F, 4.0F, 9.0F, 1.0F), PartPose.ZERO);
        root.addOrReplaceChild("fin_pz", CubeListBuilder.create().texOffs(46, 40).addBox(-0.5F, -11.0F, 3.0F, 1.0F, 9.0F, 4.0F), PartPose.ZERO);
        root.addOrReplaceChild("fin_nz", CubeListBuilder.create().texOffs(46, 40).addBox(-0.5F, -11.0F, -7.0F, 1.0F, 9.0F, 4.0F), PartPose.ZERO);

        root.addOrReplaceChild("fino_px", CubeListBuilder.create().texOffs(56, 40).addBox(7.0F, -6.0F, -0.5F, 2.0F, 4.0F, 1.0F), PartPose.ZERO);
        root.addOrReplaceChild("fino_nx", CubeListBuilder.create().texOffs(56, 40).addBox(-9.0F, -6.0F, -0.5F, 2.0F, 4.0F, 1.0F), PartPose.ZERO);
        root.addOrReplaceChild("fino_pz", CubeListBuilder.create().texOffs(0, 53).addBox(-0.5F, -6.0F, 7.0F, 1.0F, 4.0F, 2.0F), PartPose.ZERO);
        root.addOrReplaceChild("fino_nz", CubeListBuilder.create().texOffs(0, 53).addBox(-0.5F, -6.0F, -9.0F, 1.0F, 4.0F, 2.0F), PartPose.ZERO);

        return LayerDefinition.create(mesh, 64, 64);
    }

    /**
     * Incendiary matches the high-explosive model in geometry and texture layout, except that
     * nose4 is only 1 unit tall, so the tip is at y -48.
     */
    private static LayerDefinition createIncendiary() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        root.addOrReplaceChild("body", CubeListBuilder.create().texOffs(0, 0).addBox(-3.0F, -36.0F, -3.0F, 6.0F, 34.0F, 6.0F), PartPose.ZERO);
        root.addOrReplaceChild("body45", CubeListBuilder.create().texOffs(0, 0).addBox(-3.0F, -35.98F, -3.0F, 6.0F, 33.96F, 6.0F), PartPose.rotation(0.0F, 0.79F, 0.0F));
        root.addOrReplaceChild("nozzle", CubeListBuilder.create().texOffs(24, 0).addBox(-2.0F, -2.0F, -2.0F, 4.0F, 2.0F, 4.0F), PartPose.ZERO);
        root.addOrReplaceChild("nose0", CubeListBuilder.create().texOffs(40, 0).addBox(-2.5F, -39.0F, -2.5F, 5.0F, 3.0F, 5.0F), PartPose.ZERO);
        root.addOrReplaceChild("nose0r", CubeListBuilder.create().texOffs(40, 0).addBox(-2.5F, -38.98F, -2.5F, 5.0F, 2.96F, 5.0F), PartPose.rotation(0.0F, 0.79F, 0.0F));
        root.addOrReplaceChild("nose1", CubeListBuilder.create().texOffs(0, 40).addBox(-2.0F, -42.0F, -2.0F, 4.0F, 3.0F, 4.0F), PartPose.ZERO);
        root.addOrReplaceChild("nose1r", CubeListBuilder.create().texOffs(0, 40).addBox(-2.0F, -41.98F, -2.0F, 4.0F, 2.96F, 4.0F), PartPose.rotation(0.0F, 0.79F, 0.0F));
        root.addOrReplaceChild("nose2", CubeListBuilder.create().texOffs(16, 40).addBox(-1.5F, -45.0F, -1.5F, 3.0F, 3.0F, 3.0F), PartPose.ZERO);
        root.addOrReplaceChild("nose2r", CubeListBuilder.create().texOffs(16, 40).addBox(-1.5F, -44.98F, -1.5F, 3.0F, 2.96F, 3.0F), PartPose.rotation(0.0F, 0.79F, 0.0F));
        root.addOrReplaceChild("nose3", CubeListBuilder.create().texOffs(28, 40).addBox(-1.0F, -47.0F, -1.0F, 2.0F, 2.0F, 2.0F), PartPose.ZERO);
        // nose4 sits on nose3's top at -47 and keeps texture u=36, which leaves the fin offsets
        // unchanged from the high-explosive layout.
        root.addOrReplaceChild("nose4", CubeListBuilder.create().texOffs(36, 40).addBox(-0.5F, -48.0F, -0.5F, 1.0F, 1.0F, 1.0F), PartPose.ZERO);

        root.addOrReplaceChild("fin_px", CubeListBuilder.create().texOffs(40, 40).addBox(3.0F, -11.0F, -0.5F, 4.0F, 9.0F, 1.0F), PartPose.ZERO);
        root.addOrReplaceChild("fin_nx", CubeListBuilder.create().texOffs(40, 40).addBox(-7.0F, -11.0F, -0.5F, 4.0F, 9.0F, 1.0F), PartPose.ZERO);
        root.addOrReplaceChild("fin_pz", CubeListBuilder.create().texOffs(50, 40).addBox(-0.5F, -11.0F, 3.0F, 1.0F, 9.0F, 4.0F), PartPose.ZERO);
        root.addOrReplaceChild("fin_nz", CubeListBuilder.create().texOffs(50, 40).addBox(-0.5F, -11.0F, -7.0F, 1.0F, 9.0F, 4.0F), PartPose.ZERO);

        root.addOrReplaceChild("fino_px", CubeListBuilder.create().texOffs(0, 53).addBox(7.0F, -6.0F, -0.5F, 2.0F, 4.0F, 1.0F), PartPose.ZERO);
        root.addOrReplaceChild("fino_nx", CubeListBuilder.create().texOffs(0, 53).addBox(-9.0F, -6.0F, -0.5F, 2.0F, 4.0F, 1.0F), PartPose.ZERO);
        root.addOrReplaceChild("fino_pz", CubeListBuilder.create().texOffs(6, 53).addBox(-0.5F, -6.0F, 7.0F, 1.0F, 4.0F, 2.0F), PartPose.ZERO);
        root.addOrReplaceChild("fino_nz", CubeListBuilder.create().texOffs(6, 53).addBox(-0.5F, -6.0F, -9.0F, 1.0F, 4.0F, 2.0F), PartPose.ZERO);

        return LayerDefinition.create(mesh, 64, 64);
    }

    /**
     * Cluster has a wider (7-unit), 36-tall body and a blunt three-tier nose of 2-unit tiers.
     * Every fin and tip is shifted out by the extra half unit.
     */
    private static LayerDefinition createCluster() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        // A half-width of 3.5 puts the body at x -3.5..3.5 and y -38..-2. Its footprint is
        // 2*(7+7)=28 by 7+36=43, which sets the nozzle's u=28 and the v=43 row used by the nose.
        root.addOrReplaceChild("body", CubeListBuilder.create().texOffs(0, 0).addBox(-3.5F, -38.0F, -3.5F, 7.0F, 36.0F, 7.0F), PartPose.ZERO);
        root.addOrReplaceChild("body45", CubeListBuilder.create().texOffs(0, 0).addBox(-3.5F, -37.98F, -3.5F, 7.0F, 35.96F, 7.0F), PartPose.rotation(0.0F, 0.79F, 0.0F));
        root.addOrReplaceChild("nozzle", CubeListBuilder.create().texOffs(28, 0).addBox(-2.5F, -2.0F, -2.5F, 5.0F, 2.0F, 5.0F), PartPose.ZERO);

        // The nose starts a new texture row at v=43 rather than following the nozzle on row 0.
        root.addOrReplaceChild("nose0", CubeListBuilder.create().texOffs(0, 43).addBox(-3.0F, -40.0F, -3.0F, 6.0F, 2.0F, 6.0F), PartPose.ZERO);
        root.addOrReplaceChild("nose0r", CubeListBuilder.create().texOffs(0, 43).addBox(-3.0F, -39.98F, -3.0F, 6.0F, 1.96F, 6.0F), PartPose.rotation(0.0F, 0.79F, 0.0F));
        root.addOrReplaceChild("nose1", CubeListBuilder.create().texOffs(24, 43).addBox(-2.5F, -42.0F, -2.5F, 5.0F, 2.0F, 5.0F), PartPose.ZERO);
        root.addOrReplaceChild("nose1r", CubeListBuilder.create().texOffs(24, 43).addBox(-2.5F, -41.98F, -2.5F, 5.0F, 1.96F, 5.0F), PartPose.rotation(0.0F, 0.79F, 0.0F));
        // The top tier is still 4 wide, at y -44..-42, so this model ends flat instead of
        // narrowing to a 1- or 2-unit point.
        root.addOrReplaceChild("nose2", CubeListBuilder.create().texOffs(44, 43).addBox(-2.0F, -44.0F, -2.0F, 4.0F, 2.0F, 4.0F), PartPose.ZERO);
        root.addOrReplaceChild("nose2r", CubeListBuilder.create().texOffs(44, 43).addBox(-2.0F, -43.98F, -2.0F, 4.0F, 1.96F, 4.0F), PartPose.rotation(0.0F, 0.79F, 0.0F));

        // Fins begin at the wider body face and cover x 3.5..7.5, and tips cover 7.5..9.5. Their
        // row at v=51 lies below nose0's footprint of 6+2=8 rows starting at v=43.
        root.addOrReplaceChild("fin_px", CubeListBuilder.create().texOffs(0, 51).addBox(3.5F, -11.0F, -0.5F, 4.0F, 9.0F, 1.0F), PartPose.ZERO);
        root.addOrReplaceChild("fin_nx", CubeListBuilder.create().texOffs(0, 51).addBox(-7.5F, -11.0F, -0.5F, 4.0F, 9.0F, 1.0F), PartPose.ZERO);
        root.addOrReplaceChild("fin_pz", CubeListBuilder.create().texOffs(10, 51).addBox(-0.5F, -11.0F, 3.5F, 1.0F, 9.0F, 4.0F), PartPose.ZERO);
        root.addOrReplaceChild("fin_nz", CubeListBuilder.create().texOffs(10, 51).addBox(-0.5F, -11.0F, -7.5F, 1.0F, 9.0F, 4.0F), PartPose.ZERO);

        root.addOrReplaceChild("fino_px", CubeListBuilder.create().texOffs(20, 51).addBox(7.5F, -6.0F, -0.5F, 2.0F, 4.0F, 1.0F), PartPose.ZERO);
        root.addOrReplaceChild("fino_nx", CubeListBuilder.create().texOffs(20, 51).addBox(-9.5F, -6.0F, -0.5F, 2.0F, 4.0F, 1.0F), PartPose.ZERO);
        root.addOrReplaceChild("fino_pz", CubeListBuilder.create().texOffs(26, 51).addBox(-0.5F, -6.0F, 7.5F, 1.0F, 4.0F, 2.0F), PartPose.ZERO);
        root.addOrReplaceChild("fino_nz", CubeListBuilder.create().texOffs(26, 51).addBox(-0.5F, -6.0F, -9.5F, 1.0F, 4.0F, 2.0F), PartPose.ZERO);

        return LayerDefinition.create(mesh, 64, 64);
    }

    /**
     * Bunker buster has a longer body (y -40..-2), a tall five-tier nose that narrows to a spike
     * at y -58, and fins one unit longer. Nearly all its parts share one long texture row, so the
     * texture is 128 wide.
     */
    private static LayerDefinition createBunkerBuster() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        root.addOrReplaceChild("body", CubeListBuilder.create().texOffs(0, 0).addBox(-3.0F, -40.0F, -3.0F, 6.0F, 38.0F, 6.0F), PartPose.ZERO);
        root.addOrReplaceChild("body45", CubeListBuilder.create().texOffs(0, 0).addBox(-3.0F, -39.98F, -3.0F, 6.0F, 37.96F, 6.0F), PartPose.rotation(0.0F, 0.79F, 0.0F));
        root.addOrReplaceChild("nozzle", CubeListBuilder.create().texOffs(24, 0).addBox(-2.0F, -2.0F, -2.0F, 4.0F, 2.0F, 4.0F), PartPose.ZERO);

        root.addOrReplaceChild("nose0", CubeListBuilder.create().texOffs(40, 0).addBox(-2.5F, -43.0F, -2.5F, 5.0F, 3.0F, 5.0F), PartPose.ZERO);
        root.addOrReplaceChild("nose0r", CubeListBuilder.create().texOffs(40, 0).addBox(-2.5F, -42.98F, -2.5F, 5.0F, 2.96F, 5.0F), PartPose.rotation(0.0F, 0.79F, 0.0F));
        // From nose1 upward the tiers are 4 units tall (-47..-43, -51..-47, -55..-51) and the last
        // is 3, so the nose measures 18 units against the high-explosive model's 13.
        root.addOrReplaceChild("nose1", CubeListBuilder.create().texOffs(60, 0).addBox(-2.0F, -47.0F, -2.0F, 4.0F, 4.0F, 4.0F), PartPose.ZERO);
        root.addOrReplaceChild("nose1r", CubeListBuilder.create().texOffs(60, 0).addBox(-2.0F, -46.98F, -2.0F, 4.0F, 3.96F, 4.0F), PartPose.rotation(0.0F, 0.79F, 0.0F));
        root.addOrReplaceChild("nose2", CubeListBuilder.create().texOffs(76, 0).addBox(-1.5F, -51.0F, -1.5F, 3.0F, 4.0F, 3.0F), PartPose.ZERO);
        root.addOrReplaceChild("nose2r", CubeListBuilder.create().texOffs(76, 0).addBox(-1.5F, -50.98F, -1.5F, 3.0F, 3.96F, 3.0F), PartPose.rotation(0.0F, 0.79F, 0.0F));
        root.addOrReplaceChild("nose3", CubeListBuilder.create().texOffs(88, 0).addBox(-1.0F, -55.0F, -1.0F, 2.0F, 4.0F, 2.0F), PartPose.ZERO);
        root.addOrReplaceChild("nose4", CubeListBuilder.create().texOffs(96, 0).addBox(-0.5F, -58.0F, -0.5F, 1.0F, 3.0F, 1.0F), PartPose.ZERO);

        // Fins span y -12..-2 (10 tall) and tips y -7..-2 (5 tall). The texture row continues:
        // nose4 ends at u=100, each fin takes 2*(4+1)=10 columns, and fino_px at u=120 ends at
        // 126, just inside 128.
        root.addOrReplaceChild("fin_px", CubeListBuilder.create().texOffs(100, 0).addBox(3.0F, -12.0F, -0.5F, 4.0F, 10.0F, 1.0F), PartPose.ZERO);
        root.addOrReplaceChild("fin_nx", CubeListBuilder.create().texOffs(100, 0).addBox(-7.0F, -12.0F, -0.5F, 4.0F, 10.0F, 1.0F), PartPose.ZERO);
        root.addOrReplaceChild("fin_pz", CubeListBuilder.create().texOffs(110, 0).addBox(-0.5F, -12.0F, 3.0F, 1.0F, 10.0F, 4.0F), PartPose.ZERO);
        root.addOrReplaceChild("fin_nz", CubeListBuilder.create().texOffs(110, 0).addBox(-0.5F, -12.0F, -7.0F, 1.0F, 10.0F, 4.0F), PartPose.ZERO);

        root.addOrReplaceChild("fino_px", CubeListBuilder.create().texOffs(120, 0).addBox(7.0F, -7.0F, -0.5F, 2.0F, 5.0F, 1.0F), PartPose.ZERO);
        root.addOrReplaceChild("fino_nx", CubeListBuilder.create().texOffs(120, 0).addBox(-9.0F, -7.0F, -0.5F, 2.0F, 5.0F, 1.0F), PartPose.ZERO);
        // Only the z tips wrap, to v=44, the row below the body's 6+38=44-tall footprint.
        root.addOrReplaceChild("fino_pz", CubeListBuilder.create().texOffs(0, 44).addBox(-0.5F, -7.0F, 7.0F, 1.0F, 5.0F, 2.0F), PartPose.ZERO);
        root.addOrReplaceChild("fino_nz", CubeListBuilder.create().texOffs(0, 44).addBox(-0.5F, -7.0F, -9.0F, 1.0F, 5.0F, 2.0F), PartPose.ZERO);

        // The texture is 128 by 64 because the widest row ends at u=126, and the lowest boxes
        // start at v=44 and are 2+5=7 tall, ending at 51.
        return LayerDefinition.create(mesh, 128, 64);
    }

    /**
     * Tactical keeps the 6-unit width with a short body (y -28..-2), a four-tier nose up to y -36
     * and slightly shorter fins.
     */
    private static LayerDefinition createNukeTactical() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        // The footprint is 24 by 6+26=32, which moves the second texture row up to v=32.
        root.addOrReplaceChild("body", CubeListBuilder.create().texOffs(0, 0).addBox(-3.0F, -28.0F, -3.0F, 6.0F, 26.0F, 6.0F), PartPose.ZERO);
        root.addOrReplaceChild("body45", CubeListBuilder.create().texOffs(0, 0).addBox(-3.0F, -27.98F, -3.0F, 6.0F, 25.96F, 6.0F), PartPose.rotation(0.0F, 0.79F, 0.0F));
        root.addOrReplaceChild("nozzle", CubeListBuilder.create().texOffs(24, 0).addBox(-2.0F, -2.0F, -2.0F, 4.0F, 2.0F, 4.0F), PartPose.ZERO);

        root.addOrReplaceChild("nose0", CubeListBuilder.create().texOffs(40, 0).addBox(-2.5F, -31.0F, -2.5F, 5.0F, 3.0F, 5.0F), PartPose.ZERO);
        root.addOrReplaceChild("nose0r", CubeListBuilder.create().texOffs(40, 0).addBox(-2.5F, -30.98F, -2.5F, 5.0F, 2.96F, 5.0F), PartPose.rotation(0.0F, 0.79F, 0.0F));
        // Tiers above nose0 are 2 units tall, and nose3 is a 1-unit cap at -36..-35.
        root.addOrReplaceChild("nose1", CubeListBuilder.create().texOffs(0, 32).addBox(-2.0F, -33.0F, -2.0F, 4.0F, 2.0F, 4.0F), PartPose.ZERO);
        root.addOrReplaceChild("nose1r", CubeListBuilder.create().texOffs(0, 32).addBox(-2.0F, -32.98F, -2.0F, 4.0F, 1.96F, 4.0F), PartPose.rotation(0.0F, 0.79F, 0.0F));
        root.addOrReplaceChild("nose2", CubeListBuilder.create().texOffs(16, 32).addBox(-1.5F, -35.0F, -1.5F, 3.0F, 2.0F, 3.0F), PartPose.ZERO);
        root.addOrReplaceChild("nose2r", CubeListBuilder.create().texOffs(16, 32).addBox(-1.5F, -34.98F, -1.5F, 3.0F, 1.96F, 3.0F), PartPose.rotation(0.0F, 0.79F, 0.0F));
        root.addOrReplaceChild("nose3", CubeListBuilder.create().texOffs(28, 32).addBox(-1.0F, -36.0F, -1.0F, 2.0F, 1.0F, 2.0F), PartPose.ZERO);

        // Fins cover y -10..-2, while the tips keep their 4-unit height. fino_pz and fino_nz drop
        // to v=44 because fin_pz's footprint on the v=32 row is 4+8=12 tall.
        root.addOrReplaceChild("fin_px", CubeListBuilder.create().texOffs(36, 32).addBox(3.0F, -10.0F, -0.5F, 4.0F, 8.0F, 1.0F), PartPose.ZERO);
        root.addOrReplaceChild("fin_nx", CubeListBuilder.create().texOffs(36, 32).addBox(-7.0F, -10.0F, -0.5F, 4.0F, 8.0F, 1.0F), PartPose.ZERO);
        root.addOrReplaceChild("fin_pz", CubeListBuilder.create().texOffs(46, 32).addBox(-0.5F, -10.0F, 3.0F, 1.0F, 8.0F, 4.0F), PartPose.ZERO);
        root.addOrReplaceChild("fin_nz", CubeListBuilder.create().texOffs(46, 32).addBox(-0.5F, -10.0F, -7.0F, 1.0F, 8.0F, 4.0F), PartPose.ZERO);

        root.addOrReplaceChild("fino_px", CubeListBuilder.create().texOffs(56, 32).addBox(7.0F, -6.0F, -0.5F, 2.0F, 4.0F, 1.0F), PartPose.ZERO);
        root.addOrReplaceChild("fino_nx", CubeListBuilder.create().texOffs(56, 32).addBox(-9.0F, -6.0F, -0.5F, 2.0F, 4.0F, 1.0F), PartPose.ZERO);
        root.addOrReplaceChild("fino_pz", CubeListBuilder.create().texOffs(0, 44).addBox(-0.5F, -6.0F, 7.0F, 1.0F, 4.0F, 2.0F), PartPose.ZERO);
        root.addOrReplaceChild("fino_nz", CubeListBuilder.create().texOffs(0, 44).addBox(-0.5F, -6.0F, -9.0F, 1.0F, 4.0F, 2.0F), PartPose.ZERO);

        return LayerDefinition.create(mesh, 64, 64);
    }

    /**
     * Fission is a larger model on a 128 by 128 texture: an 8-wide body to y -46, six nose tiers
     * reaching y -62, and fins that stand 5 out and 12 tall.
     */
    private static LayerDefinition createNukeFission() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        // The footprint is 2*(8+8)=32 by 8+44=52, so the nozzle sits at u=32 and the upper nose
        // tiers begin a row at v=52.
        root.addOrReplaceChild("body", CubeListBuilder.create().texOffs(0, 0).addBox(-4.0F, -46.0F, -4.0F, 8.0F, 44.0F, 8.0F), PartPose.ZERO);
        root.addOrReplaceChild("body45", CubeListBuilder.create().texOffs(0, 0).addBox(-4.0F, -45.98F, -4.0F, 8.0F, 43.96F, 8.0F), PartPose.rotation(0.0F, 0.79F, 0.0F));
        // The nozzle is 6 wide, with a footprint of 24 columns. That puts nose0 at u=56, nose1 at
        // 56+28=84 and nose2 at 84+24=108, and nose2's 20 columns end exactly at 128.
        root.addOrReplaceChild("nozzle", CubeListBuilder.create().texOffs(32, 0).addBox(-3.0F, -2.0F, -3.0F, 6.0F, 2.0F, 6.0F), PartPose.ZERO);

        root.addOrReplaceChild("nose0", CubeListBuilder.create().texOffs(56, 0).addBox(-3.5F, -49.0F, -3.5F, 7.0F, 3.0F, 7.0F), PartPose.ZERO);
        root.addOrReplaceChild("nose0r", CubeListBuilder.create().texOffs(56, 0).addBox(-3.5F, -48.98F, -3.5F, 7.0F, 2.96F, 7.0F), PartPose.rotation(0.0F, 0.79F, 0.0F));
        root.addOrReplaceChild("nose1", CubeListBuilder.create().texOffs(84, 0).addBox(-3.0F, -52.0F, -3.0F, 6.0F, 3.0F, 6.0F), PartPose.ZERO);
        root.addOrReplaceChild("nose1r", CubeListBuilder.create().texOffs(84, 0).addBox(-3.0F, -51.98F, -3.0F, 6.0F, 2.96F, 6.0F), PartPose.rotation(0.0F, 0.79F, 0.0F));
        root.addOrReplaceChild("nose2", CubeListBuilder.create().texOffs(108, 0).addBox(-2.5F, -55.0F, -2.5F, 5.0F, 3.0F, 5.0F), PartPose.ZERO);
        root.addOrReplaceChild("nose2r", CubeListBuilder.create().texOffs(108, 0).addBox(-2.5F, -54.98F, -2.5F, 5.0F, 2.96F, 5.0F), PartPose.rotation(0.0F, 0.79F, 0.0F));
        // Unlike the smaller models, tiers 3 and 4 also get rotated copies; only the 2-unit top
        // tier nose5 stays square.
        root.addOrReplaceChild("nose3", CubeListBuilder.create().texOffs(0, 52).addBox(-2.0F, -58.0F, -2.0F, 4.0F, 3.0F, 4.0F), PartPose.ZERO);
        root.addOrReplaceChild("nose3r", CubeListBuilder.create().texOffs(0, 52).addBox(-2.0F, -57.98F, -2.0F, 4.0F, 2.96F, 4.0F), PartPose.rotation(0.0F, 0.79F, 0.0F));
        root.addOrReplaceChild("nose4", CubeListBuilder.create().texOffs(16, 52).addBox(-1.5F, -60.0F, -1.5F, 3.0F, 2.0F, 3.0F), PartPose.ZERO);
        root.addOrReplaceChild("nose4r", CubeListBuilder.create().texOffs(16, 52).addBox(-1.5F, -59.98F, -1.5F, 3.0F, 1.96F, 3.0F), PartPose.rotation(0.0F, 0.79F, 0.0F));
        root.addOrReplaceChild("nose5", CubeListBuilder.create().texOffs(28, 52).addBox(-1.0F, -62.0F, -1.0F, 2.0F, 2.0F, 2.0F), PartPose.ZERO);

        // Fins start at the body face, x 4, and reach 9. Tips continue to 11 over y -8..-2.
        root.addOrReplaceChild("fin_px", CubeListBuilder.create().texOffs(36, 52).addBox(4.0F, -14.0F, -0.5F, 5.0F, 12.0F, 1.0F), PartPose.ZERO);
        root.addOrReplaceChild("fin_nx", CubeListBuilder.create().texOffs(36, 52).addBox(-9.0F, -14.0F, -0.5F, 5.0F, 12.0F, 1.0F), PartPose.ZERO);
        root.addOrReplaceChild("fin_pz", CubeListBuilder.create().texOffs(48, 52).addBox(-0.5F, -14.0F, 4.0F, 1.0F, 12.0F, 5.0F), PartPose.ZERO);
        root.addOrReplaceChild("fin_nz", CubeListBuilder.create().texOffs(48, 52).addBox(-0.5F, -14.0F, -9.0F, 1.0F, 12.0F, 5.0F), PartPose.ZERO);

        root.addOrReplaceChild("fino_px", CubeListBuilder.create().texOffs(60, 52).addBox(9.0F, -8.0F, -0.5F, 2.0F, 6.0F, 1.0F), PartPose.ZERO);
        root.addOrReplaceChild("fino_nx", CubeListBuilder.create().texOffs(60, 52).addBox(-11.0F, -8.0F, -0.5F, 2.0F, 6.0F, 1.0F), PartPose.ZERO);
        root.addOrReplaceChild("fino_pz", CubeListBuilder.create().texOffs(66, 52).addBox(-0.5F, -8.0F, 9.0F, 1.0F, 6.0F, 2.0F), PartPose.ZERO);
        root.addOrReplaceChild("fino_nz", CubeListBuilder.create().texOffs(66, 52).addBox(-0.5F, -8.0F, -11.0F, 1.0F, 6.0F, 2.0F), PartPose.ZERO);

        return LayerDefinition.create(mesh, 128, 128);
    }

    /**
     * Thermonuclear has a 10-wide body to y -59 standing on a 3-unit nozzle (y -3..0), eight nose
     * tiers rising to y -80, and fins 6 out and 14 tall.
     */
    private static LayerDefinition createNukeThermonuclear() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        // The body ends at y -3 instead of -2 because the nozzle is 3 tall here. The footprint of
        // 40 by 66 fixes the nozzle's u=40 and the second row at v=66.
        root.addOrReplaceChild("body", CubeListBuilder.create().texOffs(0, 0).addBox(-5.0F, -59.0F, -5.0F, 10.0F, 56.0F, 10.0F), PartPose.ZERO);
        root.addOrReplaceChild("body45", CubeListBuilder.create().texOffs(0, 0).addBox(-5.0F, -58.98F, -5.0F, 10.0F, 55.96F, 10.0F), PartPose.rotation(0.0F, 0.79F, 0.0F));
        root.addOrReplaceChild("nozzle", CubeListBuilder.create().texOffs(40, 0).addBox(-4.0F, -3.0F, -4.0F, 8.0F, 3.0F, 8.0F), PartPose.ZERO);

        // nose0 at u=72 follows the nozzle's 2*(8+8)=32 columns, and its own 36 columns end at
        // u=108.
        root.addOrReplaceChild("nose0", CubeListBuilder.create().texOffs(72, 0).addBox(-4.5F, -62.0F, -4.5F, 9.0F, 3.0F, 9.0F), PartPose.ZERO);
        root.addOrReplaceChild("nose0r", CubeListBuilder.create().texOffs(72, 0).addBox(-4.5F, -61.98F, -4.5F, 9.0F, 2.96F, 9.0F), PartPose.rotation(0.0F, 0.79F, 0.0F));
        // Tiers narrow by 1 unit each from 9 down to 2. They are 3 tall through nose4 and 2 tall
        // above, so the stack runs -62, -65, -68, -71, -74, -76, -78 and ends at -80.
        root.addOrReplaceChild("nose1", CubeListBuilder.create().texOffs(0, 66).addBox(-4.0F, -65.0F, -4.0F, 8.0F, 3.0F, 8.0F), PartPose.ZERO);
        root.addOrReplaceChild("nose1r", CubeListBuilder.create().texOffs(0, 66).addBox(-4.0F, -64.98F, -4.0F, 8.0F, 2.96F, 8.0F), PartPose.rotation(0.0F, 0.79F, 0.0F));
        root.addOrReplaceChild("nose2", CubeListBuilder.create().texOffs(32, 66).addBox(-3.5F, -68.0F, -3.5F, 7.0F, 3.0F, 7.0F), PartPose.ZERO);
        root.addOrReplaceChild("nose2r", CubeListBuilder.create().texOffs(32, 66).addBox(-3.5F, -67.98F, -3.5F, 7.0F, 2.96F, 7.0F), PartPose.rotation(0.0F, 0.79F, 0.0F));
        root.addOrReplaceChild("nose3", CubeListBuilder.create().texOffs(60, 66).addBox(-3.0F, -71.0F, -3.0F, 6.0F, 3.0F, 6.0F), PartPose.ZERO);
        root.addOrReplaceChild("nose3r", CubeListBuilder.create().texOffs(60, 66).addBox(-3.0F, -70.98F, -3.0F, 6.0F, 2.96F, 6.0F), PartPose.rotation(0.0F, 0.79F, 0.0F));
        root.addOrReplaceChild("nose4", CubeListBuilder.create().texOffs(84, 66).addBox(-2.5F, -74.0F, -2.5F, 5.0F, 3.0F, 5.0F), PartPose.ZERO);
        root.addOrReplaceChild("nose4r", CubeListBuilder.create().texOffs(84, 66).addBox(-2.5F, -73.98F, -2.5F, 5.0F, 2.96F, 5.0F), PartPose.rotation(0.0F, 0.79F, 0.0F));
        root.addOrReplaceChild("nose5", CubeListBuilder.create().texOffs(104, 66).addBox(-2.0F, -76.0F, -2.0F, 4.0F, 2.0F, 4.0F), PartPose.ZERO);
        root.addOrReplaceChild("nose5r", CubeListBuilder.create().texOffs(104, 66).addBox(-2.0F, -75.98F, -2.0F, 4.0F, 1.96F, 4.0F), PartPose.rotation(0.0F, 0.79F, 0.0F));
        // A third row starts at v=77, below nose1's footprint of 8+3=11 rows on the row at v=66.
        root.addOrReplaceChild("nose6", CubeListBuilder.create().texOffs(0, 77).addBox(-1.5F, -78.0F, -1.5F, 3.0F, 2.0F, 3.0F), PartPose.ZERO);
        root.addOrReplaceChild("nose6r", CubeListBuilder.create().texOffs(0, 77).addBox(-1.5F, -77.98F, -1.5F, 3.0F, 1.96F, 3.0F), PartPose.rotation(0.0F, 0.79F, 0.0F));
        root.addOrReplaceChild("nose7", CubeListBuilder.create().texOffs(12, 77).addBox(-1.0F, -80.0F, -1.0F, 2.0F, 2.0F, 2.0F), PartPose.ZERO);

        // Fins span x 5..11 and y -17..-3, and tips span x 11..14 over y -10..-3, so both end
        // level with the body's base.
        root.addOrReplaceChild("fin_px", CubeListBuilder.create().texOffs(20, 77).addBox(5.0F, -17.0F, -0.5F, 6.0F, 14.0F, 1.0F), PartPose.ZERO);
        root.addOrReplaceChild("fin_nx", CubeListBuilder.create().texOffs(20, 77).addBox(-11.0F, -17.0F, -0.5F, 6.0F, 14.0F, 1.0F), PartPose.ZERO);
        root.addOrReplaceChild("fin_pz", CubeListBuilder.create().texOffs(34, 77).addBox(-0.5F, -17.0F, 5.0F, 1.0F, 14.0F, 6.0F), PartPose.ZERO);
        root.addOrReplaceChild("fin_nz", CubeListBuilder.create().texOffs(34, 77).addBox(-0.5F, -17.0F, -11.0F, 1.0F, 14.0F, 6.0F), PartPose.ZERO);

        root.addOrReplaceChild("fino_px", CubeListBuilder.create().texOffs(48, 77).addBox(11.0F, -10.0F, -0.5F, 3.0F, 7.0F, 1.0F), PartPose.ZERO);
        root.addOrReplaceChild("fino_nx", CubeListBuilder.create().texOffs(48, 77).addBox(-14.0F, -10.0F, -0.5F, 3.0F, 7.0F, 1.0F), PartPose.ZERO);
        root.addOrReplaceChild("fino_pz", CubeListBuilder.create().texOffs(56, 77).addBox(-0.5F, -10.0F, 11.0F, 1.0F, 7.0F, 3.0F), PartPose.ZERO);
        root.addOrReplaceChild("fino_nz", CubeListBuilder.create().texOffs(56, 77).addBox(-0.5F, -10.0F, -14.0F, 1.0F, 7.0F, 3.0F), PartPose.ZERO);

        return LayerDefinition.create(mesh, 128, 128);
    }

    /**
     * Tsar is the largest model: a 14-wide, 70-tall body, nine nose tiers up to y -98, and fins 7
     * out. Its first texture row runs to u=240, so the texture is 256 wide.
     */
    private static LayerDefinition createNukeTsar() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        // The footprint is 2*(14+14)=56 by 14+70=84, so the nozzle follows at u=56 and the second
        // row begins at v=84.
        root.addOrReplaceChild("body", CubeListBuilder.create().texOffs(0, 0).addBox(-7.0F, -73.0F, -7.0F, 14.0F, 70.0F, 14.0F), PartPose.ZERO);
        root.addOrReplaceChild("body45", CubeListBuilder.create().texOffs(0, 0).addBox(-7.0F, -72.98F, -7.0F, 14.0F, 69.96F, 14.0F), PartPose.rotation(0.0F, 0.79F, 0.0F));
        root.addOrReplaceChild("nozzle", CubeListBuilder.create().texOffs(56, 0).addBox(-5.0F, -3.0F, -5.0F, 10.0F, 3.0F, 10.0F), PartPose.ZERO);

        root.addOrReplaceChild("nose0", CubeListBuilder.create().texOffs(96, 0).addBox(-6.5F, -76.0F, -6.5F, 13.0F, 3.0F, 13.0F), PartPose.ZERO);
        root.addOrReplaceChild("nose0r", CubeListBuilder.create().texOffs(96, 0).addBox(-6.5F, -75.98F, -6.5F, 13.0F, 2.96F, 13.0F), PartPose.rotation(0.0F, 0.79F, 0.0F));
        // Each tier is 1 unit narrower than the last down to nose5 (8 wide).
        root.addOrReplaceChild("nose1", CubeListBuilder.create().texOffs(148, 0).addBox(-6.0F, -79.0F, -6.0F, 12.0F, 3.0F, 12.0F), PartPose.ZERO);
        root.addOrReplaceChild("nose1r", CubeListBuilder.create().texOffs(148, 0).addBox(-6.0F, -78.98F, -6.0F, 12.0F, 2.96F, 12.0F), PartPose.rotation(0.0F, 0.79F, 0.0F));
        root.addOrReplaceChild("nose2", CubeListBuilder.create().texOffs(196, 0).addBox(-5.5F, -82.0F, -5.5F, 11.0F, 3.0F, 11.0F), PartPose.ZERO);
        root.addOrReplaceChild("nose2r", CubeListBuilder.create().texOffs(196, 0).addBox(-5.5F, -81.98F, -5.5F, 11.0F, 2.96F, 11.0F), PartPose.rotation(0.0F, 0.79F, 0.0F));
        root.addOrReplaceChild("nose3", CubeListBuilder.create().texOffs(0, 84).addBox(-5.0F, -85.0F, -5.0F, 10.0F, 3.0F, 10.0F), PartPose.ZERO);
        root.addOrReplaceChild("nose3r", CubeListBuilder.create().texOffs(0, 84).addBox(-5.0F, -84.98F, -5.0F, 10.0F, 2.96F, 10.0F), PartPose.rotation(0.0F, 0.79F, 0.0F));
        root.addOrReplaceChild("nose4", CubeListBuilder.create().texOffs(40, 84).addBox(-4.5F, -88.0F, -4.5F, 9.0F, 3.0F, 9.0F), PartPose.ZERO);
        root.addOrReplaceChild("nose4r", CubeListBuilder.create().texOffs(40, 84).addBox(-4.5F, -87.98F, -4.5F, 9.0F, 2.96F, 9.0F), PartPose.rotation(0.0F, 0.79F, 0.0F));
        root.addOrReplaceChild("nose5", CubeListBuilder.create().texOffs(76, 84).addBox(-4.0F, -91.0F, -4.0F, 8.0F, 3.0F, 8.0F), PartPose.ZERO);
        root.addOrReplaceChild("nose5r", CubeListBuilder.create().texOffs(76, 84).addBox(-4.0F, -90.98F, -4.0F, 8.0F, 2.96F, 8.0F), PartPose.rotation(0.0F, 0.79F, 0.0F));
        // From here nose6, nose7 and nose8 narrow by 2 each, to 6, 4 and 2, which sharpens the
        // point. The last two tiers are 2 tall, so the tip lands at -98.
        root.addOrReplaceChild("nose6", CubeListBuilder.create().texOffs(108, 84).addBox(-3.0F, -94.0F, -3.0F, 6.0F, 3.0F, 6.0F), PartPose.ZERO);
        root.addOrReplaceChild("nose6r", CubeListBuilder.create().texOffs(108, 84).addBox(-3.0F, -93.98F, -3.0F, 6.0F, 2.96F, 6.0F), PartPose.rotation(0.0F, 0.79F, 0.0F));
        root.addOrReplaceChild("nose7", CubeListBuilder.create().texOffs(132, 84).addBox(-2.0F, -96.0F, -2.0F, 4.0F, 2.0F, 4.0F), PartPose.ZERO);
        root.addOrReplaceChild("nose7r", CubeListBuilder.create().texOffs(132, 84).addBox(-2.0F, -95.98F, -2.0F, 4.0F, 1.96F, 4.0F), PartPose.rotation(0.0F, 0.79F, 0.0F));
        root.addOrReplaceChild("nose8", CubeListBuilder.create().texOffs(148, 84).addBox(-1.0F, -98.0F, -1.0F, 2.0F, 2.0F, 2.0F), PartPose.ZERO);

        // Fins cover x 7..14 over y -21..-3, and tips cover x 14..17 over y -12..-3. fino_pz at
        // u=196 needs 2*(1+3)=8 columns and 3+9=12 rows, ending at u=204, v=96, within 256 by 128.
        root.addOrReplaceChild("fin_px", CubeListBuilder.create().texOffs(156, 84).addBox(7.0F, -21.0F, -0.5F, 7.0F, 18.0F, 1.0F), PartPose.ZERO);
        root.addOrReplaceChild("fin_nx", CubeListBuilder.create().texOffs(156, 84).addBox(-14.0F, -21.0F, -0.5F, 7.0F, 18.0F, 1.0F), PartPose.ZERO);
        root.addOrReplaceChild("fin_pz", CubeListBuilder.create().texOffs(172, 84).addBox(-0.5F, -21.0F, 7.0F, 1.0F, 18.0F, 7.0F), PartPose.ZERO);
        root.addOrReplaceChild("fin_nz", CubeListBuilder.create().texOffs(172, 84).addBox(-0.5F, -21.0F, -14.0F, 1.0F, 18.0F, 7.0F), PartPose.ZERO);

        root.addOrReplaceChild("fino_px", CubeListBuilder.create().texOffs(188, 84).addBox(14.0F, -12.0F, -0.5F, 3.0F, 9.0F, 1.0F), PartPose.ZERO);
        root.addOrReplaceChild("fino_nx", CubeListBuilder.create().texOffs(188, 84).addBox(-17.0F, -12.0F, -0.5F, 3.0F, 9.0F, 1.0F), PartPose.ZERO);
        root.addOrReplaceChild("fino_pz", CubeListBuilder.create().texOffs(196, 84).addBox(-0.5F, -12.0F, 14.0F, 1.0F, 9.0F, 3.0F), PartPose.ZERO);
        root.addOrReplaceChild("fino_nz", CubeListBuilder.create().texOffs(196, 84).addBox(-0.5F, -12.0F, -17.0F, 1.0F, 9.0F, 3.0F), PartPose.ZERO);

        return LayerDefinition.create(mesh, 256, 128);
    }

    /**
     * Fusion pulse has a 12-wide body to y -55 capped by a squat, wide nose of 2-unit and then
     * 1-unit tiers that reaches only y -65. Every tier has a rotated copy.
     */
    private static LayerDefinition createFusionPulse() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        root.addOrReplaceChild("body", CubeListBuilder.create().texOffs(0, 0).addBox(-6.0F, -55.0F, -6.0F, 12.0F, 52.0F, 12.0F), PartPose.ZERO);
        root.addOrReplaceChild("body45", CubeListBuilder.create().texOffs(0, 0).addBox(-6.0F, -54.98F, -6.0F, 12.0F, 51.96F, 12.0F), PartPose.rotation(0.0F, 0.79F, 0.0F));
        root.addOrReplaceChild("nozzle", CubeListBuilder.create().texOffs(48, 0).addBox(-4.5F, -3.0F, -4.5F, 9.0F, 3.0F, 9.0F), PartPose.ZERO);

        // nose0 is 11 wide, so its 44 columns from u=84 end exactly at 128, the texture's width.
        root.addOrReplaceChild("nose0", CubeListBuilder.create().texOffs(84, 0).addBox(-5.5F, -57.0F, -5.5F, 11.0F, 2.0F, 11.0F), PartPose.ZERO);
        root.addOrReplaceChild("nose0r", CubeListBuilder.create().texOffs(84, 0).addBox(-5.5F, -56.98F, -5.5F, 11.0F, 1.96F, 11.0F), PartPose.rotation(0.0F, 0.79F, 0.0F));
        root.addOrReplaceChild("nose1", CubeListBuilder.create().texOffs(0, 64).addBox(-5.0F, -59.0F, -5.0F, 10.0F, 2.0F, 10.0F), PartPose.ZERO);
        root.addOrReplaceChild("nose1r", CubeListBuilder.create().texOffs(0, 64).addBox(-5.0F, -58.98F, -5.0F, 10.0F, 1.96F, 10.0F), PartPose.rotation(0.0F, 0.79F, 0.0F));
        root.addOrReplaceChild("nose2", CubeListBuilder.create().texOffs(40, 64).addBox(-4.5F, -61.0F, -4.5F, 9.0F, 2.0F, 9.0F), PartPose.ZERO);
        root.addOrReplaceChild("nose2r", CubeListBuilder.create().texOffs(40, 64).addBox(-4.5F, -60.98F, -4.5F, 9.0F, 1.96F, 9.0F), PartPose.rotation(0.0F, 0.79F, 0.0F));
        root.addOrReplaceChild("nose3", CubeListBuilder.create().texOffs(76, 64).addBox(-3.5F, -63.0F, -3.5F, 7.0F, 2.0F, 7.0F), PartPose.ZERO);
        root.addOrReplaceChild("nose3r", CubeListBuilder.create().texOffs(76, 64).addBox(-3.5F, -62.98F, -3.5F, 7.0F, 1.96F, 7.0F), PartPose.rotation(0.0F, 0.79F, 0.0F));
        // The last two tiers are 1 unit thick, so after the 0.02 inset at each end their rotated
        // copies are only 0.96 tall.
        root.addOrReplaceChild("nose4", CubeListBuilder.create().texOffs(104, 64).addBox(-2.5F, -64.0F, -2.5F, 5.0F, 1.0F, 5.0F), PartPose.ZERO);
        root.addOrReplaceChild("nose4r", CubeListBuilder.create().texOffs(104, 64).addBox(-2.5F, -63.98F, -2.5F, 5.0F, 0.96F, 5.0F), PartPose.rotation(0.0F, 0.79F, 0.0F));
        root.addOrReplaceChild("nose5", CubeListBuilder.create().texOffs(0, 76).addBox(-1.5F, -65.0F, -1.5F, 3.0F, 1.0F, 3.0F), PartPose.ZERO);
        root.addOrReplaceChild("nose5r", CubeListBuilder.create().texOffs(0, 76).addBox(-1.5F, -64.98F, -1.5F, 3.0F, 0.96F, 3.0F), PartPose.rotation(0.0F, 0.79F, 0.0F));

        // Fins cover x 6..12 and y -16..-3; tips cover x 12..15 and y -9..-3.
        root.addOrReplaceChild("fin_px", CubeListBuilder.create().texOffs(12, 76).addBox(6.0F, -16.0F, -0.5F, 6.0F, 13.0F, 1.0F), PartPose.ZERO);
        root.addOrReplaceChild("fin_nx", CubeListBuilder.create().texOffs(12, 76).addBox(-12.0F, -16.0F, -0.5F, 6.0F, 13.0F, 1.0F), PartPose.ZERO);
        root.addOrReplaceChild("fin_pz", CubeListBuilder.create().texOffs(26, 76).addBox(-0.5F, -16.0F, 6.0F, 1.0F, 13.0F, 6.0F), PartPose.ZERO);
        root.addOrReplaceChild("fin_nz", CubeListBuilder.create().texOffs(26, 76).addBox(-0.5F, -16.0F, -12.0F, 1.0F, 13.0F, 6.0F), PartPose.ZERO);

        root.addOrReplaceChild("fino_px", CubeListBuilder.create().texOffs(40, 76).addBox(12.0F, -9.0F, -0.5F, 3.0F, 6.0F, 1.0F), PartPose.ZERO);
        root.addOrReplaceChild("fino_nx", CubeListBuilder.create().texOffs(40, 76).addBox(-15.0F, -9.0F, -0.5F, 3.0F, 6.0F, 1.0F), PartPose.ZERO);
        root.addOrReplaceChild("fino_pz", CubeListBuilder.create().texOffs(48, 76).addBox(-0.5F, -9.0F, 12.0F, 1.0F, 6.0F, 3.0F), PartPose.ZERO);
        root.addOrReplaceChild("fino_nz", CubeListBuilder.create().texOffs(48, 76).addBox(-0.5F, -9.0F, -15.0F, 1.0F, 6.0F, 3.0F), PartPose.ZERO);

        return LayerDefinition.create(mesh, 128, 128);
    }

    /**
     * Interceptor is a thin 3-wide body to y -23 on a 1-unit nozzle, with a two-tier square nose
     * to y -29, small fins and four canard boxes near the top. Everything is packed on one texture
     * row of a 64 by 32 texture.
     */
    private static LayerDefinition createInterceptor() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        // The body runs y -23..-1 with a half-width of 1.5. Its footprint of 2*(3+3)=12 by 3+22=25
        // fits within the 32-row texture.
        root.addOrReplaceChild("body", CubeListBuilder.create().texOffs(0, 0).addBox(-1.5F, -23.0F, -1.5F, 3.0F, 22.0F, 3.0F), PartPose.ZERO);
        root.addOrReplaceChild("body45", CubeListBuilder.create().texOffs(0, 0).addBox(-1.5F, -22.98F, -1.5F, 3.0F, 21.96F, 3.0F), PartPose.rotation(0.0F, 0.79F, 0.0F));
        root.addOrReplaceChild("nozzle", CubeListBuilder.create().texOffs(12, 0).addBox(-1.0F, -1.0F, -1.0F, 2.0F, 1.0F, 2.0F), PartPose.ZERO);
        // The nose tiers have no rotated copies in this model; only the body has one.
        root.addOrReplaceChild("nose0", CubeListBuilder.create().texOffs(20, 0).addBox(-1.0F, -26.0F, -1.0F, 2.0F, 3.0F, 2.0F), PartPose.ZERO);
        root.addOrReplaceChild("nose1", CubeListBuilder.create().texOffs(28, 0).addBox(-0.5F, -29.0F, -0.5F, 1.0F, 3.0F, 1.0F), PartPose.ZERO);

        // Fins cover x 1.5..3.5 over y -6..-1, and tips cover x 3.5..4.5 over y -3..-1.
        root.addOrReplaceChild("fin_px", CubeListBuilder.create().texOffs(32, 0).addBox(1.5F, -6.0F, -0.5F, 2.0F, 5.0F, 1.0F), PartPose.ZERO);
        root.addOrReplaceChild("fin_nx", CubeListBuilder.create().texOffs(32, 0).addBox(-3.5F, -6.0F, -0.5F, 2.0F, 5.0F, 1.0F), PartPose.ZERO);
        root.addOrReplaceChild("fin_pz", CubeListBuilder.create().texOffs(38, 0).addBox(-0.5F, -6.0F, 1.5F, 1.0F, 5.0F, 2.0F), PartPose.ZERO);
        root.addOrReplaceChild("fin_nz", CubeListBuilder.create().texOffs(38, 0).addBox(-0.5F, -6.0F, -3.5F, 1.0F, 5.0F, 2.0F), PartPose.ZERO);

        root.addOrReplaceChild("fino_px", CubeListBuilder.create().texOffs(44, 0).addBox(3.5F, -3.0F, -0.5F, 1.0F, 2.0F, 1.0F), PartPose.ZERO);
        root.addOrReplaceChild("fino_nx", CubeListBuilder.create().texOffs(44, 0).addBox(-4.5F, -3.0F, -0.5F, 1.0F, 2.0F, 1.0F), PartPose.ZERO);
        root.addOrReplaceChild("fino_pz", CubeListBuilder.create().texOffs(48, 0).addBox(-0.5F, -3.0F, 3.5F, 1.0F, 2.0F, 1.0F), PartPose.ZERO);
        root.addOrReplaceChild("fino_nz", CubeListBuilder.create().texOffs(48, 0).addBox(-0.5F, -3.0F, -4.5F, 1.0F, 2.0F, 1.0F), PartPose.ZERO);

        // Four 1-by-3-by-1 boxes at y -21..-18, each against one face of the body (1.5 to 2.5
        // along its axis, mirrored), so they sit near the nose end rather than at the tail like
        // the fins. The last one ends the texture row at u=56+2*(1+1)=60.
        root.addOrReplaceChild("can_px", CubeListBuilder.create().texOffs(52, 0).addBox(1.5F, -21.0F, -0.5F, 1.0F, 3.0F, 1.0F), PartPose.ZERO);
        root.addOrReplaceChild("can_nx", CubeListBuilder.create().texOffs(52, 0).addBox(-2.5F, -21.0F, -0.5F, 1.0F, 3.0F, 1.0F), PartPose.ZERO);
        root.addOrReplaceChild("can_pz", CubeListBuilder.create().texOffs(56, 0).addBox(-0.5F, -21.0F, 1.5F, 1.0F, 3.0F, 1.0F), PartPose.ZERO);
        root.addOrReplaceChild("can_nz", CubeListBuilder.create().texOffs(56, 0).addBox(-0.5F, -21.0F, -2.5F, 1.0F, 3.0F, 1.0F), PartPose.ZERO);

        // The texture is 64 by 32 because row 0 ends at u=60 and the tallest footprint, the
        // body's, ends at v=25.
        return LayerDefinition.create(mesh, 64, 32);
    }

    /**
     * PAC-3 shares the interceptor's cross-section, nozzle and texture layout. It has a longer
     * body (to y -29), a nose to y -34, shorter fins and no canards.
     */
    private static LayerDefinition createPac3() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        root.addOrReplaceChild("body", CubeListBuilder.create().texOffs(0, 0).addBox(-1.5F, -29.0F, -1.5F, 3.0F, 28.0F, 3.0F), PartPose.ZERO);
        root.addOrReplaceChild("body45", CubeListBuilder.create().texOffs(0, 0).addBox(-1.5F, -28.98F, -1.5F, 3.0F, 27.96F, 3.0F), PartPose.rotation(0.0F, 0.79F, 0.0F));
        root.addOrReplaceChild("nozzle", CubeListBuilder.create().texOffs(12, 0).addBox(-1.0F, -1.0F, -1.0F, 2.0F, 1.0F, 2.0F), PartPose.ZERO);
        root.addOrReplaceChild("nose0", CubeListBuilder.create().texOffs(20, 0).addBox(-1.0F, -32.0F, -1.0F, 2.0F, 3.0F, 2.0F), PartPose.ZERO);
        // nose1 is 2 tall here, at -34..-32, one unit shorter than the interceptor's top tier.
        root.addOrReplaceChild("nose1", CubeListBuilder.create().texOffs(28, 0).addBox(-0.5F, -34.0F, -0.5F, 1.0F, 2.0F, 1.0F), PartPose.ZERO);

        // Fins cover y -5..-1, one unit shorter than the interceptor's, while the tips stay at y
        // -3..-1.
        root.addOrReplaceChild("fin_px", CubeListBuilder.create().texOffs(32, 0).addBox(1.5F, -5.0F, -0.5F, 2.0F, 4.0F, 1.0F), PartPose.ZERO);
        root.addOrReplaceChild("fin_nx", CubeListBuilder.create().texOffs(32, 0).addBox(-3.5F, -5.0F, -0.5F, 2.0F, 4.0F, 1.0F), PartPose.ZERO);
        root.addOrReplaceChild("fin_pz", CubeListBuilder.create().texOffs(38, 0).addBox(-0.5F, -5.0F, 1.5F, 1.0F, 4.0F, 2.0F), PartPose.ZERO);
        root.addOrReplaceChild("fin_nz", CubeListBuilder.create().texOffs(38, 0).addBox(-0.5F, -5.0F, -3.5F, 1.0F, 4.0F, 2.0F), PartPose.ZERO);

        root.addOrReplaceChild("fino_px", CubeListBuilder.create().texOffs(44, 0).addBox(3.5F, -3.0F, -0.5F, 1.0F, 2.0F, 1.0F), PartPose.ZERO);
        root.addOrReplaceChild("fino_nx", CubeListBuilder.create().texOffs(44, 0).addBox(-4.5F, -3.0F, -0.5F, 1.0F, 2.0F, 1.0F), PartPose.ZERO);
        root.addOrReplaceChild("fino_pz", CubeListBuilder.create().texOffs(48, 0).addBox(-0.5F, -3.0F, 3.5F, 1.0F, 2.0F, 1.0F), PartPose.ZERO);
        root.addOrReplaceChild("fino_nz", CubeListBuilder.create().texOffs(48, 0).addBox(-0.5F, -3.0F, -4.5F, 1.0F, 2.0F, 1.0F), PartPose.ZERO);

        return LayerDefinition.create(mesh, 64, 32);
    }

    /**
     * Bomblet is a miniature: a 4-wide body only 6 tall (y -7..-1), a two-tier nose to y -9, and
     * fins and tips one unit thick.
     */
    private static LayerDefinition createBomblet() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        // The footprint is 2*(4+4)=16 by 4+6=10, so the nozzle starts at u=16.
        root.addOrReplaceChild("body", CubeListBuilder.create().texOffs(0, 0).addBox(-2.0F, -7.0F, -2.0F, 4.0F, 6.0F, 4.0F), PartPose.ZERO);
        root.addOrReplaceChild("body45", CubeListBuilder.create().texOffs(0, 0).addBox(-2.0F, -6.98F, -2.0F, 4.0F, 5.96F, 4.0F), PartPose.rotation(0.0F, 0.79F, 0.0F));
        root.addOrReplaceChild("nozzle", CubeListBuilder.create().texOffs(16, 0).addBox(-1.0F, -1.0F, -1.0F, 2.0F, 1.0F, 2.0F), PartPose.ZERO);
        root.addOrReplaceChild("nose0", CubeListBuilder.create().texOffs(24, 0).addBox(-1.5F, -8.0F, -1.5F, 3.0F, 1.0F, 3.0F), PartPose.ZERO);
        root.addOrReplaceChild("nose0r", CubeListBuilder.create().texOffs(24, 0).addBox(-1.5F, -7.98F, -1.5F, 3.0F, 0.96F, 3.0F), PartPose.rotation(0.0F, 0.79F, 0.0F));
        root.addOrReplaceChild("nose1", CubeListBuilder.create().texOffs(36, 0).addBox(-1.0F, -9.0F, -1.0F, 2.0F, 1.0F, 2.0F), PartPose.ZERO);

        // Fins are one-unit boxes at x 2..3 over y -4..-1, and tips sit at 3..4 over y -2..-1. The
        // last footprint, fino_pz at u=56, ends at 60.
        root.addOrReplaceChild("fin_px", CubeListBuilder.create().texOffs(44, 0).addBox(2.0F, -4.0F, -0.5F, 1.0F, 3.0F, 1.0F), PartPose.ZERO);
        root.addOrReplaceChild("fin_nx", CubeListBuilder.create().texOffs(44, 0).addBox(-3.0F, -4.0F, -0.5F, 1.0F, 3.0F, 1.0F), PartPose.ZERO);
        root.addOrReplaceChild("fin_pz", CubeListBuilder.create().texOffs(48, 0).addBox(-0.5F, -4.0F, 2.0F, 1.0F, 3.0F, 1.0F), PartPose.ZERO);
        root.addOrReplaceChild("fin_nz", CubeListBuilder.create().texOffs(48, 0).addBox(-0.5F, -4.0F, -3.0F, 1.0F, 3.0F, 1.0F), PartPose.ZERO);

        root.addOrReplaceChild("fino_px", CubeListBuilder.create().texOffs(52, 0).addBox(3.0F, -2.0F, -0.5F, 1.0F, 1.0F, 1.0F), PartPose.ZERO);
        root.addOrReplaceChild("fino_nx", CubeListBuilder.create().texOffs(52, 0).addBox(-4.0F, -2.0F, -0.5F, 1.0F, 1.0F, 1.0F), PartPose.ZERO);
        root.addOrReplaceChild("fino_pz", CubeListBuilder.create().texOffs(56, 0).addBox(-0.5F, -2.0F, 3.0F, 1.0F, 1.0F, 1.0F), PartPose.ZERO);
        root.addOrReplaceChild("fino_nz", CubeListBuilder.create().texOffs(56, 0).addBox(-0.5F, -2.0F, -4.0F, 1.0F, 1.0F, 1.0F), PartPose.ZERO);

        // The 64 by 32 size leaves the body's 10-row footprint as the tallest and the row's end at
        // u=60.
        return LayerDefinition.create(mesh, 64, 32);
    }
}

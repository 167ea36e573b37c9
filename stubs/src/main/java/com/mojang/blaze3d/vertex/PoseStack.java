// Stand-in for blaze3d's PoseStack: the transform a renderer draws with (the stand-in keeps one pose).
package com.mojang.blaze3d.vertex;

public class PoseStack {
    private final Pose pose = new Pose();

    public Pose m_85850_() { return pose; }

    public static final class Pose {
    }
}

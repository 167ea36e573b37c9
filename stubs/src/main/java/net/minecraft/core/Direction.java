// Stand-in for Minecraft's Direction: only its Axis is used.
package net.minecraft.core;

import java.util.Locale;

import net.minecraft.util.StringRepresentable;

public class Direction {
    public enum Axis implements StringRepresentable {
        X, Y, Z;

        public String m_122477_() { return name().toLowerCase(Locale.ROOT); }

        @Override
        public String m_7912_() { return m_122477_(); }
    }
}

/*
 * Defines an empty packet: encode writes no bytes, and decode ignores the buffer and returns the
 * shared INSTANCE, so every received message is that same object. handle takes no action on
 * receipt.
 */
package com.valravia.serverportals.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class PreventTimeout {

    /**
     * One shared instance suffices because the class holds no state.
     */
    public static final PreventTimeout INSTANCE = new PreventTimeout();

    public static void encode(PreventTimeout message, FriendlyByteBuf buffer) {
    }

    public static PreventTimeout decode(FriendlyByteBuf buffer) {
        return INSTANCE;
    }

    public static void handle(PreventTimeout message, Supplier<NetworkEvent.Context> contextSupplier) {
    }
}

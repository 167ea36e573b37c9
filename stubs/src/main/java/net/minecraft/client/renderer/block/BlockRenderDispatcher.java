// Stand-in for Minecraft's BlockRenderDispatcher: finds a state's model through its blockstate file.
package net.minecraft.client.renderer.block;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.ForgeRegistries;

public class BlockRenderDispatcher {
    private static final BakedModel MISSING = new BakedModel(new ResourceLocation("missing"), false);
    private final ModelBlockRenderer modelRenderer = new ModelBlockRenderer();

    /** The model of the first variant whose "key=value" pairs all hold for the state. */
    public BakedModel m_110910_(BlockState state) {
        ResourceLocation id = ForgeRegistries.BLOCKS.getKey(state.m_60734_());
        JsonObject blockstate = read(id.namespace(), "blockstates/" + id.path());
        if (blockstate == null) {
            return MISSING;
        }
        String props = "," + state.properties() + ",";
        // A blockstate with no variants object, or a variant given as an array, throws here;
        // Minecraft handles both.
        for (Map.Entry<String, JsonElement> variant : blockstate.getAsJsonObject("variants").entrySet()) {
            if (variant.getKey().isEmpty() || Arrays.stream(variant.getKey().split(",")).allMatch(pair -> props.contains("," + pair + ","))) {
                ResourceLocation model = new ResourceLocation(variant.getValue().getAsJsonObject().get("model").getAsString());
                JsonObject json = read(model.namespace(), "models/" + model.path());
                // Tint is guessed from "tintindex" in this model's own JSON, without its parents.
                return json == null ? MISSING : new BakedModel(model, json.toString().contains("\"tintindex\""));
            }
        }
        return MISSING;
    }

    public ModelBlockRenderer m_110937_() { return modelRenderer; }

    private static JsonObject read(String namespace, String path) {
        InputStream in = BlockRenderDispatcher.class.getClassLoader().getResourceAsStream("assets/" + namespace + "/" + path + ".json");
        if (in == null) {
            return null;
        }
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}

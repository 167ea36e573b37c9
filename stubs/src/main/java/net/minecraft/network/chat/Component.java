// Stand-in for Minecraft's chat Component: text, and its JSON form through Gson.
package net.minecraft.network.chat;

import java.util.Locale;

import com.google.gson.JsonObject;

public interface Component {
    String getString();

    class Serializer {
        /**
         * This writes only the text and a TextComponent's colour; the game's serializer also
         * writes the rest of the style and any siblings.
         */
        public static String m_130703_(Component component) {
            JsonObject json = new JsonObject();
            json.addProperty("text", component.getString());
            if (component instanceof TextComponent text && text.getColor() != null) {
                json.addProperty("color", text.getColor().name().toLowerCase(Locale.ROOT));
            }
            return json.toString();
        }
    }
}

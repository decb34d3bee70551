// Stand-in for Minecraft (not the real code): JSON member access with clear errors.
package net.minecraft.util;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

public class GsonHelper {
    public static JsonArray m_13933_(JsonObject json, String memberName) {
        JsonElement e = json.get(memberName);
        if (e == null) throw new JsonSyntaxException("Missing " + memberName + ", expected to find a JsonArray");
        // The message shows the element itself; Minecraft names its type.
        if (!e.isJsonArray()) throw new JsonSyntaxException("Expected " + memberName + " to be a JsonArray, was " + e);
        return e.getAsJsonArray();
    }
}

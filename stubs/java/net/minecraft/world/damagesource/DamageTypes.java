// Stand-in for Minecraft's DamageTypes: the vanilla damage type keys, and the damage type registry with the
// data-driven types (data/*/damage_type/*.json) and tags (data/*/tags/damage_type/*.json) found on the class path.
package net.minecraft.world.damagesource;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ClassPathResources;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public final class DamageTypes {
    private static final Pattern TYPE_FILE = Pattern.compile("data/([^/]+)/damage_type/(.+)\\.json");
    private static final Pattern TAG_FILE = Pattern.compile("data/([^/]+)/tags/damage_type/(.+)\\.json");

    public static final ResourceKey<DamageType> IN_FIRE = key("in_fire");
    public static final ResourceKey<DamageType> ON_FIRE = key("on_fire");
    public static final ResourceKey<DamageType> EXPLOSION = key("explosion");
    public static final ResourceKey<DamageType> PLAYER_EXPLOSION = key("player_explosion");
    public static final ResourceKey<DamageType> FALL = key("fall");
    public static final ResourceKey<DamageType> GENERIC = key("generic");
    /** Stand-in: the damage type registry (the game loads it per world from data packs). */
    public static final Registry<DamageType> REGISTRY = load();

    private DamageTypes() {
    }

    private static ResourceKey<DamageType> key(String name) {
        return ResourceKey.create(Registries.DAMAGE_TYPE, Identifier.withDefaultNamespace(name));
    }

    private static Registry<DamageType> load() {
        Registry<DamageType> r = new MappedRegistry<>(Registries.DAMAGE_TYPE);
        r.add(IN_FIRE, new DamageType("inFire", 0.1F));
        r.add(ON_FIRE, new DamageType("onFire", 0.0F));
        r.add(EXPLOSION, new DamageType("explosion", 0.1F)).tags.add(isExplosion());
        r.add(PLAYER_EXPLOSION, new DamageType("explosion.player", 0.1F)).tags.add(isExplosion());
        r.add(FALL, new DamageType("fall", 0.0F));
        r.add(GENERIC, new DamageType("generic", 0.0F));
        for (ClassPathResources.Entry e : ClassPathResources.find("data", p -> TYPE_FILE.matcher(p).matches())) {
            Matcher m = TYPE_FILE.matcher(e.path());
            m.matches();
            JsonObject o = json(e).getAsJsonObject();
            Identifier id = Identifier.fromNamespaceAndPath(m.group(1), m.group(2));
            // Types already present, including the six above, keep their values and the file is
            // skipped; in the game a data pack file replaces the entry of the same id.
            if (!r.containsKey(id)) {
                r.add(ResourceKey.create(Registries.DAMAGE_TYPE, id),
                        new DamageType(o.get("message_id").getAsString(), o.has("exhaustion") ? o.get("exhaustion").getAsFloat() : 0.0F));
            }
        }
        for (ClassPathResources.Entry e : ClassPathResources.find("data", p -> TAG_FILE.matcher(p).matches())) {
            Matcher m = TAG_FILE.matcher(e.path());
            m.matches();
            TagKey<DamageType> tag = TagKey.create(Registries.DAMAGE_TYPE, Identifier.fromNamespaceAndPath(m.group(1), m.group(2)));
            for (JsonElement v : json(e).getAsJsonObject().getAsJsonArray("values")) {
                String s = v.isJsonObject() ? v.getAsJsonObject().get("id").getAsString() : v.getAsString();
                // Ids naming no registered type are skipped whatever their required flag; the game
                // fails to load a tag missing a required entry.
                r.get(Identifier.parse(s)).ifPresent(ref -> ref.tags.add(tag));
            }
        }
        return r;
    }

    private static TagKey<DamageType> isExplosion() {
        return TagKey.create(Registries.DAMAGE_TYPE, Identifier.withDefaultNamespace("is_explosion"));
    }

    private static JsonElement json(ClassPathResources.Entry e) {
        try (InputStream in = e.open()) {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }
}

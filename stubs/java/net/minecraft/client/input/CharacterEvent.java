// Stand-in for Minecraft's CharacterEvent (host not served by any registry): one typed character.
package net.minecraft.client.input;

public record CharacterEvent(int codepoint, int modifiers) {
    public CharacterEvent(char c) {
        this(c, 0);
    }

    public String codepointAsString() {
        return Character.toString(codepoint);
    }
}

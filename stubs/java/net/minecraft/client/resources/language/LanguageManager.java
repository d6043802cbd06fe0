// Stand-in for Minecraft's LanguageManager (host not served by any registry): the selected language, applied on
// the next resource reload.
package net.minecraft.client.resources.language;

public class LanguageManager {
    private String selected = "en_us";

    public void setSelected(String code) {
        selected = code;
    }

    public String getSelected() {
        return selected;
    }
}

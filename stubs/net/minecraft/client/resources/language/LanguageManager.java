// Stand-in for the game's language manager: the selected language code.
package net.minecraft.client.resources.language;

public class LanguageManager {
    private String selected = System.getProperty("emoteselect.language", "en_us");

    public String getSelected() {
        return selected;
    }

    public void setSelected(String code) {
        this.selected = code;
    }
}

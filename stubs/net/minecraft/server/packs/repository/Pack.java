// Stand-in for the game's pack: its id ("vanilla", or "file/<name>" for one in the resourcepacks folder) and whether it is always on.
package net.minecraft.server.packs.repository;

public class Pack {
    private final String id;
    private final boolean required;

    public Pack(String id, boolean required) {
        this.id = id;
        this.required = required;
    }

    public String getId() {
        return id;
    }

    public boolean isRequired() {
        return required;
    }
}

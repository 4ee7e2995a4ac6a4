package com.example.emoteselect.client;

/**
 * A named area of a world: the blocks minX..maxX-1 by minZ..maxZ-1 (max bounds exclusive) in one
 * dimension of one world (scope), with the title shown on entry and, if exitEnabled, on exit.
 * Colours are ARGB; soundId is a sound event id, blank for none.
 */
public record TreeArea(String id, String scope, String dimension, String name, int minX, int maxX, int minZ, int maxZ,
                       String title, String subtitle, int titleColor, int subtitleColor, Style style,
                       Animation animation, String soundId, boolean exitEnabled, String exitTitle,
                       String exitSubtitle, int exitTitleColor, int exitSubtitleColor) {

    /** How the title is framed on the HUD. */
    public enum Style {
        TREE, BANNER, PLAIN
    }

    /** How the title comes and goes. */
    public enum Animation {
        FADE, SLIDE, TYPE
    }

    public boolean contains(double x, double z) {
        return x >= minX && x < maxX && z >= minZ && z < maxZ;
    }

    /** The mutable form, for editing. */
    public Draft draft() {
        return new Draft(id, scope, dimension, name, minX, maxX, minZ, maxZ, title, subtitle, titleColor,
                subtitleColor, style, animation, soundId, exitEnabled, exitTitle, exitSubtitle, exitTitleColor,
                exitSubtitleColor);
    }

    /** An area being made or edited; area() gives the record. */
    public static final class Draft {
        public String id, scope, dimension, name, title, subtitle, soundId, exitTitle, exitSubtitle;
        public int minX, maxX, minZ, maxZ, titleColor, subtitleColor, exitTitleColor, exitSubtitleColor;
        public Style style;
        public Animation animation;
        public boolean exitEnabled;

        public Draft(String id, String scope, String dimension, String name, int minX, int maxX, int minZ, int maxZ,
                     String title, String subtitle, int titleColor, int subtitleColor, Style style,
                     Animation animation, String soundId, boolean exitEnabled, String exitTitle,
                     String exitSubtitle, int exitTitleColor, int exitSubtitleColor) {
            this.id = id;
            this.scope = scope;
            this.dimension = dimension;
            this.name = name;
            this.minX = minX;
            this.maxX = maxX;
            this.minZ = minZ;
            this.maxZ = maxZ;
            this.title = title;
            this.subtitle = subtitle;
            this.titleColor = titleColor;
            this.subtitleColor = subtitleColor;
            this.style = style;
            this.animation = animation;
            this.soundId = soundId;
            this.exitEnabled = exitEnabled;
            this.exitTitle = exitTitle;
            this.exitSubtitle = exitSubtitle;
            this.exitTitleColor = exitTitleColor;
            this.exitSubtitleColor = exitSubtitleColor;
        }

        public TreeArea area() {
            return new TreeArea(id, scope, dimension, name, minX, maxX, minZ, maxZ, title, subtitle, titleColor,
                    subtitleColor, style, animation, soundId, exitEnabled, exitTitle, exitSubtitle, exitTitleColor,
                    exitSubtitleColor);
        }
    }
}

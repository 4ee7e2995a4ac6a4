/*
 * Holds all of a tree-clicking idle game's state in memory and saves it as a JSON file. click and
 * tick work out earnings by chaining skill-level multipliers and timed boosts, and both feed the
 * result to add. add clamps the result to CAP and turns lifetime earnings into skill points.
 * Purchases and activations check their conditions, spend points or skill points, then save at
 * once. Clicks and ticks save on a throttle. load restores every field clamped to its range,
 * bounds the saved timers relative to the current time, pays capped offline production and
 * recomputes the progress level.
 */
package com.example.emoteselect.client;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Random;

final class TreeClickerState {
    private static final Gson GSON = new Gson();
    /**
     * Upper bound for points, earned and both upgrade costs.
     */
    private static final double CAP = 1.0e15;
    /**
     * Longest absence paid by load, in milliseconds: 8·60·60·1000 = 28,800,000 (eight hours).
     */
    private static final long OFFLINE_CAP = 8L * 60 * 60 * 1000;

    /**
     * Skill levels indexed by Skill.ordinal(); saved and loaded as the "skills" array in the same
     * order.
     */
    final int[] skills = new int[TreeClickerSkills.COUNT];
    double points;
    /**
     * Lifetime total that spending never lowers; it alone drives progressLevel and skill-point
     * grants.
     */
    double earned;
    int axe = 1;
    int farm;
    int progressLevel;
    int skillPoints;
    int endgameAxe;
    int endgameRoots;
    boolean masterUnlocked;

    long combo;
    long clicks;
    long lastClick;
    /**
     * The Until fields are absolute epoch-millisecond end times of running effects, and the Ready
     * fields are the times an ability may be activated again.
     */
    long titanUntil;
    long titanReady;
    long lightningUntil;
    long lightningReady;
    long powerUntil;
    long powerReady;
    long hasteUntil;
    long goldenUntil;
    long ancientUntil;
    long rootUntil;

    long lastTick = System.currentTimeMillis();
    long lastSave = lastTick;
    /**
     * Milliseconds collected toward the auto-crit roll, which happens once per full second.
     */
    long autoCritAccumulator;
    /**
     * Whether the latest click rolled a critical; each click overwrites it.
     */
    boolean critical;
    /**
     * Golden-leaf rewards waiting to be collected; click caps the queue at 24, and it is not
     * saved.
     */
    private final ArrayDeque<Double> goldenDrops = new ArrayDeque<>();
    private final Random random = new Random();

    static final int MASTER_COST = 20;
    static final int ENDGAME_MAX = 5;

    /**
     * A null skill counts as level 0 instead of failing on ordinal().
     */
    int level(TreeClickerSkills.Skill skill) { return skill == null ? 0 : skills[skill.ordinal()]; }

    int maxedSkills() {
        int count = 0;
        for (TreeClickerSkills.Skill skill : TreeClickerSkills.ALL) {
            if (level(skill) == skill.maxLevel) count++;
        }
        return count;
    }

    boolean canUnlockMaster() {
        return !masterUnlocked && maxedSkills() == TreeClickerSkills.COUNT && skillPoints >= MASTER_COST;
    }

    boolean unlockMaster() {
        if (!canUnlockMaster()) return false;
        skillPoints -= MASTER_COST;
        masterUnlocked = true;
        save();
        return true;
    }

    int endgameLevel(boolean strongerAxe) { return strongerAxe ? endgameAxe : endgameRoots; }
    int endgameBaseCost(boolean strongerAxe) {
        int level = endgameLevel(strongerAxe);
        return strongerAxe ? 20 + level * 10 : 30 + level * 10;
    }
    /**
     * Half the base cost, rounded up: roots level 0 has base 30, so it costs 31/2 = 15; axe level
     * 0 has base 20, so it costs 10.
     */
    int endgameCost(boolean strongerAxe) { return (endgameBaseCost(strongerAxe) + 1) / 2; }
    boolean buyEndgame(boolean strongerAxe) {
        if (!masterUnlocked || endgameLevel(strongerAxe) >= ENDGAME_MAX
            || skillPoints < endgameCost(strongerAxe)) return false;
        skillPoints -= endgameCost(strongerAxe);
        if (strongerAxe) endgameAxe++;
        else endgameRoots++;
        save();
        return true;
    }

    /**
     * TreeClickerSkills.available decides whether the skill may be bought; this method only adds
     * the skill-point check.
     */
    boolean buy(TreeClickerSkills.Skill skill) {
        if (!TreeClickerSkills.available(skills, skill) || skillPoints < skill.cost()) return false;
        skillPoints -= skill.cost();
        skills[skill.ordinal()]++;
        save();
        return true;
    }

    void click() {
        long now = System.currentTimeMillis();
        // Combo window: 1200 ms, plus 10% per COMBO_TIME level, doubled during tree power;
        // COMBO_TIME 3 gives 1560 ms, or 3120 ms with tree power.
        double window = 1200 * (1.0 + level(TreeClickerSkills.Skill.COMBO_TIME) * 0.10) * (now < powerUntil ? 2 : 1);
        // A click inside the window raises the combo, which stops at Long.MAX_VALUE instead of
        // wrapping; a later click restarts it at 1.
        combo = now - lastClick < window ? (combo == Long.MAX_VALUE ? combo : combo + 1) : 1;
        lastClick = now; clicks++;
        // Base hit is the axe level plus the STRONG_CLICK level; the steps below scale it.
        double value = axe + (double) level(TreeClickerSkills.Skill.STRONG_CLICK);
        value *= 1 + level(TreeClickerSkills.Skill.LUMBERJACK) * 0.05;
        // Adds 4% per 10 combo, up to the COMBO level: combo 57 with COMBO 3 gives min(3, 5)·0.04,
        // so ×1.12.
        value *= 1 + Math.min(level(TreeClickerSkills.Skill.COMBO), combo / 10L) * 0.04;
        if (now < lightningUntil) value *= 2;
        // Each OVERDRIVE level lowers the combo threshold by 10 and raises the boost: level 2
        // needs combo 40 and multiplies by 1.3.
        if (level(TreeClickerSkills.Skill.OVERDRIVE) > 0
            && combo >= 60 - 10L * level(TreeClickerSkills.Skill.OVERDRIVE)) {
            value *= 1.1 + level(TreeClickerSkills.Skill.OVERDRIVE) * 0.10;
        }
        // Haste starts at combo 50 only when no haste is running, and lasts 4 s plus 1 s per HASTE
        // level.
        if (level(TreeClickerSkills.Skill.HASTE) > 0 && combo >= 50 && now > hasteUntil) {
            hasteUntil = now + 4000L + 1000L * level(TreeClickerSkills.Skill.HASTE);
        }
        if (now < hasteUntil) value *= 1.50 + level(TreeClickerSkills.Skill.HASTE) * 0.10;
        if (chance(0.03 * level(TreeClickerSkills.Skill.DOUBLE_STRIKE))) value *= 2;
        critical = chance(0.02 * level(TreeClickerSkills.Skill.CRITICAL_CLICK));
        if (critical) value *= 3;
        int power = level(TreeClickerSkills.Skill.POWER_HIT);
        // POWER_HIT fires on every (35 − 5·level)th click: level 2 multiplies every 25th click by
        // 4.
        if (power > 0 && clicks % (35 - power * 5L) == 0) value *= 2 + power;
        // Lucky chance is 2% per LUCKY_CLICK level scaled by fortune, plus a flat 10% during tree
        // power, or else 3% during the ancient tree.
        if (chance(0.02 * level(TreeClickerSkills.Skill.LUCKY_CLICK) * fortune()
            + (now < powerUntil ? 0.10 : now < ancientUntil ? 0.03 : 0))) value *= 2;
        if (chance(0.0005 * level(TreeClickerSkills.Skill.JACKPOT) * fortune())) {
            value *= level(TreeClickerSkills.Skill.FORTUNE_MASTER) > 0 ? 15 : 10;
        }
        // The timed boosts multiply together, so titan strike and tree power at once give ×25.
        if (now < titanUntil) value *= 5;
        if (now < powerUntil) value *= 5;
        if (now < goldenUntil) value *= level(TreeClickerSkills.Skill.FORTUNE_MASTER) > 0 ? 6 : 3;
        if (now < ancientUntil) value *= 1.50 + level(TreeClickerSkills.Skill.ANCIENT_TREE) * 0.25;
        value *= 1 + level(TreeClickerSkills.Skill.TREE_BLESSING) * 0.03;
        value *= 1 + endgameAxe * 0.50;
        add(value);

        // Golden leaves are queued rather than paid now: each is 20 × base hit, at least 10, and
        // doubled with FORTUNE_MASTER.
        if (chance(0.002 * level(TreeClickerSkills.Skill.GOLDEN_LEAF) * fortune())
            && goldenDrops.size() < 24) {
            double base = Math.max(10, (axe + (double) level(TreeClickerSkills.Skill.STRONG_CLICK)) * 20);
            goldenDrops.addLast(base * (level(TreeClickerSkills.Skill.FORTUNE_MASTER) > 0 ? 2 : 1));
        }
        if (chance(0.0003 * level(TreeClickerSkills.Skill.GOLDEN_TREE) * fortune())) goldenUntil = now + 10_000;
        if (chance(0.0003 * level(TreeClickerSkills.Skill.ANCIENT_TREE))) {
            ancientUntil = now + 8000L + 2000L * level(TreeClickerSkills.Skill.ANCIENT_TREE);
        }
        // A lightning proc adds one more plain base hit with none of the multipliers; lightning
        // mode raises the chance by 20 points.
        if (chance(0.03 * level(TreeClickerSkills.Skill.LIGHTNING_CLICK)
            + (now < lightningUntil ? 0.20 : 0))) add(axe + (double) level(TreeClickerSkills.Skill.STRONG_CLICK));
        // Clicks save at most once every 5 s; purchases save at once.
        if (now - lastSave > 5000) save();
    }

    void tick() {
        long now = System.currentTimeMillis();
        // The step is clamped to 0–1000 ms, so a clock going back or a long gap between ticks
        // yields at most one second of production.
        long delta = Math.max(0, Math.min(1000, now - lastTick));
        lastTick = now;
        if (delta > 0) {
            add(autoRate(now) * delta / 1000.0);
            autoCritAccumulator += delta;
            if (autoCritAccumulator >= 1000) {
                // The remainder is kept, so leftover milliseconds count toward the next roll.
                autoCritAccumulator %= 1000;
                if (chance(0.04 * level(TreeClickerSkills.Skill.AUTO_CRIT))) add(autoRate(now) * 2);
            }
        }
        // The reset timeout is the base window without the tree-power doubling, and lightning mode
        // keeps the combo alive even when idle.
        if (combo > 0 && now - lastClick > 1200 * (1.0 + level(TreeClickerSkills.Skill.COMBO_TIME) * 0.10)
            && now > lightningUntil) combo = 0;
        // Root Surge repeats on a 120 s cycle; autoRate boosts only in the last 10 s before
        // rootUntil.
        if (level(TreeClickerSkills.Skill.ROOT_SURGE) > 0 && now >= rootUntil) rootUntil = now + 120_000;
        if (now - lastSave > 10_000) save();
    }

    double autoRate(long now) {
        // By precedence, AUTO_CLICKER_II scales only the AUTO_CLICKER_I part: farm 4, I 2, II 1
        // gives 4 + 2·1.5 = 7 per second.
        double rate = farm + level(TreeClickerSkills.Skill.AUTO_CLICKER_I)
            * (1.0 + level(TreeClickerSkills.Skill.AUTO_CLICKER_II) * 0.50);
        rate *= 1 + level(TreeClickerSkills.Skill.AUTO_CLICKER_III) * 0.20;
        if (level(TreeClickerSkills.Skill.TREE_FACTORY) > 0) rate *= 2;
        if (level(TreeClickerSkills.Skill.ROOT_SURGE) > 0 && now > rootUntil - 10_000) {
            rate *= 1 + level(TreeClickerSkills.Skill.ROOT_SURGE) * 0.30;
        }
        if (now < ancientUntil) rate *= 1.50 + level(TreeClickerSkills.Skill.ANCIENT_TREE) * 0.25;
        if (now < powerUntil) rate *= 3;
        return rate * (1 + level(TreeClickerSkills.Skill.TREE_BLESSING) * 0.03)
            * (1 + endgameRoots * 0.50);
    }

    void add(double value) {
        // Non-finite, zero and negative amounts are dropped, so none of them can lower points or
        // earned.
        if (!Double.isFinite(value) || value <= 0) return;
        // Trims the amount to the room left below CAP; once points reach CAP the amount becomes 0
        // and earned stops growing too.
        value = Math.min(value, CAP - points);
        points = Math.min(CAP, points + value);
        earned = Math.min(CAP, earned + value);
        // Progress level is floor(sqrt(earned/25)), capped at 1000: earned 2500 gives level 10.
        // Each new level grants one skill point, and the level never drops here.
        int level = Math.min(1000, (int) Math.sqrt(earned / 25.0));
        if (level > progressLevel) {
            skillPoints += level - progressLevel;
            progressLevel = level;
        }
    }

    /**
     * Returns null when no drop is waiting.
     */
    Double pollGoldenDrop() { return goldenDrops.pollFirst(); }
    double rainReward() {
        // max(5, 8 × base hit) times the LEAF_RAIN level, so it is 0 without that skill.
        return Math.max(5, (axe + (double) level(TreeClickerSkills.Skill.STRONG_CLICK)) * 8)
            * level(TreeClickerSkills.Skill.LEAF_RAIN);
    }

    void collectBonus(double reward) {
        add(reward);
        save();
    }

    boolean activate(TreeClickerSkills.Skill skill) {
        long now = System.currentTimeMillis();
        // Each ability has a fixed duration and a cooldown cut 5% per NATURE_ENERGY level: level 2
        // makes titan's 120,000 ms cooldown 114,000 ms.
        if (level(skill) == 0) return false;
        switch (skill) {
            case TITAN_STRIKE -> {
                if (now < titanReady) return false;
                titanUntil = now + 10_000;
                titanReady = now + Math.round(120_000 * (1 - level(TreeClickerSkills.Skill.NATURE_ENERGY) * 0.05));
            }
            case LIGHTNING_MODE -> {
                if (now < lightningReady) return false;
                lightningUntil = now + 15_000;
                lightningReady = now + Math.round(150_000 * (1 - level(TreeClickerSkills.Skill.NATURE_ENERGY) * 0.05));
            }
            case TREE_POWER -> {
                if (now < powerReady) return false;
                powerUntil = now + 20_000;
                powerReady = now + Math.round(300_000 * (1 - level(TreeClickerSkills.Skill.NATURE_ENERGY) * 0.05));
            }
            // Skills that are not abilities cannot be activated and do not trigger a save.
            default -> { return false; }
        }
        save();
        return true;
    }

    /**
     * Quadratic cost: axe level 3 costs 25 + 9·12 = 133.
     */
    double axeCost() { return Math.min(CAP, 25 + (double) axe * axe * 12.0); }
    /**
     * Farm level 2 costs 60 + 4·35 = 200.
     */
    double farmCost() { return Math.min(CAP, 60 + (double) farm * farm * 35.0); }

    void buyAxe() {
        double cost = axeCost();
        // The purchase does nothing unless there are enough points and the level is below 100,000.
        if (points >= cost && axe < 100_000) { points -= cost; axe++; save(); }
    }

    void buyFarm() {
        double cost = farmCost();
        if (points >= cost && farm < 100_000) { points -= cost; farm++; save(); }
    }

    /**
     * Success chance is capped at 95%; a zero or negative chance fails without drawing a random
     * number.
     */
    private boolean chance(double value) { return value > 0 && random.nextDouble() < Math.min(0.95, value); }
    /**
     * Each FORTUNE level raises the scaled chances by 8%: level 5 gives ×1.4.
     */
    private double fortune() { return 1 + level(TreeClickerSkills.Skill.FORTUNE) * 0.08; }

    void reset() {
        points = earned = 0;
        axe = 1;
        farm = progressLevel = skillPoints = 0;
        combo = titanUntil = lightningUntil = powerUntil = hasteUntil = goldenUntil = ancientUntil = rootUntil = 0;
        goldenDrops.clear();
        critical = masterUnlocked = false;
        endgameAxe = endgameRoots = 0;
        Arrays.fill(skills, 0);
        titanReady = lightningReady = powerReady = lastClick = clicks = 0;
        // Restarting lastTick at now stops the next tick from counting the time before the reset.
        lastTick = System.currentTimeMillis();
        save();
    }

    /**
     * An exception partway through leaves the fields read so far and skips the rest; the progress
     * recompute after the try still runs.
     */
    void load() {
        try {
            Path file = file();
            if (!Files.isRegularFile(file)) return;
            JsonObject object = GSON.fromJson(Files.readString(file, StandardCharsets.UTF_8), JsonObject.class);
            if (object == null) return;
            // safe falls back when a key is missing or not a finite number, and otherwise clamps
            // the value to 0..maximum.
            points = safe(object, "points", 0, CAP);
            axe = Math.max(1, (int) safe(object, "axeLevel", 1, 100_000));
            farm = (int) safe(object, "farmLevel", 0, 100_000);
            // A save without earned takes points as its lifetime total.
            earned = safe(object, "earned", points, CAP);
            progressLevel = (int) safe(object, "progressLevel", 0, 1000);
            skillPoints = (int) safe(object, "skillPoints", 0, 100_000);
            masterUnlocked = object.has("masterUnlocked") && object.get("masterUnlocked").getAsBoolean();
            // Endgame levels are restored only when master is unlocked; otherwise they stay 0.
            endgameAxe = masterUnlocked ? (int) safe(object, "endgameAxe", 0, ENDGAME_MAX) : 0;
            endgameRoots = masterUnlocked ? (int) safe(object, "endgameRoots", 0, ENDGAME_MAX) : 0;
            try { combo = object.has("combo") ? Math.max(0, object.get("combo").getAsLong()) : 0; }
            catch (Exception ignored) { combo = 0; }
            clicks = (long) safe(object, "clicks", 0, Long.MAX_VALUE / 2.0);
            if (object.has("skills") && object.get("skills").isJsonArray()) {
                JsonArray values = object.getAsJsonArray("skills");
                // Extra array entries are ignored; an entry that cannot be read as an int leaves
                // that slot unchanged.
                for (int i = 0; i < Math.min(values.size(), skills.length); i++) {
                    try {
                        skills[i] = Math.max(0, Math.min(TreeClickerSkills.ALL[i].maxLevel, values.get(i).getAsInt()));
                    } catch (Exception ignored) {}
                }
            }
            long now = System.currentTimeMillis();
            // Timers default to 0, meaning idle, and are clamped to at most now plus one full
            // length, so a saved far-future time cannot lock an ability longer than one cooldown.
            titanReady = safeTime(object, "titanReady", now, 120_000);
            lightningReady = safeTime(object, "lightningReady", now, 150_000);
            powerReady = safeTime(object, "powerReady", now, 300_000);
            goldenUntil = safeTime(object, "goldenUntil", now, 10_000);
            ancientUntil = safeTime(object, "ancientUntil", now, 14_000);
            titanUntil = safeTime(object, "titanUntil", now, 10_000);
            lightningUntil = safeTime(object, "lightningUntil", now, 15_000);
            powerUntil = safeTime(object, "powerUntil", now, 20_000);
            lastClick = (long) safe(object, "lastClick", 0, now);
            // savedAt defaults to now and is clamped to now, so a missing or future stamp means no
            // offline time.
            long saved = (long) safe(object, "savedAt", now, now);
            long offline = Math.max(0, Math.min(OFFLINE_CAP, now - saved));
            // Root Surge is not saved: its cycle starts now, so the absence is paid without its boost.
            rootUntil = now + 120_000;
            if (offline > 1000 && level(TreeClickerSkills.Skill.OFFLINE_PRODUCTION) > 0) {
                // Pays 10% of the current auto rate per OFFLINE_PRODUCTION level: 10 per second
                // for one hour at level 2 gives 10·3600·0.2 = 7200.
                add(autoRate(now) * offline / 1000.0 * level(TreeClickerSkills.Skill.OFFLINE_PRODUCTION) * 0.10);
            }
        } catch (Exception ignored) {}
        // Restarting lastTick at now keeps the first tick from adding production for the absence
        // on top of the offline payment.
        lastTick = System.currentTimeMillis();
        // Same formula as add, so a file whose progressLevel lags behind earned grants the missing
        // skill points.
        int level = Math.min(1000, (int) Math.sqrt(earned / 25.0));
        if (level > progressLevel) {
            skillPoints += level - progressLevel;
            progressLevel = level;
        }
    }

    /**
     * Root Surge, haste, the golden-leaf queue and the critical flag are not written. A failed
     * save is ignored and leaves lastSave unchanged, so the throttled saves try again.
     */
    void save() {
        try {
            Path file = file();
            Files.createDirectories(file.getParent());
            JsonObject object = new JsonObject();
            object.addProperty("skillTreeVersion", 2);
            object.addProperty("points", points);
            object.addProperty("earned", earned);
            object.addProperty("axeLevel", axe);
            object.addProperty("farmLevel", farm);
            object.addProperty("progressLevel", progressLevel);
            object.addProperty("skillPoints", skillPoints);
            object.addProperty("masterUnlocked", masterUnlocked);
            object.addProperty("endgameAxe", endgameAxe);
            object.addProperty("endgameRoots", endgameRoots);
            object.addProperty("combo", combo);
            object.addProperty("lastClick", lastClick);
            object.addProperty("clicks", clicks);
            object.addProperty("titanReady", titanReady);
            object.addProperty("lightningReady", lightningReady);
            object.addProperty("powerReady", powerReady);
            object.addProperty("goldenUntil", goldenUntil);
            object.addProperty("ancientUntil", ancientUntil);
            object.addProperty("titanUntil", titanUntil);
            object.addProperty("lightningUntil", lightningUntil);
            object.addProperty("powerUntil", powerUntil);
            object.addProperty("savedAt", System.currentTimeMillis());
            JsonArray values = new JsonArray();
            for (int value : skills) values.add(value);
            object.add("skills", values);
            // Writes to a sibling .tmp file and then replaces the target, so the file is only
            // swapped once the whole JSON is written.
            Path temp = file.resolveSibling(file.getFileName() + ".tmp");
            Files.writeString(temp, GSON.toJson(object), StandardCharsets.UTF_8);
            Files.move(temp, file, StandardCopyOption.REPLACE_EXISTING);
            lastSave = System.currentTimeMillis();
        } catch (Exception ignored) {}
    }

    private Path file() { return TreeUserStorage.other("tree-clicker.json"); }
    private static double safe(JsonObject object, String key, double fallback, double maximum) {
        try {
            double value = object.has(key) ? object.get(key).getAsDouble() : fallback;
            return Double.isFinite(value) ? Math.max(0, Math.min(maximum, value)) : fallback;
        } catch (Exception ignored) { return fallback; }
    }

    private static long safeTime(JsonObject object, String key, long now, long maximum) {
        // The fallback 0 makes a missing timer read as expired or ready.
        return (long) safe(object, key, 0, now + maximum);
    }
}

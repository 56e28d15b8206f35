/*
 * Edits five ModConfig values in a two-column screen with three digit-only boxes, two percentage
 * sliders and reset, save and cancel buttons. Interval boxes show seconds while ModConfig holds
 * ticks, so values are divided by 20 on load and multiplied by 20 on save. Nothing reaches
 * ModConfig until saveAndClose writes every field, calls ModConfig.save() and returns to the
 * parent screen.
 */
package com.example.client;

import com.example.ModConfig;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_357;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_5244;

public class ConfigScreen extends class_437 {
    private static final String PREFIX = "screen.zombie-leader.config.";

    private final class_437 parent;
    private class_342 maxArmyBox;
    private class_342 reinforceBox;
    private class_342 tierIntervalBox;
    private RatioSlider cavalrySlider;
    private RatioSlider javelinSlider;
    /**
     * Each entry is {x, y, text} as built by addLabel, and method_25394 casts the elements back in
     * that order.
     */
    private final List<Object[]> labels = new ArrayList<>();

    public ConfigScreen(class_437 parent) {
        super(class_2561.method_43471(PREFIX + "title"));
        this.parent = parent;
    }

    @Override
    protected void method_25426() {
        // Cleared so that a repeated call to method_25426 does not duplicate labels.
        labels.clear();
        // Columns are 150 wide with a 20-pixel gap at the centre: for a width of 400, cx is 200,
        // leftX 40 and rightX 210. Rows start at y 45 and are 42 apart, with each control 12 below
        // its label.
        int cx = this.field_22789 / 2;
        int colW = 150;
        int leftX = cx - colW - 10;
        int rightX = cx + 10;
        int y = 45;
        int step = 42;

        addLabel(leftX, y, "max_army");
        maxArmyBox = addIntBox(leftX, y + 12, colW, ModConfig.MAX_ARMY_SIZE);
        y += step;
        cavalrySlider = new RatioSlider(leftX, y + 12, colW, ModConfig.CAVALRY_RATIO, "cavalry_ratio");
        this.method_37063(cavalrySlider);
        y += step;
        javelinSlider = new RatioSlider(leftX, y + 12, colW, ModConfig.JAVELIN_RATIO, "javelin_ratio");
        this.method_37063(javelinSlider);

        y = 45;
        addLabel(rightX, y, "tier_interval");
        // Shown in seconds, so 120 ticks appears as 6. A tick count that is not a multiple of 20
        // is rounded down.
        tierIntervalBox = addIntBox(rightX, y + 12, colW, ModConfig.TIER_UPGRADE_INTERVAL / 20);
        y += step;
        addLabel(rightX, y, "reinforce_interval");
        reinforceBox = addIntBox(rightX, y + 12, colW, ModConfig.REINFORCE_COOLDOWN / 20);

        // 45 + 126 + 8 = 179, which is just under the third row, whose slider ends at 161.
        int btnY = 45 + step * 3 + 8;
        this.method_37063(class_4185.method_46430(
                class_2561.method_43471(PREFIX + "reset"), b -> resetDefaults())
                .method_46434(cx - 155, btnY, 100, 20).method_46431());
        this.method_37063(class_4185.method_46430(class_5244.field_24334, b -> saveAndClose())
                .method_46434(cx - 50, btnY, 100, 20).method_46431());
        this.method_37063(class_4185.method_46430(class_5244.field_24335, b -> method_25419())
                .method_46434(cx + 55, btnY, 100, 20).method_46431());
    }

    private void addLabel(int x, int y, String key) {
        labels.add(new Object[] { x, y, class_2561.method_43471(PREFIX + key) });
    }

    private class_342 addIntBox(int x, int y, int w, int value) {
        class_342 box = new class_342(this.field_22793, x, y, w, 20, class_2561.method_43473());
        box.method_1852(String.valueOf(value));
        // The filter admits digits only, at most six of them, so parseOr never sees a sign or an
        // int overflow. An empty box is still possible.
        box.method_1890(s -> s.matches("\\d*"));
        box.method_1880(6);
        this.method_37063(box);
        return box;
    }

    /**
     * Changes only the widgets. The defaults reach ModConfig only if the save button follows.
     */
    private void resetDefaults() {
        maxArmyBox.method_1852("256");
        cavalrySlider.setRatio(0.30);
        javelinSlider.setRatio(0.20);
        tierIntervalBox.method_1852("6");
        reinforceBox.method_1852("30");
    }

    private void saveAndClose() {
        // Army size is kept at 1 or more and intervals at 20 ticks or more, so 0 seconds saves as
        // 20 ticks. An empty or unparsable box keeps the current value in whole seconds: 130 ticks
        // gives a fallback of 6 and saves as 120.
        ModConfig.MAX_ARMY_SIZE = Math.max(1, parseOr(maxArmyBox, ModConfig.MAX_ARMY_SIZE));
        ModConfig.CAVALRY_RATIO = cavalrySlider.ratio();
        ModConfig.JAVELIN_RATIO = javelinSlider.ratio();
        ModConfig.TIER_UPGRADE_INTERVAL = Math.max(20, parseOr(tierIntervalBox,
                ModConfig.TIER_UPGRADE_INTERVAL / 20) * 20);
        ModConfig.REINFORCE_COOLDOWN = Math.max(20, parseOr(reinforceBox,
                ModConfig.REINFORCE_COOLDOWN / 20) * 20);
        ModConfig.save();
        method_25419();
    }

    private int parseOr(class_342 box, int fallback) {
        try {
            return Integer.parseInt(box.method_1882());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    @Override
    public void method_25419() {
        // Returns to the parent screen given at construction, and does nothing if field_22787 is
        // null.
        if (this.field_22787 != null) {
            this.field_22787.method_1507(parent);
        }
    }

    @Override
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float delta) {
        // Draws the background, then the title at y 18 and the grey labels. Then super draws the
        // widgets so they sit on top.
        this.method_25420(graphics);
        graphics.method_27534(this.field_22793, this.field_22785, this.field_22789 / 2, 18, 0xFFFFFF);
        for (Object[] label : labels) {
            graphics.method_27535(this.field_22793, (class_2561) label[2],
                    (Integer) label[0], (Integer) label[1], 0xA0A0A0);
        }
        super.method_25394(graphics, mouseX, mouseY, delta);
    }

    /**
     * A slider whose value runs from 0 to 1 and is shown as a translated percentage. The
     * constructor refreshes the text because the superclass starts with an empty one.
     */
    private static class RatioSlider extends class_357 {
        private final String key;

        RatioSlider(int x, int y, int w, double value, String key) {
            super(x, y, w, 20, class_2561.method_43473(), value);
            this.key = key;
            this.method_25346();
        }

        @Override
        protected void method_25346() {
            this.method_25355(class_2561.method_43469(PREFIX + key,
                    Math.round(this.field_22753 * 100) + "%"));
        }

        @Override
        protected void method_25344() {
            // Snaps each user change to 5% steps: 0.337 * 20 = 6.74, which rounds to 7 and gives
            // 0.35.
            this.field_22753 = Math.round(this.field_22753 * 20) / 20.0; // 5% steps
        }

        double ratio() {
            return this.field_22753;
        }

        /**
         * Sets the value directly, without the 5% snap, and refreshes the text.
         */
        void setRatio(double v) {
            this.field_22753 = v;
            this.method_25346();
        }
    }
}

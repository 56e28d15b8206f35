package com.example.entity;

import com.example.ModConfig;

import net.minecraft.class_1308;
import net.minecraft.class_1335;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2680;
import net.minecraft.class_3486;
import net.minecraft.class_3532;
import net.minecraft.class_5134;

/**
 * Custom MoveControl for combat horses.
 * Speed ramps up and down gradually. Target speed is reduced while the facing error is large
 * and capped so the horse can still brake to a stop at the target. Turn rate is limited by
 * current speed. Lava and cobwebs ahead are avoided by probing alternative headings, and a
 * sideways swerve is attempted when the horse gets stuck.
 */
public class HorseMoveControl extends class_1335 {
    /**
     * Within this horizontal distance of the target the horse stops driving forward and only
     * pivots in place.
     */
    private static final double ARRIVE_DIST = 1.0;

    // Hardware limits
    private static final double MAX_TURN_RAD = Math.toRadians(30.0);
    private static final double DEADBAND_DEG = 3.0;

    // State
    private float currentSpeed = 0.0f;
    private double currentCap = 0.0;
    /**
     * NaN marks the smoothed heading as unset; the first driving tick seeds it with the heading to
     * the target.
     */
    private float smoothedYaw = Float.NaN;

    // Stuck detection (for obstacle avoidance)
    private int stuckTicks = 0;
    /**
     * Position from the previous tick, used to measure how far the horse actually moved.
     */
    private double lastX = 0, lastZ = 0;
    private boolean avoiding = false;
    private double avoidTargetX = 0, avoidTargetZ = 0;
    private int avoidTimer = 0;

    private static final int STUCK_THRESHOLD = 40;   // 2 seconds of stuck before avoidance
    private static final int AVOID_TIME = 40;        // 2 seconds swerve duration
    private static final double AVOID_DIST = 6.0;    // swerve distance

    public HorseMoveControl(class_1308 mob) {
        super(mob);
    }

    public float getSpeedRatio() {
        // Reports 0 while the cap is near zero, which also avoids dividing by zero.
        return currentCap > 1e-4 ? class_3532.method_15363((float) (currentSpeed / currentCap), 0.0f, 1.0f) : 0.0f;
    }

    @Override
    public void method_6240() {
        // Any state other than this one brakes the horse and clears stuck detection.
        if (field_6374 != class_1335.class_1336.field_6378) {
            decelerateToStop();
            resetStuck();
            return;
        }

        // Stuck detection
        double movedSq = (field_6371.method_23317() - lastX) * (field_6371.method_23317() - lastX) + (field_6371.method_23321() - lastZ) * (field_6371.method_23321() - lastZ);
        lastX = field_6371.method_23317(); lastZ = field_6371.method_23321();
        // A tick counts as stuck only while the speed is above 0.08 and the horse moved less than
        // 0.01 blocks (the square root of 1e-4).
        if (currentSpeed > 0.08f && movedSq < 1e-4) stuckTicks++;
        else resetStuck();

        // Active avoidance maneuver
        if (avoiding) {
            avoidTimer--;
            // The swerve ends once its timer runs out, or early once the horse moves more than 0.1
            // blocks in a tick, meaning it is free again.
            if (avoidTimer > 0 && !(movedSq > 1e-2)) {
                driveToPoint(avoidTargetX, avoidTargetZ, field_6372 * field_6371.method_26825(class_5134.field_23719));
                return;
            }
            avoiding = false;
        }

        // Trigger avoidance if stuck
        if (stuckTicks > STUCK_THRESHOLD) {
            // startAvoidance always sets avoiding, so this branch is always taken.
            startAvoidance();
            if (avoiding) {
                driveToPoint(avoidTargetX, avoidTargetZ, field_6372 * field_6371.method_26825(class_5134.field_23719));
                return;
            }
        }

        // ── Physical parameters ──
        currentCap = field_6372 * field_6371.method_26825(class_5134.field_23719);
        // Acceleration: from 0 to cap in ~40 ticks (≈2 seconds, realistic horse spin-up)
        final float ACCEL_TICKS = ModConfig.CAVALRY_ACCEL_TIME;
        // Speed changes by the same step in both directions. With a cap of 0.3 that is 0.0075 per
        // tick, so going from 0 to full speed takes 40 ticks.
        double accel = currentCap / ACCEL_TICKS;
        // Hardware max deceleration (comfortable braking)
        double maxDecel = currentCap / ACCEL_TICKS;

        // ── Target geometry ──
        double dx = field_6370 - field_6371.method_23317();
        double dz = field_6367 - field_6371.method_23321();
        double dist = Math.sqrt(dx * dx + dz * dz);

        // ── Desired facing direction ──
        float yawToTarget = (float)(class_3532.method_15349(dz, dx) * 180.0 / Math.PI) - 90.0f;

        // Yaw low-pass
        if (Float.isNaN(smoothedYaw)) smoothedYaw = yawToTarget;
        // The difference is wrapped first, so going from 350 to 10 degrees is a 20 degree step,
        // not 340.
        float yawDelta = class_3532.method_15393(yawToTarget - smoothedYaw);
        // Each tick the smoothed heading moves 40 percent of the remaining difference.
        smoothedYaw = class_3532.method_15393(smoothedYaw + yawDelta * 0.4f);

        // ── Obstacle scan and yaw correction ──
        double lookDist = 2.0 + currentSpeed * ACCEL_TICKS * 0.5;
        float safeYaw = findSafeYaw(smoothedYaw, lookDist);
        // Every probed heading is dangerous, so the horse brakes instead of choosing one.
        if (Float.isNaN(safeYaw)) {
            decelerateToStop();
            return;
        }

        // ── Terminal maneuver: close-range pivot correction ──
        float errDeg = class_3532.method_15393(safeYaw - field_6371.method_36454());
        double absErrDeg = Math.abs(errDeg);

        if (dist < ARRIVE_DIST) {
            // Inside arrival radius: pivot towards the target while stopping.
            // Errors up to 5° are ignored; each tick turns by at most 5°.
            final double pivotDeadband = 5.0;
            if (absErrDeg > pivotDeadband) {
                float ratio = 0.35f;
                double turnRad = Math.toRadians(pivotDeadband);
                float clamped = (float) class_3532.method_15350(errDeg * ratio * (float)(Math.PI / 180.0), -turnRad, turnRad);
                float newYaw = field_6371.method_36454() + clamped * (float)(180.0 / Math.PI);
                field_6371.method_36456(newYaw);
                field_6371.field_6241 = newYaw;
                field_6371.field_6283 = newYaw;
                decelerateToStop();
                return;
            }
            // Small enough error — don't correct, just stop
            decelerateToStop();
            return;
        }

        // ── Speed limit from facing error ──
        double facingStability; // 1.0 = full speed allowed; 0 = no forward speed until turned
        if (absErrDeg <= 10.0) {
            facingStability = 1.0; // aligned
        } else if (absErrDeg <= 45.0) {
            // Gradually reduce speed as error increases
            facingStability = 1.0 - ((absErrDeg - 10.0) / 35.0) * 0.95;
        } else {
            facingStability = 0.0; // badly misaligned — turn first
        }

        // Never go faster than the speed from which the horse can still brake to a stop at the target
        double brakeSpeed = Math.sqrt(2.0 * maxDecel * dist);
        double cmdSpeed = currentCap * facingStability;
        if (brakeSpeed < cmdSpeed) {
            cmdSpeed = brakeSpeed;
        }

        // Acceleration / deceleration with hard cap
        if (currentSpeed < cmdSpeed) {
            currentSpeed = (float) Math.min(currentSpeed + accel, cmdSpeed);
        } else {
            currentSpeed = (float) Math.max(currentSpeed - maxDecel, cmdSpeed);
        }

        // ── Turn rate ──
        double baseTurnRadPerTick = MAX_TURN_RAD;
        double lateralG = currentCap * currentCap / ModConfig.CAVALRY_TURN_RADIUS;
        double turnFromSpeed;
        if (currentSpeed > 0.02f) {
            // Turn rate shrinks as speed grows but never falls below 5 degrees per tick;
            // MAX_TURN_RAD caps it at 30 degrees.
            turnFromSpeed = Math.max(lateralG / currentSpeed, Math.toRadians(5.0));
        } else {
            turnFromSpeed = Math.toRadians(5.0);
        }
        double finalTurnRad = Math.min(turnFromSpeed, baseTurnRadPerTick);

        // Near-arrival turn compensation for smooth final approach
        if (dist < 3.0) {
            double closeRatio = dist / 3.0;
            // Within 3 blocks the turn rate is scaled by distance / 3, but never below half.
            // Example: 1.2 blocks gives 0.5.
            double compensation = class_3532.method_15350(closeRatio, 0.5, 1.0);
            finalTurnRad *= compensation;
        }

        // Apply turn — respect deadband (no micro-corrections)
        float clampedTurn = absErrDeg < DEADBAND_DEG ? 0.0f
            : (float) class_3532.method_15350(errDeg * 0.35f * (float)(Math.PI / 180.0), -finalTurnRad, finalTurnRad);

        float newYaw = field_6371.method_36454() + clampedTurn * (float)(180.0 / Math.PI);
        field_6371.method_36456(newYaw);
        field_6371.field_6241 = newYaw;
        field_6371.field_6283 = newYaw;
        field_6371.method_6125(currentSpeed);
        field_6371.method_5930(1.0f);
    }

    private void driveToPoint(double tx, double tz, double cap) {
        double dx = tx - field_6371.method_23317();
        double dz = tz - field_6371.method_23321();
        double dist = Math.sqrt(dx * dx + dz * dz);
        // Reaching the swerve point ends avoidance early.
        if (dist < 0.5) { avoiding = false; decelerateToStop(); return; }
        float yawTo = (float)(class_3532.method_15349(dz, dx) * 180.0 / Math.PI) - 90.0f;
        field_6371.method_36456(yawTo);
        field_6371.field_6241 = yawTo;
        field_6371.field_6283 = yawTo;
        field_6371.method_6125((float) cap);
        field_6371.method_5930(1.0f);
    }

    private void startAvoidance() {
        avoiding = true;
        avoidTimer = AVOID_TIME;
        boolean left = field_6371.method_6051().method_43056();
        float sideYaw = field_6371.method_36454() + (left ? -90 : 90);
        float sideRad = sideYaw * (float)(Math.PI / 180.0);
        // Uses the same forward vector (-sin, cos) as isDanger; a yaw offset of ±90 degrees points
        // 6 blocks to one side.
        avoidTargetX = field_6371.method_23317() - class_3532.method_15374(sideRad) * AVOID_DIST;
        avoidTargetZ = field_6371.method_23321() + class_3532.method_15362(sideRad) * AVOID_DIST;
        stuckTicks = 0;
    }

    private void resetStuck() { stuckTicks = 0; }

    private void decelerateToStop() {
        if (currentSpeed > 0f) {
            // Falls back to 0.3 when no cap has been set yet, so the horse still brakes to zero
            // within 40 ticks.
            double ceiling = currentCap > 1e-4 ? currentCap : 0.3;
            currentSpeed = (float) Math.max(0, currentSpeed - ceiling / ModConfig.CAVALRY_DECEL_TIME);
            field_6371.method_6125(currentSpeed);
            // Forward input is dropped once speed falls below 0.01.
            float fwd = currentSpeed > 0.01f ? 1.0f : 0.0f;
            field_6371.method_5930(fwd);
        } else {
            field_6371.method_6125(0);
            field_6371.method_5930(0);
        }
    }

    private float findSafeYaw(float yaw, double lookDist) {
        if (!isDanger(yaw, lookDist)) return yaw;
        // Headings are tried alternately on each side at growing offsets. The first clear one
        // wins; NaN means all are blocked.
        for (float off : new float[]{20, -20, 45, -45, 70, -70, 100, -100}) {
            float candidate = yaw + off; if (!isDanger(candidate, lookDist)) return candidate;
        }
        return Float.NaN;
    }

    private boolean isDanger(float yaw, double lookDist) {
        float ryaw = yaw * (float)(Math.PI / 180.0);
        double px = field_6371.method_23317() - class_3532.method_15374(ryaw) * lookDist;
        double pz = field_6371.method_23321() + class_3532.method_15362(ryaw) * lookDist;
        int py = field_6371.method_31478();
        class_2338.class_2339 m = new class_2338.class_2339(px, py, pz);
        // At foot and head height, lava or a cobweb marks the heading as dangerous.
        for (int i = 0; i <= 1; i++) {
            m.method_33098(py + i);
            class_2680 b = field_6371.method_37908().method_8320(m);
            if (b.method_26227().method_15767(class_3486.field_15518) || b.method_27852(class_2246.field_10343)) return true;
        }
        // Looks up to 3 blocks down. The first block with a solid top face is safe ground; lava
        // found first is danger.
        for (int i = 1; i <= 3; i++) {
            m.method_33098(py - i);
            class_2680 b = field_6371.method_37908().method_8320(m);
            if (b.method_26206(field_6371.method_37908(), m, class_2350.field_11036)) return false;
            if (b.method_26227().method_15767(class_3486.field_15518)) return true;
        }
        // No floor within 3 blocks counts as a drop and is treated as danger.
        return true;
    }
}

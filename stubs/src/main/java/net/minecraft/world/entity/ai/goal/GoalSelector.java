// Stand-in for Minecraft's GoalSelector: goals run by priority; a goal starts when it can be used and the flags it
// needs are free or held by a lower-priority interruptable goal; running goals stop when they can no longer continue
// (the mob runs a full tick every other tick and otherwise ticks only the goals that ask for every tick).
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class GoalSelector {
    private final List<WrappedGoal> availableGoals = new ArrayList<>();
    private final Map<Goal.Flag, WrappedGoal> lockedFlags = new EnumMap<>(Goal.Flag.class);

    public void addGoal(int priority, Goal goal) {
        availableGoals.add(new WrappedGoal(priority, goal));
        // The game keeps goals in insertion order; sorting here changes which goal starts first
        // within one tick.
        availableGoals.sort((a, b) -> Integer.compare(a.getPriority(), b.getPriority()));
    }

    public void tick() {
        for (WrappedGoal w : new ArrayList<>(availableGoals)) {
            if (w.isRunning() && !w.canContinueToUse()) w.stop();
        }
        lockedFlags.values().removeIf(w -> !w.isRunning());
        for (WrappedGoal w : new ArrayList<>(availableGoals)) {
            if (w.isRunning() || !flagsFree(w) || !w.canUse()) continue;
            for (Goal.Flag flag : w.getFlags()) {
                WrappedGoal old = lockedFlags.get(flag);
                if (old != null) old.stop();
                lockedFlags.put(flag, w);
            }
            w.start();
        }
        tickRunningGoals(true);
    }
    public void tickRunningGoals(boolean tickAllRunning) {
        for (WrappedGoal w : new ArrayList<>(availableGoals)) {
            if (w.isRunning() && (tickAllRunning || w.requiresUpdateEveryTick())) w.tick();
        }
    }

    public java.util.stream.Stream<WrappedGoal> getRunningGoals() {
        return availableGoals.stream().filter(WrappedGoal::isRunning);
    }

    private boolean flagsFree(WrappedGoal goal) {
        for (Goal.Flag flag : goal.getFlags()) {
            WrappedGoal holder = lockedFlags.get(flag);
            if (holder != null && holder.isRunning() && !holder.canBeReplacedBy(goal)) return false;
        }
        return true;
    }
}

/*
 * On each player move, finds the nearest other user within a squared distance of 1000 and copies
 * that user's id and position into the owning GameScreen2. On map 501 it also finds the nearest
 * farm plot in the same range. It turns FarmManager plot mode on for that plot only while
 * FarmController.hidden is true. Nothing is updated while GameScreen2.moveToTarget is set.
 */
package game;

public final class ProximityListener implements AvatarListener {

    public void onMove(Avatar2 player) {
        // While moving to a target, every nearby field keeps its last value.
        if (GameScreen2.moveToTarget) {
            return;
        }
        int userCount = UserManager.getInstance().getUserCount();
        // These two fields are reset before the scan, so with nobody in range they end as false
        // and -1; nearestPlayerIndex and nearbyX/Y keep their old values.
        owner.nearbyPlayerFound = false;
        owner.nearbyPlayerId = -1;
        if (userCount > 0) {
            int nearestDistSq = -1;
            for (int i = 0; i < userCount; i++) {
                Avatar2 other = UserManager.getInstance().getUser(i);
                if (other == null) {
                    continue;
                }
                int dx = player.getX() - other.getX();
                int dy = player.getY() - other.getY();
                // For example, dx 20 and dy 20 give 800, which is in range, while dx 30 and dy 20
                // give 1300, which is not.
                int distSq = (dx * dx) + (dy * dy);
                // The value -1 means no candidate yet; on equal distances the strict comparison
                // keeps the earlier index.
                if (distSq < 1000 && (nearestDistSq == -1 || distSq < nearestDistSq)) { // within roughly 31 px
                    nearestDistSq = distSq;
                    owner.nearestPlayerIndex = i;
                    owner.nearbyPlayerFound = true;
                }
            }
            if (owner.nearbyPlayerFound) {
                // The user is fetched again by index; if the lookup returns null, found stays true
                // while nearbyPlayerId stays -1.
                if (!UserManager.getInstance().isEmpty()) {
                    Avatar2 nearestPlayer = UserManager.getInstance().getUser(owner.nearestPlayerIndex);
                    if (nearestPlayer != null) {
                        owner.nearbyPlayerFound = true;
                        owner.nearbyPlayerId = nearestPlayer.avatarId;
                        owner.nearbyX = nearestPlayer.getX();
                        owner.nearbyY = nearestPlayer.getY();
                    }
                } else {
                    owner.nearbyPlayerFound = false;
                }
            }
        }
        // Plots are scanned only on map 501; on other maps plotMode keeps its previous value.
        if (owner.currentMap == 501) {
            int nearestPlotIdx = 0;
            int nearestDistSqPlot = -1;
            int totalPlots = FarmManager.getInstance().getPlotCount();
            for (int i = 0; i < totalPlots; i++) {
                if (FarmManager.getInstance().hasPlot(i)) {
                    FarmPlot item = FarmManager.getInstance().getPlot(i);
                    if (item != null) {
                        int dx = player.getX() - item.getX();
                        int dy = player.getY() - item.getY();
                        int distSq = (dx * dx) + (dy * dy);
                        // This check uses <=, so a plot at exactly 1000 counts, unlike a player;
                        // on ties the lower plot index wins.
                        if (distSq <= 1000) {
                            if (nearestDistSqPlot == -1 || nearestDistSqPlot > distSq) {
                                nearestDistSqPlot = distSq;
                                nearestPlotIdx = i;
                            }
                        }
                    }
                }
            }
            // nearestPlotIdx defaults to 0 but is stored only when some plot was found in range.
            if (nearestDistSqPlot != -1 && totalPlots > 0 && FarmController.hidden) {
                FarmManager.getInstance().plotMode = true;
                FarmManager.getInstance().selectedPlot = nearestPlotIdx;
            } else {
                FarmManager.getInstance().plotMode = false;
            }
        }
    }

    private final GameScreen2 owner;

    ProximityListener(GameScreen2 owner) {
        this.owner = owner;
    }
}

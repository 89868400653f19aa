/*
 * On each avatar event, finds the closest pet within range and copies its level and position into
 * the MapScene. On the farm map (id 501) it also picks the closest plot for plot mode. Nothing
 * happens while MapScene.eventsBlocked is set.
 */
package unnamed;

public final class MapPointListener implements MoveListener {

    private final MapScene game;

    MapPointListener(MapScene game) {
        this.game = game;
    }

    public final void onEvent(Avatar avatar) {
        if (MapScene.eventsBlocked) {
            return;
        }
        int petCount = PetManager.getInstance().getPetCount();
        // These fields are cleared first so that a stale selection never survives an event with no
        // pet in range.
        game.hasNearbyPlayer = false;
        game.nearestLevel = -1;
        if (petCount > 0) {
            int minPetDist = -1;
            for (int i = 0; i < petCount; i++) {
                Avatar pet = PetManager.getInstance().getPet(i);
                if (pet == null) {
                    continue;
                }
                int dx = avatar.getX() - pet.getX();
                int dy = avatar.getY() - pet.getY();
                int distSq = dx * dx + dy * dy;
                // Distances stay squared, and a pet counts only when below 1000 (about 31.6
                // pixels). An equal distance is not skipped, so a later pet at the same distance
                // replaces an earlier one.
                if (distSq >= 1000 || (minPetDist != -1 && distSq > minPetDist)) {
                    continue;
                }
                minPetDist = distSq;
                game.nearestIndex = i;
                game.hasNearbyPlayer = true;
            }
            if (game.hasNearbyPlayer) {
                // Re-reads the chosen pet; if the manager has emptied in the meantime, the nearby
                // flag is dropped.
                if (!PetManager.getInstance().isEmpty()) {
                    Avatar pet = PetManager.getInstance().getPet(game.nearestIndex);
                    if (pet != null) {
                        game.hasNearbyPlayer = true;
                        game.nearestLevel = pet.level2;
                        game.nearestX = pet.getX();
                        game.nearestY = pet.getY();
                    }
                } else {
                    game.hasNearbyPlayer = false;
                }
            }
        }
        if (game.mapId == 501) {
            int selectedIndex = 0;
            int minDist = -1;
            int itemCount = FarmManager.getInstance().getItemCount();
            for (int i = 0; i < itemCount; i++) {
                if (!FarmManager.getInstance().hasPlotAt(i)) {
                    continue;
                }
                FarmPlant plant;
                plant = FarmManager.getInstance().getPlot(i);
                if (plant == null) {
                    continue;
                }
                int dx = avatar.getX() - plant.getX();
                int dy = avatar.getY() - plant.getY();
                int distSq = dx * dx + dy * dy;
                // Plots count at a squared distance of 1000 or less, and a tie keeps the earlier
                // plot because the comparison is strict.
                if (distSq <= 1000 && (minDist == -1 || minDist > distSq)) {
                    minDist = distSq;
                    selectedIndex = i;
                }
            }
            // Plot mode is turned off when no plot is in range, there are no items, or farming is
            // not done; otherwise the nearest plot index is selected.
            if (minDist == -1 || itemCount <= 0
                    || !FarmMenu.farmDone) {
                FarmManager.getInstance().plotMode = false;
                return;
            }
            FarmManager.getInstance().plotMode = true;
            FarmManager.getInstance().selectedPlot = selectedIndex;
        }
    }
}

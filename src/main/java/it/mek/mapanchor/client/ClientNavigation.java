/*
 * Client-side state that turns map metadata sent by the server into a navigation session for the
 * map in the player's hand. accept caches metadata only for held maps and stamps each entry with
 * the tick count. tick runs on each client tick. It prefers the main-hand map, drops stale or no
 * longer held entries, and feeds the session new geometry and banners whenever the metadata
 * changes. It also restores or remembers the chosen destination and sets arrival and reentry
 * notice deadlines in milliseconds from now. accept and tick both call refreshContext first, which
 * wipes everything on a new connection and clears map state on a level or dimension change. The
 * getters expose this state for display, and selectBanner and clearDestination change it.
 */
package it.mek.mapanchor.client;

import it.mek.mapanchor.navigation.ArrivalTracker;
import it.mek.mapanchor.navigation.BannerTarget;
import it.mek.mapanchor.navigation.DestinationMemory;
import it.mek.mapanchor.navigation.MapGeometry;
import it.mek.mapanchor.navigation.NavigationSession;
import it.mek.mapanchor.navigation.ReentryTracker;
import it.mek.mapanchor.network.MapMetadata;
import it.mek.mapanchor.network.MapMetadataPayload;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.MapItem;
import net.minecraft.world.level.saveddata.maps.MapId;

final class ClientNavigation {

    private final MapAnchorSettings settings;
    private final NavigationSession session = new NavigationSession();
    private final DestinationMemory destinations = new DestinationMemory();
    private final ArrivalTracker arrivals = new ArrivalTracker();
    /**
     * Metadata by map id together with the tick it arrived on; it only ever holds maps currently
     * in a hand.
     */
    private final Map<Integer, CachedMap> maps = new HashMap<>();
    /**
     * Connection and level are only compared by identity to detect a change of server or world.
     */
    private Object connection;
    private Object level;
    private String dimension;
    /**
     * Incremented on every reset and level or dimension change; it goes into the reentry context
     * as a string.
     */
    private long generation;
    /**
     * Counts only unpaused ticks with a player and world, and serves as the clock for the
     * staleness check.
     */
    private long ticks;
    private Integer activeId;
    private boolean twoMaps;
    private boolean offhand;
    /**
     * Last metadata pushed into the session; null means nothing has been applied.
     */
    private MapMetadata applied;
    private NavigationSession.Snapshot snapshot;
    /**
     * Deadlines in now() milliseconds; 0 means no notice is shown.
     */
    private long reentryUntil;
    private long arrivalUntil;
    private Component arrivalName = Component.empty();

    ClientNavigation(MapAnchorSettings settings) {
        this.settings = settings;
    }

    void accept(Minecraft client, MapMetadataPayload payload) {
        refreshContext(client);
        Set<Integer> held = heldMaps(client);
        // Each payload replaces the whole cache, so maps missing from it lose their metadata.
        maps.clear();
        for (MapMetadata map : payload.maps()) {
            if (held.contains(map.mapId())) maps.put(map.mapId(), new CachedMap(map, ticks));
        }
    }

    void tick(Minecraft client) {
        refreshContext(client);
        if (!settings.rememberDestination) destinations.clear();
        if (!settings.arrivalNotifications) clearArrivalNotice();
        // While paused or without a world, ticks does not advance, so the cached metadata does not
        // age during a pause.
        if (client.player == null || client.level == null || client.isPaused()) {
            arrivals.suspend();
            return;
        }
        ticks++;
        Integer main = mapId(client.player.getMainHandItem());
        Integer secondary = mapId(client.player.getOffhandItem());
        // The main hand wins when both hands hold a map.
        Integer next = main != null ? main : secondary;
        twoMaps = main != null && secondary != null;
        offhand = main == null && secondary != null;
        // Forgets metadata for maps that have left both hands.
        maps.keySet().retainAll(heldMaps(client));

        // Switching maps (including to no map) drops the whole session before the new id is
        // tracked.
        if (!Objects.equals(next, activeId)) {
            clearNavigation();
            activeId = next;
        }
        if (activeId == null) return;
        CachedMap cached = maps.get(activeId);
        // Metadata not refreshed within 100 ticks is treated as stale
        if (cached == null || ticks - cached.receivedTick() > 100) {
            clearNavigation();
            return;
        }

        MapMetadata metadata = cached.metadata();
        // The session is only rebuilt when the metadata content differs from what was applied, so
        // unchanged updates keep its state.
        if (!metadata.equals(applied)) {
            BannerTarget previousDestination = session.selectedBanner();
            // The reentry context combines the generation, the map id, the map's dimension and the
            // player's dimension; banner dye ids become 24-bit RGB values.
            session.setMap(
                    new ReentryTracker.Context(Long.toString(generation), activeId,
                            metadata.dimension(), dimension),
                    new MapGeometry(metadata.centerX(), metadata.centerZ(), metadata.scale()),
                    metadata.banners().stream()
                            .map(banner -> new BannerTarget(
                            banner.id(), banner.x(), banner.y(), banner.z(), banner.name(),
                            DyeColor.byId(banner.color()).getTextureDiffuseColor() & 0xFFFFFF))
                            .toList());
            applied = metadata;

            DestinationMemory.Key key = destinationKey();
            // If the session lost its selection when the new data was applied, the remembered
            // destination and the arrival state for the old banner are dropped as well.
            if (previousDestination != null && session.selectedBanner() == null) {
                destinations.forget(key);
                arrivals.forget(new ArrivalTracker.Key(key, previousDestination.id()));
                clearArrivalNotice();
            }
            // A remembered destination is only restored while the player is in the map's
            // dimension.
            if (settings.rememberDestination && session.selectedBanner() == null
                    && metadata.dimension().equals(dimension)) {
                destinations.restore(key, session.banners(), true)
                        .ifPresent(session::selectBanner);
            }
        }

        long time = now();
        snapshot = session.update(time, client.player.getX(), client.player.getZ(),
                client.player.getYRot());
        BannerTarget destination = session.selectedBanner();
        // The current destination is written back on every tick while remembering is enabled.
        if (destination != null && settings.rememberDestination) {
            destinations.remember(destinationKey(), destination.id());
        }

        if (snapshot.mode() == NavigationSession.Mode.DESTINATION) {
            // Radius is clamped to 2..64 blocks, so 100 becomes 64 and 1 becomes 2; NaN or
            // infinite settings fall back to 8.
            double radius = Double.isFinite(settings.arrivalRadius)
                    ? Math.clamp(settings.arrivalRadius, 2.0, 64.0) : 8.0;
            boolean arrived = arrivals.update(
                    new ArrivalTracker.Key(destinationKey(), destination.id()),
                    time, snapshot.distance(), radius);
            if (arrived && settings.arrivalNotifications) {
                arrivalName = destination.name().isBlank()
                        ? Component.translatable("mapanchor.banner.unnamed")
                        : Component.literal(destination.name());
                // Arrival notice stays up for 3 000 ms.
                arrivalUntil = time + 3_000;
            }
        } else {
            arrivals.suspend();
            clearArrivalNotice();
        }

        if (snapshot.reentered()) {
            // Reentry notice stays up for 2 400 ms; the sound plays independently of it.
            if (settings.notifications) reentryUntil = time + 2_400;
            if (settings.sound) {
                client.getSoundManager().play(SimpleSoundInstance.forUI(
                        SoundEvents.EXPERIENCE_ORB_PICKUP, 1.3F, 0.35F));
            }
        }
    }

    private void refreshContext(Minecraft client) {
        // Dimension identifier as a string, or null when there is no level.
        String nextDimension = client.level == null ? null
                : client.level.dimension().identifier().toString();
        // A different connection object means a new session: reset also forgets remembered
        // destinations and arrivals.
        if (connection != client.getConnection()) {
            reset();
            connection = client.getConnection();
            level = client.level;
            dimension = nextDimension;
        } else if (level != client.level || !Objects.equals(dimension, nextDimension)) {
            maps.clear();
            activeId = null;
            twoMaps = false;
            offhand = false;
            generation++;
            clearNavigation();
            level = client.level;
            dimension = nextDimension;
        }
    }

    void reset() {
        maps.clear();
        destinations.clear();
        arrivals.clear();
        connection = null;
        level = null;
        dimension = null;
        activeId = null;
        twoMaps = false;
        offhand = false;
        generation++;
        clearNavigation();
    }

    private void clearNavigation() {
        session.clear();
        snapshot = null;
        applied = null;
        reentryUntil = 0;
        arrivals.suspend();
        clearArrivalNotice();
    }

    private void clearArrivalNotice() {
        arrivalUntil = 0;
        arrivalName = Component.empty();
    }

    private DestinationMemory.Key destinationKey() {
        // Reads applied, so it is only called once metadata has been applied; selectBanner checks
        // this explicitly.
        return new DestinationMemory.Key(activeId, applied.dimension());
    }

    private static Set<Integer> heldMaps(Minecraft client) {
        // Holds 0 to 2 ids; the same map in both hands counts once.
        Set<Integer> ids = new HashSet<>(2);
        if (client.player == null) return ids;
        Integer main = mapId(client.player.getMainHandItem());
        Integer secondary = mapId(client.player.getOffhandItem());
        if (main != null) ids.add(main);
        if (secondary != null) ids.add(secondary);
        return ids;
    }

    private static Integer mapId(ItemStack stack) {
        // Null for non-map items and for maps without an id component.
        if (!(stack.getItem() instanceof MapItem)) return null;
        MapId id = stack.get(DataComponents.MAP_ID);
        return id == null ? null : id.id();
    }

    Integer activeId() {
        return activeId;
    }

    boolean hasTwoMaps() {
        return twoMaps;
    }

    NavigationSession.Snapshot snapshot() {
        return snapshot;
    }

    List<MapMetadata.Banner> banners() {
        return applied == null ? List.of() : applied.banners();
    }

    boolean metadataAvailable() {
        return applied != null;
    }

    boolean showReentry() {
        return settings.notifications && reentryUntil > now();
    }

    boolean showArrival() {
        return settings.arrivalNotifications && arrivalUntil > now();
    }

    Component arrivalBannerName() {
        return arrivalName;
    }

    boolean selectBanner(String id) {
        BannerTarget previous = session.selectedBanner();
        if (!session.selectBanner(id)) return false;
        // Picking the banner that is already selected keeps its arrival state; only a different
        // banner resets it.
        if (previous == null || !previous.id().equals(id)) {
            arrivals.suspend();
            clearArrivalNotice();
        }
        if (settings.rememberDestination && applied != null) {
            destinations.remember(destinationKey(), id);
        }
        return true;
    }

    void clearDestination() {
        session.clearDestination();
        // Also forgets the remembered destination for this map id, so it is not restored on the
        // next metadata update.
        if (activeId != null) destinations.forgetMap(activeId);
        arrivals.suspend();
        clearArrivalNotice();
    }

    BannerTarget selectedBanner() {
        return session.selectedBanner();
    }

    Component activeMapLabel() {
        if (activeId == null) return Component.translatable("mapanchor.no_map");
        // When both hands hold maps the priority label is shown, otherwise the label names the
        // hand in use.
        return Component.translatable(twoMaps ? "mapanchor.hand.priority"
                : offhand ? "mapanchor.hand.off" : "mapanchor.hand.main", activeId);
    }

    static Component bannerName(MapMetadata.Banner banner) {
        return banner.name().isBlank()
                ? Component.translatable("mapanchor.banner.unnamed")
                : Component.literal(banner.name());
    }

    static Component bannerColor(MapMetadata.Banner banner) {
        return Component.translatable("mapanchor.color." + DyeColor.byId(banner.color()).getName());
    }

    static long now() {
        // Monotonic milliseconds from nanoTime; only differences between values mean anything,
        // which is how the deadlines use them.
        return System.nanoTime() / 1_000_000L;
    }

    private record CachedMap(MapMetadata metadata, long receivedTick) {
    }
}

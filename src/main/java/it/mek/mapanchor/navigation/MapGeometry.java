/*
 * Converts world coordinates into positions on a 128-pixel map with a given centre and scale. It
 * provides area bounds, containment and distance checks, placement of markers in byte coordinates
 * with yaw rotation, and bearing helpers. A marker beyond 63 pixels from the centre on either axis
 * is projected onto the edge and flagged as needing an override. requireFinite is shared with the
 * other navigation classes.
 */
package it.mek.mapanchor.navigation;

public record MapGeometry(int centerX, int centerZ, int scale) {
    public static final int PIXELS = 128;
    public static final double MARKER_LIMIT = 63.0D;

    public record Bounds(long minX, long minZ, long maxXExclusive, long maxZExclusive) {
    }

    public record Point(double x, double z) {
    }

    public record Marker(
            double mapX,
            double mapZ,
            byte iconX,
            byte iconZ,
            int rotation,
            boolean overrideRequired
    ) {
    }

    public MapGeometry {
        if (scale < 0 || scale > 4) {
            throw new IllegalArgumentException("Map scale must be between 0 and 4");
        }
    }

    public int blocksPerPixel() {
        // Scales 0 to 4 give 1, 2, 4, 8 or 16 blocks per pixel.
        return 1 << scale;
    }

    public Bounds bounds() {
        int factor = blocksPerPixel();
        // Integer division snaps the centre to the pixel grid, then 64 pixels are subtracted.
        // Example: centre 100 at scale 2 gives (25 - 64) * 4 = -156, and the maximum is -156 + 512
        // = 356. Division truncates toward zero, so negative centres round toward zero.
        long minX = ((long) centerX / factor - 64L) * factor;
        long minZ = ((long) centerZ / factor - 64L) * factor;
        return new Bounds(minX, minZ, minX + PIXELS * (long) factor, minZ + PIXELS * (long) factor);
    }

    public boolean contains(double x, double z) {
        requireFinite(x, z);
        Bounds bounds = bounds();
        return x >= bounds.minX && x < bounds.maxXExclusive && z >= bounds.minZ && z < bounds.maxZExclusive;
    }

    public Point nearestPoint(double x, double z) {
        requireFinite(x, z);
        Bounds bounds = bounds();
        // Clamping to the exclusive maximum puts outside points exactly on the edge.
        return new Point(clamp(x, bounds.minX, bounds.maxXExclusive), clamp(z, bounds.minZ, bounds.maxZExclusive));
    }

    /** Returns 0 inside the area, otherwise the Euclidean distance to its edge. */
    public double distanceToArea(double x, double z) {
        Point nearest = nearestPoint(x, z);
        return Math.hypot(x - nearest.x, z - nearest.z);
    }

    /** Negative inside, positive outside: the shortest distance to the area boundary. */
    public double signedDistanceToArea(double x, double z) {
        if (!contains(x, z)) {
            return distanceToArea(x, z);
        }
        Bounds bounds = bounds();
        // Inside, the result is minus the distance to the nearest edge; a point one block from
        // minX gives -1.
        return -Math.min(
                Math.min(x - bounds.minX, bounds.maxXExclusive - x),
                Math.min(z - bounds.minZ, bounds.maxZExclusive - z)
        );
    }

    public boolean isVanillaMarkerInside(double x, double z) {
        requireFinite(x, z);
        // Uses the same float-cast offsets that marker uses for the inside case, so the two
        // decisions agree.
        return Math.abs((float) (x - centerX) / blocksPerPixel()) <= MARKER_LIMIT
                && Math.abs((float) (z - centerZ) / blocksPerPixel()) <= MARKER_LIMIT;
    }

    public Marker marker(double x, double z, double yawDegrees) {
        requireFinite(x, z, yawDegrees);
        double mapX = (x - centerX) / blocksPerPixel();
        double mapZ = (z - centerZ) / blocksPerPixel();
        double largest = Math.max(Math.abs(mapX), Math.abs(mapZ));
        // Outside the vanilla range, project the marker onto the edge along its direction from the centre.
        boolean overrideRequired = !isVanillaMarkerInside(x, z);
        if (overrideRequired) {
            // Dividing by the larger axis keeps the direction: an offset of (130, 65) pixels
            // becomes (63, 31.5). Here largest is never zero, because the point is outside the
            // range.
            mapX = mapX / largest * MARKER_LIMIT;
            mapZ = mapZ / largest * MARKER_LIMIT;
        } else {
            mapX = (float) (x - centerX) / blocksPerPixel();
            mapZ = (float) (z - centerZ) / blocksPerPixel();
        }
        // markerByte doubles the pixel offset: 31.5 becomes (byte) 63.5, which is 63, and 63
        // saturates at 127.
        return new Marker(mapX, mapZ, markerByte(mapX), markerByte(mapZ), yawRotation(yawDegrees), overrideRequired);
    }

    public static int yawRotation(double yawDegrees) {
        requireFinite(yawDegrees);
        double yaw = yawDegrees % 360.0D;
        // Example: yaw 90 becomes 98, and 98 * 16 / 360 = 4.35, giving 4; yaw -90 becomes -98,
        // giving -4, and masking with 15 gives 12.
        double adjusted = yaw < 0.0D ? yaw - 8.0D : yaw + 8.0D;
        return ((int) ((adjusted * 16.0D) / 360.0D)) & 15;
    }

    /**
     * Returns the yaw-relative direction to a target in degrees, normalized to
     * {@code [-180, 180)}; zero means straight ahead and positive values are to the right.
     */
    public static double relativeBearing(
            double playerX,
            double playerZ,
            double targetX,
            double targetZ,
            double yawDegrees
    ) {
        requireFinite(playerX, playerZ, targetX, targetZ, yawDegrees);
        if (playerX == targetX && playerZ == targetZ) {
            return 0.0D;
        }
        // atan2(-dx, dz) gives 0 for a target toward +Z, -90 toward +X and 90 toward -X.
        double targetYaw = Math.toDegrees(Math.atan2(-(targetX - playerX), targetZ - playerZ));
        return normalizeDegrees(targetYaw - yawDegrees);
    }

    public static double normalizeDegrees(double degrees) {
        requireFinite(degrees);
        // Remainder keeps the sign, then the value is folded into [-180, 180): 270 becomes -90,
        // and -190 becomes 170.
        double normalized = degrees % 360.0D;
        if (normalized >= 180.0D) {
            normalized -= 360.0D;
        }
        if (normalized < -180.0D) {
            normalized += 360.0D;
        }
        // Turns -0.0 into 0.0.
        return normalized == 0.0D ? 0.0D : normalized;
    }

    private static byte markerByte(double coordinate) {
        if (coordinate <= -MARKER_LIMIT) {
            return Byte.MIN_VALUE;
        }
        if (coordinate >= MARKER_LIMIT) {
            return Byte.MAX_VALUE;
        }
        // Half-pixel steps: 10.3 becomes 20.6 + 0.5 = 21.1, which casts to 21; the cast truncates
        // toward zero.
        return (byte) (coordinate * 2.0D + 0.5D);
    }

    private static double clamp(double value, double min, double max) {
        return Math.max(min, Math.min(value, max));
    }

    /**
     * Rejects NaN and infinite values, so the geometry never works with them.
     */
    static void requireFinite(double... numbers) {
        for (double number : numbers) {
            if (!Double.isFinite(number)) {
                throw new IllegalArgumentException("Finite coordinates required");
            }
        }
    }
}

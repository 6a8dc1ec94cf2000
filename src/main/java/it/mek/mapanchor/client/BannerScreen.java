/*
 * A non-pausing client screen that lists the banners of the map that ClientNavigation treats as
 * active, with a text search, a color filter you can cycle, a name or distance sort order and
 * paging. init copies the banner list, sizes the panel from the screen and builds the widgets.
 * Every control change resets or moves the page and calls refreshRows, which reruns
 * BannerListing.filter and rebuilds one button for each row of the current page. tick rebuilds the
 * rows when the active map or its banner list changes. extractRenderState draws the swatches,
 * coordinates and distances for the same page slice. Pressing a row asks navigation to select that
 * banner, and the screen closes only if that succeeds.
 */
package it.mek.mapanchor.client;

import it.mek.mapanchor.navigation.BannerListing;
import it.mek.mapanchor.network.MapMetadata;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.DyeColor;

final class BannerScreen extends Screen {

    private final ClientNavigation navigation;
    /**
     * Immutable copy of the navigation's banner list; tick compares it element by element to
     * detect changes.
     */
    private List<MapMetadata.Banner> source = List.of();
    /**
     * Filtered and sorted result of source; both the row buttons and the render loop index into it
     * by page * perPage + row.
     */
    private List<MapMetadata.Banner> displayed = List.of();
    private final List<Button> rows = new ArrayList<>();
    /**
     * Map id that source was copied for; null when no map is active.
     */
    private Integer displayedMap;
    /**
     * Dye id used as the color filter; null means all colors.
     */
    private Integer color;
    private BannerListing.Order order = BannerListing.Order.NAME;
    private String query = "";
    private EditBox search;
    private Button colorButton;
    private Button orderButton;
    private Button previous;
    private Button next;
    private int page;
    private int perPage;
    private int top;
    private int left;
    private int panelWidth;

    BannerScreen(ClientNavigation navigation) {
        super(Component.translatable("mapanchor.banner.title"));
        this.navigation = navigation;
    }

    @Override
    protected void init() {
        source = List.copyOf(navigation.banners());
        displayedMap = navigation.activeId();
        // Clamped to 220..340 px: a screen 300 px wide gives 276, and one 200 px wide still gives
        // 220, which pushes left to -10.
        panelWidth = Math.max(220, Math.min(340, this.width - 24));
        left = (this.width - panelWidth) / 2;
        top = 106;
        // Rows are 30 px tall, placed between top and 72 px kept free below: a height of 240 gives
        // (240 - 106 - 72) / 30 = 2 rows, and the result is capped at 7 with a minimum of 1.
        perPage = Math.max(1, Math.min(7, (this.height - top - 72) / 30));
        rows.clear();

        search = addRenderableWidget(new EditBox(font, left, 55, panelWidth, 20,
                        Component.translatable("mapanchor.banner.search")));
        search.setMaxLength(128);
        search.setHint(Component.translatable("mapanchor.banner.search"));
        // The saved query is restored before the responder is attached, so rebuilding the widgets
        // (for example after a resize) keeps the search text.
        search.setValue(query);
        search.setResponder(value -> {
            query = value;
            page = 0;
            refreshRows();
        });

        // Cycles through the colors present on the map, then back to "all colors"
        colorButton = addRenderableWidget(Button.builder(colorLabel(), button -> {
            // Worked cycle with colors [1, 4, 14]: null gives index -1, so 1 is chosen; 14 gives
            // index 2, and 3 is not below 3, so the filter goes back to null. A color missing from
            // the list also gives -1 and restarts at the first color.
            List<Integer> colors = source.stream().map(MapMetadata.Banner::color).distinct().sorted().toList();
            int index = color == null ? -1 : colors.indexOf(color);
            color = index + 1 < colors.size() ? colors.get(index + 1) : null;
            page = 0;
            refreshRows();
        }).bounds(left, 80, panelWidth / 2 - 3, 20).build());

        orderButton = addRenderableWidget(Button.builder(orderLabel(), button -> {
            order = order == BannerListing.Order.NAME
                    ? BannerListing.Order.DISTANCE : BannerListing.Order.NAME;
            page = 0;
            refreshRows();
        }).bounds(left + panelWidth / 2 + 3, 80, panelWidth / 2 - 3, 20).build());

        // Paging and action buttons sit just below the last row slot, so they move with perPage.
        int controls = top + perPage * 30 + 4;
        previous = addRenderableWidget(Button.builder(Component.literal("<"), button -> {
            // The button is inactive on page 0, and refreshRows clamps the page anyway.
            page--;
            refreshRows();
        }).bounds(left, controls, 30, 20)
                .tooltip(Tooltip.create(Component.translatable("mapanchor.banner.previous")))
                .build());
        next = addRenderableWidget(Button.builder(Component.literal(">"), button -> {
            page++;
            refreshRows();
        }).bounds(left + panelWidth - 30, controls, 30, 20)
                .tooltip(Tooltip.create(Component.translatable("mapanchor.banner.next")))
                .build());

        addRenderableWidget(Button.builder(Component.translatable("mapanchor.banner.clear"), button -> {
            navigation.clearDestination();
            onClose();
        }).bounds(left, controls + 25, panelWidth / 2 - 4, 20).build());
        addRenderableWidget(Button.builder(Component.translatable("gui.done"), button -> onClose())
                .bounds(left + panelWidth / 2 + 4, controls + 25, panelWidth / 2 - 4, 20)
                .build());
        // Called last because refreshRows updates previous, next, colorButton and orderButton,
        // which must already exist.
        refreshRows();
    }

    private void refreshRows() {
        // Old row buttons are removed before new ones are added, otherwise each refresh would
        // stack more widgets.
        for (Button row : rows) removeWidget(row);
        rows.clear();
        // Without a player the distances are measured from x = 0, z = 0.
        double x = minecraft.player == null ? 0 : minecraft.player.getX();
        double z = minecraft.player == null ? 0 : minecraft.player.getZ();
        // Distance ordering only makes sense while the player is in the map's dimension
        boolean sameDimension = navigation.snapshot() != null && navigation.snapshot().active();
        displayed = BannerListing.filter(source, query, color,
                sameDimension ? order : BannerListing.Order.NAME, x, z);
        // Ceiling division: 15 banners with 7 per page give 3 pages; an empty list still counts as
        // 1 page.
        int pages = Math.max(1, (displayed.size() + perPage - 1) / perPage);
        // Filtering can shrink the list, so the current page is pulled back into range.
        page = Math.clamp(page, 0, pages - 1);
        previous.active = page > 0;
        next.active = page + 1 < pages;
        colorButton.setMessage(colorLabel());
        orderButton.setMessage(orderLabel());
        // The order button is disabled outside the map's dimension, and the name order is used
        // there whatever is stored in order.
        orderButton.active = sameDimension;

        for (int row = 0; row < perPage; row++) {
            int index = page * perPage + row;
            if (index >= displayed.size()) break;
            MapMetadata.Banner banner = displayed.get(index);
            // Marks the row of the banner already chosen as destination with a check mark.
            boolean selected = navigation.selectedBanner() != null
                    && navigation.selectedBanner().id().equals(banner.id());
            Component name = ClientNavigation.bannerName(banner);
            // The name is cut to the panel width minus 145 px (at least 45 px) so the color text
            // fits; the tooltip carries the full name.
            Component shortName = Component.literal(
                    font.plainSubstrByWidth(name.getString(), Math.max(45, panelWidth - 145)));
            Component label = Component.translatable("mapanchor.banner.row",
                    selected ? "✓ " : "", shortName, ClientNavigation.bannerColor(banner));
            Component tooltip = Component.translatable("mapanchor.banner.details",
                    name,
                    ClientNavigation.bannerColor(banner),
                    banner.x(), banner.y(), banner.z());
            Button button = addRenderableWidget(Button.builder(label, pressed -> {
                // If the selection is refused, the screen stays open.
                if (navigation.selectBanner(banner.id())) onClose();
            }).bounds(left + 12, top + row * 30, panelWidth - 12, 18)
                    .tooltip(Tooltip.create(tooltip))
                    .build());
            rows.add(button);
        }
    }

    private Component colorLabel() {
        Component value = color == null ? Component.translatable("mapanchor.banner.all_colors")
                : Component.translatable("mapanchor.color." + DyeColor.byId(color).getName());
        return Component.translatable("mapanchor.banner.color_filter", value);
    }

    private Component orderLabel() {
        return Component.translatable("mapanchor.banner.order",
                Component.translatable(order == BannerListing.Order.NAME
                        ? "mapanchor.banner.by_name" : "mapanchor.banner.by_distance"));
    }

    @Override
    public void tick() {
        // Objects.equals is used because both ids can be null when no map is held.
        boolean changedMap = !Objects.equals(displayedMap, navigation.activeId());
        if (changedMap || !source.equals(navigation.banners())) {
            source = List.copyOf(navigation.banners());
            displayedMap = navigation.activeId();
            // Only a switch to a different map wipes the search, color filter and page; a banner
            // update on the same map keeps them.
            if (changedMap) {
                color = null;
                query = "";
                search.setValue("");
                page = 0;
            }
            // Drops a color filter that no remaining banner uses, which would otherwise leave the
            // list empty with a color the cycle no longer offers.
            if (color != null && source.stream().noneMatch(banner -> banner.color() == color)) {
                color = null;
            }
            refreshRows();
        }
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        super.extractRenderState(graphics, mouseX, mouseY, delta);
        graphics.centeredText(font, title, width / 2, 12, 0xFFFFFFFF);
        graphics.centeredText(font, navigation.activeMapLabel(), width / 2, 28, 0xFFE4CB87);
        graphics.centeredText(font, Component.translatable("mapanchor.banner.source"),
                width / 2, 42, 0xFFCCCCCC);
        if (displayed.isEmpty()) {
            // Picks the most basic reason first: no map held, then no metadata, then a map without
            // banners, and only then a filter that matched nothing.
            String key = navigation.activeId() == null ? "mapanchor.no_map"
                    : !navigation.metadataAvailable() ? "mapanchor.unavailable"
                    : source.isEmpty() ? "mapanchor.banner.empty" : "mapanchor.banner.no_results";
            graphics.textWithWordWrap(font, Component.translatable(key),
                    left, top + 4, panelWidth, 0xFFDDDDDD);
        }

        for (int row = 0; row < perPage; row++) {
            int index = page * perPage + row;
            if (index >= displayed.size()) break;
            MapMetadata.Banner banner = displayed.get(index);
            int y = top + row * 30;
            // Swatch color is the low 24 bits of the dye's texture color OR'd with 0xFF000000, so
            // it is always drawn opaque.
            graphics.fill(left + 2, y + 4, left + 9, y + 13,
                    0xFF000000 | (DyeColor.byId(banner.color()).getTextureDiffuseColor() & 0xFFFFFF));
            Component details = Component.translatable("mapanchor.banner.coordinates",
                    banner.x(), banner.y(), banner.z());
            graphics.text(font, details, left + 14, y + 20, 0xFFCCCCCC);
            if (minecraft.player != null
                    && navigation.snapshot() != null && navigation.snapshot().active()) {
                // Distance is rounded up to whole blocks, so 12.2 shows as 13.
                long blocks = (long) Math.ceil(BannerListing.distance(
                        banner, minecraft.player.getX(), minecraft.player.getZ()));
                Component distance = Component.translatable("mapanchor.blocks", blocks);
                // The distance is only drawn when the coordinates, the distance and a 28 px gap
                // fit in the panel width.
                if (font.width(details) + font.width(distance) + 28 <= panelWidth) {
                    graphics.text(font, distance, left + panelWidth - font.width(distance),
                            y + 20, 0xFFE4CB87);
                }
            }
        }

        // Same page count formula as in refreshRows, so the footer agrees with the paging buttons.
        int pages = Math.max(1, (displayed.size() + perPage - 1) / perPage);
        graphics.centeredText(font, Component.translatable("mapanchor.banner.results",
                displayed.size(), source.size(), page + 1, pages),
                width / 2, top + perPage * 30 + 10, 0xFFFFFFFF);
    }

    /**
     * Returns the whole filtered list, not just the current page.
     */
    List<MapMetadata.Banner> visibleBanners() {
        return displayed;
    }

    @Override
    public void onClose() {
        // Closes to the game view rather than to a parent screen.
        minecraft.gui.setScreen(null);
    }

    @Override
    public boolean isPauseScreen() {
        // The game keeps running while the list is open.
        return false;
    }
}

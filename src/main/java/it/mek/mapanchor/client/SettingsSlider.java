package it.mek.mapanchor.client;

import java.util.function.DoubleConsumer;
import java.util.function.DoubleFunction;

import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.network.chat.Component;

/**
 * Slider that maps its 0..1 position onto minimum..maximum, snapped to step. The label shows the
 * snapped value, and each applied move passes that value to the setter, then runs changed.
 */
final class SettingsSlider extends AbstractSliderButton {
    private final double minimum;
    private final double maximum;
    private final double step;
    private final DoubleConsumer setter;
    private final DoubleFunction<Component> label;
    private final Runnable changed;

    SettingsSlider(
            final int x, final int y, final int width, final double current,
            final double minimum, final double maximum, final double step,
            final DoubleConsumer setter, final DoubleFunction<Component> label,
            final Runnable changed, final String tooltip
    ) {
        // The starting position is the current value's fraction of the range, clamped; 10 on 2..64
        // gives 8/62, about 0.129.
        super(x, y, width, 20, Component.empty(), Math.clamp((current - minimum) / (maximum - minimum), 0.0, 1.0));
        this.minimum = minimum;
        this.maximum = maximum;
        this.step = step;
        this.setter = setter;
        this.label = label;
        this.changed = changed;
        this.setTooltip(Tooltip.create(Component.translatable(tooltip)));
        this.updateMessage();
    }

    private double actualValue() {
        // Snaps to the nearest step from minimum, and a step of zero or less disables snapping:
        // position 0.5 on 2..64 gives 33, then round(15.5)=16 steps, which is 34.
        final double actual = this.minimum + this.value * (this.maximum - this.minimum);
        return this.step > 0.0
                ? Math.clamp(this.minimum + Math.round((actual - this.minimum) / this.step) * this.step,
                        this.minimum, this.maximum)
                : actual;
    }

    @Override
    protected void updateMessage() {
        this.setMessage(this.label.apply(this.actualValue()));
    }

    @Override
    protected void applyValue() {
        // The setter gets the snapped value before changed is notified.
        this.setter.accept(this.actualValue());
        this.changed.run();
    }
}

// Stand-in for Minecraft's WeightedList: entries with weights, picked at random by weight.
package net.minecraft.util.random;

import java.util.ArrayList;
import java.util.List;

/**
 * No method picks an entry here, unlike the game's getRandom, which draws one by weight.
 */
public final class WeightedList<E> {
    private final List<Weighted<E>> items;
    private final int total;

    private WeightedList(List<Weighted<E>> items) {
        this.items = List.copyOf(items);
        this.total = items.stream().mapToInt(Weighted::weight).sum();
    }

    public static <E> Builder<E> builder() {
        return new Builder<>();
    }

    public record Weighted<E>(E value, int weight) {
    }

    public static final class Builder<E> {
        private final List<Weighted<E>> items = new ArrayList<>();

        public Builder<E> add(E value) {
            return add(value, 1);
        }

        public Builder<E> add(E value, int weight) {
            items.add(new Weighted<>(value, weight));
            return this;
        }

        public WeightedList<E> build() {
            return new WeightedList<>(items);
        }
    }
}

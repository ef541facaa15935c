// Stand-in for Catnip's Couple: a pair of two values of one type, equal by both.
package net.createmod.catnip.data;

public record Couple<T>(T first, T second) {

    public static <T> Couple<T> create(T first, T second) {
        return new Couple<>(first, second);
    }
}

package ru.tinkoff.decoro.slots;

/**
 * Part of the stand-in for the decoro input mask library, which is not served: one position of a
 * mask, either a fixed character or a place for one typed digit.
 */
public class Slot {

    private final Character mFixed;

    private Slot(Character fixed) {
        mFixed = fixed;
    }

    public static Slot fixed(char value) {
        return new Slot(value);
    }

    public static Slot digit() {
        return new Slot(null);
    }

    public boolean isFixed() {
        return mFixed != null;
    }

    public char getFixed() {
        return mFixed;
    }
}

package ru.tinkoff.decoro.parser;

import ru.tinkoff.decoro.slots.Slot;

/**
 * Part of the stand-in for the decoro input mask library, which is not served: each underscore of
 * a mask string is a digit slot, every other character is fixed.
 */
public class UnderscoreDigitSlotsParser {

    public Slot[] parseSlots(CharSequence mask) {
        final Slot[] slots = new Slot[mask.length()];
        for (int i = 0; i < slots.length; i++) {
            slots[i] = mask.charAt(i) == '_' ? Slot.digit() : Slot.fixed(mask.charAt(i));
        }
        return slots;
    }
}

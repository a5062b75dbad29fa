package ru.tinkoff.decoro;

import ru.tinkoff.decoro.slots.Slot;

/**
 * Part of the stand-in for the decoro input mask library, which is not served. A terminated mask:
 * the fixed characters before the first digit slot always show, typed digits fill the digit slots
 * in order with the fixed characters between them, and nothing is taken past the last slot.
 */
public class MaskImpl {

    private final Slot[] mSlots;

    private MaskImpl(Slot[] slots) {
        mSlots = slots;
    }

    public static MaskImpl createTerminated(Slot[] slots) {
        return new MaskImpl(slots);
    }

    /**
     * Formats text, with or without the mask's fixed start, into the mask.
     */
    public String format(CharSequence text) {
        final StringBuilder prefix = new StringBuilder();
        for (int i = 0; i < mSlots.length && mSlots[i].isFixed(); i++) {
            prefix.append(mSlots[i].getFixed());
        }
        int start = 0;
        while (start < text.length() && start < prefix.length() && text.charAt(start) == prefix.charAt(start)) {
            start++;
        }

        final StringBuilder result = new StringBuilder(prefix);
        final StringBuilder pending = new StringBuilder();
        int slot = prefix.length();
        for (int i = start; i < text.length() && slot < mSlots.length; i++) {
            if (!Character.isDigit(text.charAt(i))) continue;
            while (slot < mSlots.length && mSlots[slot].isFixed()) {
                pending.append(mSlots[slot++].getFixed());
            }
            if (slot < mSlots.length) {
                result.append(pending).append(text.charAt(i));
                pending.setLength(0);
                slot++;
            }
        }
        return result.toString();
    }
}

package ru.tinkoff.decoro.parser;

/**
 * Part of the stand-in for the decoro input mask library, which is not served: the parser for
 * phone masks such as "+7 (___) ___ __ __".
 */
public class PhoneNumberUnderscoreSlotsParser extends UnderscoreDigitSlotsParser {
}

package com.beltebex.fifa.presentation.main.shift.model;

/**
 * A calendar event; events are not loaded yet, so the event maps stay empty.
 */
public class UIEvent {
}

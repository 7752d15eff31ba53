/*
 * Holds no data; receivers react to the event type itself.
 */
package com.lornevel.parentxstudy.parentlibs.event;

public class CityChangedEvent {
}

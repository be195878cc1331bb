/*
 * Declares an empty event class with no fields or methods.
 */
package com.midenix.ms.ad.event;

public class VideoListEvent {
}

/*
 * An empty final class with no fields or methods, so its instances carry no data.
 */
package com.dalbefen.stopbadapp.antispy;

public final class AdCard {
}

/*
 * Empty marker type; an instance carries no data of its own.
 */
package com.dalbefen.stopbadapp.antispy;

public final class ThanksCard {
}

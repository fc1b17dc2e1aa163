/*
 * Mutable box for a single list reference, null until assigned.
 */
package com.dalbefen.stopbadapp.antispy;

import java.util.List;

public final class ItemListHolder {
	public List items = null;
}

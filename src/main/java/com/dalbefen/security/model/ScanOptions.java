/*
 * Mutable holder of flags, a name, a priority and two untyped lists that start empty. It has no
 * behavior.
 */
package com.dalbefen.security.model;

import java.util.ArrayList;

public final class ScanOptions {
    public boolean active;
    public boolean checked;
    public ArrayList children = new ArrayList();
    public boolean enabled;
    public boolean hidden;
    public ArrayList items = new ArrayList();
    public boolean locked;
    public String name;
    public int priority;
}

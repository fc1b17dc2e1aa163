/*
 * Plain holder for a name, a path and a numeric id, with no behavior.
 */
package com.dalbefen.security.model;

public final class Rule {
    public String name;
    public String path;
    public int id;
}

/*
 * An empty final class with no fields or methods, which nothing can extend.
 */
package com.dalbefen.stopbadapp.antispy;

public final class BannerCard
{
}

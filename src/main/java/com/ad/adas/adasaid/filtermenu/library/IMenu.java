/*
 * Contract for a menu attached to a FilterMenuLayout that expands, collapses or toggles, with
 * optional animation.
 */
package com.ad.adas.adasaid.filtermenu.library;

public interface IMenu {
    void setMenuLayout(FilterMenuLayout menu);

    void expand(boolean animation);

    void collapse(boolean animation);

    void toggle(boolean animation);
}

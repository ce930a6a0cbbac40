/*
 * Holds one installed app's label, package name and icon, plus a flag for whether it is selected.
 */
package com.obviza.spoilers.data.local

import android.graphics.drawable.Drawable

data class App(val name: String, val packageName: String, val icon: Drawable, val isSelected: Boolean) {

    // The icon takes no part in equality.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as App

        if (name != other.name) return false
        if (packageName != other.packageName) return false
        if (isSelected != other.isSelected) return false

        return true
    }

    /**
     * Mixes the same three fields that equals compares, so equal apps always hash alike; the icon
     * is left out of both.
     */
    override fun hashCode(): Int {
        var result = name.hashCode()
        result = 31 * result + packageName.hashCode()
        result = 31 * result + isSelected.hashCode()
        return result
    }
}

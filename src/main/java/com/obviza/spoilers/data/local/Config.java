/*
 * Immutable settings value made of two int colour values and a non-null DismissMethod. equals,
 * hashCode and toString are all derived from these three fields.
 */
package com.obviza.spoilers.data.local;

import kotlin.jvm.internal.Intrinsics;

public final class Config {
    
    private final int bgColor;
    
    private final int textColor;
    
    private final DismissMethod dismissMethod;

    public final int getBgColor() {
        return bgColor;
    }

    public final int getTextColor() {
        return textColor;
    }

    public final DismissMethod getDismissMethod() {
        return dismissMethod;
    }

    public Config(final int bgColor, final int textColor, final DismissMethod dismissMethod) {
        super();
        // Only dismissMethod is checked; the two ints cannot be null and accept any value.
        Intrinsics.checkParameterIsNotNull(dismissMethod, "dismissMethod");
        this.bgColor = bgColor;
        this.textColor = textColor;
        this.dismissMethod = dismissMethod;
    }
    
    @Override
    public boolean equals(final Object o) {
        if (this != o) {
            if (o instanceof Config) {
                final Config other = (Config) o;
                if (this.bgColor == other.bgColor) {
                    if (this.textColor == other.textColor) {
                        // Enum constants are singletons, so this null-safe comparison amounts to
                        // an identity check.
                        if (Intrinsics.areEqual(this.dismissMethod, other.dismissMethod)) {
                            return true;
                        }
                    }
                }
            }
            return false;
        }
        return true;
    }
    
    @Override
    public int hashCode() {
        // For example, bgColor 1 and textColor 2 give (1*31+2)*31 = 1023 before the enum's hash is
        // added. Enum hashCode is identity-based, so the total can differ between runs.
        int result = (this.bgColor * 31 + this.textColor) * 31;
        DismissMethod dismissMethodValue = this.dismissMethod;
        return result + (dismissMethodValue != null ? dismissMethodValue.hashCode() : 0);
    }
    
    @Override
    public String toString() {
        return "Config(bgColor=" + this.bgColor + ", textColor=" + this.textColor
                + ", dismissMethod=" + this.dismissMethod + ")";
    }
}

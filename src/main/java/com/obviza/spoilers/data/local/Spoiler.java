/*
 * Immutable spoiler with an id, a name, an enabled flag and a keyword list, which can be passed
 * through an Android Parcel. writeToParcel writes the four fields in a fixed order, and
 * SpoilerCreator, reached through CREATOR, reads them back in that same order to rebuild an equal
 * object. copy builds a new instance from caller-given values, and equality and hashing cover all
 * four fields.
 */
package com.obviza.spoilers.data.local;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class Spoiler implements Parcelable {
    
    private final long id;
    
    private final String name;
    
    private final boolean enabled;
    
    private final List<String> keywords;
    
    public final long getId() {
        return id;
    }
    
    public final String getName() {
        return name;
    }
    
    public final boolean isEnabled() {
        return enabled;
    }
    
    public final List<String> getKeywords() {
        return keywords;
    }

    public Spoiler(final long id, final String name, final boolean enabled,
                   final List<String> keywords) {
        super();
        Intrinsics.checkParameterIsNotNull(name, "name");
        Intrinsics.checkParameterIsNotNull(keywords, "keywords");
        this.id = id;
        this.name = name;
        this.enabled = enabled;
        this.keywords = keywords;
    }
    
    /**
     * Uses only its arguments and never this object's fields, so callers must pass every value,
     * including the ones that stay unchanged.
     */
    public final Spoiler copy(final long id, final String name, final boolean enabled,
                              final List<String> keywords) {
        Intrinsics.checkParameterIsNotNull(name, "name");
        Intrinsics.checkParameterIsNotNull(keywords, "keywords");
        return new Spoiler(id, name, enabled, keywords);
    }
    
    @Override
    public boolean equals(final Object o) {
        if (this != o) {
            if (o instanceof Spoiler) {
                final Spoiler other = (Spoiler) o;
                if (this.id == other.id) {
                    if (Intrinsics.areEqual(this.name, other.name)) {
                        if (this.enabled == other.enabled) {
                            // List equality compares elements in order, so the same keywords in a
                            // different order make two spoilers unequal.
                            if (Intrinsics.areEqual(this.keywords, other.keywords)) {
                                return true;
                            }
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
        long idValue = this.id;
        // For example, id 0, an empty name, enabled false and an empty keyword list give
        // ((0+0)*31+0)*31+1 = 1, since an empty list hashes to 1.
        int result = (int) (idValue ^ idValue >>> 32) * 31;
        String nameValue = this.name;
        result = (result + (nameValue != null ? nameValue.hashCode() : 0)) * 31;
        boolean enabledValue = this.enabled;
        result = (result + (enabledValue ? 1 : 0)) * 31;
        List<String> keywordsValue = this.keywords;
        return result + (keywordsValue != null ? keywordsValue.hashCode() : 0);
    }
    
    @Override
    public String toString() {
        return "Spoiler(id=" + this.id + ", name=" + this.name + ", enabled=" + this.enabled
                + ", keywords=" + this.keywords + ")";
    }

    @Override
    public final int describeContents() {
        // No file descriptors are written, so the content flags are 0.
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkParameterIsNotNull(parcel, "parcel");
        // The field order here must match the reads in createFromParcel. The boolean goes out as 1
        // or 0 because it is read back as readInt() != 0.
        parcel.writeLong(this.id);
        parcel.writeString(this.name);
        parcel.writeInt(this.enabled ? 1 : 0);
        parcel.writeStringList(this.keywords);
    }

    public static final class SpoilerCreator implements Creator {

        public final Object createFromParcel(Parcel in) {
            Intrinsics.checkParameterIsNotNull(in, "in");
            Spoiler spoiler;
            // Java evaluates arguments left to right, so the reads follow the write order: long,
            // string, int, then string list.
            spoiler = new Spoiler(in.readLong(), in.readString(), in.readInt() != 0,
                    (List) in.createStringArrayList());
            return spoiler;
        }

        /**
         * Returns an array of nulls for the caller to fill.
         */
        public final Object[] newArray(int size) {
            return new Spoiler[size];
        }
    }

    /**
     * Android looks up Parcelable creators through a public static field named CREATOR.
     */
    public static final Parcelable.Creator CREATOR = new SpoilerCreator();

}

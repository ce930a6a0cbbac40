/*
 * Holds one stored spoiler record as an immutable value: an id, a name, two long values named
 * created and updated, an enabled flag and a keyword list. The constructor rejects a null name or
 * keyword list, so every instance carries both. equals, hashCode and toString are all built from
 * the same six fields, so two records are equal only when every field matches.
 */
package com.obviza.spoilers.data.dbo;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class SpoilerDbo {
    
    private final long id;
    
    private final String name;
    
    private final long created;
    
    private final long updated;
    
    private final boolean enabled;
    
    /**
     * Kept exactly as passed in, and the getter returns this same list; if the list is mutable,
     * changes made through any reference show up in equals and hashCode.
     */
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
    
    public SpoilerDbo(final long id, final String name, final long created, final long updated,
                      final boolean enabled, final List<String> keywords) {
        super();
        // Both checks run before any field is set, so a null name or keyword list throws and no
        // object is built.
        Intrinsics.checkParameterIsNotNull(name, "name");
        Intrinsics.checkParameterIsNotNull(keywords, "keywords");
        this.id = id;
        this.name = name;
        this.created = created;
        this.updated = updated;
        this.enabled = enabled;
        this.keywords = keywords;
    }
    
    @Override
    public boolean equals(final Object o) {
        // A same-reference call returns true at once. Otherwise the object must be a SpoilerDbo
        // that matches on id, name, created, updated, enabled and keywords, with name and keywords
        // compared null-safely through areEqual.
        if (this != o) {
            if (o instanceof SpoilerDbo) {
                final SpoilerDbo other = (SpoilerDbo) o;
                if (this.id == other.id) {
                    if (Intrinsics.areEqual(this.name, other.name)) {
                        if (this.created == other.created) {
                            if (this.updated == other.updated) {
                                if (this.enabled == other.enabled) {
                                    if (Intrinsics.areEqual(this.keywords, other.keywords)) {
                                        return true;
                                    }
                                }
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
        long longValue = this.id;
        // Each long is folded into an int by XORing its high and low halves. For example, id 1
        // folds to 1 and becomes 31; each later field is added and the sum is multiplied by 31.
        int result = (int) (longValue ^ longValue >>> 32) * 31;
        String nameValue = this.name;
        result = (result + (nameValue != null ? nameValue.hashCode() : 0)) * 31;
        longValue = this.created;
        // created and updated have no getter but still feed the hash. updated is folded with the
        // XOR operands swapped, which gives the same value.
        result = ((result + (int) (longValue ^ longValue >>> 32)) * 31 + (int) (this.updated >>> 32
                ^ this.updated)) * 31;
        boolean enabledValue = this.enabled;
        // enabled contributes 1 or 0 before the next multiply.
        result = (result + (enabledValue ? 1 : 0)) * 31;
        List<String> keywordsValue = this.keywords;
        return result + (keywordsValue != null ? keywordsValue.hashCode() : 0);
    }
    
    @Override
    public String toString() {
        return "SpoilerDbo(id=" + this.id + ", name=" + this.name + ", created=" + this.created
                + ", updated=" + this.updated + ", enabled=" + this.enabled + ", keywords="
                + this.keywords + ")";
    }
}

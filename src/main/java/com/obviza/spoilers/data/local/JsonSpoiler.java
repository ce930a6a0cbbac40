/*
 * Plain holder for a version number, a name and a keyword list; the constructor rejects a null
 * name or keyword list. It has no equals override, so instances compare by identity.
 */
package com.obviza.spoilers.data.local;

import android.support.annotation.Keep;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

@Keep
public final class JsonSpoiler {

    private final String name;
    
    private final List<String> keywords;
    
    private final int version;
    
    public final List<String> getKeywords() {
        return keywords;
    }
    
    public final String getName() {
        return name;
    }
    
    public final int getVersion() {
        return version;
    }

    public JsonSpoiler(final int version, final String name, final List<String> keywords) {
        super();
        Intrinsics.checkParameterIsNotNull(name, "name");
        Intrinsics.checkParameterIsNotNull(keywords, "keywords");
        this.version = version;
        this.name = name;
        this.keywords = keywords;
    }
    
}

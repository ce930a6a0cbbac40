/*
 * Gson type token for a list of JsonSpoiler subtypes, used to parse the bundled spoiler JSON.
 */
package com.obviza.spoilers.analytics;

import com.google.gson.reflect.TypeToken;
import com.obviza.spoilers.data.local.JsonSpoiler;

import java.util.List;

public final class JsonSpoilerListToken extends TypeToken<List<? extends JsonSpoiler>> {
   JsonSpoilerListToken() {
   }
}
